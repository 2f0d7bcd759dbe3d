package welvavik.sdkdevkit.android.adrenderer.internal.mraid

import android.app.Activity
import java.lang.ref.WeakReference
import welvavik.sdkdevkit.android.adrenderer.internal.AdWebViewOptions

/**
 * Holds the data that is needed to display the MRAID ad in fullscreen.
 * The controller and the activity are kept as WeakReferences so they can be garbage collected;
 * the options are kept as a regular reference.
 */
internal object MraidActivityDataHolder {

    /**
     * Starts empty, so the getter returns null before the first assignment.
     */
    private var _weakController = WeakReference<MraidFullscreenController>(null)
    var weakController: MraidFullscreenController?
        set(value) {
            _weakController = WeakReference(value)
        }
        get() {
            // Returns null once the controller has been garbage collected, even if it was never
            // cleared.
            return _weakController.get()
        }

    private var _weakActivity = WeakReference<Activity>(null)
    var weakActivity: Activity?
        set(value) {
            _weakActivity = WeakReference(value)
        }
        get() {
            return _weakActivity.get()
        }

    /**
     * Held strongly, so the options remain until explicitly set to null.
     */
    private var mraidOptions: AdWebViewOptions? = null

    fun getMraidOptions(): AdWebViewOptions? = mraidOptions
    fun setMraidOptions(options: AdWebViewOptions?) {
        mraidOptions = options
    }
}
