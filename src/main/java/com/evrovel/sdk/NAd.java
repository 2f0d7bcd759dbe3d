package com.evrovel.sdk;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.Surface;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** One ad placement's ad: bids for it at the ad server, loads its creative in a WebView, shows it, reports to _listener. */
public class NAd {
    public final String _id;
    public Placement.Types _type;
    public NAdListener _listener;
    public BidResponse _bid;
    BidResponse _nextBid;

    final EvrovelPlugin _plugin;
    final Map<String, String> _customParameters = new HashMap<>();
    float _floorPrice;
    boolean _isMuted;
    public CreativeLoader _loader;
    boolean _isLoaded;
    boolean _bidPending;
    RendererBase _renderer;

    public NAd(String id) {
        // The ad binds to the plugin made by Init. Its type comes from the placements known at
        // this moment, and is Uninitialized if the id is not among them.
        _plugin = EvrovelPlugin._instance;
        _id = id;
        Placement placement = _plugin._placements.get(id);
        _type = placement != null ? placement._type : Placement.Types.Uninitialized;
        // Every ad is registered with the plugin when it is created.
        _plugin._ads.add(this);
    }

    /** Asks the ad server for a bid; the answer goes to OnBid and is kept for Load. */
    public void Bid() {
        RequestBid(false);
    }

    public void Load() {
        if (_listener != null) _listener.OnLoadStart(this);
        // A bid from Bid() is used while it is unexpired. Otherwise a fresh bid is requested, and
        // the creative loads when it arrives.
        if (_bidPending && !_nextBid.IsExpired()) {
            LoadCreative();
        } else {
            RequestBid(true);
        }
    }

    public void LoadWithBidResponse(String bidResponse) {
        if (_listener != null) _listener.OnLoadStart(this);
        try {
            _nextBid = new BidResponse(bidResponse);
        } catch (Exception e) {
            OnLoadFail(new NError(NError.Code.InvalidBid, "Invalid bid response: " + e.getMessage()));
            return;
        }
        LoadCreative();
    }

    void RequestBid(boolean load) {
        // Custom parameters and floor are copied here, so changes after this call do not alter the
        // request.
        JSONObject custom = new JSONObject(_customParameters);
        float floor = _floorPrice;
        _plugin._executor.execute(() -> {
            BidResponse bid = null;
            NError error = null;
            try {
                String request = new JSONObject().put("app_id", _plugin._appId).put("placement", _id).put("type", _type._string)
                        .put("floor", floor).put("custom", custom).toString();
                HttpHelper.Response response = _plugin._http.Request("/bid", request);
                // 204 means no fill. Any other non-200 is a server error carrying the status and
                // body.
                if (response.code == 204) {
                    error = new NError(NError.Code.NoFill, "No fill");
                } else if (response.code != 200) {
                    error = new NError(NError.Code.Server, "HTTP " + response.code + " " + response.body);
                } else {
                    bid = new BidResponse(response.body);
                }
            } catch (Exception e) {
                error = new NError(NError.Code.Network, String.valueOf(e.getMessage()));
            }
            BidResponse result = bid;
            NError failure = error;
            // The outcome is handled on the main thread.
            _plugin._handler.post(() -> {
                if (result != null) _nextBid = result;
                // A failed bid clears _bidPending but keeps the last good _nextBid.
                _bidPending = result != null;
                if (_listener != null) _listener.OnBid(this, result, failure);
                // Bid() stops after reporting. Load() goes on to load the creative or to fail.
                if (!load) return;
                if (failure != null) {
                    OnLoadFail(failure);
                } else {
                    LoadCreative();
                }
            });
        });
    }

    void LoadCreative() {
        // One creative at a time: the previous loader is destroyed, so its late end is ignored.
        DestroyCreative();
        _bidPending = false;
        // The bid is used up here. The next Load requests a new one unless Bid() runs again.
        _bid = _nextBid;
        _loader = new CreativeLoader(this, _plugin._context, _bid._markup);
    }

    public void OnCreativeLoadingEnd(CreativeLoader loader, NError error) {
        // An end from a loader that is no longer current is dropped.
        if (loader != _loader) return;
        if (error != null) {
            DestroyCreative();
            OnLoadFail(error);
            return;
        }
        _isLoaded = true;
        // Re-applies any mute that was set before the creative existed.
        Mute(_isMuted);
        EvrovelPlugin.NLogI("OnLoad " + _type + "(" + _id + ")");
        if (_listener != null) _listener.OnLoad(this, _bid._width, _bid._height);
    }

    void OnLoadFail(NError error) {
        EvrovelPlugin.NLogW("OnLoadFail " + _type + "(" + _id + "): " + error._message);
        if (_listener != null) _listener.OnLoadFail(this, error);
    }

    /** 1 when a loaded, unexpired ad waits to be shown, else 0. */
    public int CanShow() {
        // _isLoaded is checked first, so _bid is read only for a loaded ad. Answers 0 while the ad
        // is shown, because the renderer is set then.
        return _isLoaded && _renderer == null && !_bid.IsExpired() ? 1 : 0;
    }

    /** Shows the ad full screen in the renderer activity for the screen's current orientation. */
    public void Show(Activity activity) {
        if (CanShow() == 0) {
            if (_listener != null) _listener.OnShowFail(this, new NError(NError.Code.NotLoaded, "Ad " + _id + " is not ready"));
            return;
        }
        Class<?> renderer;
        // The renderer class follows the display's rotation, so the ad opens in the current
        // orientation. ROTATION_0 gets portrait.
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90: renderer = RendererLandscape.class; break;
            case Surface.ROTATION_180: renderer = RendererReversePortrait.class; break;
            case Surface.ROTATION_270: renderer = RendererReverseLandscape.class; break;
            default: renderer = RendererPortrait.class;
        }
        // Handed over through one static field, so only one ad can wait for its renderer at a
        // time.
        RendererBase._pendingAd = this;
        activity.startActivity(new Intent(activity, renderer));
    }

    void OnShow(RendererBase renderer) {
        _renderer = renderer;
        // Once shown, the ad no longer counts as loaded, and a new Load is needed to show it
        // again.
        _isLoaded = false;
        _plugin.Track(_bid._impressionUrl);
        if (_listener != null) _listener.OnShow(this);
    }

    public void Close() {
        RendererBase renderer = _renderer;
        // Cleared before finish, so a second Close finds no renderer and reports nothing.
        _renderer = null;
        DestroyCreative();
        if (renderer != null) {
            renderer.finish();
            // OnClose fires only when the ad was showing.
            if (_listener != null) _listener.OnClose(this);
        }
    }

    void DestroyCreative() {
        _isLoaded = false;
        if (_loader != null) {
            _loader.Destroy();
            _loader = null;
        }
    }

    public void Mute(boolean mute) {
        _isMuted = mute;
        if (_loader != null) {
            // Runs in the creative's page and sets muted on every video and audio element there.
            _loader.webView.evaluateJavascript("document.querySelectorAll('video,audio').forEach(function(m){m.muted=" + mute + ";});", null);
        }
    }

    public void SetFloorPrice(float price) {
        _floorPrice = price;
    }

    public void SetCustomParameter(String key, String value) {
        _customParameters.put(key, value);
    }

    /** A link the creative opened: mraid.close() closes the ad, any other url is a click that opens it. */
    public void OnClick(String url) {
        if (url.startsWith("mraid://close")) {
            Close();
            return;
        }
        _plugin.Track(_bid._clickUrl);
        if (_listener != null) _listener.OnClick(this);
        // NEW_TASK is needed because the plugin holds the application context, not an activity.
        _plugin._context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }
}
