package io.privonor.wave

class AdEventBus2 {

    private val globalEventListeners = mutableSetOf<(AdEvent) -> Unit>()

    // Per-id listeners, keyed by ad id
    private val adLoadListeners = mutableMapOf<String, MutableSet<(S2SClickEvent) -> Unit>>()
    private val filteredAdListeners = mutableMapOf<String, MutableSet<(AdEvent) -> Unit>>()

    private val globalShowFailureListeners = mutableSetOf<(AdFailureEvent) -> Unit>()
    private val showFailureListeners = mutableMapOf<String, MutableSet<(AdFailureEvent) -> Unit>>()

    private val globalShowStartListeners = mutableSetOf<(AdLoadRequestEvent) -> Unit>()

    fun addGlobalShowStartListener(action: (AdLoadRequestEvent) -> Unit) {
        globalShowStartListeners.add(action)
    }

    fun addAdLoadListener(id: String, action: (S2SClickEvent) -> Unit) {
        adLoadListeners.getOrPut(id) { mutableSetOf() }.add(action)
    }

    fun addFilteredAdListener(id: String, action: (AdEvent) -> Unit) {
        filteredAdListeners.getOrPut(id) { mutableSetOf() }.add(action)
    }

    fun addClickListener(id: String, action: (AdEvent) -> Unit) {
        addTypedAdListener(id, EventType.CLICK, action)
    }

    fun addImpressionListener(id: String, action: (AdEvent) -> Unit) {
        addTypedAdListener(id, EventType.IMPRESSION, action)
    }

    fun addUserRewardedListener(id: String, action: (AdEvent) -> Unit) {
        addTypedAdListener(id, EventType.USER_REWARDED, action)
    }

    fun addGlobalClickListener(action: (AdEvent) -> Unit) {
        addGlobalTypedListener(EventType.CLICK, action)
    }

    fun addGlobalImpressionListener(action: (AdEvent) -> Unit) {
        addGlobalTypedListener(EventType.IMPRESSION, action)
    }

    fun addGlobalEventListener(action: (AdEvent) -> Unit) {
        globalEventListeners.add(action)
    }

    fun addShowFailureListener(id: String, action: (AdFailureEvent) -> Unit) {
        showFailureListeners.getOrPut(id) { mutableSetOf() }.add(action)
    }

    fun addGlobalShowFailureListener(action: (AdFailureEvent) -> Unit) {
        globalShowFailureListeners.add(action)
    }

    fun addTypedAdListener(id: String, name: EventType, action: (AdEvent) -> Unit) {
        addFilteredAdListener(id) { adEvent ->
            if (adEvent.eventType == name) {
                action.invoke(adEvent)
            }
        }
    }

    fun addGlobalTypedListener(name: EventType, action: (AdEvent) -> Unit) {
        addGlobalEventListener { adEvent ->
            if (adEvent.eventType == name) {
                action.invoke(adEvent)
            }
        }
    }

    fun removeAdListeners(id: String) {
        adLoadListeners.remove(id)
    }

    private fun clearAdListeners(placementId: String) {
        adLoadListeners[placementId]?.clear()
        filteredAdListeners[placementId]?.clear()
    }

    fun triggerAdLoad(id: String, event: S2SClickEvent) {
        val listeners = adLoadListeners[id] ?: return
        listeners.forEach { it.invoke(event) }
    }

    fun triggerEvent(event: AdEvent) {
        Logger.instance.log(LogCategory.AdState, "Triggering ad event", 
            LogKeys.Event2.key to event.eventType.name,
            *event.wave.logPairs(),
            LogKeys.EventState.key to event.state.toString()
        )
        filteredAdListeners[event.wave.placementId]?.forEach { it.invoke(event) }
        
        globalEventListeners.forEach { it.invoke(event) }

        if (event.eventType == EventType.DESTROY) {
            clearAdListeners(event.wave.placementId)
        }
    }

    fun triggerShowFailure(id: String, event: AdFailureEvent) {
        Logger.instance.log(LogCategory.AdState, "Triggering ad show failure", 
            LogKeys.PlacementId.key to id,
            *(event.ad()?.logPairs() ?: emptyArray()),
            LogKeys.EventState.key to event.state().toString()
        )
        showFailureListeners[id]?.forEach { it.invoke(event) }
        globalShowFailureListeners.forEach { it.invoke(event) }
    }

    fun triggerShowStart(id: String, event: AdLoadRequestEvent) {
        Logger.instance.log(LogCategory.AdState, "Triggering ad show start", 
            LogKeys.PlacementId.key to id,
            LogKeys.AdToken.key to event.adToken()
        )
        globalShowStartListeners.forEach { it.invoke(event) }
    }
}
