// Stand-in for PubMatic OpenWrap's POBVideoPlayer (openwrap, not on the registry): the states of its video player.
package com.pubmatic.sdk.video.player;

public interface POBVideoPlayer {
    enum VideoPlayerState {
        LOADING,
        PLAYING,
        PAUSED,
        STOPPED
    }
}
