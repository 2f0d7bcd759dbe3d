package welvavik.sdkdevkit.android.adrenderer

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import io.adn.AdnTestServer
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowWebView
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose.defaultVastRenderer

/**
 * Robolectric's WebView loads nothing: with [loadPages] on, this one finishes each page it is given (its client
 * hears the page start and finish, and its progress is 100) as a device's would.
 */
@Implements(WebView::class)
class PageLoadingWebView : ShadowWebView() {
    @Implementation
    override fun loadDataWithBaseURL(baseUrl: String?, data: String?, mimeType: String?, encoding: String?, historyUrl: String?) {
        // The client hears the page finish before the shadow records the load.
        if (loadPages) performSuccessfulPageLoadClientCallbacks()
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl)
    }

    @Implementation
    protected fun getProgress(): Int = if (loadPages) 100 else 0

    companion object {
        @JvmStatic
        var loadPages = false
    }
}

/** A host's listener that notes each callback by its name. */
class RecordingListener(val events: MutableList<String> = mutableListOf()) : FullscreenAdListener {
    override fun onLoad() { events += "onLoad" }
    override fun onLoadError(error: String?) { events += "onLoadError $error" }
    override fun onLoadTimeout() { events += "onLoadTimeout" }
    override fun onShow() { events += "onShow" }
    override fun onShowError() { events += "onShowError" }
    override fun onHide() { events += "onHide" }
    override fun onClick() { events += "onClick" }
    override fun onComplete() { events += "onComplete" }
    override fun onImpression() { events += "onImpression" }
    override fun onSkip() { events += "onSkip" }
}

/** The renderer's screens as a user and a device meet them: time passing, the screen an ad starts, its WebView, taps. */
object WelvavikScreens {
    private val looper get() = shadowOf(Looper.getMainLooper())

    /**
     * The default VAST renderer less its progress bar: Robolectric runs an animation to its end at once, moving its
     * clock on, and the video with it.
     */
    val rendererInTime = defaultVastRenderer(ProgressBar = { null })

    /** Lets [seconds] pass on the main looper, the renderer's IO work and the stand-in answering meanwhile. */
    fun idle(seconds: Double) = repeat((seconds * 4).toInt()) {
        looper.idleFor(Duration.ofMillis(250))
        Thread.sleep(20)
    }

    /** Waits up to 20 s for [done], the main looper's time running on meanwhile. */
    fun await(done: () -> Boolean): Boolean {
        // The deadline is wall-clock time. The looper moves 100 ms per round, far more than the 10
        // ms sleep, so a wait can span many looper seconds.
        val deadline = System.currentTimeMillis() + 20_000
        while (System.currentTimeMillis() < deadline) {
            if (done()) return true
            looper.idleFor(Duration.ofMillis(100))
            Thread.sleep(10)
        }
        return false
    }

    private val screens = mutableListOf<ActivityController<Activity>>()

    /** Starts the ad screen that [host] was asked to start. */
    fun startedScreen(host: Activity): Activity {
        val intent = shadowOf(host).nextStartedActivity
        @Suppress("UNCHECKED_CAST")
        val screen = Class.forName(intent.component!!.className) as Class<Activity>
        // Started screens are kept so that destroyScreens() can take them down after each test.
        return Robolectric.buildActivity(screen, intent).setup().also { screens += it }.get()
    }

    /** Destroys the screens started, as the system does once they finish, and lets their last work run. */
    fun destroyScreens() {
        // Calls the lifecycle steps in the order the system runs them.
        screens.forEach { it.pause().stop().destroy() }
        screens.clear()
        idle(1.0)
    }

    /**
     * Takes the first WebView in depth-first order, and throws when there is none.
     */
    private fun webView(screen: Activity): WebView = views(screen.window.decorView).filterIsInstance<WebView>().first()

    /** What the page's script or link does when the user taps it: navigates to [url]. */
    @Suppress("DEPRECATION")
    fun navigate(screen: Activity, url: String) = webView(screen).let { shadowOf(it).webViewClient.shouldOverrideUrlLoading(it, url) }

    private fun views(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    /**
     * The Compose elements on the screen, those of the Compose views nested in it too; each is laid out first, as
     * Compose's test rule does (a nested Compose view lays out its changes when it is drawn, and Robolectric draws nothing).
     */
    @OptIn(ExperimentalComposeUiApi::class)
    private fun nodes(screen: Activity): List<SemanticsNode> = views(screen.window.decorView).filterIsInstance<ViewRootForTest>()
        .flatMap { it.measureAndLayoutForTest(); it.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false) }

    /**
     * Gives false for a missing node or one without a click action, otherwise the action's own
     * result.
     */
    private fun tap(node: SemanticsNode?): Boolean = node?.config?.getOrNull(SemanticsActions.OnClick)?.action?.invoke() ?: false

    fun texts(screen: Activity): List<String> =
        nodes(screen).flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { text -> text.text } }

    /** Taps the button showing [text]; false when there is none. */
    fun tap(screen: Activity, text: String): Boolean = tap(
        nodes(screen).firstOrNull { it.config.getOrNull(SemanticsProperties.Text)?.any { t -> t.text == text } == true }
            ?.let { generateSequence(it) { node -> node.parent }.firstOrNull { node -> node.config.contains(SemanticsActions.OnClick) } }
    )

    /** Taps the unlabelled button in the top right corner (skip, then close); false when none is there yet. */
    fun tapTopEnd(screen: Activity): Boolean = tapTop(screen) { it.left > screen.window.decorView.width / 2 }

    /** Taps the unlabelled button in the top left corner (replay); false when there is none. */
    fun tapTopStart(screen: Activity): Boolean = tapTop(screen) { it.right < screen.window.decorView.width / 2 }

    private fun tapTop(screen: Activity, side: (Rect) -> Boolean): Boolean = tap(
        nodes(screen).filter { it.config.contains(SemanticsActions.OnClick) }
            .firstOrNull { side(it.boundsInRoot) && it.boundsInRoot.bottom < screen.window.decorView.height / 2 }
    )

    /** The tracker hits once no new one has come for a second (they are sent in the background). */
    fun settledTrackers(): List<String> {
        // Returns only once a full second passes with no new hit, so it takes at least 1 s.
        var hits = trackers()
        do {
            val before = hits
            Thread.sleep(1000)
            hits = trackers()
        } while (hits.size > before.size)
        return hits
    }

    /** The tracker hits the stand-in got, as path?query. */
    fun trackers(): List<String> = AdnTestServer.server.requests.filter { it.path.startsWith("/track/") }
        .map { it.path.removePrefix("/track/") + (it.query?.let { q -> "?$q" } ?: "") }
}
