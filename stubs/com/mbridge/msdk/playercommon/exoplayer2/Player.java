// Stand-in for the ExoPlayer copy inside Mintegral's SDK (com.mbridge.msdk.playercommon.exoplayer2, not on a registry): the player's states and listener.
package com.mbridge.msdk.playercommon.exoplayer2;

public interface Player {
    int STATE_READY = 3;

    interface EventListener {
        void onPlayerStateChanged(boolean playWhenReady, int playbackState);
    }

    abstract class DefaultEventListener implements EventListener {
        @Override
        public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {}
    }
}
