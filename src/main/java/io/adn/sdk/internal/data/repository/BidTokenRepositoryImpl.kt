/*
 * Builds the bid token for an ad placement as a JSON object and hands it to BidTokenCodec. The
 * codec encrypts it when initConfig.tokenEncryptionEnabled is set and Base64-encodes it otherwise.
 * Each call bumps a global counter and the counter of its placement, then writes base device and
 * app fields. Session, system, advertising-ID, publisher-signal and asset-download fields are
 * gathered only when privacyDataSource.canUseData() is true. Privacy flags, the limit-ad-tracking
 * flag and the app set ID scope are always written. Several steps suspend on
 * advertisingIdsDataSource, so buildBidToken must run in a coroutine.
 */
package io.adn.sdk.internal.data.repository

import io.adn.sdk.internal.common.logger.Logger
import io.adn.sdk.internal.common.utils.mergeWith
import io.adn.sdk.internal.common.utils.now
import io.adn.sdk.internal.common.utils.putIfNotNull
import io.adn.sdk.internal.common.utils.toInt
import io.adn.sdk.internal.common.utils.utcNow
import io.adn.sdk.internal.data.api.local.AdvertisingIdsDataSource
import io.adn.sdk.internal.data.api.local.AppInfoDataSource
import io.adn.sdk.internal.data.api.local.PrivacyDataSource
import io.adn.sdk.internal.data.api.local.PublisherSignalsDataSource
import io.adn.sdk.internal.data.api.local.SystemInfoDataSource
import io.adn.sdk.internal.data.service.NetworkStatusService
import io.adn.sdk.internal.di.modules.sdkConfigsDataSource
import io.adn.sdk.internal.domain.model.analytics.AssetDownloadInfo
import io.adn.sdk.internal.domain.model.config.RemoteInitConfig
import io.adn.sdk.internal.domain.model.privacy.authorizationStatus
import io.adn.sdk.internal.domain.repository.AssetDownloadMetricsRepository
import io.adn.sdk.internal.domain.repository.BidTokenCodec
import io.adn.sdk.internal.domain.repository.BidTokenRepository
import io.adn.sdk.internal.domain.repository.SdkSessionRepository
import io.adn.sdk.publisher.AdnAdPlacement
import java.util.concurrent.atomic.AtomicInteger
import org.json.JSONArray
import org.json.JSONObject

