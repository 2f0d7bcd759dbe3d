/*
 * Checks the URLs and ad data seen in a WebView with AdBlockDetector and reports outcomes to an
 * AdEventListener3. checkUrlArray keeps urlFilter of every URL already submitted and verifiedUrls
 * of URLs that matched. It expands special entry types, runs each new URL through the detector,
 * sorts the results into block and report groups and adds their reasons to the shared AdResult.
 * Block-and-send matches reach the listener through onRulesMatched with a callback that finishes
 * the blocked flow; report-only results notify the listener directly. Once firstBlockResult is set
 * or the listener reports it has blocked, the check methods return early.
 */
package p.haeg.mediation;

import android.text.TextUtils;
import android.webkit.WebView;

import com.mibefen.sdk.engine.AdBlockReason;
import com.mibefen.sdk.engine.AdResult;
import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.AdStateResult;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WebViewAdChecker {

    /**
     * URLs that resolved to BLOCK_AND_SEND, REPORT_AND_SEND or BLOCK_ONLY; an entry found here
     * counts as a match without a new detector call.
     */
    public final UrlSet<String> verifiedUrls = new UrlSet<>();
    /**
     * Every URL handed to detection is added here, and later calls skip any URL it contains.
     */
    public UrlSet<String> urlFilter = new UrlSet<>();
    public AdBlockDetector detector;
    public AdEventListener3 listener;
    public AdSdk sdk;
    /**
     * HTML from the most recent "amazon" entry, later passed on by processHtml.
     */
    public String html;

    public AdResult result = new AdResult(AdStateResult.UNKNOWN);
    /**
     * Only the first block-and-send match is kept; once it is set, shouldBlockUrls and
     * checkUrlArray return true and the other checks return at once.
     */
    public BlockMatch firstBlockResult = null;
    /**
     * Its only effect is whether checkUrlArray calls onWhitelistMatched.
     */
    public BlockMatch firstReportResult = null;

    public boolean requestInProgress = false;

    public WebViewAdChecker(AdBlockDetector detector, AdEventListener3 listener) {
        // A null detector is replaced with a new one, so the check methods can call it without a
        // null check until reset clears it.
        this.detector = detector != null ? detector : new AdBlockDetector();
        this.listener = listener;
    }

    public void setSdk(AdSdk sdk) {
        this.sdk = sdk;
    }

    /**
     * Keeps the listener and detector, whereas reset drops both. Neither method clears
     * firstBlockResult or firstReportResult.
     */
    public void release() {
        verifiedUrls.clear();
        urlFilter.clear();
        detector.release();
        result.releaseResources();
    }

    public void reset() {
        listener = null;
        verifiedUrls.clear();
        urlFilter.clear();
        if (detector != null) {
            detector.reset();
            // After this, checkUrlArray returns false as soon as a URL needs detection.
            detector = null;
        }
        requestInProgress = false;
        result.releaseResources();
    }

    public AdResult getResult() {
        return result;
    }

    public boolean shouldBlockUrls(WeakReference<WebView> webViewWeakReference, Set<String> urls) {
        if (firstBlockResult != null) {
            return true;
        }
        if (listener != null && listener.hasBlocked()) {
            return true;
        }
        if (webViewWeakReference == null || webViewWeakReference.get() == null || urls == null || urls.isEmpty()) {
            return false;
        }

        // For example, with urls {a, b} and a already in urlFilter, only b goes on, wrapped as
        // {"url":"b"}. It has no type, so it takes the plain-URL path in checkUrlArray.
        Set<String> newUrls = new HashSet<>(urls);
        newUrls.removeAll(urlFilter.getUrls());
        if (newUrls.isEmpty()) {
            return false;
        }

        try {
            JSONArray urlArray = new JSONArray();
            for (String url : newUrls) {
                JSONObject obj = new JSONObject();
                obj.put("url", url);
                urlArray.put(obj);
            }
            return checkUrlArray(webViewWeakReference, urlArray);

        } catch (JSONException ignored) {
        }
        return false;
    }

    public final void forwardClickEvent(JSONObject obj) {
        if (listener != null) {
            listener.onJsonLog(obj);
        }
    }

    public final void processHtml(WeakReference<WebView> webViewWeakReference) {
        if (!TextUtils.isEmpty(html) && listener != null) {
            listener.onResultUrl(webViewWeakReference, html);
        }
    }

    public final void forwardDisplayEvent(JSONObject obj) {
        if (listener != null) {
            listener.onJsonReport(obj);
        }
    }

    public void checkUrlsFromString(WeakReference<WebView> webViewWeakReference, String json) {
        // A string starting with "null" counts as no data; json itself must be non-null because
        // startsWith is called on it. Parse errors are ignored.
        if (webViewWeakReference == null || json.startsWith("null") || firstBlockResult != null) {
            return;
        }
        if (listener != null && listener.hasBlocked()) {
            return;
        }
        try {
            JSONArray arr = new JSONArray(json);
            checkUrlArray(webViewWeakReference, arr);
        } catch (JSONException ignored) {
        }
    }

    public void checkAd(WeakReference<WebView> webViewWeakReference, AdData2 adData) {
        if (requestInProgress || firstBlockResult != null) {
            return;
        }
        if (webViewWeakReference == null || webViewWeakReference.get() == null) {
            return;
        }
        if (listener != null && listener.hasBlocked()) {
            return;
        }

        // The flag is cleared in finally, so an exception from the detector does not leave checkAd
        // refusing every later call.
        requestInProgress = true;
        BlockMatch blockMatch;
        try {
            blockMatch = detector.detect(adData);
        } finally {
            requestInProgress = false;
        }
        if (!blockMatch.isMatch()) {
            return;
        }

        // The send mode for the current SDK is set before resolveAction is read.
        blockMatch.setSendMode(AdQualityRegistry.forSdk(sdk));
        List<BlockMatch> matches = new ArrayList<>();
        matches.add(blockMatch);

        switch (blockMatch.resolveAction()) {
            case BLOCK_AND_SEND:
                if (firstBlockResult == null) {
                    firstBlockResult = blockMatch;
                }
                result.blockReasons.add(blockMatch.getReason());
                if (listener != null) {
                    // The listener may run this later, possibly after reset has cleared listener,
                    // so the listener is checked again. The blocked state applies only if some
                    // block reason has been recorded.
                    AdCallback callback = new AdCallback(() -> {
                        if (listener == null) {
                            return;
                        }
                        if (!result.blockReasons.isEmpty()) {
                            listener.onStopped();
                            result.changeAdStateIfNeeded(AdStateResult.BLOCKED, null);
                            listener.onAdBlocked(webViewWeakReference, result.blockReasons, null, null);
                        }
                    });
                    listener.onRulesMatched(webViewWeakReference, matches, callback);
                }
                break;
            case REPORT_AND_SEND:
                if (firstReportResult == null) {
                    firstReportResult = blockMatch;
                }
                result.reportReasons.add(blockMatch.getReason());
                // The reported state is set even without a listener; the listener gets all reasons
                // accumulated in result, not only this match's.
                result.changeAdStateIfNeeded(AdStateResult.REPORTED, null);
                if (listener != null) {
                    listener.onWhitelistMatched(webViewWeakReference, matches, false, false);
                    listener.onAdBlockedWithScripts(webViewWeakReference, result.blockReasons, result.reportReasons, null, null);
                }
                break;
            default:
                break;
        }
    }

    public boolean checkUrlArray(WeakReference<WebView> webViewWeakReference, JSONArray urlArray) {
        if (firstBlockResult != null) {
            return true;
        }
        if (listener != null && listener.hasBlocked()) {
            return true;
        }
        // Captured before any new match is stored, so onWhitelistMatched fires only on a call
        // where no report match existed beforehand and the listener is not active.
        boolean firstReportAvailable = firstReportResult != null;

        if (webViewWeakReference == null || webViewWeakReference.get() == null) {
            return false;
        }
        if (urlArray.length() < 1) {
            return false;
        }

        boolean anyMatch = false;
        try {
            Set<String> newUrls = new HashSet<>();
            JSONArray newUrlArray = new JSONArray();
            // Collect URLs not seen before; special entry types are forwarded to the listener
            for (int i = 0; i < urlArray.length(); i++) {
                JSONObject urlObj = urlArray.getJSONObject(i);
                String url = urlObj.optString("url");
                String type = urlObj.optString("type", "");
                // The args string is parsed as JSON, forwarded as a click event and its HTML is
                // stored and scanned for URLs. Unseen URLs become plain entries, and the amazon
                // entry is appended too. Its own url is not added to newUrls, so if the HTML
                // yields no new URL the call returns false.
                if (type.equalsIgnoreCase("amazon")) {
                    // The entry carries creative HTML whose URLs are checked too
                    try {
                        JSONObject arg = new JSONObject(urlObj.getString("args"));
                        forwardClickEvent(arg);
                        html = arg.optString("html");
                        List<String> htmlUrls = HtmlUrlParser.parseUrls(html, AdConfigRegistry.getInstance().getConfig());
                        for (String name : htmlUrls) {
                            if (!urlFilter.contains(name)) {
                                newUrls.add(name);
                                JSONObject obj = new JSONObject();
                                obj.put("url", name);
                                newUrlArray.put(obj);
                            }
                        }
                        newUrlArray.put(urlObj);
                    } catch (JSONException e) {
                        ErrorLogger.logError(e);
                    }
                } else if (type.equalsIgnoreCase("mraid_expand") || type.equalsIgnoreCase("mraid_resize")) {
                    forwardAdEvent(urlObj);
                } else if (type.equalsIgnoreCase("web_player")) {
                    JSONObject arg = urlObj.getJSONObject("args");
                    forwardDisplayEvent(arg);
                } else if (!urlFilter.contains(url)) {
                    newUrls.add(url);
                    newUrlArray.put(urlObj);
                }

            }
            // For example, an array of only mraid_expand entries returns false here and adds
            // nothing to urlFilter.
            if (newUrls.isEmpty()) {
                return false;
            }

            // Added before detection, so these URLs are skipped by later calls even if this call
            // returns early below.
            urlFilter.addAll(newUrls);

            anyMatch = false;
            Set<AdBlockReason> blockReasons = new HashSet<>();
            Set<AdBlockReason> reportReasons = new HashSet<>();
            List<BlockMatch> matches = new ArrayList<>();
            List<BlockMatch> reportMatches = new ArrayList<>();
            String appBcid = null;
            String checkedUrl = null;
            boolean blocked = false;

            for (int i = 0; i < newUrlArray.length(); i++) {
                JSONObject urlObj = newUrlArray.getJSONObject(i);
                String url = urlObj.optString("url");
                String type = urlObj.optString("type");

                if (verifiedUrls.contains(url)) {
                    anyMatch = true;
                    continue;
                }
                if (detector == null) {
                    // Returns false even if earlier URLs in this call matched, and the reasons
                    // collected so far are never added to result.
                    return false;
                }
                BlockMatch blockMatch = detector.detectUrl(url, urlObj.optString("type", null));
                blockMatch.setSendMode(AdQualityRegistry.forSdk(sdk));
                switch (blockMatch.resolveAction()) {
                    case BLOCK_AND_SEND:
                        if (firstBlockResult == null) {
                            firstBlockResult = blockMatch;
                        }
                        verifiedUrls.add(url);
                        matches.add(blockMatch);
                        blockReasons.add(blockMatch.getReason());

                        // appBcid and checkedUrl come from the first match of any of the three
                        // actions that supplies a non-empty value.
                        if (TextUtils.isEmpty(appBcid)) {
                            appBcid = blockMatch.getAppBcid();
                        }

                        if (TextUtils.isEmpty(checkedUrl)) {
                            checkedUrl = blockMatch.getCheckedUrl();
                        }
                        anyMatch = true;
                        break;
                    // Report matches do not set anyMatch, so a call whose only results are reports
                    // returns false.
                    case REPORT_AND_SEND:
                        if (firstReportResult == null) {
                            firstReportResult = blockMatch;
                        }
                        verifiedUrls.add(url);
                        reportReasons.add(blockMatch.getReason());
                        reportMatches.add(blockMatch);
                        if (TextUtils.isEmpty(appBcid)) {
                            appBcid = blockMatch.getAppBcid();
                        }
                        if (TextUtils.isEmpty(checkedUrl)) {
                            checkedUrl = blockMatch.getCheckedUrl();
                        }
                        break;
                    // BLOCK_ONLY adds no reason or match; it only leads to onWebViewDetected, and
                    // only when no block-and-send match occurred in this call.
                    case BLOCK_ONLY:
                        verifiedUrls.add(url);
                        if (TextUtils.isEmpty(appBcid)) {
                            appBcid = blockMatch.getAppBcid();
                        }
                        if (TextUtils.isEmpty(checkedUrl)) {
                            checkedUrl = blockMatch.getCheckedUrl();
                        }
                        anyMatch = true;
                        blocked = true;
                        break;
                    default:
                        break;
                }
                // Runs after each amazon entry is checked and passes the field html, which holds
                // the last amazon HTML parsed in this call.
                if (!TextUtils.isEmpty(type) && type.equalsIgnoreCase("amazon")) {
                    processHtml(webViewWeakReference);
                }
            }
            // Without a listener, the reasons found are not added to result.
            if (listener == null) {
                return anyMatch;
            }
            // result accumulates reasons across calls, while the notifications below carry only
            // this call's sets.
            result.blockReasons.addAll(blockReasons);
            result.reportReasons.addAll(reportReasons);

            if (!matches.isEmpty()) {
                String finalAppBcid = appBcid;
                String finalCheckedUrl = checkedUrl;
                // When the callback runs, a blocked outcome returns before any report handling.
                AdCallback synchronizedCallback = new AdCallback(() -> {
                    if (listener == null) {
                        return;
                    }
                    if (!blockReasons.isEmpty()) {
                        listener.onStopped();
                        result.changeAdStateIfNeeded(AdStateResult.BLOCKED, null);

                        listener.onAdBlocked(webViewWeakReference, blockReasons, finalAppBcid, finalCheckedUrl);
                        return;
                    }
                    if (!reportMatches.isEmpty()) {
                        if (!firstReportAvailable && !listener.isActive()) {
                            listener.onWhitelistMatched(webViewWeakReference, reportMatches, false, false);
                        }
                        result.changeAdStateIfNeeded(AdStateResult.REPORTED, null);
                        listener.onAdBlockedWithScripts(webViewWeakReference, blockReasons, reportReasons, finalAppBcid, finalCheckedUrl);
                    }
                });
                listener.onRulesMatched(webViewWeakReference, matches, synchronizedCallback);
            } else {
                // With no block-and-send match, the order is report state and whitelist notice,
                // then onWebViewDetected for BLOCK_ONLY, then the scripts notice when there are
                // report reasons.
                if (!reportMatches.isEmpty()) {
                    result.changeAdStateIfNeeded(AdStateResult.REPORTED, null);
                    if (!firstReportAvailable && !listener.isActive()) {
                        listener.onWhitelistMatched(webViewWeakReference, reportMatches, false, false);
                    }
                }
                if (blocked) {
                    listener.onWebViewDetected(webViewWeakReference);
                }
                if (!reportReasons.isEmpty()) {
                    listener.onAdBlockedWithScripts(webViewWeakReference, blockReasons, reportReasons, appBcid, checkedUrl);
                }
            }
        } catch (JSONException e) {
            // JSON errors are logged; the return value is whatever anyMatch held when the error
            // occurred.
            ErrorLogger.logError(e);
        }
        return anyMatch;
    }

    public final void forwardAdEvent(JSONObject obj) {
        if (listener != null) {
            listener.onJsonEvent(obj);
        }
    }
}
