package p.haeg.mediation;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

public class ChartboostInterstitialFactory implements AdRendererFactory {

    @Override
    public AdHandler createRenderer(AdSessionController session) {
        Storage config = (Storage) AdConfigRegistry.getInstance().getAdConfig(AdSdk.CHARTBOOST, AdFormat.INTERSTITIAL);
        AdDataHolder adData;
        if (session.isShown()) {
            adData = new ChartboostVastData();
            adData.loadAd(new WeakReference<>(session.getExtra()));
        } else {
            adData = new ChartboostJsonData(config);
            adData.loadAd(new WeakReference<>(session.getAdView()));
        }

        session.setAdData(adData);

        switch (adData.getDataType()) {
            case VAST:
                return new ChartboostVastRenderer(session);
            case JSON:
                return new ChartboostJsonRenderer(session);
            default:
                return new ChartboostHtmlRenderer(session);
        }
    }
}
