package p.haeg.mediation;

import android.webkit.WebView;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import kotlin.Unit;

public class UnityBannerAdapter extends AdNetworkAdapter {

    public UnityBannerConfig provider;

    public UnityBannerAdapter(AdSessionController sessionController) {
        super(sessionController, new AdListener(
                new AdNetworkRequestParams(
                        sessionController.getEventBus(),
                        sessionController.getScope(),
                        AdSdk.UNITY,
                        Collections.emptyList(),
                        AdFormat.BANNER,
                        sessionController.getMediatorData().getSdk(),
                        sessionController.getMediatorData().getAdUnitId(),
                        new AdMetrics(),
                        null
                )), false);

        initProvider();

        setup(sessionController.getAdView(), sessionController.getMediatorData(), null, new DebugLogger());

    }

    @Override
    public void createAdHolder(Object adView, MediatorExtraData extraData) {
        try {
            AdDataHolder jsonData = (AdDataHolder) getAdListener().getAdDataHolder();
            adHolder = new UnityBannerAd(adView, extraData, jsonData);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

    public final Object loadWebView(Object adView) {
        return ReflectionUtils2.createObject(
                AdObjectType.UNITY_BANNER_WEBVIEW,
                WebView.class,
                adView
                , getHeightMd()
        );
    }

    @Override
    public void onAdLoaded(Object adView) {
        super.onAdLoaded(adView);

        PollerRequest pollerRequest = new PollerRequest(1000L, 3000L, 3, getPollerConfig().getInterval(), "cv", "cv");

        Poller.instance.poll(pollerRequest, () -> loadWebView(adView), result -> {
            if (result instanceof WebView) {
                applyWebView(adView, (WebView) result);
            }
            return Unit.INSTANCE;
        });

    }

    public final int getWidthMd() {
        return provider == null ? 24 : provider.getWidthDetails().getActualMd(getAdListener().getRequestParams().getSdk(), AdFormat.BANNER);
    }

    public final int getHeightMd() {
        return provider == null ? 2 : provider.getHeightDetails().getActualMd(getAdListener().getRequestParams().getSdk(), AdFormat.BANNER);
    }

    public final void initProvider() {
        provider = (UnityBannerConfig) AdConfigRegistry.getInstance().getAdConfig(AdSdk.UNITY, AdFormat.BANNER);
    }


    @Override
    public void reinitialize() {
        initProvider();
    }

    public final void applyWebView(Object adView, WebView wv) {
        webViewBinder.bind(wv);
        AdViewRegistry.register(
                adView,
                getWidthMd(),
                (Set<BaseInteractionData> di) -> reportBlocked(di == null ? new HashSet<>() : di)
        );
    }

}
