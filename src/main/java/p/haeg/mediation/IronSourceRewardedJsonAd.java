/*
 * Extracts the server bid JSON for a rewarded ad and derives its creative id and whether it
 * carries video. For IRONSOURCE the server data comes from an AdData object found by reflection;
 * for any other SDK it is a string found under a provider-configured key formatted with the
 * placement. attachAdView does this work only while serverJson is null, and clear resets all
 * derived state so that the next attach searches again. getDataType reports JSON once serverJson
 * is set.
 */
package p.haeg.mediation;

import android.text.TextUtils;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdDataType;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdData;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IronSourceRewardedJsonAd extends AdDataHolder<Object> {
    public final AdSdk sdk;
    public final AdFormat format;
    public final String placement;
    /**
     * Config supplying the lookup key and search depth; reload replaces it with the registry's
     * IronSource rewarded config.
     */
    public RewardedAdConfig provider;
    public JSONObject serverJson;
    public String creativeId = null;
    public boolean hasVideo = false;

    public IronSourceRewardedJsonAd(RewardedAdConfig otherProvider, AdSdk adSdk, AdFormat adFormat, String instanceId) {
        provider = otherProvider;
        sdk = adSdk;
        format = adFormat;
        placement = instanceId;
    }

    @Override
    public void attachAdView(WeakReference<Object> ref) {
        String serverData = null;
        // A non-null serverJson acts as a cache, so repeated attaches do nothing until clear runs.
        if (serverJson == null) {
            if (sdk == AdSdk.IRONSOURCE) {
                AdData adData = ReflectionUtils2.findObject(AdDataSource.UNCACHEABLE, AdData.class, ObjectResolver.levelPlayInstance(), 3);
                if (adData == null) {
                    return;
                }
                serverData = adData.getServerData();
            } else {
                // The configured key is a format template. The placement id is substituted into
                // it, for example a template "inst_%s" with placement "7" gives "inst_7".
                String key = String.format(provider.getStringDetails().getKey(), placement);
                SearchResult jsonAdResult = ReflectionUtils2.findString(
                        AdDataSource.IRONSOURCE_REWARDED_CID,
                        ref.get(),
                        key,
                        provider.getStringDetails().getActualMd(sdk, format)
                );
                serverData = jsonAdResult != null ? (String) jsonAdResult.value() : null;
            }

            if (!TextUtils.isEmpty(serverData)) {
                try {
                    // serverJson is assigned before the markup is decoded. If decoding or parsing
                    // fails afterwards, it still holds the outer JSON, and later attaches skip the
                    // search.
                    serverJson = new JSONObject(serverData);
                    String encodedMarkup = serverJson.optString("adMarkup", "");
                    // The markup is URL-encoded JSON, so it is decoded first. An empty or missing
                    // adMarkup makes new JSONObject("") throw, and that error is caught and
                    // logged.
                    String markup = URLDecoder.decode(encodedMarkup, "utf-8");
                    serverJson.put("adMarkup", new JSONObject(markup));

                    if (serverJson.getJSONObject("adMarkup").has("seatbid") && serverJson.getJSONObject("adMarkup").getJSONObject("seatbid").has("bid")) {
                        JSONArray adBids = serverJson.getJSONObject("adMarkup").getJSONObject("seatbid").getJSONArray("bid");
                        if (adBids.length() > 0) {
                            JSONObject bid = adBids.getJSONObject(0);
                            // "creativeId" is preferred, with "crid" as the fallback. For example,
                            // a bid {"crid":"a1"} yields "a1", and a bid with neither key yields
                            // "".
                            creativeId = bid.optString(bid.has("creativeId") ? "creativeId" : "crid");
                            // Only the first bid is examined.
                            parseVideoSource(bid);
                            return;
                        }
                    }
                } catch (JSONException | UnsupportedEncodingException e) {
                    ErrorLogger.log(e);
                }
            }
        }
    }

    @Override
    public void reload() {
        fetchProvider();
    }

    @Override
    public LoadType getCreativeType() {
        if (hasVideo) {
            return LoadType.VIDEO;
        }
        return LoadType.UNKNOWN;
    }

    @Override
    public String getCreativeId() {
        return creativeId;
    }

    @Override
    public AdPlacementType getNativeAdType() {
        return AdPlacementType.REWARDED_AD_JSON;
    }

    @Override
    public AdDataType getDataType() {
        // UNKNOWN means no server data has been parsed yet, or it was cleared.
        return serverJson != null ? AdDataType.JSON : AdDataType.UNKNOWN;
    }

    @Override
    public Object getData() {
        return serverJson;
    }

    @Override
    public void clear() {
        serverJson = null;
        creativeId = null;
        hasVideo = false;
    }

    public final void fetchProvider() {
        provider = (RewardedAdConfig) AdConfigRegistry.getInstance().getConfig(AdSdk.IRONSOURCE, AdFormat.REWARDED);
    }

    /**
     * Sets hasVideo when the first bid's ext.videoData.videoSource holds any value other than an
     * empty string. For example, {"mp4":"","hls":"u"} skips "mp4" and sets it on "hls", and a
     * non-string value such as 0 also counts. A missing path throws, and the error is only logged,
     * leaving hasVideo unchanged.
     */
    public final void parseVideoSource(JSONObject bid) {
        try {
            JSONObject videoSourceObj = bid.getJSONObject("ext").getJSONObject("videoData").getJSONObject("videoSource");
            Iterator<String> keys = videoSourceObj.keys();

            while (keys.hasNext()) {
                Object value = videoSourceObj.get(keys.next());
                if (value instanceof String && ((String) value).isEmpty()) {
                    continue;
                }
                hasVideo = true;
            }

        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }
}
