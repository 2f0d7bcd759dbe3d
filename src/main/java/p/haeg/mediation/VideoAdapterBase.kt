package p.haeg.mediation

import android.app.Activity
import android.view.View
import android.view.ViewGroup

/** A tracker whose player is a view of the ad's activity. */
abstract class VideoAdapterBase(playerParams: PlayerParams) : AbstractTracker(playerParams) {

    /** The first view under [activity]'s window whose class is [className] (or a subclass of it). */
    fun findView(activity: Activity, className: String): View? {
        val root = activity.window?.decorView ?: return null
        return findView(root, className)
    }

    /**
     * Depth-first and pre-order. A view whose class matches is returned without searching its
     * children.
     */
    private fun findView(view: View, className: String): View? {
        var type: Class<*>? = view.javaClass
        while (type != null) {
            // Matched by name, so className need not be loadable; superclasses count as matches.
            if (type.name == className) return view
            type = type.superclass
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) {
                findView(view.getChildAt(i), className)?.let { return it }
            }
        }
        return null
    }
}
