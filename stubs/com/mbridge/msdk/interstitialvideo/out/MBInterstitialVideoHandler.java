// Stand-in for Mintegral's MBInterstitialVideoHandler (Mintegral SDK, not on a registry): an interstitial video and the listener it reports to.
package com.mbridge.msdk.interstitialvideo.out;

public class MBInterstitialVideoHandler {
    private InterstitialVideoListener listener;

    public void setInterstitialVideoListener(InterstitialVideoListener listener) {
        this.listener = listener;
    }
}
