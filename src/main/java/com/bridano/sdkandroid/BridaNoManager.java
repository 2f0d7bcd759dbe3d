package com.bridano.sdkandroid;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import com.bridano.sdkandroid.core.AppSettings;
import com.bridano.sdkandroid.core.AssetCache;
import com.bridano.sdkandroid.core.Campaign;
import com.bridano.sdkandroid.core.PlacementWithZone;
import com.bridano.sdkandroid.core.SdkConfig;
import com.bridano.sdkandroid.core.SdkLogger;
import com.bridano.sdkandroid.core.SdkManager;
import com.bridano.sdkandroid.core.interfaces.BridaNoCallBack;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs the SDK for BridaNo: fetches the app's settings and campaigns from the ad server (GET /settings and
 * /campaigns, with the app id, the session and the GDPR flags), caches each campaign's video and thumbnail, tells
 * the placements' callbacks whether an ad can play, and plays one in MovieActivity.
 */
public class BridaNoManager extends SdkManager {
    private final Context context;
    private final SdkConfig config;
    /**
     * Copy-on-write: the SDK's thread replaces campaigns while the main thread looks them up.
     * Iterators walk a snapshot, so load can remove entries inside its loop.
     */
    private final List<Campaign> campaigns = new CopyOnWriteArrayList<>();
    /**
     * Availability callbacks are posted through this handler to the main thread.
     */
    private final Handler main = new Handler(Looper.getMainLooper());

    public BridaNoManager(Context context, SdkConfig config) {
        // Kept as the application context, so the manager holds no activity.
        this.context = context.getApplicationContext();
        this.config = config;
    }

    public void setGDPRApplicable(boolean isGDPRApplicable) {
        config.setGDPRApplicable(isGDPRApplicable);
    }

    public void setUserConsent(boolean hasUserConsent) {
        config.setUserConsent(hasUserConsent);
    }

    public boolean isGDPRApplicable() {
        return config.isGDPRApplicable();
    }

    public boolean hasUserConsent() {
        return config.hasUserConsent();
    }

    public void setVerboseTag(boolean isVerbose) {
        config.setVerbose(isVerbose);
    }

    /** Starts a session, then fetches the settings and the campaigns of every placement. */
    public void initialize() {
        getSession().start(context);
        // load(null) fetches the settings and the campaigns of every placement.
        execute(() -> load(null));
    }

    /** The host is back (its activity's onStart): the results of the ads it left for go to their callbacks. */
    public void onStart() {
        getSession().sendResults();
    }

    /** The host stopped: the results of closed ads wait for onStart. */
    public void onStop() {
        SdkLogger.log(false, "BridaNoManager", "host stopped", SdkLogger.LogType.LOG_DEV);
    }

    public void setBridaNoCallBack(String placementCode, String zoneCode, BridaNoCallBack callBack) {
        getSession().setCallBack(new PlacementWithZone(placementCode, zoneCode), callBack);
    }

    /** Fetches the placement's campaigns again; the listener hears whether an ad can play. */
    public void requestAdForPlacement(String placementCode, String zoneCode, BridaNoCallBack listener) {
        final PlacementWithZone placement = new PlacementWithZone(placementCode, zoneCode);
        getSession().setCallBack(placement, listener);
        execute(() -> load(placement));
    }

    public boolean videoIsAvailableForPlacement(String placementCode, String zoneCode) {
        // True only when a matching campaign's video is on disk, not merely when the server listed
        // the campaign.
        return campaignFor(new PlacementWithZone(placementCode, zoneCode)) != null;
    }

    /** Plays the placement's cached campaign in MovieActivity; without one, the placement closes with ERROR. */
    public void playAdForPlacement(Context context, String placementCode, String zoneCode, int animId) {
        PlacementWithZone placement = new PlacementWithZone(placementCode, zoneCode);
        Campaign campaign = campaignFor(placement);
        // The settings can still be null if the fetch at init failed, and the player needs both
        // the settings and a campaign.
        if (campaign == null || settings == null) {
            SdkLogger.logError("[BridaNo] No video available for placement " + placement);
            getSession().sendResult(placement, Campaign.CampaignResult.ERROR.toString());
            return;
        }
        Intent intent = new Intent(context, MovieActivity.class);
        intent.putExtra("placementWithZone", placement);
        intent.putExtra("campaign", campaign);
        intent.putExtra("animation", animId);
        intent.putExtra("settings", settings);
        // Starting an activity from a context that is not an activity needs
        // FLAG_ACTIVITY_NEW_TASK, or startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // A campaign of the placement whose video is cached; a campaign without zone serves every zone of its placement
    private Campaign campaignFor(PlacementWithZone placement) {
        // The first match in list order wins. A request without a zone matches campaigns of any
        // zone.
        for (Campaign campaign : campaigns) {
            if (campaign.getPlacementCode().equals(placement.getPlacementCode())
                    && (placement.getZoneCode() == null || campaign.getZoneCode() == null || placement.getZoneCode().equals(campaign.getZoneCode()))
                    && AssetCache.isCached(context, campaign)) {
                return campaign;
            }
        }
        return null;
    }

    // On the SDK's thread: the settings (at init), the campaigns of one placement or of all, their files; then the callbacks
    private void load(PlacementWithZone only) {
        try {
            String session = "?session=" + Uri.encode(getSession().getSessionId());
            // A full load always refetches the settings. A placement load fetches them only if
            // none have been fetched yet.
            if (settings == null || only == null) {
                settings = new AppSettings(new JSONObject(get("/settings" + session)));
            }
            // e.g. placement p1 with zone z gives /campaigns?session=…&placement=p1&zone=z, each
            // value URL-encoded.
            String path = "/campaigns" + session + (only == null ? "" : "&placement=" + Uri.encode(only.getPlacementCode())
                    + (only.getZoneCode() == null ? "" : "&zone=" + Uri.encode(only.getZoneCode())));
            JSONArray list = new JSONObject(get(path)).getJSONArray("campaigns");
            for (int i = 0; i < list.length(); i++) {
                Campaign campaign = new Campaign(list.getJSONObject(i));
                // A campaign whose files fail to download is skipped, and any older entry with the
                // same id stays.
                if (AssetCache.download(context, campaign)) {
                    for (Campaign old : campaigns) {
                        // An older entry with the same id is replaced, not duplicated.
                        if (old.getCampaignId().equals(campaign.getCampaignId())) campaigns.remove(old);
                    }
                    campaigns.add(campaign);
                }
            }
        } catch (IOException | JSONException e) {
            // A failed fetch or bad JSON is only logged; the callbacks below still run with the
            // campaigns already cached.
            SdkLogger.log(false, "BridaNoManager", "campaigns not loaded: " + e.getMessage(), SdkLogger.LogType.LOG_ERROR);
        }
        // A full load notifies every placement the session knows; a placement load notifies only
        // that placement.
        List<PlacementWithZone> placements = only != null ? Collections.singletonList(only) : new ArrayList<>(getSession().getPlacements());
        for (final PlacementWithZone placement : placements) {
            final BridaNoCallBack callBack = getSession().getCallBack(placement);
            // Computed on the SDK's thread; the posted lambda only delivers the value.
            final boolean available = campaignFor(placement) != null;
            if (callBack != null) {
                main.post(() -> callBack.onAdAvailabilityChanged(placement.getPlacementCode(), placement.getZoneCode(), available));
            }
        }
    }

    private String get(String path) throws IOException {
        // Response bodies are decoded as UTF-8.
        return new String(request(config.url(path)), StandardCharsets.UTF_8);
    }
}
