/*
 * Adapts a Facebook NativeBannerAd to the base native-ad flow. loadAd creates fresh ad info and
 * wraps the ad with its placement id as a native Facebook extra. release and buildRequest use the
 * adWrapper that loadAd assigns.
 */
package p.haeg.mediation;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.facebook.ads.NativeBannerAd;

import org.json.JSONObject;

public class FacebookNativeBannerLoader extends BaseNativeAd<NativeBannerAd> {

    public FacebookNativeBannerLoader(MediationParams obj) {
        super(obj);
    }

    @Override
    public void release() {
        adWrapper.release();
    }

    @Override
    public AdRequest buildRequest(NativeBannerAd obj, JSONObject additionalData) {
        // The request pairs the ad's placement id with the wrapper's ad network SDK, and
        // additionalData is not used.
        AdRequest adRequest = new AdRequest(obj.getPlacementId(), adWrapper.getAdNetworkSdk());

        return adRequest;
    }


    @Override
    public void loadAd(NativeBannerAd obj) {
        adInfo = new NativeAdInfo();
        adWrapper = new NativeAdWrapper(new MediatorExtraData(AdSdk.FACEBOOK, obj, AdFormat.NATIVE, obj.getPlacementId()));
    }

    @Override
    public Object getAdObject() {
        // Always returns null. The Facebook ad object is reachable only through adWrapper.
        return null;
    }
}
