// Stand-in for the ExoPlayer copy inside Mintegral's SDK (com.mbridge.msdk.playercommon.exoplayer2, not on a registry): a player's volume, duration and listeners.
package com.mbridge.msdk.playercommon.exoplayer2;

import java.util.concurrent.CopyOnWriteArrayList;

public class SimpleExoPlayer implements Player {
    private final CopyOnWriteArrayList<EventListener> listeners = new CopyOnWriteArrayList<>();
    private float volume = 1f;
    private boolean playing;
    private long duration;

    public boolean isPlaying() {
        return playing;
    }

    public float getVolume() {
        return volume;
    }

    public void setVolume(float volume) {
        this.volume = volume;
    }

    public long getDuration() {
        return duration;
    }

    /**
     * Listeners are only stored; no state change ever reaches them here.
     */
    public void addListener(EventListener listener) {
        listeners.add(listener);
    }

    public void removeListener(EventListener listener) {
        listeners.remove(listener);
    }
}
