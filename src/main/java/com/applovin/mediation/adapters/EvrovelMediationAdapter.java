package com.applovin.mediation.adapters;

import android.app.Activity;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.adapter.MaxAdViewAdapter;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.MaxInterstitialAdapter;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.sdk.AppLovinSdk;
import com.evrovel.sdk.AdapterCallback;
import com.evrovel.sdk.EvrovelPlugin;
import com.evrovel.sdk.NAd;
import com.evrovel.sdk.NError;

/** The MAX mediation adapter for the evrovel SDK: MAX creates it by name and loads and shows ads through the wrappers. */
public class EvrovelMediationAdapter extends MediationAdapterBase implements MaxInterstitialAdapter, MaxAdViewAdapter, AdapterCallback {
    /**
     * Held only until the SDK is ready; IOnReady clears it, so MAX hears of completion at most
     * once.
     */
    private OnCompletionListener _onCompletion;
    private EvrovelInterstitialWrapper _interstitial;
    private EvrovelBannerWrapper _banner;

    public EvrovelMediationAdapter(AppLovinSdk sdk) {
        super(sdk);
    }

    @Override
    public void initialize(MaxAdapterInitializationParameters parameters, Activity activity, OnCompletionListener onCompletionListener) {
        _onCompletion = onCompletionListener;
        // The app id comes from this network's server parameters in MAX.
        EvrovelPlugin plugin = EvrovelPlugin.Init(activity, parameters.getServerParameters().getString("app_id"), this, "max");
        // If the plugin already holds an init response, completion is reported now; otherwise the
        // plugin calls IOnReady when the response arrives.
        if (plugin._cachedInitResponse != null) {
            IOnReady(plugin._cachedInitResponse);
        } else {
            plugin._adapterCallback = this;
        }
    }

    @Override
    public void IOnReady(String config) {
        if (_onCompletion != null) {
            _onCompletion.onCompletion(InitializationStatus.INITIALIZED_SUCCESS, null);
            _onCompletion = null;
        }
    }

    @Override
    public void IOnInsights(int pid, int lastEventPid, String insights) {
    }

    @Override
    public String getSdkVersion() {
        return EvrovelPlugin.Version;
    }

    @Override
    public String getAdapterVersion() {
        // The SDK version with ".0" appended, e.g. an SDK version of 3.4 gives 3.4.0.
        return EvrovelPlugin.Version + ".0";
    }

    @Override
    public void loadInterstitialAd(MaxAdapterResponseParameters parameters, Activity activity, MaxInterstitialAdapterListener listener) {
        // Only one interstitial is kept: a new load destroys the previous wrapper first.
        if (_interstitial != null) _interstitial.Destroy();
        _interstitial = new EvrovelInterstitialWrapper(parameters, listener);
        Load(_interstitial._interstitial, parameters);
    }

    @Override
    public void showInterstitialAd(MaxAdapterResponseParameters parameters, Activity activity, MaxInterstitialAdapterListener listener) {
        _interstitial.Show(activity);
    }

    @Override
    public void loadAdViewAd(MaxAdapterResponseParameters parameters, MaxAdFormat format, Activity activity, MaxAdViewAdapterListener listener) {
        // Only one banner is kept: a new load destroys the previous wrapper first.
        if (_banner != null) _banner.Destroy();
        _banner = new EvrovelBannerWrapper(parameters, activity, listener);
        Load(_banner._banner, parameters);
    }

    private static void Load(NAd ad, MaxAdapterResponseParameters parameters) {
        String bidResponse = parameters.getBidResponse();
        // A non-empty bid response means a bidding load; a null or empty one falls back to a plain
        // load.
        if (bidResponse != null && !bidResponse.isEmpty()) {
            ad.LoadWithBidResponse(bidResponse);
        } else {
            ad.Load();
        }
    }

    @Override
    public void onDestroy() {
        if (_interstitial != null) _interstitial.Destroy();
        if (_banner != null) _banner.Destroy();
        // Cleared so that a later onDestroy doesn't destroy the same wrappers a second time.
        _interstitial = null;
        _banner = null;
    }

    public static MaxAdapterError NLoadToAdapterError(NError error) {
        // A code not listed below stays UNSPECIFIED. The SDK's own code and message always go
        // along as the third-party error.
        MaxAdapterError base = MaxAdapterError.UNSPECIFIED;
        if (error._code == NError.Code.NoFill._code) base = MaxAdapterError.NO_FILL;
        else if (error._code == NError.Code.Network._code) base = MaxAdapterError.NO_CONNECTION;
        else if (error._code == NError.Code.Server._code) base = MaxAdapterError.SERVER_ERROR;
        else if (error._code == NError.Code.Timeout._code) base = MaxAdapterError.TIMEOUT;
        else if (error._code == NError.Code.InvalidBid._code) base = MaxAdapterError.BAD_REQUEST;
        return new MaxAdapterError(base, error._code, error._message);
    }
}
