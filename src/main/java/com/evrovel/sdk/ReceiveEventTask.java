/*
 * Queued task that records one resource "receive" event, naming the resource category and receive
 * method, and then attempts to send pending events.
 */
package com.evrovel.sdk;

public final class ReceiveEventTask implements Runnable{
    public final EvrovelEvents events;
    public final EvrovelEvents.ResourceCategory category;
    public final EvrovelEvents.ReceiveMethod method;
    public final String resourceId;
    public final long timestamp;
    public final String value;

    public ReceiveEventTask(EvrovelEvents events, EvrovelEvents.ResourceCategory category,
                            EvrovelEvents.ReceiveMethod method, String resourceId, long timestamp, String value) {
        this.events = events;
        this.category = category;
        this.method = method;
        this.resourceId = resourceId;
        this.timestamp = timestamp;
        this.value = value;
    }

    @Override public final void run() {
        // Locking the shared events collection keeps this insertion from interleaving with other
        // tasks that write events.
        synchronized (events._events) {
            events.CreateBaseEvent("receive", category._name, method._name, resourceId, timestamp, null, value, true);
        }
        // The send runs outside the lock, so a slow send does not block other tasks adding events.
        events.TrySendEventData(true);
    }
}
