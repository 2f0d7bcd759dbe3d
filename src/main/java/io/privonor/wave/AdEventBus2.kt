/*
 * Routes ad events to registered callbacks, either for one ad id or for all ads. The add methods
 * store lambdas in sets owned by this instance. Click, impression and reward listeners are
 * wrappers that pass on only one event type. dispatchEvent runs the per-id listeners, then the
 * global ones, and on a destroy event it empties that ad's listener sets. Show failures and show
 * starts each have their own dispatch path and listener collections.
 */
package io.privonor.wave

import io.privonor.wave.AdEvent2.EventType2 as EventType

class AdEventBus2 {

    private val globalEventListeners = mutableSetOf<(AdEvent2) -> Unit>()

    // Per-id listeners, keyed by ad id
    private val adLoadListeners = mutableMapOf<String, MutableSet<(S2SClickEvent) -> Unit>>()
    private val filteredAdListeners = mutableMapOf<String, MutableSet<(AdEvent2) -> Unit>>()

    private val globalShowFailureListeners = mutableSetOf<(AdFailureEvent) -> Unit>()
    private val showFailureListeners = mutableMapOf<String, MutableSet<(AdFailureEvent) -> Unit>>()

    private val globalShowStartListeners = mutableSetOf<(AdLoadRequestEvent) -> Unit>()

    fun addGlobalShowStartListener(action: (AdLoadRequestEvent) -> Unit) {
        globalShowStartListeners.add(action)
    }

    fun addAdLoadListener(id: String, action: (S2SClickEvent) -> Unit) {
        // getOrPut creates the id's set on first registration. Because it is a set, adding the
        // same lambda instance twice keeps a single entry.
        adLoadListeners.getOrPut(id) { mutableSetOf() }.add(action)
    }

    fun addFilteredAdListener(id: String, action: (AdEvent2) -> Unit) {
        filteredAdListeners.getOrPut(id) { mutableSetOf() }.add(action)
    }

    fun addClickListener(id: String, action: (AdEvent2) -> Unit) {
        addTypedAdListener(id, EventType.CLICK, action)
    }

    fun addImpressionListener(id: String, action: (AdEvent2) -> Unit) {
        addTypedAdListener(id, EventType.IMPRESSION, action)
    }

    fun addUserRewardedListener(id: String, action: (AdEvent2) -> Unit) {
        addTypedAdListener(id, EventType.USER_REWARDED, action)
    }

    fun addGlobalClickListener(action: (AdEvent2) -> Unit) {
        addGlobalTypedListener(EventType.CLICK, action)
    }

    fun addGlobalImpressionListener(action: (AdEvent2) -> Unit) {
        addGlobalTypedListener(EventType.IMPRESSION, action)
    }

    fun addGlobalEventListener(action: (AdEvent2) -> Unit) {
        globalEventListeners.add(action)
    }

    fun addShowFailureListener(id: String, action: (AdFailureEvent) -> Unit) {
        showFailureListeners.getOrPut(id) { mutableSetOf() }.add(action)
    }

    fun addGlobalShowFailureListener(action: (AdFailureEvent) -> Unit) {
        globalShowFailureListeners.add(action)
    }

    /**
     * Each call wraps action in a new lambda, so registering the same action twice makes it run
     * twice for each matching event. The wrapper compares eventType and ignores every other type.
     */
    fun addTypedAdListener(id: String, name: EventType, action: (AdEvent2) -> Unit) {
        addFilteredAdListener(id) { adEvent ->
            if (adEvent.eventType == name) {
                action.invoke(adEvent)
            }
        }
    }

    fun addGlobalTypedListener(name: EventType, action: (AdEvent2) -> Unit) {
        addGlobalEventListener { adEvent ->
            if (adEvent.eventType == name) {
                action.invoke(adEvent)
            }
        }
    }

    /**
     * Removes only the load-listener entry for the id. Filtered and show-failure listeners for
     * that id stay registered.
     */
    fun removeAdListeners(id: String) {
        adLoadListeners.remove(id)
    }

    /**
     * Empties the sets but leaves their keys in the maps, so a later registration for the same id
     * reuses the existing set.
     */
    private fun clearAdListeners(placementId: String) {
        adLoadListeners[placementId]?.clear()
        filteredAdListeners[placementId]?.clear()
    }

    fun dispatchAdLoad(id: String, event: S2SClickEvent) {
        // An id with no registered load listeners returns without doing anything.
        val listeners = adLoadListeners[id] ?: return
        listeners.forEach { it.invoke(event) }
    }

    fun dispatchEvent(event: AdEvent2) {
        Logger.instance.log(LogCategory.AdState, "Triggering ad event", 
            LogKeys.Event.key to event.eventType.name,
            *event.ad.logPairs(),
            LogKeys.EventState.key to event.state.toString()
        )
        // The listeners are looked up by the event's own ad id rather than by a separately passed
        // id.
        filteredAdListeners[event.ad.id]?.forEach { it.invoke(event) }
        
        globalEventListeners.forEach { it.invoke(event) }

        // The clearing runs after both listener groups, so a destroy event still reaches this ad's
        // listeners once. Show-failure listeners for the id are left in place.
        if (event.eventType == EventType.DESTROY) {
            clearAdListeners(event.ad.id)
        }
    }

    fun dispatchShowFailure(id: String, event: AdFailureEvent) {
        Logger.instance.log(LogCategory.AdState, "Triggering ad show failure", 
            LogKeys.PlacementID.key to id,
            *(event.ad?.logPairs() ?: emptyArray()),
            LogKeys.EventState.key to event.state.toString()
        )
        // Listeners for this id run before the global ones.
        showFailureListeners[id]?.forEach { it.invoke(event) }
        globalShowFailureListeners.forEach { it.invoke(event) }
    }

    fun dispatchShowStart(id: String, event: AdLoadRequestEvent) {
        Logger.instance.log(LogCategory.AdState, "Triggering ad show start", 
            LogKeys.PlacementID.key to id,
            LogKeys.AdToken.key to event.requestId
        )
        // Show start has only global listeners. The id is used only in the log entry.
        globalShowStartListeners.forEach { it.invoke(event) }
    }
}
