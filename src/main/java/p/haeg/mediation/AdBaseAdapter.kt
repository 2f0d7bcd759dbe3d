package p.haeg.mediation

import java.lang.ref.WeakReference

/**
 * Base of an ad's wrapper for the verification pipeline: the ad object (held weakly), the names of the
 * classes the network shows the ad in, and the ad's event bus.
 */
abstract class AdBaseAdapter(private val classNameList: List<String>?, private val eventBus: EventBus?) {

    /**
     * Held weakly so the wrapper doesn't keep the ad alive; get() gives null once the ad is
     * collected.
     */
    private var adReference: WeakReference<Any>? = null

    fun setAdReference(reference: WeakReference<Any>) {
        adReference = reference
    }

    fun getAdReference(): WeakReference<Any>? = adReference

    fun getClassNameList(): List<String>? = classNameList

    open fun release() {
        // Clearing also empties the reference for anyone else holding the same WeakReference.
        adReference?.clear()
        adReference = null
    }
}
