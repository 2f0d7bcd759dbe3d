/*
 * Connects one NInterstitial to the MAX interstitial adapter listener. The constructor creates the
 * interstitial for the response's placement and registers this wrapper as its listener. Show
 * starts the display, and SDK callbacks are forwarded to MAX only while a listener is set. Destroy
 * clears the listener before closing, so late callbacks are ignored.
 */
package com.applovin.mediation.adapters;

import android.app.Activity;

import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.evrovel.sdk.BidResponse;
import com.evrovel.sdk.NAd;
import com.evrovel.sdk.NError;
import com.evrovel.sdk.NInterstitial;
import com.evrovel.sdk.NInterstitialListener;

public class EvrovelInterstitialWrapper implements NInterstitialListener {
    /**
     * Any instance overwrites these on each display, so they reflect the most recently shown
     * interstitial across all wrappers.
     */
    static String _lastCreativeId;
    static String _lastAuctionId;

    private MaxInterstitialAdapterListener _listener;

    NInterstitial _interstitial;

    public EvrovelInterstitialWrapper(MaxAdapterResponseParameters parameters, MaxInterstitialAdapterListener listener) {
        _listener = listener;

        String placementID = parameters.getThirdPartyAdPlacementId();
        _interstitial = new NInterstitial(placementID);
        _interstitial._listener = this;
    }

    public void Destroy() {
        _listener = null;
        if (_interstitial != null) {
            _interstitial.Close();
            _interstitial = null;
        }
    }

    @Override
    public void OnLoadStart(NAd ad) {
    }

    @Override
    public void OnLoad(NAd ad, int waterfallNumber, int coreId) {
        if (_listener != null) {
            _listener.onInterstitialAdLoaded();
        }
    }

    @Override
    public void OnLoadFail(NAd ad, NError error) {
        if (_listener != null) {
            MaxAdapterError applovinError = EvrovelMediationAdapter.NLoadToAdapterError(error);
            _listener.onInterstitialAdLoadFailed(applovinError);
        }
    }

    @Override
    public void OnShow(NAd ad) {
        if (_listener != null) {
            BidResponse bid = ad._bid;
            // The auction and creative IDs are read from the ad's bid before MAX is told the ad
            // was displayed.
            _lastAuctionId = bid._auctionId;
            _lastCreativeId = bid._creativeId;
            _listener.onInterstitialAdDisplayed();
        }
    }

    @Override
    public void OnShowFail(NAd ad, NError applovinError) {
        if (_listener != null) {
            // The SDK's error is not mapped; MAX always gets the generic display-failed code.
            _listener.onInterstitialAdDisplayFailed(MaxAdapterError.AD_DISPLAY_FAILED);
        }
    }

    @Override
    public void OnClose(NAd ad) {
        if (_listener != null) {
            // When the SDK reports a close, MAX is told the interstitial was hidden.
            _listener.onInterstitialAdHidden();
        }
    }

    @Override
    public void OnClick(NAd ad) {
        if (_listener != null) {
            _listener.onInterstitialAdClicked();
        }
    }

    /**
     * Must be called before Destroy, because Destroy sets _interstitial to null.
     */
    public void Show(Activity activity) {
        _interstitial.ShowThreaded(activity);
    }

    @Override
    public void OnBid(NAd ad, BidResponse bid, NError error) {
    }
}
