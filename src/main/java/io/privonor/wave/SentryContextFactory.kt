/*
 * Collects a snapshot of the device and app for a ClientInfo report. buildDeviceInfo reads battery
 * state, the tablet flag, package data, root status, the Android ID and screen size once, then
 * passes them to DeviceInfoSnapshot together with the factory itself. The snapshot fixes some
 * values when it is built and computes others in getters. Those getters call back into the
 * factory's private storage readers and its user and advertising-ID repositories, so they report
 * the moment each property is read, not the moment the snapshot was made.
 */
package io.privonor.wave

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageInfo
import android.graphics.Point
import android.os.BatteryManager
import android.os.Build
import android.os.Environment
import android.os.StatFs
import android.os.SystemClock
import android.provider.Settings

import java.util.Locale
import java.util.TimeZone

internal class SentryContextFactory(
    private val context: Context,
    private val googlePlayServicesDataProvider: GpsAdIdRepository,
    private val userRepository: BannerFactory,
) {

    /**
     * A ClientInfo view over one buildDeviceInfo call. Constructor arguments and initialized
     * properties are fixed when the object is created, while properties with get() are evaluated
     * again on every read.
     */
    class DeviceInfoSnapshot(
        charging: Boolean,
        private val contextFactory: SentryContextFactory,
        private val batteryLevel: Int,
        private val batteryScale: Int,
        private val screenSize: Point,
        override val deviceType: String,
        private val rooted: Boolean,
        override val androidId: String,
        override val packageName: String,
        private val displayName: CharSequence,
        private val packageInfo: PackageInfo?,
    ) : ClientInfo {
        override val sdkVersion: String = "1.8.0"

        /**
         * The endpoint URL and environment are read from ApiEndpoints once, at construction;
         * environmentName below repeats the same lowercase name.
         */
        override val endpointUrl: String = ApiEndpoints.getEndpoint().url

        override val environment: String = ApiEndpoints.getEndpoint().name.lowercase(Locale.ROOT)

        override val deviceModel: String = Build.MODEL

        override val brand: String = Build.BRAND

        /**
         * model copies deviceModel (Build.MODEL), and manufacturer below copies brand
         * (Build.BRAND).
         */
        override val model: String = deviceModel

        override val buildId: String = Build.ID

        override val cpuAbi: String = Build.CPU_ABI

        override val manufacturer: String = brand

        override val isEnabled: Boolean? = true

        override val isCharging: Boolean? = charging

        // Internal storage figures are captured once when the snapshot is created
        override val totalStorage: Long? = contextFactory.readInternalTotalBytes()

        override val freeStorage: Long? = contextFactory.readInternalAvailableBytes()

        override val environmentName: String = ApiEndpoints.getEndpoint().name.lowercase(Locale.ROOT)

        /**
         * The device counts as an emulator when the build fingerprint contains the substring
         * "generic"; this is checked on each read.
         */
        override val isEmulator: Boolean?
            get() = Build.FINGERPRINT.contains("generic")

        /**
         * The memory getters report the Java heap of the current process from Runtime, not device
         * RAM, and sample it at each read.
         */
        override val freeMemory: Long?
            get() = Runtime.getRuntime().freeMemory()

        /**
         * The suffix is always "Release", because only the constant "release" is capitalized. For
         * example, an endpoint named "Staging" yields "stagingRelease".
         */
        override val buildVariant: String
            get() {
                val envName = ApiEndpoints.getEndpoint().name.lowercase(Locale.ROOT)
                return envName + "release".replaceFirstChar {
                    if (it.isLowerCase()) it.titlecase(Locale.getDefault()) else it.toString()
                }
            }

        override val screenResolution: String
            get() = "${screenSize.x}x${screenSize.y}"

        /**
         * Subtracting the milliseconds since boot from the current wall-clock time gives the
         * moment of boot. For example, now 1,000,000 with 400,000 elapsed formats 600,000.
         */
        override val bootTime: String
            get() = Clock.DefaultSessionConfig.formatTimestamp(System.currentTimeMillis() - SystemClock.elapsedRealtime())

        override val totalMemory: Long?
            get() = Runtime.getRuntime().totalMemory()

        override val timeZone: String
            get() = TimeZone.getDefault().id

        override val maxMemory: Long?
            get() = Runtime.getRuntime().maxMemory()

        override val locale: String
            get() = Locale.getDefault().toString()

        override val cpuCount: Int?
            get() = Runtime.getRuntime().availableProcessors()

        override val userId: String?
            get() = contextFactory.userRepository.getUserId()

        /**
         * Queries the provider with fetchIfMissing = false and substitutes an empty string when it
         * returns null.
         */
        override val advertisingId: String
            get() = contextFactory.googlePlayServicesDataProvider.getAdvertisingId(fetchIfMissing = false) ?: ""

        /**
         * Multiplies the raw level by 100 before dividing by the scale. For example, level 45 of
         * scale 50 gives 4500 / 50 = 90.0.
         */
        override val batteryPercentage: Double?
            get() = (batteryLevel * 100).toDouble() / batteryScale

        override val screenHeight: Int
            get() = screenSize.y

        override val screenWidth: Int
            get() = screenSize.x

        /**
         * Unlike the internal figures, external storage figures are read again at each access and
         * are null while external storage is not mounted.
         */
        override val totalExternalStorage: Long?
            get() = contextFactory.readExternalTotalBytes()

        override val freeExternalStorage: Long?
            get() = contextFactory.readExternalAvailableBytes()

        override val isRooted: Boolean?
            get() = rooted

        override val appName: String
            get() = displayName.toString()

        override val appVersion: String?
            get() = packageInfo?.versionName
    }


    /**
     * Bytes are block count times block size for the data partition, so 1,000 blocks of 4,096
     * bytes give 4,096,000. The available variant below counts only the available blocks.
     */
    private fun readInternalTotalBytes(): Long {
        val stat = StatFs(Environment.getDataDirectory().path)
        val block = stat.blockSizeLong
        return stat.blockCountLong * block
    }

    private fun readInternalAvailableBytes(): Long {
        val stat = StatFs(Environment.getDataDirectory().path)
        val block = stat.blockSizeLong
        return stat.availableBlocksLong * block
    }

    /**
     * Both external readers return null unless this state is exactly MEDIA_MOUNTED.
     */
    private fun isExternalStorageMounted() = Environment.getExternalStorageState() == Environment.MEDIA_MOUNTED

    private fun readExternalAvailableBytes(): Long? {
        if (!isExternalStorageMounted()) return null
        val stat = StatFs(Environment.getExternalStorageDirectory().path)
        val block = stat.blockSizeLong
        return stat.availableBlocksLong * block
    }

    private fun readExternalTotalBytes(): Long? {
        if (!isExternalStorageMounted()) return null
        val stat = StatFs(Environment.getExternalStorageDirectory().path)
        val block = stat.blockSizeLong
        return stat.blockCountLong * block
    }

    /**
     * Builds a new snapshot on each call. The battery, tablet, package, root, Android ID and
     * screen values are read here once and stay fixed in that snapshot.
     */
    fun buildDeviceInfo(): ClientInfo {
        val ifilter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
        // Registering a null receiver for the sticky battery broadcast returns its last intent
        // without installing a listener. If that intent is null, status, level and scale all fall
        // back to -1, and a status of -1 counts as not charging.
        val batteryStatus = context.registerReceiver(null, ifilter)
        val status = batteryStatus?.getIntExtra(BatteryManager.EXTRA_STATUS, -1) ?: -1
        // A full battery is reported as charging, as well as one that is charging.
        val isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING ||
                status == BatteryManager.BATTERY_STATUS_FULL
        val batteryLevel = batteryStatus?.getIntExtra(BatteryManager.EXTRA_LEVEL, -1) ?: -1
        val batteryScale = batteryStatus?.getIntExtra(BatteryManager.EXTRA_SCALE, -1) ?: -1

        // Any exception while reading the tablet resource falls back to "MOBILE".
        val deviceType = try {
            if (context.resources.getBoolean(R.bool.privonor_isTablet)) "TABLET" else "MOBILE"
        } catch (e: Exception) {
            "MOBILE"
        }

        val packageName = context.packageName

        val packageInfo: PackageInfo? = getPackageInfo2(context)
        val displayName = context.packageManager.getApplicationLabel(context.applicationInfo)
        val isRooted = AndroidEnvironment.isRooted()


        val androidId: String = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)

        val screenSize = AndroidEnvironment.getScreenSize(context)
        return DeviceInfoSnapshot(
            charging = isCharging,
            contextFactory = this,
            batteryLevel = batteryLevel,
            batteryScale = batteryScale,
            screenSize = screenSize,
            deviceType = deviceType,
            rooted = isRooted,
            androidId = androidId,
            packageName = packageName,
            displayName = displayName,
            packageInfo = packageInfo
        )
    }

    /**
     * Returns null instead of propagating when the package manager throws, so appVersion in the
     * snapshot becomes null.
     */
    private fun getPackageInfo2(context: Context): PackageInfo? {
        val packageInfo: PackageInfo? = try {
            val packageManager = context.packageManager
            packageManager.getPackageInfo(context.packageName, 0)
        } catch (e: Exception) {
            null
        }
        return packageInfo
    }
}
