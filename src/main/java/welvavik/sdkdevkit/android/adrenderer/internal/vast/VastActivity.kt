/*
 * Shows a VAST ad full-screen. show() stores the controller (weakly) and the renderer in companion
 * fields, then starts VastActivity. onCreate reads them back, records itself in screen so close()
 * can finish it, and composes VastInterstitial. VastInterstitial hosts the renderer's View, sends
 * back presses to the controller and hides system UI. The state is shared and static, so show()
 * must run before the activity is created, and a later show() replaces the earlier controller.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import java.lang.ref.WeakReference
import welvavik.sdkdevkit.android.adrenderer.internal.VastOptions
import androidx.compose.runtime.Composable
import androidx.compose.ui.viewinterop.AndroidView
import welvavik.sdkdevkit.android.adrenderer.internal.ui.HideSystemUI
import welvavik.sdkdevkit.android.adrenderer.internal.ui.theme.Theme
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdController
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.ad.AdViewModel
import welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose.defaultVastRenderer

@Composable
internal fun Activity.VastInterstitial(
    ac: AdController,
    VastRenderer: (Context, AdViewModel) -> View = defaultVastRenderer()
) {
    Theme {
        // The factory builds the ad View once, from the host context and the controller.
        AndroidView(
            factory = {
                VastRenderer(it, ac)
            }
        )

        // Back presses go to the controller's onClose rather than finishing the activity directly.
        BackHandler(onBack = ac::onClose)
        HideSystemUI(this@VastInterstitial)
    }
}

/** The VAST ad's screen: [VastInterstitial] over the ad's controller, which starts with the video. */
internal class VastActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val ac = controller?.get()
        // The controller is null if show() never ran or the reference was collected, so there is
        // nothing to render.
        if (ac == null) {
            finish()
            return
        }
        screen = WeakReference(this)
        setContent { VastInterstitial(ac, renderer) }
        // Starts the ad only while no part is current, so a re-created activity does not restart
        // playback.
        if (ac.currentAdPart.value == null) ac.show()
    }

    companion object {
        /**
         * The weak references keep these static fields from holding the controller or the activity
         * alive.
         */
        private var controller: WeakReference<AdController>? = null
        private var renderer: (Context, AdViewModel) -> View = defaultVastRenderer()
        private var screen: WeakReference<Activity>? = null

        /** Starts the screen for [ac] from [activity]; false when it can't be started. */
        fun show(ac: AdController, activity: Activity, options: VastOptions): Boolean {
            controller = WeakReference(ac)
            renderer = options.VastRenderer
            return try {
                activity.startActivity(Intent(activity, VastActivity::class.java))
                true
            } catch (e: ActivityNotFoundException) {
                false
            }
        }

        fun close() {
            // Does nothing when no screen was recorded or it has been collected.
            screen?.get()?.finish()
        }
    }
}
