// Stand-in for the AppLovin MAX Unity plugin's MaxUnityAdManager (not on a registry): the plugin's ads by ad unit id, and the listener of them all.
package com.applovin.mediation.unity;

import android.graphics.Point;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdReviewListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MaxUnityAdManager
        implements MaxAdListener, MaxAdViewAdListener, MaxRewardedAdListener, MaxAdRevenueListener, MaxAdReviewListener
{
    private static final String TAG = "MaxUnityAdManager";

    private final Map<String, MaxAdView>         adViews         = new HashMap<>();
    private final Map<String, String>            adViewPositions = new HashMap<>();
    private final Map<String, Point>             adViewOffsets   = new HashMap<>();
    private final Map<String, MaxInterstitialAd> interstitials   = new HashMap<>();
    private final Map<String, MaxRewardedAd>     rewardedAds     = new HashMap<>();

    // The same maps under the names older plugin versions gave them
    private final Map<String, MaxAdView>         mAdViews         = adViews;
    private final Map<String, String>            mAdViewPositions = adViewPositions;
    private final Map<String, Point>             mAdViewOffsets   = adViewOffsets;
    private final Map<String, MaxInterstitialAd> mInterstitials   = interstitials;
    private final Map<String, MaxRewardedAd>     mRewardedAds     = rewardedAds;

    // What the plugin would send on to Unity: "<callback> <ad unit id>", in the order heard
    public final List<String> events = Collections.synchronizedList( new ArrayList<>() );

    /**
     * Only records and logs each callback, where the plugin proper passes it on to Unity.
     */
    private void forward(final String name, final String adUnitId)
    {
        events.add( name + " " + adUnitId );
        Log.d( TAG, name + " " + adUnitId );
    }

    @Override
    public void onAdLoaded(final MaxAd ad) { forward( "onAdLoaded", ad.getAdUnitId() ); }

    @Override
    public void onAdLoadFailed(final String adUnitId, final MaxError error) { forward( "onAdLoadFailed", adUnitId ); }

    @Override
    public void onAdDisplayed(final MaxAd ad) { forward( "onAdDisplayed", ad.getAdUnitId() ); }

    @Override
    public void onAdDisplayFailed(final MaxAd ad, final MaxError error) { forward( "onAdDisplayFailed", ad.getAdUnitId() ); }

    @Override
    public void onAdHidden(final MaxAd ad) { forward( "onAdHidden", ad.getAdUnitId() ); }

    @Override
    public void onAdClicked(final MaxAd ad) { forward( "onAdClicked", ad.getAdUnitId() ); }

    @Override
    public void onAdExpanded(final MaxAd ad) { forward( "onAdExpanded", ad.getAdUnitId() ); }

    @Override
    public void onAdCollapsed(final MaxAd ad) { forward( "onAdCollapsed", ad.getAdUnitId() ); }

    @Override
    public void onUserRewarded(final MaxAd ad, final MaxReward reward) { forward( "onUserRewarded", ad.getAdUnitId() ); }

    @Override
    public void onAdRevenuePaid(final MaxAd ad) { forward( "onAdRevenuePaid", ad.getAdUnitId() ); }

    @Override
    public void onCreativeIdGenerated(final String creativeId, final MaxAd ad) { forward( "onCreativeIdGenerated", ad.getAdUnitId() ); }
}
