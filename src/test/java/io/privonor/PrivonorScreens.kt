package io.privonor

import android.app.Activity
import android.app.ActivityThread
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.VideoView
import io.privonor.wave.R
import io.privonor.wave.ServiceContainer
import io.privonor.wave.dsp.domain.fullscreen.show.ui.WaveAdViewActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.util.ReflectionHelpers

/** What a device does to the SDK's full-screen ad screen (WaveAdViewActivity) that Robolectric can't: loads, taps. */
object PrivonorScreens {
    /** The ad screen the SDK started (null when it started none), created and resumed. */
    fun open(): ActivityController<WaveAdViewActivity>? {
        // The SDK starts it from the Application it kept: Robolectric makes one a test, each with its instrumentation
        val thread: ActivityThread = ReflectionHelpers.getField(ServiceContainer.application.baseContext, "mMainThread")
        val started = shadowOf(thread.instrumentation)
        var intent: Intent? = null
        PrivonorTestServer.awaitMain {
            intent = intent ?: generateSequence { ReflectionHelpers.callInstanceMethod<Intent>(started, "getNextStartedActivity") }
                .firstOrNull { it.component?.className == WaveAdViewActivity::class.java.name }
            intent != null
        }
        return intent?.let { Robolectric.buildActivity(WaveAdViewActivity::class.java, it).setup() }
    }

    /** The pages load (Robolectric's WebView loads nothing): each WebView's client hears it. */
    fun finishPageLoads(screen: Activity) = views<WebView>(screen).forEach {
        shadowOf(it).webViewClient?.onPageFinished(it, it.url)
    }

    /** The MRAID creative is tapped: its mraid.js calls mraid.open(url). */
    fun tapCreative(screen: Activity, url: String) {
        val creative = views<WebView>(screen).first { (it.parent as View).id == R.id.ad_container }
        shadowOf(creative).webViewClient.shouldOverrideUrlLoading(creative, "mraid://open?url=" + Uri.encode(url))
    }

    /** The video is prepared (Robolectric has no decoder): its player starts. */
    fun prepareVideo(screen: Activity) = views<VideoView>(screen).forEach {
        shadowOf(it).onPreparedListener.onPrepared(MediaPlayer())
    }

    /** The video plays to its end. */
    fun completeVideo(screen: Activity) = views<VideoView>(screen).forEach {
        shadowOf(it).onCompletionListener.onCompletion(MediaPlayer())
    }

    /** Taps the close button each time it shows (the video, then its end card...) until the screen finishes. */
    fun closeAll(screen: Activity) {
        val close = screen.requireViewById<ViewGroup>(R.id.close)
        val icons = listOf(close.requireViewById<View>(R.id.close_icon), close.requireViewById(R.id.reward_close_icon))
        while (PrivonorTestServer.awaitMain { screen.isFinishing || close.isShown && icons.any { it.isShown } } && !screen.isFinishing) {
            icons.first { it.isShown }.performClick()
            PrivonorTestServer.awaitMain { screen.isFinishing || !close.isShown }
            finishPageLoads(screen)
        }
    }

    private inline fun <reified T : View> views(screen: Activity): List<T> = all(screen.window.decorView).filterIsInstance<T>()

    private fun all(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { all(view.getChildAt(it)) } else emptyList()
}
