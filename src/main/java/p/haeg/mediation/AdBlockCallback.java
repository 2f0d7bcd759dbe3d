package p.haeg.mediation;

import android.webkit.WebView;

import com.mibefen.sdk.engine.AdBlockReason;

import java.lang.ref.WeakReference;
import java.util.Set;

/** The owner of an AdBlockSession: hears what the session found in the ad's WebView. */
public interface AdBlockCallback {
    /**
     * Whether the session has a blocking rule to apply.
     */
    boolean hasBlockingRule();

    /**
     * Whether the session has a reporting rule to apply.
     */
    boolean hasReportingRule();

    /**
     * The WebView is passed weakly, so it may already be gone when this runs.
     */
    void onVerificationCompleted(WeakReference<WebView> weakWebView, Set<AdBlockReason> reasons, Set<AdBlockReason> reportReasons, String blockingDetail, String reportingDetail);

    void onAdBlocked(WeakReference<WebView> weakWebView, Set<AdBlockReason> reasons, String blockingDetail, String reportingDetail);

    void onBlockDetected();

    void onContent(String html);

    void onVideoAdDetected();
}
