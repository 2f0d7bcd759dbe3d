package welvavik.sdkdevkit.android.adrenderer.internal.vast

import android.app.Activity
import android.content.Context
import android.view.View
import androidx.activity.compose.BackHandler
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
        AndroidView(
            factory = {
                VastRenderer(it, ac)
            }
        )

        BackHandler(onBack = ac::onClose)
        HideSystemUI(this@VastInterstitial)
    }
}
