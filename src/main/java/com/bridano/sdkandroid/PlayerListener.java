package com.bridano.sdkandroid;

/** What PlayerWorkerFragment's MediaPlayer tells the player screen (PlayerFragment). Positions in ms. */
public interface PlayerListener {
    /** 1: playing, 0: paused. */
    void onPlayStateChanged(int state);

    void onPlayerError();

    /** The user touched the video at this position: the overlay shows or hides. */
    void onTimeUpdate(int position);

    /** The player is prepared and ready to play. */
    void onFocusChanged(boolean hasFocus);

    /**
     * Sent every ProgressUpdater.INTERVAL_MS while the video plays, not while paused.
     */
    void onVideoProgress(int position);

    void onVideoEnded();
}
