package com.evrovel.sdk;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/** The ad server's init response: the app's placements. */
public class InitConfiguration {
    public final Map<String, Placement> _placements = new HashMap<>();

    public InitConfiguration(String json) throws JSONException {
        JSONArray placements = new JSONObject(json).getJSONArray("placements");
        for (int i = 0; i < placements.length(); i++) {
            JSONObject p = placements.getJSONObject(i);
            String id = p.getString("id");
            // A placement without width or height gets 0. A missing id or type throws, and a
            // repeated id keeps the last entry.
            _placements.put(id, new Placement(id, p.optInt("width"), p.optInt("height"), Placement.Types.FromInt(p.getInt("type"))));
        }
    }
}
