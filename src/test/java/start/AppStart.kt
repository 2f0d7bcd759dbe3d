package start

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.jalrenex.chambouletout.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import welvavik.sdkdevkit.android.adrenderer.PageLoadingWebView
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** The app's start (README): launches MainActivity in Robolectric and prints the view tree it shows,
 * then does the Unity C# side's calls (UnityExample). */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PageLoadingWebView::class])
class AppStart {
    @Test
    fun start() {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // 300 ms of looper time, so work posted while the activity started runs before the tree is
        // printed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300))
        println("== MainActivity's view tree")
        dump(activity.window.decorView, 0)
        // Every example runs on this same activity, one after another.
        UnityExample.run(activity)
        EvrovelMaxExample.run(activity)
        AdnNativeExample.run(activity)
        BridaNoExample.run(activity)
        WelvavikExample.run(activity)
        PrivonorExample.run(activity)
        PrivonorAdsExample.run(activity)
        PrivonorBiddingExample.run(activity)
        HaegExample.run(activity)
        HaegNativeExample.run(activity)
    }

    private fun dump(v: View, depth: Int) {
        // Any TextView, including subclasses such as Button, prints its text.
        val text = if (v is TextView) " \"" + v.text + "\"" else ""
        println("  ".repeat(depth) + v.javaClass.name + text)
        // Depth first, with each level indented two more spaces.
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1)
    }
}
