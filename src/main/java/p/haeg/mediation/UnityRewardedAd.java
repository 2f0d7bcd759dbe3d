/*
 * Extracts the ad markup and creative id of a Unity rewarded ad through reflection, guided by the
 * registry's Unity rewarded config. attachAdView registers the ad object with a callback that
 * searches it for the markup string. The creative id is then taken from a regex match on the
 * markup. clear resets the markup and creative id, and fetchTag caches a tag id stripped by a
 * configured pattern.
 */
package p.haeg.mediation;

import android.text.TextUtils;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UnityRewardedAd extends AdDataHolder<Object> {

    public RewardedAd2 provider;
    public String creativeId;
    public final AdSdk sdk;
    public String tagId = null;
    public String adMarkup = null;

    public UnityRewardedAd(AdSdk sdk) {
        this.sdk = sdk;
        initProvider();
    }

    @Override
    public void attachAdView(WeakReference<Object> adObject) {
        if (adMarkup == null) {
            // The callback stores into adMarkup whatever string the search finds under the
            // configured key, or null.
            AdViewRegistry.register(
                    adObject.get(),
                    provider.getWvDetails().getActualMd(sdk, AdFormat.REWARDED),
                    x -> {
                        SearchResult md = ReflectionUtils2.findString(
                            AdDataSource.UNITY_REWARDED_CID,
                            x,
                            provider.getCidDetails().getKey(),
                            provider.getCidDetails().getActualMd(sdk, AdFormat.REWARDED));
                        adMarkup = md != null ? (String) md.value() : null;
                    });
        }
        // The creative id is derived from whatever adMarkup holds at this point. While adMarkup is
        // null the result stays null, so a later attach tries again.
        if (creativeId == null) {
            creativeId = extractCreativeId(adMarkup);
        }
    }

    @Override
    public void reload() {
        initProvider();
    }

    @Override
    public String getCreativeId() {
        return creativeId;
    }

    @Override
    public Object getData() {
        return adMarkup;
    }

    @Override
    public void clear() {
        adMarkup = null;
        creativeId = null;
    }

    public String fetchTag(Object adObject) {
        // A cached non-empty tagId short-circuits the search. Only a successful search caches, so
        // a null result is retried on each call.
        if (!TextUtils.isEmpty(tagId)) return tagId;
        SearchResult tagResult = ReflectionUtils2.findString(
                AdDataSource.UNITY_REWARDED_TAG,
                adObject,
                provider.getTagDetails().getKey(),
                provider.getTagDetails().getActualMd(sdk, AdFormat.REWARDED)
        );
        // The first match of the configured pattern is removed. For example, "tag-55" with the
        // pattern "^tag-" becomes "55".
        return tagResult == null ? null : (tagId = ((String) tagResult.value()).replaceFirst(provider.getTagDetails().getReg(), ""));
    }


    public final void initProvider() {
        provider = (RewardedAd2) AdConfigRegistry.getInstance().getConfig(AdSdk.UNITY, AdFormat.REWARDED);
    }

    public final String extractCreativeId(String adMarkup) {
        if (adMarkup == null) {
            return null;
        }
        // The id is the text after the first "=" in the first match. For example, a match
        // "crid=xy9" gives "xy9".
        Matcher cidMatcher = Pattern.compile(provider.getCidDetails().getReg()).matcher(adMarkup);
        if (cidMatcher.find()) {
            if (cidMatcher.group(0) != null) {
                return cidMatcher.group(0).split("=")[1];
            }
        }
        return null;
    }

}
