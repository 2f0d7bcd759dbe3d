package com.bridano.sdkandroid;

import android.media.MediaPlayer;

/** Tells the worker's listener the playing video's position every 100 ms, until the player is released. */
class ProgressUpdater implements Runnable {
    static final int INTERVAL_MS = 100;
    private final PlayerWorkerFragment worker;

    ProgressUpdater(PlayerWorkerFragment worker) {
        this.worker = worker;
    }

    @Override
    public void run() {
        MediaPlayer player = PlayerWorkerFragment.mediaPlayerOf(worker);
        // Returning without reposting ends the loop once the player is gone or not ready.
        if (player == null || !PlayerWorkerFragment.isPlaybackReady(worker)) {
            return;
        }
        PlayerListener listener = PlayerWorkerFragment.listenerOf(worker);
        // While paused, no progress is sent, but the loop keeps running.
        if (listener != null && player.isPlaying()) {
            listener.onVideoProgress(player.getCurrentPosition());
        }
        // Reposts the worker's progress runnable every 100 ms, about ten updates a second.
        PlayerWorkerFragment.handlerOf(worker).postDelayed(PlayerWorkerFragment.progressRunnableOf(worker), INTERVAL_MS);
    }
}
