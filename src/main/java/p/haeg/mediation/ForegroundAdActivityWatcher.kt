/*
 * Calls back once a full-screen ad's display activity reaches the foreground. configure sets the
 * format, the candidate activity class names and the callback. notifyWhenDisplayed checks the ad
 * view, then the current foreground activity, and otherwise subscribes to foreground-change
 * events. On any match found after subscribing, the listener is taken off the event bus before the
 * callback runs; reset also removes it and clears the configuration.
 */
package p.haeg.mediation

import android.app.Activity
import com.mibefen.sdk.engine.adformat.AdFormat
import com.mibefen.sdk.engine.lifecycle.ForegroundActivityManager
import java.lang.ref.WeakReference

internal class ForegroundAdActivityWatcher {
    var onAdActivityDisplayed: ((Activity) -> Unit)? = null
    private var adFormat: AdFormat? = null
    private var activityClassNames: List<String>? = listOf()
    private val foregroundListener = AdEventListener<WeakReference<Activity>?>(
        EventType2.APP_ON_FOREGROUND_ACTIVITY_CHANGED
    ) { onForegroundActivityChanged(it) }

    fun reset() {
        registerForegroundListener()
        activityClassNames = null
        onAdActivityDisplayed = null
        adFormat = null
    }

    /**
     * Removes foregroundListener from the event bus; every caller uses it to stop listening.
     */
    private fun registerForegroundListener() {
        AdQualityRegistry.getEventBus().unregister(foregroundListener)
    }

    fun configure(
        adFormat: AdFormat,
        displayActivityClassNameList: List<String>?,
        onAdActivityDisplayed: ((Activity) -> Unit)?
    ) {
        this.adFormat = adFormat
        this.activityClassNames = displayActivityClassNameList
        this.onAdActivityDisplayed = onAdActivityDisplayed
    }


    fun notifyWhenDisplayed(adView: Any?) {
        if(adFormat?.isFullScreenFormat() != true) return

        // Goes on only if at least one listed class can be loaded; with a null list or no loadable
        // class, this method never fires the callback.
        if (containsDisplayActivity(activityClassNames)) {
            if(adView is Activity && ForegroundActivityManager.isDisplayActivity(adView, activityClassNames)) {
                onAdActivityDisplayed?.invoke(adView)
                return
            }

            val activity = ForegroundActivityManager.foregroundActivity()
            if (activity != null && ForegroundActivityManager.isDisplayActivity(activity, activityClassNames)) {
                onAdActivityDisplayed?.invoke(activity)
                return
            }
            waitForForeground()
            // The foreground activity may have changed while the listener was being set up
            val currentActivity = ForegroundActivityManager.foregroundActivity()
            if (currentActivity != null && ForegroundActivityManager.isDisplayActivity(currentActivity, activityClassNames)) {
                registerForegroundListener()
                onAdActivityDisplayed?.invoke(currentActivity)
            }
        }
    }


    /**
     * Without foreground monitoring no change events arrive, so the callback gets the current
     * foreground activity directly, without the display-activity check. With monitoring, the
     * listener is registered and the match waits for an event.
     */
    private fun waitForForeground() {
        if (ForegroundActivityManager.isMonitoring().not()) {
            ForegroundActivityManager.foregroundActivity()?.let { onAdActivityDisplayed?.invoke(it) }
        } else {
            AdQualityRegistry.getEventBus().register(foregroundListener)
        }
    }

    private fun onForegroundActivityChanged(weakRefActivity: WeakReference<Activity>?) {
        weakRefActivity?.get()?.apply {
            if (ForegroundActivityManager.isDisplayActivity(this, activityClassNames)) {
                registerForegroundListener()
                onAdActivityDisplayed?.invoke(this)
            }
        }
    }

    /**
     * Returns true at the first class name that can be loaded, and false for a null or empty list.
     */
    fun containsDisplayActivity(activityClassNameList: List<String>?): Boolean {
        if (activityClassNameList == null) return false
        for (clsName in activityClassNameList) {
            if (ClassUtils.isClassAvailable(clsName)) {
                return true
            }
        }
        return false
    }
}
