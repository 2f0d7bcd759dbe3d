package com.evrovel.sdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/** The analytics queue: events are queued by the *EventTask runnables and sent to the ad server in batches. */
public class EvrovelEvents {
    final EvrovelPlugin _plugin;
    /**
     * Guarded by its own lock, which also covers _lastPid and _sendRequested.
     */
    public final List<JSONObject> _events = new ArrayList<>();
    public final Map<ProgressionType, Map<ProgressionStatus, String>> _progressionNames = new EnumMap<>(ProgressionType.class);
    int _lastPid;
    boolean _sendRequested;

    public EvrovelEvents(EvrovelPlugin plugin) {
        _plugin = plugin;
        for (ProgressionType type : ProgressionType.values()) {
            Map<ProgressionStatus, String> names = new EnumMap<>(ProgressionStatus.class);
            for (ProgressionStatus status : ProgressionStatus.values()) {
                // Builds names like level_start or tutorial_fail from the type and status,
                // lowercased.
                names.put(status, type.name().toLowerCase() + "_" + status.name().toLowerCase());
            }
            _progressionNames.put(type, names);
        }
    }

    /** Queues one event; callers hold the _events lock. forceSend asks the next TrySendEventData to send. */
    public void CreateBaseEvent(String type, String name1, String name2, String name3, long timestamp, JSONObject data, String value, boolean forceSend) {
        try {
            JSONObject event = new JSONObject();
            // The pid is taken before the event is built, so an event that fails to build still
            // uses up its number.
            event.put("pid", ++_lastPid);
            event.put("type", type);
            event.put("session", _plugin._session.id);
            event.put("name1", name1);
            event.put("name2", name2);
            event.put("name3", name3);
            event.put("timestamp", timestamp);
            event.put("data", data);
            event.put("value", value);
            _events.add(event);
        } catch (JSONException e) {
            EvrovelPlugin.NLogW("Event not queued: " + e.getMessage());
        }
        // Set even when the event was not queued. Only a send that takes a batch clears it.
        _sendRequested |= forceSend;
    }

    /** Sends the queued events unless nothing asked for it; runs on the plugin's worker thread. */
    public void TrySendEventData(boolean force) {
        List<JSONObject> batch;
        synchronized (_events) {
            // Nothing is sent for an empty queue. Without force, nothing is sent until some event
            // asked for a send.
            if (_events.isEmpty() || !(force || _sendRequested)) {
                return;
            }
            // Sends a copy, so events queued while the request runs stay in the queue for the next
            // send.
            batch = new ArrayList<>(_events);
            // Cleared when the batch is taken. A failed send leaves its events queued but waits
            // for the next force or send request.
            _sendRequested = false;
        }
        try {
            JSONObject body = new JSONObject().put("app_id", _plugin._appId).put("events", new JSONArray(batch));
            HttpHelper.Response response = _plugin._http.Request("/events", body.toString());
            if (response.code != 200) {
                EvrovelPlugin.NLogW("Events not sent: HTTP " + response.code);
                return;
            }
            int lastPid;
            synchronized (_events) {
                // Removes only the events that were sent; events queued during the request stay.
                _events.removeAll(batch);
                // The last pid queued by now, which can be later than the batch's last event.
                lastPid = _lastPid;
            }
            JSONObject answer = new JSONObject(response.body);
            if (answer.has("insights") && _plugin._adapterCallback != null) {
                // getInt and getString throw when insights comes without a pid. The catch below
                // logs that, after the events were already removed.
                _plugin._adapterCallback.IOnInsights(answer.getInt("pid"), lastPid, answer.getString("insights"));
            }
        } catch (Exception e) {
            EvrovelPlugin.NLogW("Events not sent: " + e.getMessage());
        }
    }

    public enum ProgressionType { Level, Tutorial }

    public enum ProgressionStatus { Start, Complete, Fail }

    public enum ProgressionSource {
        Game("game");

        public final String _name;

        ProgressionSource(String name) {
            _name = name;
        }
    }

    public enum ResourceCategory {
        Currency("currency"),
        Item("item");

        public final String _name;

        ResourceCategory(String name) {
            _name = name;
        }
    }

    public enum ReceiveMethod {
        Reward("reward"),
        Purchase("purchase"),
        Gameplay("gameplay");

        public final String _name;

        ReceiveMethod(String name) {
            _name = name;
        }
    }
}
