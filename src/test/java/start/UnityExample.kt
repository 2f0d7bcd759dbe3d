package start

import android.app.Activity
import android.content.Intent
import android.net.Uri
import io.voodoo.sauce.debugexport.VoodooSauceVanEventExportShare
import io.voodoo.tools.installstore.InstallStore
import io.voodoo.tools.thermalstate.ThermalStateService
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * Does the Unity C# side's part in the running app: the calls that the game's C# scripts make
 * through JNI into each plugin, printing what comes back. AppStart runs it after MainActivity starts.
 */
object UnityExample {
    fun run(activity: Activity) {
        println("== Unity C# calls")
        voodooSauceTools(activity)
    }

    /** VoodooSauce's native helpers: installer, thermal state, VAN event export and its share sheet. */
    private fun voodooSauceTools(activity: Activity) {
        // the device: the game was installed from Google Play
        shadowOf(activity.packageManager).setInstallSourceInfo(activity.packageName, "com.android.vending", "com.android.vending")
        println("installer: " + InstallStore.get("error", "unknown"))
        println("thermal state: " + ThermalStateService(activity).tryGetThermalStateValue())
        val uri = VoodooSauceVanEventExportShare.saveJsonToMediaStoreDownloads("{\"events\":[]}", "van_events.json")
        println("saved VAN export: $uri")
        val file = File(activity.filesDir, "van_events.json").apply { writeText("{\"events\":[]}") }
        VoodooSauceVanEventExportShare.shareFile(file.path, "application/json")
        val send = shadowOf(activity).nextStartedActivity.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        println("share sheet for: " + send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java))
    }
}
