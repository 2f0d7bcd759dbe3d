package io.voodoo

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.os.PowerManager
import android.provider.MediaStore
import com.jalrenex.chambouletout.MainActivity
import io.voodoo.sauce.debugexport.VoodooSauceVanEventExportShare
import io.voodoo.tools.LoadingTimeTracker
import io.voodoo.tools.installstore.InstallStore
import io.voodoo.tools.thermalstate.ThermalStateService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

/** The VoodooSauce helpers that Unity C# calls, the loading-time tracking and the install-referrer receiver. */
@RunWith(RobolectricTestRunner::class)
class VoodooSauceHelpersTest {
    private fun start() = Robolectric.buildActivity(MainActivity::class.java).setup()

    @Test
    fun installStoreReturnsTheInstallerOrTheFallbacks() {
        val activity = start().get()
        // With no install source registered the lookup fails and the first argument comes back. A
        // registered source whose installer is null gives the second argument instead.
        assertEquals("error", InstallStore.get("error", "none")) // the package manager knows no install source
        val pm = shadowOf(activity.packageManager)
        pm.setInstallSourceInfo(activity.packageName, null, null)
        assertEquals("none", InstallStore.get("error", "none"))
        // Once an installer is set, its package name is returned in place of either fallback.
        pm.setInstallSourceInfo(activity.packageName, "com.android.vending", "com.android.vending")
        assertEquals("com.android.vending", InstallStore.get("error", "none"))
    }

    @Test
    fun thermalStateIsTheDevicesStatus() {
        val activity = start().get()
        val power = activity.getSystemService(Context.POWER_SERVICE) as PowerManager
        shadowOf(power).setCurrentThermalStatus(PowerManager.THERMAL_STATUS_SEVERE)
        assertEquals(PowerManager.THERMAL_STATUS_SEVERE, ThermalStateService(activity).tryGetThermalStateValue())
    }

    @Test
    fun unityActivityStartAndPausedTimeAreTracked() {
        val before = System.currentTimeMillis()
        val controller = start()
        // The start time is recorded during setup(), so it can't be earlier than the time read
        // just before.
        assertTrue(LoadingTimeTracker.activityStartTime >= before)
        // Only the increase is checked, so pause time left over from earlier activities doesn't
        // count.
        val paused = LoadingTimeTracker.totalPauseTime
        controller.pause()
        Thread.sleep(30)
        controller.resume()
        assertTrue(LoadingTimeTracker.totalPauseTime - paused >= 30)
    }

    @Test
    fun vanExportIsSavedUnderDownloadsAndSharedThroughTheFileProvider() {
        val activity = start().get()
        // A non-empty name saves the file and returns its content URI as a string. An empty name
        // gives null, as shown below.
        val uri = VoodooSauceVanEventExportShare.saveJsonToMediaStoreDownloads("{\"events\":[]}", "van.json")!!
        assertEquals("{\"events\":[]}", activity.contentResolver.openInputStream(Uri.parse(uri))!!.reader().readText())
        // single() holds because the save that returned null hasn't run yet.
        val insert = shadowOf(activity.contentResolver).insertStatements.single().contentValues
        assertEquals("Download/VoodooSauce", insert.getAsString(MediaStore.MediaColumns.RELATIVE_PATH))
        assertEquals("van.json", insert.getAsString(MediaStore.MediaColumns.DISPLAY_NAME))
        assertNull(VoodooSauceVanEventExportShare.saveJsonToMediaStoreDownloads("{}", ""))

        val file = File(activity.filesDir, "van.json").apply { writeText("{}") }
        VoodooSauceVanEventExportShare.shareFile(file.path, null)
        val chooser = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val send = chooser.getParcelableExtra(Intent.EXTRA_INTENT, Intent::class.java)!!
        assertEquals("application/json", send.type)
        // The file in filesDir is shared as a content URI of the export provider rather than as a
        // path, so the receiving app can read it.
        assertEquals("content://com.jalrenex.chambouletout.voodoosauce.vaneventexport/files/van.json",
            send.getParcelableExtra(Intent.EXTRA_STREAM, Uri::class.java).toString())
        // A file that doesn't exist starts nothing.
        VoodooSauceVanEventExportShare.shareFile(File(activity.filesDir, "missing.json").path, null)
        assertNull(shadowOf(activity).nextStartedActivity)
    }

    @Test
    fun installReferrerBroadcastReachesTenjinAndAdjust() {
        val activity = start().get()
        activity.sendBroadcast(Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=play"))
        // Broadcast receivers run on the main looper, so it has to be idled before the preferences
        // are read.
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("utm_source=play", activity.getSharedPreferences("tenjin", Context.MODE_PRIVATE).getString("referrer", null))
        // raw_referrers holds more than the referrer, so only containment is checked.
        assertTrue(activity.getSharedPreferences("adjust_preferences", Context.MODE_PRIVATE)
            .getString("raw_referrers", "")!!.contains("utm_source=play"))
    }
}
