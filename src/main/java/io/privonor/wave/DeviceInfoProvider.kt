/*
 * Collects device, network and installed-app attributes from Android system services, settings,
 * resources and Build constants. Failures do not throw; the getters return a fallback value such
 * as an empty string, 0, false or null. Most getters share one shape. They fetch the optional
 * error reporter and pair it with the current wall-clock time. They send a "started" trace,
 * compute the value, then send a "finished" trace carrying the start time and elapsed
 * milliseconds, and return the value. With no reporter the pair is null, so both traces are
 * skipped through safe calls while the value is still computed. The Bluetooth getters depend on
 * two private permission helpers, and the screen size getter uses a lazily created window manager.
 */
package io.privonor.wave

import android.Manifest
import android.app.ActivityManager
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Rect
import android.net.wifi.WifiManager
import android.os.BatteryManager
import android.os.Build
import android.os.PowerManager
import android.os.SystemClock
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.view.WindowManager
import android.webkit.WebSettings
import androidx.core.app.ActivityCompat
import androidx.core.telephony.TelephonyManagerCompat
import java.util.Locale

/**
 * The only state kept is the injected context, the connection provider and the lazy window
 * manager, so the getters do not depend on one another and can be called in any order; connection
 * type is delegated entirely to ConnectionInfoProvider.
 */
