/*
 * Adapts a Facebook NativeAd to the mediation layer. loadAd wraps the ad in MediatorExtraData and
 * asks AdLoaderRegistry for a loader. Unless that loader is skipped, it then stores the loader
 * object and ad wrapper from the loader's wrapper.
 */
package p.haeg.mediation;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.facebook.ads.NativeAd;

import org.json.JSONObject;

public class FacebookNativeAdAdapter extends BaseNativeAd<NativeAd> {

    public FacebookNativeAdAdapter(MediationParams mediationParams) {
        super(mediationParams);
    }

    @Override
    public Object getAdObject() {
        // This adapter exposes no ad object.
        return null;
    }

    @Override
    public AdRequest buildRequest(NativeAd ad, JSONObject config) {
        // Uses the ad's placement id as the unit id and ignores config. adWrapper must already be
        // set by a loadAd that was not skipped.
        return new AdRequest(ad.getPlacementId(), adWrapper.getAdNetworkSdk());
    }

    @Override
    public void loadAd(NativeAd ad) {
        MediatorExtraData mediatorExtraData = new MediatorExtraData(AdSdk.FACEBOOK, ad, AdFormat.NATIVE, mediationParams);
        mediatorExtraData.setAdNetworkSdk(AdSdk.FACEBOOK);
        adLoader = AdLoaderRegistry.INSTANCE.resolve(buildLoaderRequest(ad, mediatorExtraData, "FacebookAdapter"));
        // When skipped, adLoaderObject and adWrapper keep their earlier values.
        if (shouldSkipLoader(adLoader, "FacebookAdapter")) return;
        AdLoaderWrapper loaderWrapper = getLoaderWrapper(adLoader);
        adLoaderObject = loaderWrapper.getLoaderObject();
        adWrapper = loaderWrapper.getAdWrapper();
    }
}
