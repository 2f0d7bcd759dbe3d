/*
 * Reads install times, installer source and version data for a package, defaulting to this app's
 * own package. Every query catches exceptions, reports them to ErrorReporting and returns a
 * fallback. The fallback is null for times and install source, 0 for version code and an empty
 * string for version name, so callers cannot tell a failed lookup from a real empty value.
 */
package io.privonor.wave

import android.content.Context
import android.content.pm.InstallSourceInfo
import android.os.Build
import androidx.core.content.pm.PackageInfoCompat

internal class PackageInfoProvider(private val context: Context) {

    val packageName: String get() = context.packageName

    fun getPackageTimes(packageName: String = this.packageName): LongPair? = try {
        val info = context.packageManager.getPackageInfo(packageName, 0)
        // Packs firstInstallTime first and lastUpdateTime second, both in epoch milliseconds as
        // PackageManager reports them.
        LongPair(info.firstInstallTime, info.lastUpdateTime)
    } catch (e: Exception) {
        ErrorReporting.report(e, emptyList())
        null
    }

    fun getInstallSourceInfo(packageName: String = this.packageName): InstallSourceData? = try {
        // From Android 11 (R) on, InstallSourceInfo gives the installing, initiating and
        // originating packages. Older versions have only the installer name, so the other fields
        // keep InstallSourceData's defaults.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            val info = context.packageManager.getInstallSourceInfo(packageName)
            InstallSourceData(
                installingPackageName = info.installingPackageName,
                initiatingPackageName = info.initiatingPackageName,
                originatingPackageName = info.originatingPackageName,
                packageSource = getPackageSource(info)
            )
        } else {
            InstallSourceData(
                installingPackageName = context.packageManager.getInstallerPackageName(packageName)
            )
        }
    } catch (e: Exception) {
        ErrorReporting.report(e, emptyList())
        null
    }

    fun getVersionCode(packageName: String = this.packageName): Long = try {
        // PackageInfoCompat returns the full long version code, including the major part on API
        // levels that have one.
        PackageInfoCompat.getLongVersionCode(context.packageManager.getPackageInfo(packageName, 0))
    } catch (e: Exception) {
        ErrorReporting.report(e, emptyList())
        0
    }

    fun getVersionName(packageName: String = this.packageName): String = try {
        // A null versionName becomes "", the same value a failed lookup returns.
        context.packageManager.getPackageInfo(packageName, 0).versionName ?: ""
    } catch (e: Exception) {
        ErrorReporting.report(e, emptyList())
        ""
    }

    @Suppress("NewApi", "ObsoleteSdkInt")
    private fun getPackageSource(info: InstallSourceInfo?): Int? {
        // packageSource exists only from Android 13 (Tiramisu); earlier versions get null.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) info?.packageSource else null
    }
}
