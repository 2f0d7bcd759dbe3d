/*
 * Holds the extracted JSON for a Facebook rewarded ad. The constructor and reload fetch the
 * current rewarded config from the registry. attachAdView then builds the JSON from the live ad
 * object using that config's settings, and the getters read creative type, creative id and request
 * id from it. clear drops the JSON but keeps the config.
 */
package p.haeg.mediation;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class FacebookRewardedAd extends AdDataHolder<Object> {

    public JSONObject jsonObject;
    public FacebookAdConfig config;
    public final AdSdk sdk;

    public FacebookRewardedAd(AdSdk sdk) {
        this.sdk = sdk;
        // Must run before attachAdView, which dereferences config.
        loadAd();
    }

    @Override
    public void attachAdView(final WeakReference<Object> adObject) {
        // If the ad object has been collected, any previously built JSON is kept.
        if (adObject.get() == null) return;
        this.jsonObject = AdJsonBuilder.build(AdDataSource.FACEBOOK_REWARDED_JSON, adObject.get(), config.getSettings().getMe(), config.getSettings().getKeys(), config.getSettings().getActualMd(sdk, AdFormat.REWARDED));
    }

    @Override
    public void reload() {
        loadAd();
    }

    @Override
    public LoadType getCreativeType() {
        // The creative is video only when a non-empty video_url is present; missing JSON or a
        // missing URL gives UNKNOWN.
        if (jsonObject == null) return LoadType.UNKNOWN;
        final String videoUrl = jsonObject.optString("video_url", "");
        if (videoUrl.isEmpty()) return LoadType.UNKNOWN;
        return LoadType.VIDEO;
    }

    @Override
    public String getCreativeId() {
        if (jsonObject != null) {
            // The null fallback makes a missing "ct" return null.
            return jsonObject.optString("ct", null);
        }
        return null;
    }

    @Override
    public Object getData() {
        return jsonObject;
    }

    public String getRequestId() {
        if (jsonObject != null) {
            // Unlike getCreativeId, a missing request_id yields the empty string rather than null.
            return jsonObject.optString("request_id");
        }
        return null;
    }

    @Override
    public void clear() {
        jsonObject = null;
    }


    public final void loadAd() {
        config = (FacebookAdConfig) AdConfigRegistry.getInstance().getConfig(AdSdk.FACEBOOK, AdFormat.REWARDED);
    }
}
