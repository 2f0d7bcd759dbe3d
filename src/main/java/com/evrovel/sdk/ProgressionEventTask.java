/*
 * Queued task that records one progression event and then asks EvrovelEvents to send pending
 * events. Creating the event holds the lock on the shared events collection, while sending happens
 * after the lock is released.
 */
package com.evrovel.sdk;

public final class ProgressionEventTask implements Runnable{
    public final EvrovelEvents events;
    public final EvrovelEvents.ProgressionType type;
    public final EvrovelEvents.ProgressionStatus status;
    public final EvrovelEvents.ProgressionSource source;
    public final String progressionId;
    public final long timestamp;
    public final String value;

    public ProgressionEventTask(EvrovelEvents events, EvrovelEvents.ProgressionType type,
                         EvrovelEvents.ProgressionStatus status, EvrovelEvents.ProgressionSource source, String progressionId, long timestamp, String value) {
        this.events = events;
        this.type = type;
        this.status = status;
        this.source = source;
        this.progressionId = progressionId;
        this.timestamp = timestamp;
        this.value = value;
    }

    @Override public final void run() {
        synchronized (events._events) {
            // The event name comes from a two-level lookup, first by progression type and then by
            // status, and the source's _name fills the next field.
            events.CreateBaseEvent("progression", events._progressionNames.get(type).get(status), source._name, progressionId, timestamp, null, value, true);
        }
        // True is passed to the send attempt here, unlike in SessionEventTask.
        events.TrySendEventData(true);
    }
}
