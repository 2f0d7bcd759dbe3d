package p.haeg.mediation;

import android.webkit.WebView;

import com.mibefen.sdk.engine.features.clickthreshold.ClickThresholdData;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONObject;

/** The reporting side of an AdBlockSession: AdViewController and its WebAdSession. */
public interface AdController {
    /**
     * The listener that hears the ad's lifecycle from this controller.
     */
    void setListener(AdLifecycleListener listener);

    /**
     * The WebView is passed weakly, so it may be gone by the time this runs.
     */
    void onPageLoaded(WeakReference<WebView> webViewRef, String url, boolean isRefresh);

    void onDataResult(UrlSet<String> result);

    void onUrlUpdated(WeakReference<WebView> webViewRef, String url);

    /**
     * onResult is an AdCallback, so a throw in it is reported and swallowed.
     */
    void loadAd(WeakReference<WebView> webViewRef, List<BlockMatch> blockMatches, boolean forceRefresh, boolean isSample, AdCallback onResult);

    void updateAdData();

    void sendAmazonImpression(JSONObject adObject);

    /**
     * Takes the same WebView, matches and callback as loadAd, without the flags.
     */
    void loadSampleAd(WeakReference<WebView> webViewRef, List<BlockMatch> blockMatches, AdCallback onResult);

    void onAdShown(WeakReference<WebView> webViewRef);

    void scheduleTimeout(long triggerAt);

    void onClickThreshold(ClickThresholdData.ClickThresholdItem item);

    void destroy();

    void onExpandableBannerData(JSONObject details);

    void sendMuteEvent(JSONObject details);

    void resetFlags();

    void recreateAdData();
}
