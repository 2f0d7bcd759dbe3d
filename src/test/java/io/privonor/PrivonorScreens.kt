package io.privonor

import android.app.Activity
import android.app.ActivityThread
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.media.MediaPlayer
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import android.widget.VideoView
import io.privonor.server.PrivonorServer
import io.privonor.wave.R
import io.privonor.wave.api.ssp.service.v1.RequestAdRequest
import io.privonor.wave.ServiceContainer
import io.privonor.wave.dsp.domain.fullscreen.show.ui.WaveAdViewActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.util.ReflectionHelpers
import java.time.Duration

/** What a device does to the SDK's full-screen ad screen (WaveAdViewActivity) that Robolectric can't: loads, the video
 * playing, taps, the store to go to; and what the screen shows. */
object PrivonorScreens {
    /** The ad screen the SDK started (null when it started none), created and resumed. */
    fun open(): ActivityController<WaveAdViewActivity>? {
        // The SDK starts it from the Application it kept: Robolectric makes one a test, each with its instrumentation
        val thread: ActivityThread = ReflectionHelpers.getField(ServiceContainer.application.baseContext, "mMainThread")
        // The instrumentation shadow records started activities. Each getNextStartedActivity call
        // removes one and returns null when none is left, which ends the sequence.
        val started = shadowOf(thread.instrumentation)
        var intent: Intent? = null
        PrivonorTestServer.awaitMain {
            // Once found, the intent is kept. Other activities started in the meantime are
            // consumed and dropped.
            intent = intent ?: generateSequence { ReflectionHelpers.callInstanceMethod<Intent>(started, "getNextStartedActivity") }
                .firstOrNull { it.component?.className == WaveAdViewActivity::class.java.name }
            intent != null
        }
        // setup takes the activity through create, start and resume to visible.
        return intent?.let { Robolectric.buildActivity(WaveAdViewActivity::class.java, it).setup() }
    }

    /** The pages load (Robolectric's WebView loads nothing): each WebView's client hears it. */
    fun finishPageLoads(screen: Activity) = views<WebView>(screen).forEach {
        // The WebView's url may be null when it was given data rather than a url.
        shadowOf(it).webViewClient?.onPageFinished(it, it.url)
    }

    /** The MRAID creative is tapped: its mraid.js calls mraid.open(url). */
    fun tapCreative(screen: Activity, url: String) {
        // The creative is the WebView whose parent is ad_container. first throws when there is
        // none.
        val creative = views<WebView>(screen).first { (it.parent as View).id == R.id.ad_container }
        // The url is encoded, so its own query and slashes survive inside the mraid url.
        shadowOf(creative).webViewClient.shouldOverrideUrlLoading(creative, "mraid://open?url=" + Uri.encode(url))
    }

    /** The video is prepared (Robolectric has no decoder): its player starts. */
    fun prepareVideo(screen: Activity) = views<VideoView>(screen).forEach {
        // A new MediaPlayer is passed; the listener gets no real media.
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
        // This loops while a close icon shows and the screen is not finishing. When awaitMain
        // times out it returns false, which also ends the loop.
        while (PrivonorTestServer.awaitMain { screen.isFinishing || close.isShown && icons.any { it.isShown } } && !screen.isFinishing) {
            icons.first { it.isShown }.performClick()
            // Waiting for close to hide allows one tap per showing. The next stage (end card) may
            // bring new pages, so they are finished again.
            PrivonorTestServer.awaitMain { screen.isFinishing || !close.isShown }
            finishPageLoads(screen)
        }
    }

    /** The video plays to its end, its position moving a quarter second a step (each second heard by each); in
     * real time when realTime, as the screen's scheduled controls (skip, install button, pop-up) count real time. */
    fun playVideo(screen: Activity, durationMs: Int, realTime: Boolean, each: (Int) -> Unit = {}) {
        val video = views<VideoView>(screen).single()
        shadowOf(video).setDuration(durationMs)
        prepareVideo(screen)
        // For example, 1000 ms gives positions 0, 250, 500, 750 and 1000, and each hears 0 and
        // 1000.
        for (position in 0..durationMs step 250) {
            video.seekTo(position)
            // idleFor moves the looper clock, which runs scheduled callbacks. letPass adds
            // wall-clock time for code that reads the system clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250))
            if (realTime) letPass(250)
            if (position % 1000 == 0) each(position)
        }
        completeVideo(screen)
    }

