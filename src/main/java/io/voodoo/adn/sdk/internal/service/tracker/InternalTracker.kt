/*
 * Sends tracking events on a background IO coroutine, so trackEvent returns without waiting. While
 * the network is unavailable, events pile up in an in-memory list. The next event sent while
 * online carries the whole backlog with it. All access to that shared list is synchronized,
 * because launches may run concurrently.
 */
package io.voodoo.adn.sdk.internal.service.tracker

import io.voodoo.adn.sdk.internal.data.utils.CallResult
import io.voodoo.adn.sdk.internal.domain.model.TrackingEvent
import io.voodoo.adn.sdk.internal.domain.repository.TrackerRepository
import io.voodoo.adn.sdk.internal.domain.service.NetworkStateService
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

internal class InternalTracker(
    private val repository: TrackerRepository,
    private val networkState: NetworkStateService
) {


    private val trackerJob = Job()
    private val trackerScope = CoroutineScope(Dispatchers.IO + trackerJob)
    private val eventsQueue = mutableListOf<TrackingEvent>()

    fun trackEvent(event: TrackingEvent) {
        trackerScope.launch {
            if (networkState.isNetworkAvailable()) {

                // Send any events queued while offline together with the new one
                val queue = mutableListOf<TrackingEvent>()

                // Copying and clearing under one lock stops two concurrent launches from both
                // sending the same queued events.
                synchronized(eventsQueue) {
                    queue.addAll(eventsQueue)
                    queue.add(event)
                    eventsQueue.clear()
                }

                when (repository.sendEvent(queue)) {
                    is CallResult.Error -> synchronized(eventsQueue) { eventsQueue.addAll(queue) }
                    else -> {}
                }
                queue.clear()
            } else {
                synchronized(eventsQueue) { eventsQueue.add(event) }
            }
        }
    }
}
