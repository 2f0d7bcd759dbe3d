// Stand-in for Bigo Ads' VideoController (bigo-ads, not on the registry): the mute switch of an ad's video.
package sg.bigo.ads.api;

public class VideoController {
    private boolean muted;

    public boolean isMuted() {
        return muted;
    }

    public void mute(boolean mute) {
        muted = mute;
    }
}
