package p.haeg.mediation

import android.view.View
import android.view.ViewGroup

/** Hands an ad view's child add/remove events on to [listener] until detached. */
class HierarchyListenerWrapper private constructor(
    @Volatile private var listener: ViewGroup.OnHierarchyChangeListener?
) : ViewGroup.OnHierarchyChangeListener {

    override fun onChildViewAdded(parent: View?, child: View?) {
        listener?.onChildViewAdded(parent, child)
    }

    override fun onChildViewRemoved(parent: View?, child: View?) {
        listener?.onChildViewRemoved(parent, child)
    }

    fun detach() {
        // Detaching only stops forwarding; the wrapper stays on the view. The field is volatile so
        // an event on another thread sees the detach.
        listener = null
    }

    companion object {
        @JvmStatic
        fun wrap(listener: ViewGroup.OnHierarchyChangeListener): HierarchyListenerWrapper = HierarchyListenerWrapper(listener)
    }
}
