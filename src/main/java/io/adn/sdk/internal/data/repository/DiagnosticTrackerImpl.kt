/*
 * Queues diagnostic events and uploads them in batches on a background coroutine. trackEvent
 * appends to a synchronized list and sends a signal on an unlimited channel. The loop started in
 * init takes one batch per signal. A batch that fails to upload goes back to the head of the queue
 * and is retried on a later signal.
 */
package io.adn.sdk.internal.data.repository

import io.adn.sdk.internal.data.api.remote.RemoteDataSource
import io.adn.sdk.internal.data.mapper.DiagnosticEventBodyBuilder
import io.adn.sdk.internal.domain.model.analytics.DiagnosticEvent
import io.adn.sdk.internal.domain.repository.DiagnosticTracker
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import java.util.Collections
import kotlin.math.min

/**
 * DiagnosticTracker implementation with an unlimited queue and channel-based batch processing.
 */
internal class DiagnosticTrackerImpl(
  private val remoteDataSource: RemoteDataSource,
  private val eventBodyBuilder: DiagnosticEventBodyBuilder,
  scope: CoroutineScope = CoroutineScope(Dispatchers.IO + SupervisorJob()),
) : DiagnosticTracker {
  private val eventsQueue = Collections.synchronizedList(mutableListOf<DiagnosticEvent>())
  private val requestChannel = Channel<DiagnosticRequest>(capacity = Channel.UNLIMITED)

  init {
    scope.launch {
      // Signals are handled one at a time, one flush each; with 8 queued events the first flush
      // sends 6, the second 2.
      for (request in requestChannel) {
        flushEvents()
      }
    }
  }

  override fun trackEvent(diagnosticEvent: DiagnosticEvent) {
    runCatching {
      synchronized(eventsQueue) {
        eventsQueue.add(diagnosticEvent)
      }
      requestChannel.trySend(DiagnosticRequest())
    }
  }

  private suspend fun flushEvents() {
    runCatching {
      val eventsToSend = getEventsToSend()

      // An earlier flush may already have drained the events this signal was sent for.
      if (eventsToSend.isEmpty()) return

      sendEvents(eventsToSend)
        .onFailure {
          // On failure, re-add the events to the front of the queue
          synchronized(eventsQueue) {
            // Inserting at index 0 keeps the failed batch ahead of events tracked meanwhile,
            // preserving order.
            eventsQueue.addAll(0, eventsToSend)
          }
        }
    }
  }

  /**
   * Extracts a batch of events from the queue for sending
   */
  private fun getEventsToSend(): List<DiagnosticEvent> {
    return synchronized(eventsQueue) {
      val batchSize = min(eventsQueue.size, MAX_BATCH_SIZE)
      // removeAt(0) takes the oldest events first.
      List(batchSize) { eventsQueue.removeAt(0) }
    }
  }

  /**
   * Converts events to bodies and sends them to remote data source
   */
  private suspend fun sendEvents(events: List<DiagnosticEvent>): Result<Unit> =
    runCatching {
      val eventBodies = events.map { eventBodyBuilder.build(it) }
      remoteDataSource.sendDiagnosticEvents(eventBodies)
    }
}
