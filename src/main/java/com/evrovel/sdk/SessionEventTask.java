/*
 * Queued task that records one session event under the events lock, keyed by the session id, and
 * then attempts to send pending events.
 */
package com.evrovel.sdk;

public final class SessionEventTask implements Runnable{
    public final EvrovelEvents events;
    public final SessionInfo session;
    public final String name;
    public final long timestamp;
    public final String value;
    public final boolean forceSend;

    public SessionEventTask(EvrovelEvents events, SessionInfo session, String name, long timestamp, String value, boolean forceSend) {
        this.events = events;
        this.session = session;
        this.name = name;
        this.timestamp = timestamp;
        this.value = value;
        this.forceSend = forceSend;
    }

    @Override public final void run() {
        synchronized (events._events) {
            // The forceSend flag goes to event creation, but the send attempt below always passes
            // false.
            events.CreateBaseEvent("session", session.id, null, name, timestamp, null, value, forceSend);
        }
        events.TrySendEventData(false);
    }
}
