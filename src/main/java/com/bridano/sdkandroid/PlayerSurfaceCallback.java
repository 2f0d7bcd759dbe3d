package com.bridano.sdkandroid;

import android.media.MediaPlayer;
import android.view.SurfaceHolder;

/** Puts the worker's MediaPlayer on the SurfaceView while its surface exists, sized to the video. */
class PlayerSurfaceCallback implements SurfaceHolder.Callback {
    private final PlayerWorkerFragment worker;

    PlayerSurfaceCallback(PlayerWorkerFragment worker) {
        this.worker = worker;
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // With no player yet, there is nothing to attach.
        MediaPlayer player = PlayerWorkerFragment.mediaPlayerOf(worker);
        if (player != null) {
            player.setDisplay(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        if (PlayerWorkerFragment.mediaPlayerOf(worker) != null) {
            // Resizes only when there is a player, since the surface is sized to its video.
            PlayerWorkerFragment.resizeSurfaceOf(worker);
        }
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        MediaPlayer player = PlayerWorkerFragment.mediaPlayerOf(worker);
        if (player != null) {
            // Detached before the surface goes, so the player stops drawing to a destroyed
            // surface.
            player.setDisplay(null);
        }
    }
}
