/*
 * Watches Unity banners for their WebView and registers them for checks. The constructor builds a
 * Unity banner listener from the session, loads the registry's Unity banner config, then renders
 * the session's ad view. After each load the ad view is polled for a WebView through reflection.
 * When one is found, it is attached to the verification session, and the ad view is registered
 * with a callback that reports blocking.
 */
package p.haeg.mediation;

import android.webkit.WebView;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import kotlin.Unit;

public class UnityBannerAdapter extends BannerAdapterBase {

    public UnityBannerConfig provider;

    public UnityBannerAdapter(AdSessionController sessionController) {
        super(sessionController, new AdListener(
                new AdNetworkRequestParams(
                        sessionController.getEventBus(),
                        sessionController.getScope(),
                        AdSdk.UNITY,
                        Collections.emptyList(),
                        AdFormat.BANNER,
                        sessionController.getMediatorExtraData().getMediatorSdk(),
                        sessionController.getMediatorExtraData().getAdUnitId(),
                        new AdMetrics(),
                        null
                )), false);

        // The provider is loaded before renderAd, so the width and height search depths come from
        // config rather than the defaults.
        initProvider();

        renderAd(sessionController.getAdView(), sessionController.getMediatorExtraData(), null);

    }

    @Override
    public void bindAd(Object adView, MediatorExtraData extraData) {
        try {
            // The session's loader is reused as the JSON data source. If the cast or the
            // construction fails, the error is logged and adWrapper is left as it was.
            AdDataHolder<Object> jsonData = (AdDataHolder<Object>) getController().getLoader();
            adWrapper = new UnityBannerAd(adView, extraData, jsonData);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public final Object loadWebView(Object adView) {
        return ReflectionUtils2.findObject(
                AdDataSource.UNITY_BANNER_WEBVIEW,
                WebView.class,
                adView
                , getHeightMd()
        );
    }

    @Override
    public void onAdLoaded(Object adView) {
        super.onAdLoaded(adView);

        PollerRequest pollerRequest = new PollerRequest(1000L, 3000L, 3);

        // The WebView may not exist right after load, so loadWebView is retried through
        // PollerExecutor. Only a WebView result is applied.
        PollerExecutor.instance.execute(pollerRequest, () -> loadWebView(adView), result -> {
            if (result instanceof WebView) {
                applyWebView(adView, (WebView) result);
            }
            return Unit.INSTANCE;
        });

    }

    public final int getWidthMd() {
        // Falls back to 24 when no config is loaded, and otherwise uses the configured value for
        // the listener's SDK.
        return provider == null ? 24 : provider.getWidthDetails().getActualMd(getAdListener().getRequestParams().getSdk(), AdFormat.BANNER);
    }

    public final int getHeightMd() {
        // Falls back to 2 when no config is loaded. This value bounds the reflective WebView
        // search.
        return provider == null ? 2 : provider.getHeightDetails().getActualMd(getAdListener().getRequestParams().getSdk(), AdFormat.BANNER);
    }

    public final void initProvider() {
        provider = (UnityBannerConfig) AdConfigRegistry.getInstance().getConfig(AdSdk.UNITY, AdFormat.BANNER);
    }


    @Override
    public void reload() {
        initProvider();
    }

    public final void applyWebView(Object adView, WebView wv) {
        adVerificationSession.attachView(wv);
        AdViewRegistry.register(
                adView,
                getWidthMd(),
                di -> reportBlocked(new HashSet<>())
        );
    }

}