internal class BidTokenRepositoryImpl(
    private val advertisingIdsDataSource: AdvertisingIdsDataSource,
    private val systemInfoDataSource: SystemInfoDataSource,
    private val appInfoDataSource: AppInfoDataSource,
    private val publisherSignalsDataSource: PublisherSignalsDataSource,
    private val privacyDataSource: PrivacyDataSource,
    private val initConfig: RemoteInitConfig,
    private val networkStatusService: NetworkStatusService,
    private val sdkSessionRepository: SdkSessionRepository,
    private val assetDownloadMetricsRepository: AssetDownloadMetricsRepository,
    private val tokenCodec: BidTokenCodec
) : BidTokenRepository {

    /**
     * Counts every token built by this instance. It is atomic, so concurrent builds each get a
     * distinct number, and like any Int it wraps to negative past Int.MAX_VALUE.
     */
    private val tokenIndex = AtomicInteger(0)

    /**
     * One counter per placement. A new AdnAdPlacement value needs its own counter here and a
     * branch in getPlacementTokenIndex, since that when is exhaustive.
     */
    private val interstitialTokenIndex = AtomicInteger(0)
    private val rewardedTokenIndex = AtomicInteger(0)
    private val nativeTokenIndex = AtomicInteger(0)

    override suspend fun buildBidToken(
        placement: AdnAdPlacement
    ): String {
        // Example: building interstitial, interstitial, then rewarded gives the rewarded token
        // global_token_index 3 and token_index 1.
        val globalTokenIndex = getGlobalTokenIndex()
        val placementTokenIndex = getPlacementTokenIndex(placement)
        val tokenJson = createTokenJSONObject(globalTokenIndex, placementTokenIndex)
        // Logs the unencoded JSON, consent-based fields included, before it is encrypted or
        // encoded.
        Logger.internal("BidTokenRepository", "Bid Token: $tokenJson")
        return if (initConfig.tokenEncryptionEnabled) {
            tokenCodec.encrypt(tokenJson)
        } else {
            tokenCodec.encode(tokenJson)
        }
    }

    private fun getGlobalTokenIndex(): Int {
        return tokenIndex.incrementAndGet()
    }

    private fun getPlacementTokenIndex(placement: AdnAdPlacement): Int {
        return when (placement) {
            AdnAdPlacement.INTERSTITIAL -> interstitialTokenIndex.incrementAndGet()
            AdnAdPlacement.REWARDED -> rewardedTokenIndex.incrementAndGet()
            AdnAdPlacement.NATIVE -> nativeTokenIndex.incrementAndGet()
        }
    }

    private suspend fun createTokenJSONObject(
        globalIndex: Int,
        placementIndex: Int
    ): JSONObject {
        // Order matters, because put replaces an existing key. The privacy, tracking and app set
        // scope values written last win over any publisher signal that uses the same key.
        return buildBaseData(globalIndex, placementIndex).apply {
            // Consent-based data is only added when the data may be used
            if (privacyDataSource.canUseData()) {
                addConsentBasedData()
            }
            addPrivacyInfo()
            addLimitAdTrackingFlag()
            addAppSetIdScope()
        }
    }

    private fun buildBaseData(
        globalIndex: Int,
        placementIndex: Int
    ): JSONObject {
        return JSONObject().apply {
            put("global_token_index", globalIndex)
            put("token_index", placementIndex)
            put("utc_date", utcNow())
            put("local_date", now())
            put("sdk_version", "4.29.1")
            put("app_version", appInfoDataSource.appVersion)
            put("test_mode", sdkConfigsDataSource.isTestMode.toInt())
            put("orientation", systemInfoDataSource.orientation())
            put("device_model", systemInfoDataSource.model)
            put("device_manufacturer", systemInfoDataSource.manufacturer)
            put("is_emulator", systemInfoDataSource.isEmulator())
            put("is_rooted", systemInfoDataSource.isRooted())
        }
    }

    /**
     * Failures while parsing signalsJson or copying the map are caught in the returned Result,
     * which addConsentBasedData ignores. A failure before the merge leaves the token without
     * publisher signals.
     */
    private fun JSONObject.addPublisherSignals(): Result<JSONObject> {
        return runCatching {
            val signalsMap = parsePublisherSignalsJson(publisherSignalsDataSource.signalsJson)
            // Map entries are put into the parsed JSON, so a map value replaces a JSON value with
            // the same key. For example, signalsJson {"a":1} with map a=2 gives a=2.
            addPublisherSignalsMap(signalsMap, publisherSignalsDataSource.signalsMap())
            mergeWith(signalsMap)
        }
    }

    /**
     * A null string yields an empty object. A malformed one makes JSONObject throw, which
     * addPublisherSignals catches.
     */
    private fun parsePublisherSignalsJson(publisherSignalsJson: String?): JSONObject {
        return if (publisherSignalsJson != null) {
            JSONObject(publisherSignalsJson)
        } else {
            JSONObject()
        }
    }

    private fun addPublisherSignalsMap(
        jsonObject: JSONObject,
        signalsMap: Map<String, Any>?
    ) {
        if (signalsMap != null) {
            for ((key, value) in signalsMap) {
                jsonObject.put(key, value)
            }
        }
    }

    /**
     * Runs only after canUseData() returned true, and everything it adds is left out of the token
     * otherwise.
     */
    private suspend fun JSONObject.addConsentBasedData() {
        addPublisherSignals()
        addSdkSessionData()
        addSystemInfo()
        addAdvertisingInfo()
        addAssetDownloadMetrics()
    }

    /**
     * Install date and previous session start are skipped when null, while the other session
     * values are always written.
     */
    private fun JSONObject.addSdkSessionData() {
        sdkSessionRepository.installDate
            ?.let { put("native_app_install_date_v2", it) }
        put("native_app_open_count_since_install_v2", sdkSessionRepository.appOpenCount)
        put("native_session_count_since_install_v2", sdkSessionRepository.sessionCount)
        put("native_app_open_date_v2", sdkSessionRepository.appOpenDate)
        sdkSessionRepository.previousSessionStartDate
            ?.let { put("native_previous_app_open_date_v2", it) }
        put("native_total_time_v2", sdkSessionRepository.sessionDuration)
    }

    private suspend fun JSONObject.addSystemInfo() {
        // Inside this block put targets the token JSON, while widthPixels and heightPixels come
        // from the screen size result.
        systemInfoDataSource.screenSize().apply {
            put("airplane_mode_enable", systemInfoDataSource.isAirplaneModeEnabled())
            val connectivity = networkStatusService.currentConnectionType()
            put("connectivity", connectivity)
            put("vpn_active", systemInfoDataSource.isVpnActive().toInt())
            // putOpt skips null mcc and mnc, and an org.json put with a null value removes the
            // key, so missing carrier data leaves those keys out.
            systemInfoDataSource.getCellularNetworkInfo().apply {
                put("carrier_name", operatorName)
                putOpt("mcc", mcc)
                putOpt("mnc", mnc)
            }
            put("battery", systemInfoDataSource.batteryLevel())
            put("battery_saver_enable", systemInfoDataSource.isBatterySaverEnabled())
            put("batt_charge", systemInfoDataSource.isBatteryCharging())
            put("bluetooth", systemInfoDataSource.isBluetoothEnabled())
            put("dark_mode_enable", systemInfoDataSource.isNightModeEnabled())
            put("available_disk_space", systemInfoDataSource.availableDiskSpaceInMB())
            put("total_disk_space", systemInfoDataSource.totalDiskSpaceInMB())
            put("free_ram", systemInfoDataSource.freeRamInMB())
            put("total_ram", systemInfoDataSource.totalRamInMB())
            put("do_not_dist", systemInfoDataSource.doNotDisturbStatus())
            put("headset", systemInfoDataSource.hasHeadset())
            put("sound_enable", systemInfoDataSource.isSoundEnabled())
            put("ppi", systemInfoDataSource.ppi)
            put("screen_width", widthPixels)
            put("screen_height", heightPixels)
            put("is_walking", systemInfoDataSource.isWalking())
            // Written only when the remote config enables it.
            if (initConfig.bootTimeEnabled) {
                put("boot_time", systemInfoDataSource.bootTime)
            }
            addKeyboardLanguages(systemInfoDataSource.keyboardLanguages())
        }
    }

    /**
     * Always written, as an empty array when no languages are reported.
     */
    private fun JSONObject.addKeyboardLanguages(languages: List<String>) {
        put("keyboard_lang", JSONArray(languages))
    }

    private fun JSONObject.addPrivacyInfo() {
        privacyDataSource.getPrivacyInfo().let {
            put("do_not_sell", it.doNotSell.toInt())
            put("ads_consent_given", it.hasUserConsent.toInt())
        }
    }

    /**
     * limit_ad_tracking is left out when no advertising info is available.
     * idfa_authorization_status is written even then, because authorizationStatus() is called on
     * the nullable info.
     */
    private suspend fun JSONObject.addLimitAdTrackingFlag() {
        val info = advertisingIdsDataSource.getAdvertisingInfo()
        putIfNotNull("limit_ad_tracking", info?.limitAdTrackingEnabled?.toInt())
        put("idfa_authorization_status", info.authorizationStatus())
    }

    /**
     * Each of the three advertising helpers fetches the advertising info again, so one token may
     * call getAdvertisingInfo up to three times.
     */
    private suspend fun JSONObject.addAppSetIdScope() {
        val info = advertisingIdsDataSource.getAdvertisingInfo()
        putIfNotNull("appset_id_scope", info?.appSetIdScope)
    }

    private suspend fun JSONObject.addAdvertisingInfo() {
        val info = advertisingIdsDataSource.getAdvertisingInfo()
        putIfNotNull("gaid", info?.advertisingId)
        putIfNotNull("appset_id", info?.appSetId)
    }

    /**
     * Writes one object per stored download, in the order the repository returns them. With no
     * downloads the key still holds an empty array.
     */
    private fun JSONObject.addAssetDownloadMetrics() {
        val allDownloadInfo: List<AssetDownloadInfo> = assetDownloadMetricsRepository.getAllDownloadInfo()

        val array = JSONArray()

        allDownloadInfo.forEach {
            val json = JSONObject()

            json.put("date", it.date)
            json.put("download_success", it.downloadSuccess)
            json.put("downloaded_size", it.downloadedSize)
            json.put("download_duration", it.downloadDuration)

            array.put(json)
        }

        put("last_x_assets_downloads_info", array)
    }
}
