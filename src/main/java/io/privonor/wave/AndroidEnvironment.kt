package io.privonor.wave

import android.annotation.SuppressLint
import android.app.Application
import android.content.Context
import android.graphics.Point
import android.os.Build
import android.util.DisplayMetrics
import android.view.WindowManager
import java.io.File
import java.time.format.DateTimeFormatter

/**
 * Helpers for reading process, device and package information.
 */
internal object AndroidEnvironment {

    // Null if the formatter cannot be created
    private val DATE_FORMATTER: DateTimeFormatter? = try {
        DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZZZZZ")
    } catch (e: Exception) {
        null
    }

    /**
     * Splits at the last dot: "a.b.C" gives ("a.b", "C"), and a name with no dot gives ("", name).
     */
    fun splitClassName(fqClassName: String): Pair<String, String> {
        val i = fqClassName.lastIndexOf('.')
        if (i < 0) return "" to fqClassName
        val qualifier = fqClassName.substring(0, i)
        val name = fqClassName.substring(i + 1, fqClassName.length)
        return qualifier to name
    }

    fun getProcessBaseName(): String? {
        val currentProcessName = getCurrentProcessName() ?: return null
        // "com.example:remote" gives "com.example". A name without a colon is returned whole.
        return currentProcessName.split(":").elementAtOrNull(0)
    }

    @SuppressLint("PrivateApi")
    fun getCurrentProcessName(): String? {
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            Application.getProcessName()
        } else {
            // Before API 28 there is no public call, so the ActivityThread method is read by
            // reflection. Any failure or non-String result gives null.
            try {
                Class.forName("android.app.ActivityThread")
                    .getDeclaredMethod("currentProcessName")
                    .invoke(null) as? String
            } catch (e: Exception) {
                null
            }
        }
    }

    /**
     * Returns true if any of the known su binaries or Superuser.apk is present.
     */
    fun isRooted(): Boolean {
        return try {
            val paths = arrayOf(
                "/system/app/Superuser.apk", "/sbin/su", "/system/bin/su", "/system/xbin/su",
                "/data/local/xbin/su", "/data/local/bin/su", "/system/sd/xbin/su", "/system/bin/failsafe/su",
                "/data/local/su"
            )
            for (path in paths) {
                if (File(path).exists()) {
                    return true
                }
            }
            false
        } catch (e: Exception) {
            false
        }
    }

    /**
     * Returns [Point] of width and height in pixels of the default display, or zero if unavailable.
     */
    fun getScreenSize(context: Context): Point {
        // Stays at (0, 0) if the window service or its metrics throw.
        val screenSize = Point()
        try {
            val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
            val metrics = DisplayMetrics()
            wm.defaultDisplay.getMetrics(metrics)
            screenSize.x = metrics.widthPixels
            screenSize.y = metrics.heightPixels
        } catch (e: Exception) {
        }
        return screenSize
    }

    /**
     * Returns true if the package starts with "java" or "android", or does not contain the app's package name.
     * Returns false if the app's package name is not available.
     */
    fun isExternalPackage(fqPackageName : String): Boolean {
        // Prefix match, so names such as "javax..." or "androidx..." also count as external.
        if (fqPackageName.startsWith("java") || fqPackageName.startsWith("android")) return true
        val appPackageName = try {
            ServiceLocator.getApplication().packageName ?: getProcessBaseName()
        } catch (e: Exception) {
            null
        } ?: return false

        // This is a substring match, so the app package may appear anywhere in the name, not only
        // at the start.
        return !fqPackageName.contains(appPackageName)
    }

}
