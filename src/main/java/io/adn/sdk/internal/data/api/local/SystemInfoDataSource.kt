/*
 * Collects device and environment signals from Android system services, settings, Build fields and
 * the file system. Fixed device facts are read once into properties when the instance is built,
 * while the query methods read their sources again on every call. Most methods wrap their query in
 * runCatching and turn a thrown exception into a sentinel: -1 for Int flags and sizes, an empty
 * string or list, a zero ScreenSize, false, or CellularNetworkInfo.UNKNOWN. Callers must treat the
 * sentinel as unknown. Because runCatching is inline, a bare return inside its block leaves the
 * whole method, so a missing service yields 0 or an empty value rather than the failure sentinel.
 */
package io.adn.sdk.internal.data.api.local

import android.app.ActivityManager
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.media.AudioDeviceInfo
import android.media.AudioManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.BatteryManager
import android.os.Build
import android.os.Environment
import android.os.PowerManager
import android.os.SystemClock
import android.provider.Settings
import android.telephony.TelephonyManager
import android.util.DisplayMetrics
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import io.adn.sdk.internal.common.utils.pixelsToDp
import io.adn.sdk.internal.common.utils.toInt
import io.adn.sdk.internal.data.service.CellularNetworkInfo
import io.adn.sdk.internal.domain.model.metrics.ScreenSize
import java.io.File
import java.util.Locale

internal class SystemInfoDataSource(val context: Context) {
    val ppi = context.resources.displayMetrics.densityDpi
    val osVersion: String = Build.VERSION.SDK_INT.toString()
    val model: String = Build.MODEL
    val manufacturer = Build.MANUFACTURER
    /**
     * Boot moment as epoch milliseconds: the current wall-clock time minus the time elapsed since
     * boot. It is fixed at construction, so a later change to the wall clock does not move it.
     */
    val bootTime: Long = System.currentTimeMillis() - SystemClock.elapsedRealtime()

    fun isAirplaneModeEnabled(): Int {
        return runCatching {
            // The default argument makes a missing setting read as 0, which counts as disabled
            // rather than unknown.
            val enabled = Settings.System.getInt(
                context.contentResolver,
                Settings.Global.AIRPLANE_MODE_ON,
                0
            ) != 0
            enabled.toInt()
        }.getOrDefault(-1)
    }

    fun batteryLevel(): Int {
        // The capacity property gives the remaining charge as a percentage; a thrown exception
        // gives -1.
        return runCatching {
            (context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager)
                .getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
        }.getOrDefault(-1)
    }


    fun isBatterySaverEnabled(): Int {
        return runCatching {
            (context.getSystemService(Context.POWER_SERVICE) as PowerManager)
                .isPowerSaveMode
                .toInt()
        }.getOrDefault(-1)
    }

