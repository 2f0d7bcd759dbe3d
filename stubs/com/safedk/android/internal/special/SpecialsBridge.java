// Stand-in for SafeDK's SpecialsBridge (AppLovin's bytecode instrumentation, not on a registry): the instrumented InMobi callback hands on to the listener.
package com.safedk.android.internal.special;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;

public class SpecialsBridge {
    public static void inmobiOnInterstitialAdDisplayed(InterstitialAdEventListener listener, InMobiInterstitial ad, AdMetaInfo info) {
        listener.onAdDisplayed(ad, info);
    }
}
