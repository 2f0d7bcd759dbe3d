/*
 * Builds the handler for Fyber rewarded ads. createAdapter fetches the Fyber rewarded config from
 * the registry and reads the spot id from the mediator extras, under a key chosen per mediation
 * SDK. It then creates a FyberAdDataHolder with a fixed set of rewarded data sources, binds it to
 * the controller's ad view and sets it as the controller's loader before returning a
 * NetworkAdHandler.
 */
package p.haeg.mediation;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

public class FyberRewardedFactory implements AdNetworkFactory2 {

    /**
     * Read once per factory instance in the initializer block; createAdapter looks the config up
     * again rather than using this field.
     */
    public final FyberAdConfig fyberAd;

    {
        fyberAd = (FyberAdConfig) AdConfigRegistry.getInstance().getConfig(AdSdk.FYBER, AdFormat.REWARDED);
    }

    @Override
    public AdHandler createAdapter(AdSessionController controller) {
        // The spot id is read from the mediator extras under the key from getSpotKey and cast to
        // String.
        final FyberAdDataHolder dataHolder = new FyberAdDataHolder(
                (FyberAdConfig) AdConfigRegistry.getInstance().getConfig(AdSdk.FYBER, AdFormat.REWARDED),
                controller.getMediatorExtraData().getMediatorSdk(),
                AdFormat.REWARDED,
                (String) controller.getMediatorExtraData().getExtra(getSpotKey(controller.getMediatorExtraData().getMediatorSdk())),
                new FyberSourceSet(
                        AdDataSource.FYBER_REWARDED_OBJECT_INNER_ACTIVE_AD_SPOT_MANAGER,
                        AdDataSource.FYBER_REWARDED_CID,
                        AdDataSource.FYBER_REWARDED_OBJECT_INNER_ACTIVE_FULL_SCREEN_UNIT_CONTROLLER,
                        AdDataSource.FYBER_REWARDED_FULL_SCREEN_UNIT_CONTROLLER,
                        AdDataSource.FYBER_REWARDED_INNER_ACTIVE_AD_SPOT,
                        AdDataSource.FYBER_REWARDED_VAST_TAG,
                        AdDataSource.FYBER_REWARDED_VAST_ESCAPED_TAG,
                        AdDataSource.FYBER_REWARDED_HTML_VIEW_TAG,
                        AdDataSource.FYBER_REWARDED_TNS_RESPONSE
                )
        );
        dataHolder.attachAdView(new WeakReference<>(controller.getAdView()));
        controller.setLoader(dataHolder);
        // isVast is checked, but both branches return a NetworkAdHandler for the same controller.
        if (dataHolder.isVast()) {
            return new NetworkAdHandler(controller);
        }
        return new NetworkAdHandler(controller);
    }

    public final String getSpotKey(AdSdk sdk) {
        // MAX mediation keeps the id under "placement_id"; every other SDK uses "spotId".
        switch (sdk) {
            case MAX:
                return "placement_id";
            default:
                return "spotId";
        }
    }
}
