package welvavik.sdkdevkit.android.adrenderer.internal

import android.app.Activity

/** The screen the ad is shown on, in pixels: media files and companions are chosen to fit it. */
internal class ScreenData(val widthPx: Int, val heightPx: Int)

internal class AndroidScreenService(private val activity: Activity) : ScreenService {
    /**
     * Read anew on each call, so the current orientation's size is used.
     */
    override suspend fun invoke(): ScreenData = activity.resources.displayMetrics.let {
        ScreenData(it.widthPixels, it.heightPixels)
    }
}
