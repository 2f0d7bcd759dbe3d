package com.bridano.sdkandroid.core;

import org.json.JSONObject;

import java.io.Serializable;

/** A custom action of a campaign's in-app browser menu: a title and the URL it opens. */
public class CampaignAction implements Serializable {
    private final String title;
    private final String url;

    CampaignAction(JSONObject json) {
        // Missing keys give empty strings, never null.
        title = json.optString("title");
        url = json.optString("url");
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }
}
