package com.evrovel.sdk;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Consumer;

/** The SDK's entry: fetches the app's configuration from the ad server, holds the ads and the analytics queue. */
public class EvrovelPlugin {
    public static final String Version = "1.0.0";
    /** The ad server's address; tests and the start command point it at the local stand-in. */
    public static String _serverUrl = "https://sdk.evrovel.com/v1";

    public static EvrovelPlugin _instance;

    public AdapterCallback _adapterCallback;
    public Consumer<InitConfiguration> OnReady;
    public String _cachedInitResponse;
    public Map<String, Placement> _placements = new HashMap<>();
    public final List<NAd> _ads = new CopyOnWriteArrayList<>();
    /**
     * Posts to the main thread, where ad state changes and listener calls run.
     */
    public final Handler _handler = new Handler(Looper.getMainLooper());

    final Context _context;
    final String _appId;
    final HttpHelper _http;
    /**
     * One worker thread runs the configuration fetch, events, bids and tracking one at a time, in
     * submission order.
     */
    final ExecutorService _executor = Executors.newSingleThreadExecutor();
    final SessionInfo _session = new SessionInfo();
    final EvrovelEvents _events = new EvrovelEvents(this);

    EvrovelPlugin(Context context, String appId, String framework) {
        _context = context;
        _appId = appId;
        _http = new HttpHelper(appId, framework);
    }

    public static EvrovelPlugin Init(Context context, String appId, AdapterCallback callback, String framework) {
        // Only the first Init builds the plugin. Later calls return it unchanged and ignore their
        // app id, callback and framework.
        if (_instance == null) {
            _instance = new EvrovelPlugin(context.getApplicationContext(), appId, framework);
            _instance._adapterCallback = callback;
            // Queued before the start event, so the configuration request goes out first.
            _instance._executor.execute(_instance::FetchConfiguration);
            // The start event carries the framework where Record passes data, stamped with the
            // time of Init.
            _instance._executor.execute(new SessionEventTask(_instance._events, _instance._session, "start", System.currentTimeMillis(), framework, false));
        }
        return _instance;
    }

    void FetchConfiguration() {
        try {
            // The app id is URL-encoded. A non-200 answer leaves the placements empty, and OnReady
            // never runs.
            HttpHelper.Response response = _http.Request("/init?app_id=" + Uri.encode(_appId), null);
            if (response.code != 200) {
                NLogW("Init failed: HTTP " + response.code);
                return;
            }
            InitConfiguration config = new InitConfiguration(response.body);
            // Parsed on the worker thread and applied on the main thread, where _placements is
            // replaced whole rather than changed in place.
            _handler.post(() -> {
                _placements = config._placements;
                _cachedInitResponse = response.body;
                NLogI("Ready with " + _placements.size() + " placements");
                // OnReady receives the parsed configuration, while the adapter receives the raw
                // JSON.
                if (OnReady != null) OnReady.accept(config);
                if (_adapterCallback != null) _adapterCallback.IOnReady(_cachedInitResponse);
            });
        } catch (Exception e) {
            NLogW("Init failed: " + e.getMessage());
        }
    }

    /**
     * An analytics event from the game. category: 0 session (place is the event's name), 1 progression
     * (level: ProgressionType, area: ProgressionStatus, place: the progression's id), 2 receive (level:
     * ResourceCategory, area: ReceiveMethod, place: the resource's id). value is the event's time in ms, data its value.
     */
    public void Record(int category, int level, int area, String place, long value, String data) {
        // level and area index the enums in declaration order. For example, category 1, level 0,
        // area 1 is Level Complete. An index out of range throws here, on the caller's thread.
        switch (category) {
            case 0:
                _executor.execute(new SessionEventTask(_events, _session, place, value, data, true));
                break;
            case 1:
                _executor.execute(new ProgressionEventTask(_events, EvrovelEvents.ProgressionType.values()[level],
                        EvrovelEvents.ProgressionStatus.values()[area], EvrovelEvents.ProgressionSource.Game, place, value, data));
                break;
            case 2:
                _executor.execute(new ReceiveEventTask(_events, EvrovelEvents.ResourceCategory.values()[level],
                        EvrovelEvents.ReceiveMethod.values()[area], place, value, data));
                break;
            default:
                NLogW("Unknown event category " + category);
        }
    }

    void Track(String url) {
        // A null URL, such as a bid without an impression or click URL, tracks nothing.
        if (url != null) _executor.execute(new HttpGetTask(_http, url));
    }

    public static void NLogI(String message) {
        Log.i("Evrovel", message);
    }

    public static void NLogW(String message) {
        Log.w("Evrovel", message);
    }
}
