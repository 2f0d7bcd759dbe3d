/*
 * Bridges a host engine to the ad plugin: host calls arrive keyed by ad unit id, are matched to
 * ads in the plugin's list, and are run directly or posted to the plugin's handler. Interstitial
 * and rewarded ads may be created on demand from placements, while banners come only from
 * CreateBanner. Listener events return through per-type forwarders into _callbackInterface, and
 * readiness goes out through InternalOnReady.
 */
package com.evrovel.sdk.Unity;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;

import com.evrovel.sdk.AdapterCallback;
import com.evrovel.sdk.InitConfiguration;
import com.evrovel.sdk.NAd;
import com.evrovel.sdk.NAdListener;
import com.evrovel.sdk.NBanner;
import com.evrovel.sdk.NInterstitial;
import com.evrovel.sdk.NRewarded;
import com.evrovel.sdk.EvrovelPlugin;
import com.evrovel.sdk.Placement;

import java.util.Map;

public class UnityWrapper implements AdapterCallback {
    private final EvrovelPlugin _plugin;

    protected final CallbackInterface _callbackInterface;

    /**
     * Holds the activity found from the constructor's context, or null; ShowAdRunnable passes it
     * to Show.
     */
    final Activity _activity;

    public UnityWrapper(Context context, String appId, CallbackInterface callbackInterface) {
        _plugin = EvrovelPlugin.Init(context, appId, this, "unity-direct");
        _activity = GetActivityFromContext(context);

        // This must be assigned before the OnReady hook and the immediate call below, because
        // InternalOnReady uses it.
        _callbackInterface = callbackInterface;

        _plugin._adapterCallback = this;
        _plugin.OnReady = this::InternalOnReady;

        // If an init response is already cached, readiness is reported right away instead of
        // waiting on the hook just set. Passing null is harmless because InternalOnReady ignores
        // its argument.
        if (_plugin._cachedInitResponse != null)
            InternalOnReady(null);
    }

    /**
     * Unwraps ContextWrapper layers through getBaseContext until it finds an Activity. Any other
     * context at the bottom of the chain gives null.
     */
    private Activity GetActivityFromContext(Context context) {
        if (context instanceof Activity)
            return (Activity)context;
        if (context instanceof ContextWrapper)
            return GetActivityFromContext(((ContextWrapper)context).getBaseContext());
        return null;
    }

    private void InternalOnReady(InitConfiguration config) {
        // Ignores config and sends the cached init response of the static plugin instance.
        _callbackInterface.IOnReady(EvrovelPlugin._instance._cachedInitResponse);
    }

    /**
     * Returns the first listed ad with this id. Otherwise it finds the id among the placements and
     * builds an interstitial or rewarded ad with its forwarder as listener. Banner placements and
     * unknown ids log a warning and return null.
     */
    private NAd TryGetOrCreateAd(String adUnitId) {
        for (NAd ad : _plugin._ads) {
            if (ad._id.equals(adUnitId)) {
                return ad;
            }
        }

        for (Map.Entry<String, Placement> p : _plugin._placements.entrySet()) {
            if (p.getKey().equals(adUnitId)) {
                Placement placement = p.getValue();

                NAd ad;
                NAdListener listener;
                switch (placement._type) {
                    case Banner: {
                        EvrovelPlugin.NLogW("In Unity banner has to be created with CreateBanner first");
                        return null;
                    }
                    case Interstitial: {
                        ad = new NInterstitial(adUnitId);
                        listener = new InterstitialEventForwarder(this);
                        break;
                    }
                    case Rewarded: {
                        ad = new NRewarded(adUnitId);
                        listener = new RewardedEventForwarder(this);
                        break;
                    }
                    default:
                        // Map keys are unique, so no later entry can match; a placement of another
                        // type therefore ends at the non-existing warning below.
                        continue;
                }
                ad._listener = listener;
                return ad;
            }
        }

        EvrovelPlugin.NLogW("Trying to get or create non existing ad_unit: " + adUnitId);
        return null;
    }

    /**
     * Converts the integer position with NBanner.Position.FromInt and uses isAdaptive as the
     * auto-refresh flag. The banner is not stored by the wrapper.
     */
    public void CreateBanner(String adUnitId, int position, boolean isAdaptive) {
        NBanner banner = new NBanner(adUnitId, NBanner.Position.FromInt(position));
        banner.SetAutoRefresh(isAdaptive);
        banner._listener = new BannerEventForwarder(this);
    }

    /**
     * Acts only on an ad already in the plugin's list, and only on the first match. An unknown id
     * does nothing, and no ad is ever created here.
     */
    public void Mute(String adUnitId, boolean mute) {
        for (NAd ad : _plugin._ads) {
            if (ad._id.equals(adUnitId)) {
                ad.Mute(mute);
                break;
            }
        }
    }

    /**
     * May create an interstitial or rewarded ad before bidding. A null result, from a banner not
     * yet created or an unknown id, is skipped.
     */
    public void Bid(String adUnitId) {
        NAd ad = TryGetOrCreateAd(adUnitId);
        if (ad != null)
            ad.Bid();
    }

    public void SetFloorPrice(String adUnitId, float price) {
        for (NAd ad : _plugin._ads) {
            if (ad._id.equals(adUnitId)) {
                ad.SetFloorPrice(price);
                break;
            }
        }
    }

    public void Load(String adUnitId) {
        NAd ad = TryGetOrCreateAd(adUnitId);
        if (ad != null)
            ad.Load();
    }

    /**
     * Creates the ad if needed and passes the bid response string through unchanged.
     */
    public void LoadWithBidResponse(String adUnitId, String bidResponse) {
        NAd ad = TryGetOrCreateAd(adUnitId);
        if (ad != null)
            ad.LoadWithBidResponse(bidResponse);
    }

    /**
     * The show is posted to the plugin's handler rather than run inline. Only listed ads are
     * found, so an id that was never loaded or created is ignored.
     */
    public void Show(String adUnitId) {
        for (NAd ad : _plugin._ads) {
            if (ad._id.equals(adUnitId)) {
                _plugin._handler.post(new ShowAdRunnable(this, ad));
                break;
            }
        }
    }

    /**
     * Returns the ad's own CanShow value, or 0 when no listed ad has this id.
     */
    public int CansShow(String adUnitId) {
        for (NAd ad : _plugin._ads) {
            if (ad._id.equals(adUnitId)) {
                return ad.CanShow();
            }
        }
        return 0;
    }

    public void Hide(String adUnitId) {
        for (NAd ad : _plugin._ads) {
            // Only a banner is hidden; a non-banner with the same id is skipped.
            if (ad._id.equals(adUnitId) && ad instanceof NBanner) {
                _plugin._handler.post(new HideBannerRunnable((NBanner) ad));
                break;
            }
        }
    }

    public void Close(String adUnitId) {
        for (NAd ad : _plugin._ads) {
            if (ad._id.equals(adUnitId)) {
                _plugin._handler.post(new CloseAdRunnable(ad));
                break;
            }
        }
    }

    public void Record(int category, int level, int area, String place, long value, String data) {
        _plugin.Record(category, level, area, place, value, data);
    }

    public void SetCustomParameter(String adUnitId, String key, String value) {
        for (NAd ad : _plugin._ads) {
            if (ad._id.equals(adUnitId)) {
                ad.SetCustomParameter(key, value);
                break;
            }
        }
    }

    @Override
    public void IOnReady(String networks) {}

    @Override
    public void IOnInsights(int pid, int lastEventPid, String insights) {
        _callbackInterface.IOnInsights(pid, lastEventPid, insights);
    }
}
