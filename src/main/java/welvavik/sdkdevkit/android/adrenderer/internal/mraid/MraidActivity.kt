package welvavik.sdkdevkit.android.adrenderer.internal.mraid

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import welvavik.sdkdevkit.android.adrenderer.internal.AdWebViewOptions
import welvavik.sdkdevkit.android.adrenderer.internal.ui.AdWebViewScreen

/** The MRAID ad's screen: its WebView in [AdWebViewScreen], with the countdown close button. */
internal class MraidActivity : ComponentActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Null when no ad is waiting to be shown; the screen then closes itself at once.
        val controller = MraidActivityDataHolder.weakController
        if (controller == null) {
            finish()
            return
        }
        // Default options when none were stored.
        val options = MraidActivityDataHolder.getMraidOptions() ?: AdWebViewOptions()
        // Recorded so that the ad's close command can finish this screen.
        MraidActivityDataHolder.weakActivity = this
        setContent {
            AdWebViewScreen(controller.webView, options.closeDelaySeconds, controller.onClose, options.AdWebViewRenderer)
        }
        // Reported after the content is set, so the ad is made viewable and counts its impression
        // only once it is on screen.
        controller.onShown()
    }

    companion object {
        /** Starts the screen for [controller]'s ad from [activity]; false when it can't be started. */
        fun show(controller: MraidFullscreenController, activity: Activity, options: AdWebViewOptions): Boolean {
            // Stored for onCreate to pick up, since the intent carries no data.
            MraidActivityDataHolder.weakController = controller
            MraidActivityDataHolder.setMraidOptions(options)
            return try {
                activity.startActivity(Intent(activity, MraidActivity::class.java))
                true
            } catch (e: ActivityNotFoundException) {
                false
            }
        }
    }
}
