/*
 * Connects one NBanner to the MAX ad-view adapter listener. The constructor creates the banner for
 * the response's placement and registers this wrapper as its listener. Each SDK callback is then
 * forwarded to MAX, but only while a listener is set. Destroy clears the listener first, so later
 * callbacks are dropped, and then closes and releases the banner.
 */
package com.applovin.mediation.adapters;

import android.app.Activity;
import android.view.View;

import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.evrovel.sdk.BidResponse;
import com.evrovel.sdk.NAd;
import com.evrovel.sdk.NBanner;
import com.evrovel.sdk.NBannerListener;
import com.evrovel.sdk.NError;

public class EvrovelBannerWrapper implements NBannerListener {
    /**
     * Any instance writes these on every display, so they hold the IDs of the most recently shown
     * banner across all wrappers.
     */
    static String _lastCreativeId;
    static String _lastAuctionId;

    private MaxAdViewAdapterListener _listener;

    NBanner _banner;

    public EvrovelBannerWrapper(MaxAdapterResponseParameters parameters, Activity activity, MaxAdViewAdapterListener listener) {
        _listener = listener;

        String placementID = parameters.getThirdPartyAdPlacementId();
        _banner = new NBanner(placementID, NBanner.Position.NONE);
        _banner._listener = this;
    }

    public void Destroy() {
        _listener = null;
        if (_banner != null) {
            _banner.Close();
            _banner = null;
        }
    }

    @Override
    public void OnLoadStart(NAd ad) {
    }

    @Override
    public void OnLoad(NAd ad, int waterfallNumber, int coreId) {
        if (_listener != null) {
            // The view is produced by GracefulShow(null) and handed straight to MAX. Destroy
            // clears _listener together with _banner, so this branch never runs against a released
            // banner.
            View view = _banner.GracefulShow(null);
            _listener.onAdViewAdLoaded(view);
        }
    }

    @Override
    public void OnLoadFail(NAd ad, NError error) {
        if (_listener != null) {
            MaxAdapterError applovinError = EvrovelMediationAdapter.NLoadToAdapterError(error);
            _listener.onAdViewAdLoadFailed(applovinError);
        }
    }

    @Override
    public void OnShow(NAd ad) {
        if (_listener != null) {
            BidResponse bid = ad._bid;
            _lastAuctionId = bid._auctionId;
            _lastCreativeId = bid._creativeId;
            _listener.onAdViewAdDisplayed();
        }
    }

    @Override
    public void OnShowFail(NAd ad, NError applovinError) {
        if (_listener != null) {
            // The SDK error is not translated here; MAX always receives the generic display-failed
            // code.
            _listener.onAdViewAdDisplayFailed(MaxAdapterError.AD_DISPLAY_FAILED);
        }
    }

    @Override
    public void OnClose(NAd ad) {
        if (_listener != null) {
            // When the SDK closes the banner, MAX is told the ad view collapsed.
            _listener.onAdViewAdCollapsed();
        }
    }

    @Override
    public void OnClick(NAd ad) {
        if (_listener != null) {
            _listener.onAdViewAdClicked();
        }
    }

    @Override
    public void OnBid(NAd ad, BidResponse bid, NError error) {
    }
}
