package com.evtavio.androidaudiomobplugin.util;

import static com.evtavio.androidaudiomobplugin.om.OpenMeasurement.PARTNER_NAME;
import static com.evtavio.androidaudiomobplugin.om.OpenMeasurement.TAG;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.iab.omid.library.audiomob.adsession.AdSession;
import com.iab.omid.library.audiomob.adsession.AdSessionConfiguration;
import com.iab.omid.library.audiomob.adsession.AdSessionContext;
import com.iab.omid.library.audiomob.adsession.CreativeType;
import com.iab.omid.library.audiomob.adsession.FriendlyObstructionPurpose;
import com.iab.omid.library.audiomob.adsession.ImpressionType;
import com.iab.omid.library.audiomob.adsession.Owner;
import com.iab.omid.library.audiomob.adsession.Partner;
import com.iab.omid.library.audiomob.adsession.VerificationScriptResource;

import java.lang.ref.WeakReference;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Objects;

/**
 * Builds OM ad sessions. The HTML path depends on views stored earlier by setCurrentWebView.
 */
public class AdSessionFactory {

    /**
     * Weak references, so a view that has been collected reads back as null.
     */
    private static WeakReference<LinearLayout> currentTopLeftLayout;
    private static WeakReference<FrameLayout> currentTopRightLayout;
    private static WeakReference<WebView> currentWebView;

    /**
     * Audio session: impressions and media events are owned by native code, and the impression
     * counts when audible. Scripts come from every node. A malformed resource URL throws out of
     * this method.
     */
    public static AdSession getNativeAdSession(final Context applicationContext, final String customReferenceData, final ArrayList<VerificationNode> verificationNodes, final String version, final Activity unityPlayerActivity) throws Exception {
        // Create an ad session configuration
        final AdSessionConfiguration adSessionConfiguration = AdSessionConfiguration.createAdSessionConfiguration(CreativeType.AUDIO, ImpressionType.AUDIBLE, Owner.NATIVE, Owner.NATIVE, false);
        final Partner partner = Partner.createPartner(PARTNER_NAME, version);

        final List<VerificationScriptResource> verificationScripts = new ArrayList<VerificationScriptResource>();
        for (final VerificationNode node : verificationNodes)
            verificationScripts.addAll(getVerificationScriptResources(node.resource, node.parameters, node.vendor));

        // Create an ad session
        final AdSession adSession = AdSession.createAdSession(adSessionConfiguration,
                AdSessionContext.createNativeAdSessionContext(partner, JsSdkFactory.GetJsSdk(applicationContext), verificationScripts, null, customReferenceData));

        // If the window or root view is missing, the session is returned without an ad view.
        registerAdView(unityPlayerActivity, adSession);

        return adSession;
    }

    /**
     * setCurrentWebView must have run first, or currentWebView is null and this throws
     * NullPointerException.
     */
    public static AdSession getWebDisplayAdSession(final String customReferenceData, final String version) {
        final AdSessionConfiguration adSessionConfiguration = AdSessionConfiguration.createAdSessionConfiguration(CreativeType.HTML_DISPLAY, ImpressionType.BEGIN_TO_RENDER, Owner.NATIVE, Owner.NONE, false);
        final Partner partner = Partner.createPartner(PARTNER_NAME, version);

        final AdSession adSession = AdSession.createAdSession(adSessionConfiguration,
                AdSessionContext.createHtmlAdSessionContext(partner, currentWebView.get(), null, customReferenceData));

        // Views that were never set or have been collected are skipped.
        addFriendlyObstruction(adSession, currentTopRightLayout.get(), "skip mute and counter layout");
        addFriendlyObstruction(adSession, currentTopLeftLayout.get(), "ad report layout");

        adSession.registerAdView(currentWebView.get());

        return adSession;
    }

    private static void registerAdView(final Activity unityPlayerActivity, final AdSession adSession) {
        final Window window = unityPlayerActivity.getWindow();
        if (Objects.isNull(window)) {
            Log.i(TAG, "Open Measurement can't find Unity activity's window.");
            return;
        }

        final View decorView = window.getDecorView();
        final View rootView = decorView.getRootView();
        if (Objects.isNull(rootView)) {
            Log.i(TAG, "Open Measurement can't find Unity activity's root view.");
            return;
        }

        adSession.registerAdView(rootView);
    }

    private static List<VerificationScriptResource> getVerificationScriptResources(final String resource, final String params, final String vendor)
            throws Exception {
        // The vendor is passed only together with non-empty params. Otherwise only the URL is
        // used.
        final VerificationScriptResource verificationScript = params != null && !params.isEmpty() ?
                VerificationScriptResource.createVerificationScriptResourceWithParameters(vendor, getURL(resource), params) :
                VerificationScriptResource.createVerificationScriptResourceWithoutParameters(getURL(resource));

        return Collections.singletonList(verificationScript);
    }

    public static URL getURL(final String resource)
            throws Exception {
        return new URL(resource);
    }

    private static void addFriendlyObstruction(final AdSession adSession, final View obstructionView, final String description) {
        if (obstructionView != null)
            adSession.addFriendlyObstruction(obstructionView, FriendlyObstructionPurpose.OTHER, description);
    }

    /**
     * Replaces all three references together. Must run before an HTML session is built.
     */
    public static void setCurrentWebView(final WebView webView, final FrameLayout currentTopRightLayout, final LinearLayout currentTopLeftLayout) {
        AdSessionFactory.currentWebView = new WeakReference<>(webView);
        AdSessionFactory.currentTopRightLayout = new WeakReference<>(currentTopRightLayout);
        AdSessionFactory.currentTopLeftLayout = new WeakReference<>(currentTopLeftLayout);
    }
}