    /** Lets ms of real time pass, the main looper running. */
    fun letPass(ms: Long) {
        // This uses wall-clock time; the main looper keeps running meanwhile.
        val end = System.currentTimeMillis() + ms
        PrivonorTestServer.awaitMain { System.currentTimeMillis() >= end }
    }

    /** Waits until the full-screen ad of the SSP's last RequestAd has its install prompt cached: its files download
     * once it loaded, and a show before that goes without it. */
    fun awaitInstallPrompt(server: PrivonorServer) {
        // The last RequestAd's request_id is the cache key. This throws when no request was
        // received or its id is null.
        val id = (server.received("SSPService/RequestAd").last().message as RequestAdRequest).request_id!!
        PrivonorTestServer.awaitMain { ServiceContainer.fullscreenAdCache.get(id)?.installPrompt?.validLocalPath != null }
    }

    /** Taps the view when it is shown (a dismiss button: its shown icon); false when it isn't. */
    fun tap(screen: Activity, id: Int): Boolean {
        val view = screen.findViewById<View>(id)?.takeIf { it.isShown } ?: return false
        (all(view).lastOrNull { it.isShown && it.hasOnClickListeners() } ?: view).performClick()
        return true
    }

    /** The Play Store, where a click on an ad leads. */
    fun installPlayStore(context: Context) {
        val store = ComponentName("com.android.vending", "com.android.vending.AssetBrowserActivity")
        shadowOf(context.packageManager).addActivityIfNotPresent(store)
        // This matches https links to play.google.com, so an ACTION_VIEW click resolves to the
        // store activity.
        shadowOf(context.packageManager).addIntentFilterForActivity(store, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_DEFAULT)
            addDataScheme("https")
            addDataAuthority("play.google.com", null)
        })
    }

    /**
     * This order is the order of the entries shows returns.
     */
    private val mainViews = listOf(
        R.id.ad_container to "page", R.id.video_container to "video", R.id.ad_image_holder to "end card image",
        R.id.install_prompt to "install prompt", R.id.video_install_button_container to "install button",
        R.id.popup_banner to "pop-up banner", R.id.mute to "mute", R.id.countdown_close to "countdown",
        R.id.close to "close", R.id.skip_video to "skip",
    )

    /** The ad screen's main views that are shown, with the texts and the pages or video (cached files: their names) in them. */
    fun shows(screen: Activity): List<String> = mainViews.mapNotNull { (id, name) ->
        val view = screen.findViewById<View>(id)?.takeIf { it.isShown } ?: return@mapNotNull null
        // Cached file: urls are reduced to their file names, so results don't depend on the cache
        // directory.
        val inside = all(view).filter { it.isShown }.mapNotNull {
            when (it) {
                is WebView -> source(it)?.let { url -> if (url.startsWith("file:")) url.substringAfterLast('/') else url }
                is VideoView -> shadowOf(it).videoURIString.substringAfterLast('/')
                is TextView -> it.text.toString().takeIf(String::isNotEmpty)?.let { text -> "\"$text\"" }
                else -> null
            }
        }
        when {
            inside.isNotEmpty() -> "$name ${inside.joinToString(" ")}"
            // The page and video containers are left out when nothing shows in them; the other
            // views are named even when empty.
            id == R.id.ad_container || id == R.id.video_container -> null // empty
            else -> name
        }
    }

    /** What a WebView was given to show: the base url of its HTML, or its url. */
    fun source(webView: WebView): String? = shadowOf(webView).lastLoadDataWithBaseURL?.baseUrl ?: webView.url

    inline fun <reified T : View> views(screen: Activity): List<T> = all(screen.window.decorView).filterIsInstance<T>()

    /**
     * This is depth-first, each view before its children.
     */
    fun all(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { all(view.getChildAt(it)) } else emptyList()
}
