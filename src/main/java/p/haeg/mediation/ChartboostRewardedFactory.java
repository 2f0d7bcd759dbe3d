package p.haeg.mediation;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

public class ChartboostRewardedFactory implements AdNetworkFactory2 {

    @Override
    public AdHandler createRenderer(final AdSessionController controller) {
        final Storage config = (Storage) AdConfigRegistry.getInstance().getAdConfig(AdSdk.CHARTBOOST, AdFormat.REWARDED);
        final AdDataHolder<Object> loader;
        if (controller.isShown()) {
            loader = new VastAdData();
            loader.attachAdView(new WeakReference<>(controller.getExtra()));
        } else {
            final TagAdData loader1 = new TagAdData(config);
            loader1.attachAdView(new WeakReference<>(controller.getAdView()));
            loader = loader1;
        }
        controller.setLoader(loader);

        switch (loader.getFormatType()) {
            case VAST:
                return new VastAdHandler(controller);
            case JSON:
                return new JsonAdHandler(controller);
            default:
                return new DefaultAdHandler(controller);
        }
    }
}
