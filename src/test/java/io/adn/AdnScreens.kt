package io.adn

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.exoplayer2.util.ListenerSet
import org.robolectric.Shadows.shadowOf

/** What a device does to io.adn's screens that Robolectric can't: a video's first frame, page loads, taps. */
object AdnScreens {
    /** The video's first frame: Robolectric has no decoder, so the player's listeners hear it from here. */
    fun renderFirstFrame(screen: Activity) {
        // single(): exactly one player view must be on screen, or this throws.
        val player = views<StyledPlayerView>(screen.window.decorView).single().player!!
        // The player's listeners sit in a private field. Reading it by reflection lets the test
        // send the event a renderer would.
        @Suppress("UNCHECKED_CAST")
        val listeners = player.javaClass.getDeclaredField("listeners").apply { isAccessible = true }.get(player) as ListenerSet<Player.Listener>
        listeners.sendEvent(Player.EVENT_RENDERED_FIRST_FRAME) { it.onRenderedFirstFrame() }
    }

    /** The HTML scenes' pages load: Robolectric's WebView loads nothing, its client hears it from here. */
    fun finishPageLoads(screen: Activity) = views<WebView>(screen.window.decorView).forEach {
        // Every WebView in the tree gets the call, each once per invocation.
        shadowOf(it).webViewClient.onPageFinished(it, it.url)
    }

    private inline fun <reified T : View> views(view: View): List<T> = allViews(view).filterIsInstance<T>()

    /**
     * A pre-order walk: a view comes before its children, and children follow index order.
     */
    private fun allViews(view: View): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { allViews(view.getChildAt(it)) } else emptyList()

    /**
     * Unmerged nodes, so each text and description is its own node. The walk stops at a Compose
     * root, because its semantics owner covers everything below it.
     */
    private fun nodes(view: View): List<SemanticsNode> = when (view) {
        is ViewRootForTest -> view.semanticsOwner.getAllSemanticsNodes(mergingEnabled = false)
        is ViewGroup -> (0 until view.childCount).flatMap { nodes(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** The texts the screen's Compose content shows. */
    fun texts(screen: Activity): List<String> =
        nodes(screen.window.decorView).flatMap { it.config.getOrNull(SemanticsProperties.Text).orEmpty().map { text -> text.text } }

    /** Taps the Compose element showing [label] (content description or text); false when there is none to tap. */
    fun click(screen: Activity, label: String): Boolean {
        // The first match in tree order wins. A content description only has to contain the label;
        // a text must equal it.
        val node = nodes(screen.window.decorView).firstOrNull {
            it.config.getOrNull(SemanticsProperties.ContentDescription)?.contains(label) == true ||
                it.config.getOrNull(SemanticsProperties.Text)?.any { text -> text.text == label } == true
        } ?: return false
        // an icon button's front child takes the tap; a text's button is its parent
        val target = (listOf(node) + node.children.reversed() + generateSequence(node.parent) { it.parent })
            .firstOrNull { it.config.getOrNull(SemanticsActions.OnClick) != null }
        // No node with an OnClick, or an action that does not report true, counts as no tap.
        return target?.config?.get(SemanticsActions.OnClick)?.action?.invoke() ?: false
    }
}
