// Stand-in for InMobi's InMobiInterstitial (InMobi Kotlin SDK, not on a registry): an interstitial and the listener it reports to.
package com.inmobi.ads;

import android.content.Context;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

public class InMobiInterstitial {
    private InterstitialAdEventListener listener;

    /**
     * Context and placement id are ignored here; the real interstitial uses them.
     */
    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.listener = listener;
    }

    public void setListener(InterstitialAdEventListener listener) {
        this.listener = listener;
    }
}
