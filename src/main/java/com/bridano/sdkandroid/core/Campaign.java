package com.bridano.sdkandroid.core;

import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InvalidObjectException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Iterator;

/** A rewarded-video campaign as the ad server sends it (JSON keys are the getters' names), durations in seconds. */
public class Campaign implements Serializable {

    /** The ad events that a campaign may track (its "tracking" URLs, by event name). */
    public enum AdEvent {
        AdImpression, AdVideoStart, AdVideoPlay, AdVideoPause, AdVideoFirstQuartile, AdVideoMidpoint,
        AdVideoThirdQuartile, AdVideoProgressXX, AdVideoComplete, AdVideoGuaranteedFirstQuartile,
        AdVideoGuaranteedMidpoint, AdVideoGuaranteedThirdQuartile, AdVideoGuaranteedProgressXX,
        AdVideoGuaranteedComplete, AdVideoGuaranteedValidate, AdVideoVolumeMute, AdVideoVolumeUnmute, AdError,
        AdUserCancel, AdUserBackToGame, AdLandingClickThruLink, AdLandingClickThruThumbnail,
        AdLandingClickThruMainRedirect, AdWebViewClickThruActionButton, AdWebViewClickThruShareButton,
        AdWebViewClickThruBrowserButton, AdWebViewClickThruCustomActivity
    }

    /** How a play ends: watched, cancelled by the user, or failed. */
    public enum CampaignResult { OK, CANCEL, ERROR }

    private final String source;
    /**
     * Transient because JSONObject is not Serializable; readObject rebuilds it from source.
     */
    private transient JSONObject json;
    private final HashMap<String, String[]> tracking = new HashMap<>();
    private final CampaignAction[] actions;
    private int videoDuration;
    private int guaranteedDuration;

    public Campaign(JSONObject json) throws JSONException {
        this.json = json;
        // The JSON text is kept for serialization, and most getters read from the rebuilt JSON.
        source = json.toString();
        // Both durations are required: a missing key throws JSONException.
        videoDuration = json.getInt("videoDuration");
        guaranteedDuration = json.getInt("guaranteedDuration");
        JSONObject urls = json.optJSONObject("tracking");
        // Without a "tracking" object, no event is tracked.
        for (Iterator<String> it = urls != null ? urls.keys() : null; it != null && it.hasNext(); ) {
            String event = it.next();
            JSONArray list = urls.getJSONArray(event);
            String[] eventUrls = new String[list.length()];
            for (int i = 0; i < eventUrls.length; i++) eventUrls[i] = list.getString(i);
            tracking.put(event, eventUrls);
        }
        JSONArray list = json.optJSONArray("actions");
        // A missing "actions" array gives an empty array, never null.
        actions = new CampaignAction[list != null ? list.length() : 0];
        for (int i = 0; i < actions.length; i++) actions[i] = new CampaignAction(list.getJSONObject(i));
    }

    // Through intents and saved states the campaign goes as its JSON text
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Restores source, tracking, actions and the durations before json is rebuilt from source.
        in.defaultReadObject();
        try {
            json = new JSONObject(source);
        } catch (JSONException e) {
            // Unparseable text fails deserialization as an InvalidObjectException.
            throw new InvalidObjectException(e.getMessage());
        }
    }

    private String text(String key) {
        // A JSON null or a missing key gives null rather than "null"; non-string values come back
        // as their text.
        return json.isNull(key) ? null : json.optString(key);
    }

    public String getCampaignId() { return text("campaignId"); }
    public String getCampaignCode() { return text("campaignCode"); }
    public String getPlacementCode() { return text("placementCode"); }
    public String getZoneCode() { return text("zoneCode"); }
    public String getTransactionId() { return text("transactionId"); }
    public String getVideoUrl() { return text("videoUrl"); }
    public String getThumbnailUrl() { return text("thumbnailUrl"); }
    public String getRedirectUrl() { return text("redirectUrl"); }
    public String getCallToActionText() { return text("callToActionText"); }
    public String getHeaderText() { return text("headerText"); }
    public String getReward() { return text("reward"); }
    public String getRewardName() { return text("rewardName"); }
    public String getRewardAmount() { return text("rewardAmount"); }
    public String getRewardType() { return text("rewardType"); }
    public String getShareSubject() { return text("shareSubject"); }
    public String getShareUrl() { return text("shareUrl"); }
    public String getBrowserUrl() { return text("browserUrl"); }
    /**
     * -1 when absent, unlike AppSettings' default of 0, so callers can tell "unset" apart from 0.
     */
    public int getOverlayDelay() { return json.optInt("overlayDelay", -1); }
    public int getCloseDelay() { return json.optInt("closeDelay"); }
    public int getLandingLinkMode() { return json.optInt("landingLinkMode"); }
    public boolean isFullVideoRequired() { return json.optBoolean("fullVideoRequired"); }
    public boolean isAutoLanding() { return json.optBoolean("autoLanding"); }
    public boolean isOpenInBrowser() { return json.optBoolean("openInBrowser"); }
    public boolean isMenuEnabled() { return json.optBoolean("menuEnabled"); }
    public boolean isShareEnabled() { return json.optBoolean("shareEnabled"); }
    public boolean isBrowserEnabled() { return json.optBoolean("browserEnabled"); }
    public CampaignAction[] getActions() { return actions; }

    /** The name of the cached video file: the last segment of the video's URL. */
    public String getVideoFileName() {
        // The same name AssetCache uses for the file; the query is not part of it.
        return Uri.parse(getVideoUrl()).getLastPathSegment();
    }

    public int getVideoDuration() { return videoDuration; }
    /**
     * The durations are fields, not JSON lookups, so a change survives serialization while the
     * JSON keeps the server's value.
     */
    public void setVideoDuration(int videoDuration) { this.videoDuration = videoDuration; }
    public int getGuaranteedDuration() { return guaranteedDuration; }
    public void setGuaranteedDuration(int guaranteedDuration) { this.guaranteedDuration = guaranteedDuration; }

    /** The URLs to call when the event happens, or null when the campaign doesn't track it. */
    public String[] getTrackingUrls(AdEvent event) {
        // Looked up by the enum's name, which must match the JSON event key exactly.
        return tracking.get(event.name());
    }

    @Override
    public String toString() {
        return "Campaign " + getCampaignId() + " (" + getPlacementCode() + ")";
    }
}
