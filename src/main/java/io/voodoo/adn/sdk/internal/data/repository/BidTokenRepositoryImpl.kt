/*
 * Builds the bid token, a Base64 string of a JSON object that combines app, device, advertising-ID
 * and test-mode values read from LocalDataService. When privacy settings forbid sending device
 * info, it returns a successful empty string and reads nothing else. Any exception while gathering
 * values is logged and returned as an error result.
 */
package io.voodoo.adn.sdk.internal.data.repository

import android.util.Base64
import io.voodoo.adn.sdk.internal.data.utils.CallResult
import io.voodoo.adn.sdk.internal.data.utils.utcNow
import io.voodoo.adn.sdk.internal.domain.repository.BidTokenRepository
import io.voodoo.adn.sdk.internal.domain.service.LocalDataService
import io.voodoo.adn.sdk.internal.logger.InternalLogger
import org.json.JSONArray
import org.json.JSONObject

internal class BidTokenRepositoryImpl(
    private val localDataService: LocalDataService
) : BidTokenRepository {

    override suspend fun buildBidToken(): CallResult<String> {
        if (!localDataService.privacyInfo.canSendDeviceInfo()) return CallResult.success("")
        return try {
            val extraParameters = localDataService.extraParameters
            val deviceInfo = localDataService.deviceInfo
            val advertisingInfo = localDataService.advertisingInfo
            val appInfo = localDataService.appInfo
            // Test mode is sent as 1 or 0 rather than as a boolean.
            val testMode = if (localDataService.isTestMode) 1 else 0

            // The keys below are put onto the object from extra parameters when one is present.
            // org.json put replaces an existing mapping, so these device values override any extra
            // parameter with the same key.
            val bidTokenJson = extraParameters.bidTokenJsonParams ?: JSONObject()
            bidTokenJson.put(APP_VERSION, appInfo.appVersion)
            bidTokenJson.put(AIRPLANE_MODE_ENABLE, deviceInfo.isAirplaneModeEnabled)
            bidTokenJson.put(BATTERY, deviceInfo.batteryLevel())
            bidTokenJson.put(BATTERY_SAVER_ENABLE, deviceInfo.isBatterySaverEnabled)
            bidTokenJson.put(BATT_CHARGE, deviceInfo.isBatteryCharging)
            bidTokenJson.put(BLUETOOTH, deviceInfo.isBluetoothEnabled)
            bidTokenJson.put(DARK_MODE_ENABLE, deviceInfo.isNightModeEnabled)
            bidTokenJson.put(AVAILABLE_DISK_SPACE, deviceInfo.availableDiskSpaceInMB())
            bidTokenJson.put(TOTAL_DISK_SPACE, deviceInfo.totalDiskSpaceInMB())
            bidTokenJson.put(DO_NOT_DIST, deviceInfo.doNotDisturbStatus())
            bidTokenJson.put(HEADSET, deviceInfo.hasHeadset())
            bidTokenJson.put(SOUND_ENABLE, deviceInfo.isSoundEnabled)
            bidTokenJson.put(PPI, deviceInfo.ppi)
            bidTokenJson.put(IS_WALKING, deviceInfo.isWalking)
            bidTokenJson.put(UTC_DATE, utcNow())
            // Keyboard languages go in as a JSON array in list order; an empty list gives [].
            val language = JSONArray()
            deviceInfo.keyboardLanguages().forEach { language.put(it) }
            bidTokenJson.put(KEYBOARD_LANG, language)


            // A null or empty advertising ID or app-set ID is left out entirely rather than sent
            // as an empty string.
            advertisingInfo.get().advertisingId()?.takeIf { it.isNotEmpty() }
                ?.let { bidTokenJson.put(GAID, it) }
            advertisingInfo.get().appSetId()?.takeIf { it.isNotEmpty() }
                ?.let { bidTokenJson.put(APPSET_ID, it) }
            // Limit-ad-tracking is encoded as 1 or 0.
            bidTokenJson.put(
                LIMIT_AD_TRACKING,
                if (advertisingInfo.get().isLimitAdTracking) 1 else 0
            )
            bidTokenJson.put(TEST_MODE, testMode)

            // Kotlin's toByteArray uses UTF-8. NO_WRAP keeps the Base64 output free of line
            // breaks, so the token stays a single-line value.
            CallResult.success(
                Base64.encodeToString(
                    bidTokenJson.toString().toByteArray(),
                    Base64.NO_WRAP
                )
            )
        } catch (e: Exception) {
            InternalLogger.e(TAG, e)
            CallResult.error(e)
        }
    }

    companion object {
        const val TAG = "BidTokenRepository"
    }
}
