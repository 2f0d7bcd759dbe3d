/*
 * Creates the ad handler for Chartboost interstitials. It first picks a data holder for the
 * session: VAST data attached to the session's extra object once the session is shown, otherwise
 * Chartboost JSON data attached to the session's ad view. It stores that holder on the session as
 * its loader, then returns a NetworkAdHandler for the session.
 */
package p.haeg.mediation;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

public class ChartboostInterstitialFactory implements AdNetworkFactory2 {

    @Override
    public AdHandler createAdapter(AdSessionController session) {
        ChartboostAdConfig config = (ChartboostAdConfig) AdConfigRegistry.getInstance().getConfig(AdSdk.CHARTBOOST, AdFormat.INTERSTITIAL);
        AdDataHolder adData;
        // A shown session takes its data from getExtra(), while a session not yet shown reads from
        // its ad view using the registry's Chartboost interstitial config.
        if (session.isShown()) {
            adData = new VastAdData();
            adData.attachAdView(new WeakReference<>(session.getExtra()));
        } else {
            adData = new ChartboostJsonData(config);
            adData.attachAdView(new WeakReference<>(session.getAdView()));
        }

        // The loader is stored on the session before any handler is constructed from that session.
        session.setLoader(adData);

        switch (adData.getDataType()) {
            case VAST:
                return new NetworkAdHandler(session);
            case JSON:
                return new NetworkAdHandler(session);
            default:
                return new NetworkAdHandler(session);
        }
    }
}
