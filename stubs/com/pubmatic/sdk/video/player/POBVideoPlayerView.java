// Stand-in for PubMatic OpenWrap's POBVideoPlayerView (openwrap, not on the registry): the video player's view, its state and its listener.
package com.pubmatic.sdk.video.player;

import android.content.Context;
import android.widget.FrameLayout;

public class POBVideoPlayerView extends FrameLayout implements POBVideoPlayer {
    private POBVideoPlayerListener listener;
    private VideoPlayerState playerState = VideoPlayerState.LOADING;

    public POBVideoPlayerView(Context context) {
        super(context);
    }

    public VideoPlayerState getPlayerState() {
        return playerState;
    }

    /**
     * The listener is only stored and never called, unlike the real player.
     */
    public void setListener(POBVideoPlayerListener listener) {
        this.listener = listener;
    }

    public void stop() {
        playerState = VideoPlayerState.STOPPED;
    }

    public interface POBVideoPlayerListener {
        void onReadyToPlay(POBVideoPlayerView view);

        void onStart();

        void onPause();

        void onResume();

        void onProgressUpdate(int seconds);

        void onBufferUpdate(int percent);

        void onCompletion();

        void onFailure(int errorCode, String errorMessage);

        void onMute(boolean isMuted);

        void onClick();
    }
}
