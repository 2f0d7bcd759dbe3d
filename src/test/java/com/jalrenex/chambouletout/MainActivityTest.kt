package com.jalrenex.chambouletout

import android.os.Looper
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.unity3d.player.UnityPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun startShowsUnityViewThenSplashWithVersionThenRemovesIt() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val unity = activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as UnityPlayer
        assertSame(activity, UnityPlayer.currentActivity)
        // Right after setup the splash is not yet added, so the player has no children.
        assertEquals(0, unity.childCount)

        // After 300 ms of main-looper time, the splash overlay is the player's first child: an
        // image, then the version text.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        val overlay = unity.getChildAt(0) as ViewGroup
        assertNotNull((overlay.getChildAt(0) as ImageView).drawable)
        assertEquals("4.3.2", (overlay.getChildAt(1) as TextView).text.toString())

        // Three more seconds of looper time, and the overlay is removed again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(0, unity.childCount)
    }
}
