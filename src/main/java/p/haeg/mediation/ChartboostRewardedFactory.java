/*
 * Creates the handler for Chartboost rewarded ads by choosing a data holder according to whether
 * the session is already shown. A shown session gets a VAST holder bound to the controller's extra
 * object. Otherwise a JSON holder, built from the registry's Chartboost rewarded config, is bound
 * to the ad view. Every branch of the final switch returns the same NetworkAdHandler type.
 */
package p.haeg.mediation;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

public class ChartboostRewardedFactory implements AdNetworkFactory2 {

    @Override
    public AdHandler createAdapter(final AdSessionController controller) {
        final ChartboostAdConfig config = (ChartboostAdConfig) AdConfigRegistry.getInstance().getConfig(AdSdk.CHARTBOOST, AdFormat.REWARDED);
        final AdDataHolder<Object> loader;
        if (controller.isShown()) {
            loader = new VastAdData();
            loader.attachAdView(new WeakReference<>(controller.getExtra()));
        } else {
            final ChartboostJsonData loader1 = new ChartboostJsonData(config);
            loader1.attachAdView(new WeakReference<>(controller.getAdView()));
            loader = loader1;
        }
        // Set before the handler is created, so the controller passed to the handler already
        // carries the loader.
        controller.setLoader(loader);

        switch (loader.getDataType()) {
            case VAST:
                return new NetworkAdHandler(controller);
            case JSON:
                return new NetworkAdHandler(controller);
            default:
                return new NetworkAdHandler(controller);
        }
    }
}
