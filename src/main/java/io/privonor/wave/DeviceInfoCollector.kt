/*
 * Builds the OpenRTB device object for bid requests from a DeviceInfoProvider and the
 * advertising-id repository. getDevice is the entry point. It either copies a cached device and
 * refreshes only the fields that change, or calls buildDevice. buildDevice gathers the
 * identifiers, hashes them, applies the ad network's overrides when FeatureFlags is enabled and
 * attaches the extension from createDeviceExt. prefetch fills the installed-app counts on
 * background executors, and createDeviceExt reads them as null until that work finishes.
 */
package io.privonor.wave

import android.os.Build

import io.privonor.wave.api.third_party.iab.openrtb.v2.AndroidExt
import io.privonor.wave.api.third_party.iab.openrtb.v2.BidRequest
import io.privonor.wave.api.third_party.iab.openrtb.v2.ConnectionType
import io.privonor.wave.api.third_party.iab.openrtb.v2.DeviceExt
import io.privonor.wave.api.third_party.iab.openrtb.v2.DeviceInfo
import io.privonor.wave.api.third_party.iab.openrtb.v2.DeviceType
import io.privonor.wave.threading.cpuExecutor
import io.privonor.wave.threading.ioExecutor

internal class DeviceInfoCollector(
    private val deviceInfoProvider: DeviceInfoProvider,
    private val googlePlayServicesDataProvider: GpsAdIdRepository
) {

    /**
     * Set by the first prefetch call so that later calls return at once; nothing clears it.
     */
    private var prefetchStarted = false
    /**
     * Filled by buildDevice on getDevice's cache path. Fields other than size, ext, connection
     * type, dnt and ifa keep the values from that first build.
     */
    private var cachedDevice: BidRequest.Device? = null
    /**
     * Number of installed apps whose installer is com.android.vending. It stays null until
     * prefetch's CPU task has run, or for good when the app list came back null.
     */
    private var playStoreInstallCount: Int? = null
    /**
     * First holds the system-app count and second the rest. For example, 120 apps with 40 system
     * apps gives (40, 80), which is reported as total 120, vendor 40 and other 80.
     */
    private var installerCounts: Pair<Int, Int>? = null

    private fun createDeviceExt(dnt: Boolean): DeviceExt {
        val logTag = arrayOf(LogCategory.DeviceInfo)
        // Start and finish are traced with the same start time, so the finish entry carries the
        // elapsed milliseconds. For example, a start of 1000 and an end of 1037 give 37.
        val startTime = Clock.DefaultSessionConfig.currentTimeMillis()
        AnalyticsLogger.trace("DeviceInfo extra info creation was started")
            .addTags(*logTag)
            .putAll(
                mapOf(
                    LogKeys.StartTime.toString() to startTime
                )
            )
            .send()

        // Either value may be null, and every field derived from a null value is sent as null. The
        // battery pair holds the level first and the status second.
        val batteryInfo = deviceInfoProvider.getBatteryInfo()
        val memoryInfo = deviceInfoProvider.getMemoryInfo()

        // The dnt flag is passed through to the repository. buildDevice also fetches the id for
        // ifa, so one full build asks for it twice.
        val gpsAdId = googlePlayServicesDataProvider.getAdvertisingId(dnt)
        // ram_used is total memory minus available memory; for example, 4000 total and 1500
        // available give 2500. The install counts come from the fields that prefetch fills.
        val deviceInfo = DeviceInfo(
            battery_level = batteryInfo?.first?.toFloat(),
            battery_status = batteryInfo?.second,
            ram_total = memoryInfo?.totalMem,
            ram_used = memoryInfo?.let { it.totalMem - it.availMem },
            ram_free = memoryInfo?.availMem,
            bluetooth_state = deviceInfoProvider.isBluetoothEnabled(),
            power_saver_mode = deviceInfoProvider.isPowerSaveMode(),
            airplane_mode = deviceInfoProvider.isAirplaneModeOn(),
            screen_brightness = deviceInfoProvider.getScreenBrightness(),
            uptime = deviceInfoProvider.getUptime(),
            total_installed_count = installerCounts?.let { (vendor, other) -> vendor + other },
            vendor_installed_count = installerCounts?.first,
            other_installed_count = installerCounts?.second,
            play_store_install_count = playStoreInstallCount,
            running_apps_count = deviceInfoProvider.getRunningAppsCount(),
            bluetooth_nearby_count = deviceInfoProvider.getNearbyBluetoothDeviceCount()
        )

        val deviceExt = DeviceExt(
            android = AndroidExt(
                android_api_level = Build.VERSION.SDK_INT,
                gaid = gpsAdId,
            ),
            device_info = deviceInfo
        )

        val endTime = Clock.DefaultSessionConfig.currentTimeMillis()
        AnalyticsLogger.trace("DeviceInfo extra info creation was finished")
            .addTags(*logTag)
            .putAll(
                mapOf(
                    LogKeys.StartTime to startTime,
                    LogKeys.TimeElapsedMS to endTime - startTime
                ).mapKeys { it.key.toString() }
            )
            .send()

        return deviceExt
    }

    /**
     * Gathers every field from scratch. Each override from BaseAdNetwork.instance is consulted
     * only when FeatureFlags.enabled is true, and a null override falls back to the provider's
     * value.
     */
    private fun buildDevice(dnt: Boolean): BidRequest.Device {
        val deviceId = deviceInfoProvider.getDeviceId()
        val androidId = deviceInfoProvider.getAndroidId()
        val macAddress = deviceInfoProvider.getMacAddress()
        val screenSize = if (FeatureFlags.enabled) {
            BaseAdNetwork.instance.overrideScreenSize() ?: deviceInfoProvider.getScreenSize()
        } else {
            deviceInfoProvider.getScreenSize()
        }
        val userAgent = deviceInfoProvider.getUserAgent()

        val language = if (FeatureFlags.enabled) {
            BaseAdNetwork.instance.overrideLanguage()
                ?: deviceInfoProvider.getLanguage2()
        } else {
            deviceInfoProvider.getLanguage2()
        }
        val make = deviceInfoProvider.getManufacturer()
        val model = if (FeatureFlags.enabled) {
            BaseAdNetwork.instance.overrideModel()
                ?: deviceInfoProvider.getModel()
        } else {
            deviceInfoProvider.getModel()
        }
        val os = "Android"
        val osVersion = if (FeatureFlags.enabled) {
            BaseAdNetwork.instance.overrideOsVersion()
                ?: deviceInfoProvider.getOsVersion()
        } else {
            deviceInfoProvider.getOsVersion()
        }
        val device = deviceInfoProvider.getDevice()
        val connectionType = mapConnectionType(deviceInfoProvider.getConnectionType())
        // Each identifier goes through both hash functions. The hashPrimary result fills the sha1
        // fields and the hashSecondary result fills the md5 fields.
        val hashedDeviceId = HashUtils.hashPrimary(deviceId)
        val hashedDeviceId2 = HashUtils.hashSecondary(deviceId)
        val hashedAndroidId = HashUtils.hashPrimary(androidId)
        val hashedAndroidId2 = HashUtils.hashSecondary(androidId)
        val hashedMacAddress = HashUtils.hashPrimary(macAddress)
        val hashedMacAddress2 = HashUtils.hashSecondary(macAddress)
        // The toInt conversion applies to whichever branch supplies the density.
        val densityDpi = if (FeatureFlags.enabled) {
            (BaseAdNetwork.instance.overrideDensityDpi() ?: deviceInfoProvider.getDensityDpi())
        } else {
            deviceInfoProvider.getDensityDpi()
        }.toInt()
        // A true tablet flag, whether from the override or the provider, maps to TABLET, and false
        // maps to MOBILE.
        val deviceType = if (FeatureFlags.enabled) {
            BaseAdNetwork.instance.overrideTablet() ?: deviceInfoProvider.isTablet()
        } else {
            deviceInfoProvider.isTablet()
        }.let { isTablet -> if (isTablet) DeviceType.TABLET else DeviceType.MOBILE }
        val mccMnc = deviceInfoProvider.getMccMnc()
        val carrierName = if (FeatureFlags.enabled) {
            BaseAdNetwork.instance.overrideCarrier()
                ?: deviceInfoProvider.getCarrierName()
        } else {
            deviceInfoProvider.getCarrierName()
        }

        val gpsAdId = googlePlayServicesDataProvider.getAdvertisingId(dnt)

        // dnt is encoded as 1 or 0, js is always 1, and ext is built by createDeviceExt with the
        // same dnt flag.
        return BidRequest.Device(
            ua = userAgent,
            w = screenSize.width,
            h = screenSize.height,
            dnt = if (dnt) 1 else 0,
            didsha1 = hashedDeviceId,
            didmd5 = hashedDeviceId2,
            dpidsha1 = hashedAndroidId,
            dpidmd5 = hashedAndroidId2,
            carrier = carrierName,
            language = language,
            make = make,
            model = model,
            os = os,
            osv = osVersion,
            hwv = device,
            js = 1,
            ifa = gpsAdId,
            macsha1 = hashedMacAddress,
            macmd5 = hashedMacAddress2,
            mccmnc = mccMnc,
            connectiontype = connectionType,
            devicetype = deviceType,
            ppi = densityDpi,
            ext = createDeviceExt(dnt)
        )
    }

    /**
     * The app list is read on the IO executor, then both counts are computed on the CPU executor
     * and written to the shared fields. Devices built before that finishes carry null counts.
     */
    fun prefetch() {
        if (prefetchStarted) return
        prefetchStarted = true

        AnalyticsLogger.debug(LogCategory.Init, "Prefetching device info data")

        ioExecutor {
            // A null list ends the task and leaves both count fields null.
            val installedApps = deviceInfoProvider.getInstalledApps() ?: return@ioExecutor
            cpuExecutor {
                playStoreInstallCount =
                    installedApps.count { it.installer == "com.android.vending" }
                installerCounts = installedApps.count { it.isSystemApp }.let { systemCount ->
                    systemCount to (installedApps.size - systemCount)
                }
            }
        }
    }

    /**
     * Maps the provider's connection type onto the OpenRTB enum. Cellular connections are split
     * further by generation, and an unknown generation becomes CELL_UNKNOWN.
     */
    private fun mapConnectionType(connectionType: ConnectionType2): ConnectionType {
        return when (connectionType) {
            ConnectionType2.Ethernet -> ConnectionType.ETHERNET
            ConnectionType2.Unknown -> ConnectionType.CONNECTION_UNKNOWN
            ConnectionType2.Wifi -> ConnectionType.WIFI
            is ConnectionType2.Cellular -> {
                when (connectionType.generation) {
                    CellularGeneration.UNKNOWN -> ConnectionType.CELL_UNKNOWN
                    CellularGeneration.TWO -> ConnectionType.CELL_2G
                    CellularGeneration.THREE -> ConnectionType.CELL_3G
                    CellularGeneration.FOUR -> ConnectionType.CELL_4G
                    CellularGeneration.FIVE -> ConnectionType.CELL_5G
                }
            }
        }
    }

    /**
     * dnt defaults to false. screenSizeFallback, when given, replaces the provider's screen size
     * only where a cached device is copied.
     */
    fun getDevice(
        dnt: Boolean = false,
        screenSizeFallback: ScreenSize2? = null
    ): BidRequest.Device {
        val logTag = arrayOf(LogCategory.DeviceInfo)
        val startTime = Clock.DefaultSessionConfig.currentTimeMillis()
        AnalyticsLogger.trace("DeviceInfo creation was started")
            .addTags(*logTag)
            .putAll(
                mapOf(
                    LogKeys.StartTime.toString() to startTime
                )
            )
            .send()

        // The cache is used when FeatureFlags is off or the ad network is not ready. Otherwise
        // every call builds a fresh device so the network's overrides apply, and that result is
        // not cached.
        val device = if (!FeatureFlags.enabled || !BaseAdNetwork.instance.isReady()) {
            val screenSize = screenSizeFallback ?: deviceInfoProvider.getScreenSize()

            // Reuse the cached device and refresh only the fields that can change between requests
            cachedDevice?.let { cached ->
                val gpsAdId = googlePlayServicesDataProvider.getAdvertisingId(dnt)
                // The extension and advertising id are rebuilt on every call, so battery, memory
                // and other live values stay current even on the cached path.
                val deviceExt = createDeviceExt(dnt)
                val connectionType =
                    mapConnectionType(deviceInfoProvider.getConnectionType())
                // Only size, ext, connection type, dnt and ifa are replaced. User agent, carrier,
                // language, hashes and the other fields keep their first-built values.
                cached.copy(
                    w = screenSize.width,
                    h = screenSize.height,
                    ext = deviceExt,
                    connectiontype = connectionType,
                    dnt = if (dnt) 1 else 0,
                    ifa = gpsAdId
                )
                    ?: buildDevice(dnt).also {
                        cachedDevice = it
                    }
            } ?: buildDevice(dnt).also { cachedDevice = it }
        } else {
            buildDevice(dnt)
        }

        val endTime = Clock.DefaultSessionConfig.currentTimeMillis()
        AnalyticsLogger.trace("DeviceInfo creation was finished")
            .addTags(*logTag)
            .putAll(
                mapOf(
                    LogKeys.StartTime to startTime,
                    LogKeys.TimeElapsedMS to endTime - startTime
                ).mapKeys { it.key.toString() }
            )
            .send()
        return device
    }
}