class DeviceInfoProvider(
    private val context: Context,
    private val connectionInfoProvider: ConnectionInfoProvider
) {

    /**
     * Returns the default WebView user agent, or an empty string if that lookup throws. The with
     * receiver is a nullable (start time, reporter) pair, so `this` may be null inside the block.
     * For example, a start at 1000 and a finish at 1040 give a finished trace with StartTime 1000
     * and TimeElapsedMS 40.
     */
    fun getUserAgent(): String = with(ErrorReporting.getReporter()
        ?.let { System.currentTimeMillis() to it }
        ?.also {
            // trace and each chained call return nullable values, so every step is a safe call; a
            // null at any point ends the chain quietly and the fetch still proceeds.
            it.second.trace("User agent fetch was started")
                ?.addTags(ErrorCategories.getUtilsCategory())
                ?.putAll(mapOf("StartTime" to it.first))
                ?.send()
        }) {

        // The error is logged and replaced with an empty string, so callers always receive a
        // non-null value even when WebView cannot be loaded.
        val userAgent = try {
            WebSettings.getDefaultUserAgent(context)
        } catch (e: Exception) {
            AnalyticsLogger.logError(AnalyticsLogger.LogCategory.Unknown, "Unknown error happened", e)
            ""
        }

        // this.first is read without a safe call, but it is only evaluated once the chain reaches
        // putAll, which requires `this` to be non-null. The same start time is reused, so the
        // elapsed value spans the whole fetch.
        this?.second
            ?.trace("User agent fetch was finished")
            ?.addTags(ErrorCategories.getUtilsCategory())
            ?.putAll(mapOf("StartTime" to this.first) + mapOf("TimeElapsedMS" to System.currentTimeMillis() - this.first))
            ?.send()

        userAgent
    }

    /**
     * Returns the network operator's display name, or null in three cases: runSafely falls back
     * after a SecurityException, the service is not a TelephonyManager, or the operator name
     * itself is null.
     */
    fun getCarrierName(): String? = with(ErrorReporting.getReporter()
        ?.let { System.currentTimeMillis() to it }
        ?.also {
            it.second.trace("Carrier fetch was started")
                ?.addTags(ErrorCategories.getUtilsCategory())
                ?.putAll(mapOf("StartTime" to it.first))
                ?.send()
        }) {

        val carrierName = context.runSafely(
            whichException = listOf(
                SecurityException::class.java
            ),
            defaultReturnValue = null
        ) {
            // The block's receiver is the context, so getSystemService resolves on it. The `as?`
            // cast yields null instead of throwing when the service is absent or of another type.
            getSystemService(Context.TELEPHONY_SERVICE)
                .let { it as? TelephonyManager }
                ?.networkOperatorName
        }

        this?.second
            ?.trace("Carrier fetch was finished")
            ?.addTags(ErrorCategories.getUtilsCategory())
            ?.putAll(mapOf("StartTime" to this.first) + mapOf("TimeElapsedMS" to System.currentTimeMillis() - this.first))
            ?.send()

        carrierName
    }

    /**
     * Wraps the provider call in the same timing traces. Nothing is caught here, so an exception
     * from the provider propagates after the started trace and no finished trace is sent.
     */
    fun getConnectionType(): ConnectionType2 {
        return with(ErrorReporting.getReporter()
            ?.let { System.currentTimeMillis() to it }
            ?.also {
                it.second.trace("ConnectionTypeFetch was started")
                    ?.addTags(ErrorCategories.getUtilsCategory())
                    ?.putAll(mapOf("StartTime" to it.first))
                    ?.send()
            }){

            val cType = connectionInfoProvider.getConnectionType()

            this
                ?.second
                ?.trace("ConnectionTypeFetch was finished")
                ?.addTags(ErrorCategories.getUtilsCategory())
                ?.putAll(mapOf("StartTime" to this.first) + mapOf("TimeElapsedMS" to System.currentTimeMillis() - this.first))
                ?.send()

            cType
        }
    }

    /**
     * Returns the IMEI only below Android Q. From Q on, the telephony manager is replaced with
     * null, so the result is an empty string and getImei is never called. SecurityException falls
     * back to an empty string as well.
     */
    fun getDeviceId(): String = with(ErrorReporting.getReporter()
        ?.let { System.currentTimeMillis() to it }
        ?.also {
            it.second.trace("Device id fetch was started")
                ?.addTags(ErrorCategories.getUtilsCategory())
                ?.putAll(mapOf("StartTime" to it.first))
                ?.send()
        }) {

        context.runSafely(
            whichException = listOf(
                SecurityException::class.java
            ),
            defaultReturnValue = ""
        ) {
            (if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
            } else {
                null
            })
                ?.let {
                    // getImei can yield null, and the elvis turns that into an empty string, so
                    // this block always produces a non-null String.
                    TelephonyManagerCompat.getImei(it)
                } ?: ""
        }
            .also {
                // The finished trace is sent in `also`, so it runs after the value is computed and
                // passes that value through unchanged as the return value.
                this?.second
                    ?.trace("Device id fetch was finished")
                    ?.addTags(ErrorCategories.getUtilsCategory())
                    ?.putAll(mapOf("StartTime" to this.first) + mapOf("TimeElapsedMS" to System.currentTimeMillis() - this.first))
                    ?.send()
            }
    }

    /**
     * This getter and the next three read Build constants directly, with no tracing or error
     * handling, because they cannot fail.
     */
    fun getDevice(): String = Build.DEVICE

    fun getManufacturer(): String = Build.MANUFACTURER

    fun getModel(): String = Build.MODEL

    fun getOsVersion(): String = Build.VERSION.RELEASE

    /**
     * Uses SystemClock.uptimeMillis, which counts milliseconds since boot and excludes deep sleep.
     * It is therefore not comparable with the wall-clock times used in the traces.
     */
    fun getUptime(): Long = with(ErrorReporting.getReporter()
        ?.let { System.currentTimeMillis() to it }
        ?.also {
            it.second.trace("Device uptime fetch was started")
                ?.addTags(ErrorCategories.getUtilsCategory())
                ?.putAll(mapOf("StartTime" to it.first))
                ?.send()
        }) {

        val uptime = SystemClock.uptimeMillis()

        this?.second
            ?.trace("Device uptime fetch was finished")
            ?.addTags(ErrorCategories.getUtilsCategory())
            ?.putAll(mapOf("StartTime" to this.first) + mapOf("TimeElapsedMS" to System.currentTimeMillis() - this.first))
            ?.send()

        uptime
    }

    /**
     * Lists every package visible to this app with its system flag and installer package. Any
     * exception, including one from a single package's installer lookup, discards the whole list
     * and returns null.
     */
    fun getInstalledApps(): List<InstalledApplication>? = with(ErrorReporting.getReporter()
        ?.let { System.currentTimeMillis() to it }
        ?.also {
            it.second.trace("Installed apps count fetch was started")
                ?.addTags(ErrorCategories.getUtilsCategory())
                ?.putAll(mapOf("StartTime" to it.first))
                ?.send()
        }) {
        val installedApps = try {
            (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.packageManager.getInstalledApplications(
                    PackageManager.ApplicationInfoFlags.of(
                        PackageManager.GET_META_DATA.toLong()
                    )
                )
            } else {
                @Suppress("DEPRECATION") context.packageManager.getInstalledApplications(PackageManager.GET_META_DATA)
            }).map { applicationInfo ->
                InstalledApplication(
                    packageName = applicationInfo.packageName,
                    isSystemApp = (applicationInfo.flags.and(ApplicationInfo.FLAG_SYSTEM) != 0),
                    installer = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        // From Android R the installer comes from getInstallSourceInfo. That call
                        // throws if the package has disappeared since the list was read, which the
                        // outer catch turns into a null result.
                        context.packageManager
                            .getInstallSourceInfo(applicationInfo.packageName)
                            .installingPackageName
                    } else {
                        @Suppress("DEPRECATION") context.packageManager
                            .getInstallerPackageName(applicationInfo.packageName)
                    }
                )
            }
        } catch (e: Exception) {
            AnalyticsLogger.logError(AnalyticsLogger.LogCategory.Unknown, "Unknown error happened", e)
            null
        }

        this?.second?.trace("Installed apps count fetch was finished")
            ?.addTags(ErrorCategories.getUtilsCategory())
            ?.putAll(mapOf("StartTime" to this.first) + mapOf("TimeElapsedMS" to System.currentTimeMillis() - this.first))
            ?.send()

        installedApps
    }

    /**
     * Returns only the language code of the default locale, with no tracing; en_US yields "en".
     */
    fun getLanguage2(): String {
        return Locale.getDefault().language
    }

    /**
     * Returns the Wi-Fi MAC address reported by the current connection info. A null anywhere,
     * meaning no WifiManager, no connection info or no address, becomes an empty string through
     * the trailing elvis, as a SecurityException does through runSafely.
     */
    fun getMacAddress(): String = with(ErrorReporting.getReporter()
        ?.let { System.currentTimeMillis() to it }
        ?.also {
            it.second.trace("MacAddress fetch was started")
                ?.addTags(ErrorCategories.getUtilsCategory())
                ?.putAll(mapOf("StartTime" to it.first))
                ?.send()
        }) {
        val macAddress = context.runSafely(
            whichException = listOf(
                SecurityException::class.java
            ),
            defaultReturnValue = ""
        ) {
            getSystemService(Context.WIFI_SERVICE)
                .let { it as? WifiManager }
                ?.connectionInfo
                ?.macAddress
        } ?: ""

        this?.second
            ?.trace("MacAddress fetch was finished")
            ?.addTags(ErrorCategories.getUtilsCategory())
            ?.putAll(mapOf("StartTime" to this.first) + mapOf("TimeElapsedMS" to System.currentTimeMillis() - this.first))
            ?.send()

        macAddress
    }

    /**
     * networkOperator is the MCC followed by the MNC, so "310260" means MCC 310 and MNC 260. A
     * null operator or a SecurityException yields an empty string.
     */
    fun getMccMnc(): String = with(ErrorReporting.getReporter()
        ?.let { System.currentTimeMillis() to it }
        ?.also {
            it.second.trace("MccMnc fetch was started")
                ?.addTags(ErrorCategories.getUtilsCategory())
                ?.putAll(mapOf("StartTime" to it.first))
                ?.send()
        }) {

        val mccMnc = context.runSafely(
            whichException = listOf(
                SecurityException::class.java
            ),
            defaultReturnValue = ""
        ) {
            getSystemService(Context.TELEPHONY_SERVICE)
                .let { it as? TelephonyManager }
                ?.networkOperator
        } ?: ""

        this?.second
            ?.trace("MccMnc fetch was finished")
            ?.addTags(ErrorCategories.getUtilsCategory())
            ?.putAll(mapOf("StartTime" to this.first) + mapOf("TimeElapsedMS" to System.currentTimeMillis() - this.first))
            ?.send()

        mccMnc
    }

    /**
     * Returns a fresh MemoryInfo that ActivityManager fills in place inside apply. The result is
     * null when the service is unavailable or the call throws.
     */
    fun getMemoryInfo(): ActivityManager.MemoryInfo? = with(ErrorReporting.getReporter()
        ?.let { System.currentTimeMillis() to it }
        ?.also {
            it.second.trace("Memory info fetch was started")
                ?.addTags(ErrorCategories.getUtilsCategory())
                ?.putAll(mapOf("StartTime" to it.first))
                ?.send()
        }) {

        val memoryInfo = try {
            context.getSystemService(Context.ACTIVITY_SERVICE)
                .let { it as? ActivityManager }
                ?.let { activityManager ->
                    ActivityManager.MemoryInfo().apply {
                        // getMemoryInfo writes into the object passed to it, which is why the
                        // object is created first and then returned by apply.
                        activityManager.getMemoryInfo(this)
                    }
                }
        } catch (e: Exception) {
            AnalyticsLogger.logError(AnalyticsLogger.LogCategory.Unknown, "Unknown error happened", e)
            null
        }

        this?.second
            ?.trace("Memory info fetch was finished")
            ?.addTags(ErrorCategories.getUtilsCategory())
            ?.putAll(mapOf("StartTime" to this.first) + mapOf("TimeElapsedMS" to System.currentTimeMillis() - this.first))
            ?.send()

        memoryInfo
    }

    /**
     * Returns the size of the adapter's bonded device set. It is 0 when the permission gate fails,
     * when there is no Bluetooth manager, adapter or set, or when an exception is thrown.
     */
    fun getNearbyBluetoothDeviceCount(): Int = with(ErrorReporting.getReporter()
        ?.let { System.currentTimeMillis() to it }
        ?.also {
            it.second.trace("Nearby bluetooth devices was started")
                ?.addTags(ErrorCategories.getUtilsCategory())
                ?.putAll(mapOf("StartTime" to it.first))
                ?.send()
        }) {

        val count = try {
            // On Android S and later, BLUETOOTH_CONNECT must be both declared in the manifest and
            // granted at runtime; on every version BLUETOOTH must be too. For example, on API 33
            // with CONNECT granted but BLUETOOTH undeclared, the gate fails and the result is 0.
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
                    (hasPermission(Manifest.permission.BLUETOOTH_CONNECT) &&
                        isPermissionGranted(Manifest.permission.BLUETOOTH_CONNECT))) &&
                hasPermission(Manifest.permission.BLUETOOTH) &&
                isPermissionGranted(Manifest.permission.BLUETOOTH)
            ) {
                context.getSystemService(Context.BLUETOOTH_SERVICE)
                    .let { it as? BluetoothManager }
                    ?.adapter
                    ?.let { bluetoothAdapter ->
                        bluetoothAdapter.bondedDevices
                            ?.size
                    }
            } else {
                0
            }
        } catch (e: Exception) {
            AnalyticsLogger.logError(AnalyticsLogger.LogCategory.Unknown, "Unknown error happened", e)
            0
        }

        this?.second
            ?.trace("Nearby bluetooth devices was finished")
            ?.addTags(ErrorCategories.getUtilsCategory())
            ?.putAll(mapOf("StartTime" to this.first) + mapOf("TimeElapsedMS" to System.currentTimeMillis() - this.first))
            ?.send()

        // count is nullable because the chain above can end in null, and it is mapped to 0 here. A
        // caller therefore cannot tell an absent adapter from zero devices.
        count ?: 0
    }

    /**
     * Counts running services, not apps, and asks for at most 100 of them, so the result lies
     * between 0 and 100. Since Android O this call reports only the caller's own services.
     */
    fun getRunningAppsCount(): Int = with(ErrorReporting.getReporter()
        ?.let { System.currentTimeMillis() to it }
        ?.also {
            it.second.trace("Running apps count fetch was started")
                ?.addTags(ErrorCategories.getUtilsCategory())
                ?.putAll(mapOf("StartTime" to it.first))
                ?.send()
        }) {
        // The var is assigned in both the try and the catch, so it is definitely set before it is
        // traced and returned.
        var count: Int

        try {
            count = context.getSystemService(Context.ACTIVITY_SERVICE)
                .let { it as? ActivityManager }
                ?.getRunningServices(100)
                ?.size
                ?: 0
        } catch (e: Exception) {
            AnalyticsLogger.logError(AnalyticsLogger.LogCategory.Unknown, "Unknown error happened", e)
            count = 0
        }

        this?.second
            ?.trace("Running apps count fetch was finished")
            ?.addTags(ErrorCategories.getUtilsCategory())
            ?.putAll(mapOf("StartTime" to this.first) + mapOf("TimeElapsedMS" to System.currentTimeMillis() - this.first))
            ?.send()

        count
    }

    /**
     * Returns the full display size in pixels. A failure yields a default ScreenSize2 after
     * logging.
     */
    fun getScreenSize(): ScreenSize2 = with(ErrorReporting.getReporter()
        ?.let { System.currentTimeMillis() to it }
        ?.also {
            it.second.trace("Screen size fetch was started")
                ?.addTags(ErrorCategories.getUtilsCategory())
                ?.putAll(mapOf("StartTime" to it.first))
                ?.send()
        }) {
        val size = try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // This is the first access to the lazy windowManager. Its creation happens inside
                // this try, so a failed cast there is caught and logged here.
                windowManager.maximumWindowMetrics.bounds
            } else {
                // Before Android R, the real display metrics are copied into a Rect anchored at
                // 0,0. Both branches then yield a Rect, and width() and height() give, for
                // example, 1080 and 2400.
                @Suppress("DEPRECATION") DisplayMetrics().also {
                    windowManager.defaultDisplay.getRealMetrics(it)
                }.let {
                    Rect(0, 0, it.widthPixels, it.heightPixels)
                }
            }.let { ScreenSize2(it.width(), it.height()) }
        } catch (e: Exception) {
            AnalyticsLogger.logError(AnalyticsLogger.LogCategory.Unknown, "Unknown error happened", e)
            ScreenSize2()
        }

        // The finished trace also records the measured width and height, merged with the timing
        // entries into a single map.
        this?.second
            ?.trace("Screen size fetch was finished")
            ?.addTags(ErrorCategories.getUtilsCategory())
            ?.putAll(
                mapOf(
                    "Width" to size.width,
                    "Height" to size.height
                ) + mapOf(
                    "StartTime" to this.first,
                    "TimeElapsedMS" to System.currentTimeMillis() - this.first
                )
            )
            ?.send()

        size
    }

    /**
     * Settings.System.getInt without a default throws when the setting is missing, and the catch
     * turns that into 0.
     */
    fun getScreenBrightness(): Int = with(ErrorReporting.getReporter()
        ?.let { System.currentTimeMillis() to it }
        ?.also {
            it.second.trace("Screen brightness fetch was started")
                ?.addTags(ErrorCategories.getUtilsCategory())
                ?.putAll(mapOf("StartTime" to it.first))
                ?.send()
        }) {
        val brightness: Int = try {
            Settings.System.getInt(context.contentResolver, Settings.System.SCREEN_BRIGHTNESS)
        } catch (e: Exception) {
            AnalyticsLogger.logError(AnalyticsLogger.LogCategory.Unknown, "Unknown error happened", e)
            0
        }

        this?.second
            ?.trace("Screen brightness fetch was finished")
            ?.addTags(ErrorCategories.getUtilsCategory())
            ?.putAll(mapOf("StartTime" to this.first) + mapOf("TimeElapsedMS" to System.currentTimeMillis() - this.first))
            ?.send()

        brightness
    }

    /**
     * Resources.getSystem() gives the system-wide display density, unaffected by the app's own
     * configuration, for example 440.
     */
    fun getDensityDpi(): Int = with(ErrorReporting.getReporter()
        ?.let { System.currentTimeMillis() to it }
        ?.also {
            it.second.trace("GP installed apps num fetch was started")
                ?.addTags(ErrorCategories.getUtilsCategory())
                ?.putAll(mapOf("StartTime" to it.first))
                ?.send()
        }) {

        val densityDpi = Resources.getSystem().displayMetrics.densityDpi

        this?.second
            ?.trace("GP installed apps num fetch was finished")
            ?.addTags(ErrorCategories.getUtilsCategory())
            ?.putAll(mapOf("StartTime" to this.first) + mapOf("TimeElapsedMS" to System.currentTimeMillis() - this.first))
            ?.send()

        densityDpi
    }

    /**
     * The getInt call has a default of 0, so a missing setting reads as off. Any non-zero value
     * counts as on.
     */
    fun isAirplaneModeOn(): Boolean = with(ErrorReporting.getReporter()
        ?.let { System.currentTimeMillis() to it }
        ?.also {
            it.second.trace("AirplaneMode state fetch was started")
                ?.addTags(ErrorCategories.getUtilsCategory())
                ?.putAll(mapOf("StartTime" to it.first))
                ?.send()
        }) {

        val isAirplaneModeOn = try {
            Settings.System.getInt(
                context.contentResolver,
                Settings.Global.AIRPLANE_MODE_ON,
                0
            ) != 0
        } catch (e: Exception) {
            AnalyticsLogger.logError(AnalyticsLogger.LogCategory.Unknown, "Unknown error happened", e)
            false
        }

        this?.second
            ?.trace("AirplaneMode state fetch was finished")
            ?.addTags(ErrorCategories.getUtilsCategory())
            ?.putAll(mapOf("StartTime" to this.first) + mapOf("TimeElapsedMS" to System.currentTimeMillis() - this.first))
            ?.send()

        isAirplaneModeOn
    }

    /**
     * Tri-state result. true only when the adapter reports STATE_ON; false for any other state,
     * such as turning on or off. null when the permission gate fails, no adapter exists, or an
     * exception is thrown.
     */
    fun isBluetoothEnabled(): Boolean? = with(ErrorReporting.getReporter()
        ?.let { System.currentTimeMillis() to it }
        ?.also {
            it.second.trace("Bluetooth availability fetch was started")
                ?.addTags(ErrorCategories.getUtilsCategory())
                ?.putAll(mapOf("StartTime" to it.first))
                ?.send()
        }) {

        val enabled = try {
            // This is the same permission gate as in the bonded device count, so both Bluetooth
            // getters need the same declarations and grants before they touch the adapter.
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.S ||
                    (hasPermission(Manifest.permission.BLUETOOTH_CONNECT) &&
                        isPermissionGranted(Manifest.permission.BLUETOOTH_CONNECT))) &&
                hasPermission(Manifest.permission.BLUETOOTH) &&
                isPermissionGranted(Manifest.permission.BLUETOOTH)
            ) {
                val adapter = context.getSystemService(Context.BLUETOOTH_SERVICE)
                    .let { it as? BluetoothManager }
                    ?.adapter
                @Suppress("MissingPermission")
                adapter?.let { it.state == BluetoothAdapter.STATE_ON }
            } else {
                null
            }
        } catch (e: Exception) {
            AnalyticsLogger.logError(AnalyticsLogger.LogCategory.Unknown, "Unknown error happened", e)
            null
        }

        this?.second
            ?.trace("Bluetooth availability fetch was finished")
            ?.addTags(ErrorCategories.getUtilsCategory())
            ?.putAll(mapOf("StartTime" to this.first) + mapOf("TimeElapsedMS" to System.currentTimeMillis() - this.first))
            ?.send()

        enabled
    }

    /**
     * A missing PowerManager and an exception both yield false, so false means either that power
     * saving is off or that its state could not be read.
     */
    fun isPowerSaveMode(): Boolean = with(ErrorReporting.getReporter()
        ?.let { System.currentTimeMillis() to it }
        ?.also {
            it.second.trace("PowerSaveMode state fetch was started")
                ?.addTags(ErrorCategories.getUtilsCategory())
                ?.putAll(mapOf("StartTime" to it.first))
                ?.send()
        }) {

        val state = try {
            context.getSystemService(Context.POWER_SERVICE).let {
                it as? PowerManager
            }?.isPowerSaveMode ?: false
        } catch (e: Exception) {
            AnalyticsLogger.logError(AnalyticsLogger.LogCategory.Unknown, "Unknown error happened", e)
            false
        }

        this?.second
            ?.trace("PowerSaveMode state fetch was finished")
            ?.addTags(ErrorCategories.getUtilsCategory())
            ?.putAll(mapOf("StartTime" to this.first) + mapOf("TimeElapsedMS" to System.currentTimeMillis() - this.first))
            ?.send()

        state
    }

    /**
     * Reads a boolean resource bundled with the library. Unlike the other getters, a failure is
     * not logged and simply yields false.
     */
    fun isTablet(): Boolean = with(ErrorReporting.getReporter()
        ?.let { System.currentTimeMillis() to it }
        ?.also {
            it.second.trace("IsTablet fetch was started")
                ?.addTags(ErrorCategories.getUtilsCategory())
                ?.putAll(mapOf("StartTime" to it.first))
                ?.send()
        }) {

        val isTablet = try {
            context.resources.getBoolean(R.bool.privonor_isTablet)
        } catch (e: Exception) {
            // failures are ignored and the device is treated as a phone
            false
        }

        this?.second
            ?.trace("IsTablet fetch was finished")
            ?.addTags(ErrorCategories.getUtilsCategory())
            ?.putAll(mapOf("StartTime" to this.first) + mapOf("TimeElapsedMS" to System.currentTimeMillis() - this.first))
            ?.send()

        isTablet
    }

    /**
     * Created on first use by getScreenSize. The cast is not a safe cast, so a non-WindowManager
     * service throws at that first access.
     */
    private val windowManager by lazy { context.getSystemService(Context.WINDOW_SERVICE) as WindowManager }

    /**
     * Checks only the runtime grant state for this app's context. An exception is logged and
     * treated as not granted.
     */
    private fun isPermissionGranted(permission: String) = try {
        ActivityCompat.checkSelfPermission(
            context,
            permission
        ) == PackageManager.PERMISSION_GRANTED
    } catch (e: Exception) {
        AnalyticsLogger.logError(AnalyticsLogger.LogCategory.Unknown, "Unknown error happened", e)
        false
    }

    /**
     * Checks whether this app's own manifest requests the permission, by exact string match
     * against the requestedPermissions array. A null array or any exception yields false.
     */
    private fun hasPermission(permission: String) = try {
        (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            context.packageManager.getPackageInfo(
                context.packageName,
                PackageManager.PackageInfoFlags.of(PackageManager.GET_PERMISSIONS.toLong())
            )
        } else {
            @Suppress("DEPRECATION") context.packageManager.getPackageInfo(
                context.packageName,
                PackageManager.GET_PERMISSIONS
            )
        }).requestedPermissions
            ?.any { it == permission }
            ?: false
    } catch (e: Exception) {
        AnalyticsLogger.logError(AnalyticsLogger.LogCategory.Unknown, "Unknown error happened", e)
        false
    }

    /**
     * Returns the pair (battery capacity percent, status code). Each element is -1 when there is
     * no BatteryManager, and the whole pair is null on exception. For example, a result of 85 to a
     * status code means 85 percent charge.
     */
    fun getBatteryInfo(): Pair<Int, Int>? = with(ErrorReporting.getReporter()
        ?.let { System.currentTimeMillis() to it }
        ?.also {
            it.second.trace("Battery info fetch was started")
                ?.addTags(ErrorCategories.getUtilsCategory())
                ?.putAll(mapOf("StartTime" to it.first))
                ?.send()
        }) {

        val batteryInfoPair = try {
            val batteryManager = context.getSystemService(Context.BATTERY_SERVICE).let {
                it as? BatteryManager
            }
            val percentage = batteryManager?.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY) ?: -1
            val status = batteryManager?.getIntProperty(BatteryManager.BATTERY_PROPERTY_STATUS) ?: -1

            percentage to status
        } catch (e: Exception) {
            AnalyticsLogger.logError(AnalyticsLogger.LogCategory.Unknown, "Unknown error happened", e)
            null
        }

        this?.second
            ?.trace("Battery info fetch was finished")
            ?.addTags(ErrorCategories.getUtilsCategory())
            ?.putAll(mapOf("StartTime" to this.first) + mapOf("TimeElapsedMS" to System.currentTimeMillis() - this.first))
            ?.send()

        batteryInfoPair
    }

    /**
     * Returns the ANDROID_ID secure setting. An exception is logged and yields an empty string.
     */
    fun getAndroidId(): String = with(ErrorReporting.getReporter()
        ?.let { System.currentTimeMillis() to it }
        ?.also {
            it.second.trace("Android id fetch was started")
                ?.addTags(ErrorCategories.getUtilsCategory())
                ?.putAll(mapOf("StartTime" to it.first))
                ?.send()
        }) {

        val androidId = try {
            Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID
            )
        } catch (e: Exception) {
            AnalyticsLogger.logError(AnalyticsLogger.LogCategory.Unknown, "Unknown error happened", e)
            ""
        }

        this?.second
            ?.trace("Android id fetch was finished")
            ?.addTags(ErrorCategories.getUtilsCategory())
            ?.putAll(mapOf("StartTime" to this.first) + mapOf("TimeElapsedMS" to System.currentTimeMillis() - this.first))
            ?.send()

        androidId
    }

    /**
     * One entry per installed package. packageName and installer are nullable because the platform
     * lookups that supply them can return null; isSystemApp comes from the FLAG_SYSTEM bit.
     */
    data class InstalledApplication(
        val packageName: String?,
        val isSystemApp: Boolean,
        val installer: String?
    )
}
