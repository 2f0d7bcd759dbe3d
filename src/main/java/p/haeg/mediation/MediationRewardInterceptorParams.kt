/*
 * Holds one ad, its event bus, coroutine scope, config and optional reward listener; clear()
 * empties both weak references.
 */
package p.haeg.mediation

import java.lang.ref.WeakReference

import kotlinx.coroutines.CoroutineScope

data class MediationRewardInterceptorParams<T>(
    val weakRefOfAd: WeakReference<Any>,
    val eventBus: EventBus,
    val coroutineScope: CoroutineScope,
    val config: AdConfig,
    val weakRefOfRewardListener: WeakReference<T>?,
) {

    fun clear() {
        weakRefOfAd.clear()
        weakRefOfRewardListener?.clear()
    }
}