    fun isBatteryCharging(): Int {
        return runCatching {
            val filter = IntentFilter(Intent.ACTION_BATTERY_CHANGED)
            // With a null receiver, registerReceiver only returns the current sticky battery
            // intent and registers nothing, so there is nothing to unregister later.
            val intent = context.registerReceiver(null, filter)
            val chargePlug = intent?.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1)
            // Every other value reports 0, including the -1 extra default and a null intent. So 0
            // covers both "on battery" and "plug state unknown".
            if (chargePlug == BatteryManager.BATTERY_PLUGGED_AC ||
                    chargePlug == BatteryManager.BATTERY_PLUGGED_USB ||
                    chargePlug == BatteryManager.BATTERY_PLUGGED_WIRELESS) 1 else 0
        }.getOrDefault(-1)
    }

    fun isNightModeEnabled(): Int {
        return runCatching {
            // uiMode packs the UI type and the night bits together, so masking keeps only the
            // night bits. UI_MODE_NIGHT_UNDEFINED therefore reads as 0.
            val currentNightMode =
                context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK
            if (currentNightMode == Configuration.UI_MODE_NIGHT_YES) 1 else 0
        }.getOrDefault(-1)
    }

    fun availableDiskSpaceInMB(): Int {
        return runCatching {
            // Example: 1,000,000 free blocks of 4096 bytes is 4,096,000,000 bytes, and dividing by
            // 1,048,576 gives 3906 after integer truncation.
            val stat = android.os.StatFs(Environment.getDataDirectory().path)
            val availableBlocksLong = stat.availableBlocksLong
            val blockSizeLong = stat.blockSizeLong
            ((availableBlocksLong * blockSizeLong) / (1024 * 1024)).toInt()
        }.getOrDefault(-1)
    }

    fun totalDiskSpaceInMB(): Int {
        return runCatching {
            // Same computation as the free-space query, but it uses the total block count of the
            // data partition instead of the available blocks.
            val stat = android.os.StatFs(Environment.getDataDirectory().path)
            val blockCountLong = stat.blockCountLong
            val blockSizeLong = stat.blockSizeLong
            ((blockCountLong * blockSizeLong) / (1024 * 1024)).toInt()
        }.getOrDefault(-1)
    }


    fun freeRamInMB(): Int {
        // If readMemoryInfo fails and returns null, the elvis operator maps that to -1.
        return readMemoryInfo()?.availMem?.let { ramBytesToMb(it) } ?: -1
    }

    fun totalRamInMB(): Int {
        return readMemoryInfo()?.totalMem?.let { ramBytesToMb(it) } ?: -1
    }

    /**
     * getMemoryInfo fills the passed object in place, which is why that object is returned after
     * the call. Any exception becomes null.
     */
    private fun readMemoryInfo(): ActivityManager.MemoryInfo? = runCatching {
        val am = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val memoryInfo = ActivityManager.MemoryInfo()
        am.getMemoryInfo(memoryInfo)
        memoryInfo
    }.getOrNull()

    /**
     * Integer division truncates: 3,000,000,000 bytes becomes 2861 MB.
     */
    private fun ramBytesToMb(bytes: Long): Int = (bytes / (1024 * 1024)).toInt()

    fun doNotDisturbStatus(): Int {
        return runCatching {
            // getInt without a default throws when the setting is absent, and runCatching turns
            // that into -1. Any nonzero zen mode counts as enabled.
            val dnd = Settings.Global.getInt(context.contentResolver, "zen_mode")
            (dnd != 0).toInt()
        }.getOrDefault(-1)
    }

    fun isWalking(): Int {
        return 0
    }

    fun hasHeadset(): Int {
        return runCatching {
            // If the service is missing or of another type, this returns 0 from the whole method,
            // not -1.
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as? AudioManager
                ?: return 0
            val devices = audioManager.getDevices(AudioManager.GET_DEVICES_OUTPUTS)
            // Only wired headsets, wired headphones and Bluetooth A2DP or SCO outputs count.
            // Built-in speakers and other outputs do not.
            val hasHeadset = devices.any {
                it.type == AudioDeviceInfo.TYPE_WIRED_HEADSET ||
                        it.type == AudioDeviceInfo.TYPE_WIRED_HEADPHONES ||
                        it.type == AudioDeviceInfo.TYPE_BLUETOOTH_A2DP ||
                        it.type == AudioDeviceInfo.TYPE_BLUETOOTH_SCO
            }
            hasHeadset.toInt()
        }.getOrDefault(-1)
    }

    fun keyboardLanguages(): List<String> {
        return runCatching {
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
                ?: return emptyList()

            // Only the current subtype is read, so the list holds at most one locale tag.
            val subtype = imm.currentInputMethodSubtype
            if (subtype != null) {
                val locale = subtype.locale
                if (!locale.isNullOrEmpty()) {
                    listOf(locale)
                } else {
                    emptyList()
                }
            } else {
                emptyList()
            }
        }.getOrDefault(emptyList())
    }

    fun isSoundEnabled(): Int {
        return runCatching {
            // A missing AudioManager makes the method return 0 directly.
            val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager?
                ?: return 0
            // Only the normal ringer mode counts as sound enabled; vibrate and silent modes both
            // give 0.
            val ringerMode = audioManager.ringerMode
            (ringerMode == AudioManager.RINGER_MODE_NORMAL).toInt()
        }.getOrDefault(-1)
    }

    fun locale(): String {
        return runCatching {
            val locales = context.resources.configuration.locales
            // Index 0 is the user's top-priority locale. A missing entry gives an empty string,
            // the same value a failure gives.
            val locale: Locale? = locales.get(0)
            locale?.toString() ?: ""
        }.getOrDefault("")
    }

    fun orientation(): String {
        return runCatching {
            val orientation = context.resources.configuration.orientation
            // Every value other than landscape reads as "portrait", including undefined. An empty
            // string appears only on an exception.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) "landscape" else "portrait"
        }.getOrDefault("")
    }

    fun screenSize(): ScreenSize = runCatching {
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // On API 30 and later this takes the current window's bounds. Earlier versions read the
        // display's real metrics, which do not subtract the system bars.
        val (widthPx, heightPx) = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val bounds = windowManager.currentWindowMetrics.bounds
            bounds.width() to bounds.height()
        } else {
            val metrics = DisplayMetrics()
            @Suppress("DEPRECATION")
            windowManager.defaultDisplay.getRealMetrics(metrics)
            metrics.widthPixels to metrics.heightPixels
        }

        // The dp values are converted from the same pixel pair, so both units describe one
        // measurement.
        ScreenSize(
            widthPixels = widthPx,
            heightPixels = heightPx,
            widthDp = context.pixelsToDp(widthPx),
            heightDp = context.pixelsToDp(heightPx)
        )
    }.getOrDefault(ScreenSize(0, 0, 0, 0))

    /** True if the active network's transport is VPN. */
    fun isVpnActive(): Boolean =
        runCatching {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            // No active network, or no capabilities for it, returns false directly instead of
            // going through the failure path.
            val net = cm.activeNetwork ?: return false
            val caps = cm.getNetworkCapabilities(net) ?: return false
            caps.hasTransport(NetworkCapabilities.TRANSPORT_VPN)
        }.getOrDefault(false)

    /**
     * Cellular operator info: MCC/MNC parsed from `TelephonyManager.getNetworkOperator()`
     * when it is a valid PLMN; `operatorName` trimmed and lowercased (empty when missing).
     */
    fun getCellularNetworkInfo(): CellularNetworkInfo =
        runCatching {
            val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as? TelephonyManager
                ?: return CellularNetworkInfo.UNKNOWN
            // An empty or non-numeric operator string makes the parse return null. mcc and mnc are
            // then null, while the operator name is still reported.
            val numeric = tm.networkOperator ?: ""
            val mccmnc = parsePlmnMccMnc(numeric)
            val name = tm.networkOperatorName?.trim()?.lowercase(Locale.ROOT) ?: ""
            CellularNetworkInfo(
                operatorName = name,
                mcc = mccmnc?.first,
                mnc = mccmnc?.second,
            )
        }.getOrDefault(CellularNetworkInfo.UNKNOWN)

    fun isEmulator(): Int {
        // The checks are ORed and stop at the first Build property that matches a listed emulator
        // marker; a device matching none is reported as not an emulator.
        return runCatching {
            (Build.FINGERPRINT.startsWith("generic") ||
                    Build.FINGERPRINT.startsWith("unknown") ||
                    Build.MODEL.contains("google_sdk") ||
                    Build.MODEL.contains("Emulator") ||
                    Build.MODEL.contains("Android SDK built for x86") ||
                    Build.MANUFACTURER.contains("Genymotion") ||
                    (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")) ||
                    "google_sdk" == Build.PRODUCT ||
                    Build.HARDWARE.contains("goldfish") ||
                    Build.HARDWARE.contains("ranchu")).toInt()
        }.getOrDefault(-1)
    }

    fun isRooted(): Int {
        return runCatching {
            // The su file check runs first, and the build tags are read only when no file was
            // found.
            val rooted = checkSuBinary() || checkBuildTags()
            rooted.toInt()
        }.getOrDefault(-1)
    }

    private fun checkSuBinary(): Boolean {
        val paths = arrayOf(
            "/system/app/Superuser.apk",
            "/sbin/su",
            "/system/bin/su",
            "/system/xbin/su",
            "/data/local/xbin/su",
            "/data/local/bin/su",
            "/system/sd/xbin/su",
            "/system/bin/failsafe/su",
            "/data/local/su",
            "/su/bin/su"
        )
        // Returns as soon as one listed path exists. A path that cannot be checked reads as
        // absent, because File.exists returns false in that case.
        for (path in paths) {
            if (File(path).exists()) return true
        }
        return false
    }

    private fun checkBuildTags(): Boolean {
        val tags = Build.TAGS
        // A null Build.TAGS counts as not rooted.
        return tags != null && tags.contains("test-keys")
    }

    fun isBluetoothEnabled(): Int {
        return 0
    }


}
