package io.adn.sdk.internal.data.mapper

import io.adn.sdk.internal.common.utils.randomUUID
import io.adn.sdk.internal.common.utils.toInt
import io.adn.sdk.internal.data.api.local.AppInfoDataSource
import io.adn.sdk.internal.data.api.local.PrivacyDataSource
import io.adn.sdk.internal.data.api.local.SystemInfoDataSource
import io.adn.sdk.internal.data.dto.AdRequestBody
import io.adn.sdk.internal.data.dto.AppInfoDto
import io.adn.sdk.internal.data.dto.DeviceInfoDto
import io.adn.sdk.internal.data.dto.ImpressionDto
import io.adn.sdk.internal.data.dto.NativeDto
import io.adn.sdk.internal.data.dto.RegsDto
import io.adn.sdk.internal.data.dto.RegsExtDto
import io.adn.sdk.internal.data.dto.UserDataDto
import io.adn.sdk.internal.data.dto.UserDto
import io.adn.sdk.internal.data.dto.VideoDto
import io.adn.sdk.internal.domain.model.metrics.ScreenSize
import io.adn.sdk.publisher.AdnAdPlacement

/**
 * OpenRTB `device.type` for a phone (smartphone).
 */
private const val DEVICE_TYPE_PHONE = 4

/**
 * OpenRTB `device.type` for a tablet.
 */
private const val DEVICE_TYPE_TABLET = 5

/**
 * Builds an [AdRequestBody] from device, app and privacy data for a given placement.
 *
 * App values (bundle id and app version) come from [AppInfoDataSource]; device
 * values (OS version, manufacturer, model, locale and screen size) come from
 * [SystemInfoDataSource]; the regulation flag comes from [PrivacyDataSource].
 */
internal class AdRequestBodyBuilder(
    private val systemInfoDataSource: SystemInfoDataSource,
    private val appInfoDataSource: AppInfoDataSource,
    private val privacyDataSource: PrivacyDataSource,
) {

    /**
     * Builds one request with a fresh random id and a single impression, so each call produces a
     * new request id even for the same token and placement.
     */
    fun build(token: String, placement: AdnAdPlacement): AdRequestBody {
        // The screen is read once so the device type and the video width and height come from the
        // same measurement.
        val screen: ScreenSize = systemInfoDataSource.screenSize()
        return AdRequestBody(
            id = randomUUID(),
            app = buildAppInfo(),
            device = buildDeviceInfo(screen),
            regs = buildRegs(),
            imp = listOf(buildImpression(placement, screen)),
            user = buildUser(token)
        )
    }

    private fun buildAppInfo(): AppInfoDto =
        AppInfoDto(
            bundle = appInfoDataSource.appBundleId,
            ver = appInfoDataSource.appVersion,
        )

    /**
     * A null manufacturer is sent as an empty make. For example, a 411 x 891 dp screen gives
     * device type 4, and an 800 x 1280 dp screen gives type 5.
     */
    private fun buildDeviceInfo(screen: ScreenSize): DeviceInfoDto =
        DeviceInfoDto(
            os = OS_NAME,
            osv = systemInfoDataSource.osVersion,
            make = systemInfoDataSource.manufacturer.orEmpty(),
            model = systemInfoDataSource.model,
            language = systemInfoDataSource.locale(),
            type = resolveDeviceType(screen),
        )

    private fun buildRegs(): RegsDto {
        // The flag is inverted: it is true when canUseData() returns false, so lat is set exactly
        // when data use is not allowed.
        val gdprConsent = !privacyDataSource.canUseData()
        return RegsDto(ext = RegsExtDto(lat = gdprConsent.toInt()))
    }

    /**
     * The impression id is always "1" because each request carries exactly one impression.
     * Interstitial and rewarded get video only, native gets native only, and any other placement
     * gets neither. The rewarded flag is 1 only for REWARDED.
     */
    private fun buildImpression(placement: AdnAdPlacement, screen: ScreenSize) = ImpressionDto(
        id = "1",
        video = when (placement) {
            // Video is limited to mp4 and sized to the full screen in dp; the rewarded branch
            // below sends the same shape.
            AdnAdPlacement.INTERSTITIAL -> VideoDto(
                mimes = listOf("video/mp4"),
                w = screen.widthDp,
                h = screen.heightDp,
            )

            AdnAdPlacement.REWARDED -> VideoDto(
                mimes = listOf("video/mp4"),
                w = screen.widthDp,
                h = screen.heightDp,
            )

            else -> null
        },
        native = when (placement) {
            // The native request is a JSON string with an empty assets list, not a nested object.
            AdnAdPlacement.NATIVE -> NativeDto(
                request = "{\"native\":{\"assets\":[]}}"
            )

            else -> null
        },
        rewarded = if (placement == AdnAdPlacement.REWARDED) 1 else 0,
    )

    /**
     * The token goes out as the id of the only user data entry.
     */
    private fun buildUser(token: String) = UserDto(
        data = listOf(
            UserDataDto(
                id = token
            )
        )
    )

    /**
     * Maps the device screen to an OpenRTB `device.type` value.
     *
     * Uses the shortest screen side as the tablet/phone boundary:
     * [DEVICE_TYPE_TABLET] (5) is assigned when the shortest side is >= 600 dp,
     * [DEVICE_TYPE_PHONE] (4) otherwise.
     */
    private fun resolveDeviceType(screen: ScreenSize): Int =
        if (minOf(screen.widthDp, screen.heightDp) >= 600) DEVICE_TYPE_TABLET else DEVICE_TYPE_PHONE

}
