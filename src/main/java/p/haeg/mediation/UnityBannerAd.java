/*
 * Wraps a loaded Unity banner for the mediation layer. It holds the ad weakly, reads unit ids, the
 * mediator and the ad view from the mediator info, and hands creative-id lookup and metadata
 * extraction to the callbacks holder. onAdLoaded passes the held ad reference to that holder.
 * destroy clears the reference, the holder and the info together, while release only releases the
 * holder.
 */
package p.haeg.mediation;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

public class UnityBannerAd extends UnknownAdDataBase implements AdNetworkWrapper2 {

    public final MediatorExtraData adInfo;
    /**
     * Weak, so the wrapper does not keep the Unity ad alive; it is cleared in destroy.
     */
    public final WeakReference<Object> adRef;
    public final AdDataHolder<Object> adCallbacks;

    public UnityBannerAd(Object ad, MediatorExtraData adInfo, AdDataHolder<Object> callbacksHolder) {
        this.adRef = new WeakReference<>(ad);
        this.adInfo = adInfo;
        this.adCallbacks = callbacksHolder;
    }

    @Override
    public String getAdUnitId() {
        return adInfo.getAdUnitId();
    }

    @Override
    public String getPlacementId() {
        return adInfo.getAdNetworkUnitId();
    }

    @Override
    public String resolveAdId(Object adView) {
        // A creative id already present in the mediator info wins. Otherwise the given view is
        // attached weakly to the holder before asking it for the id.
        if (!TextUtils.isEmpty(adInfo.getCreativeId())) {
            return adInfo.getCreativeId();
        }
        adCallbacks.attachAdView(new WeakReference<>(adView));
        return adCallbacks.getCreativeId();
    }

    @Override
    public AdSdk getAdSdk() {
        return AdSdk.UNITY;
    }

    @Override
    public AdSdk getMediatorSdk() {
        return adInfo.getMediatorSdk();
    }

    public String getAdKey() {
        return adCallbacks.getCreativeId();
    }

    @Override
    public AdFormatData getBannerSize() {
        return new AdFormatData(AdFormat.BANNER);
    }

    @Override
    public ViewGroup getAdView() {
        // Returns null unless the ad object in the mediator info is a ViewGroup.
        if (adInfo.getAdObject() instanceof ViewGroup) {
            return (ViewGroup) adInfo.getAdObject();
        }
        return null;
    }

    @Override
    public AdMetaDataExtractor getMetaDataExtractor() {
        return adCallbacks;
    }

    @Override
    public void destroy() {
        adRef.clear();
        adCallbacks.clear();
        adInfo.clear();
    }

    @Override
    public void release() {
        adCallbacks.release();
    }

    @Override
    public void attachActivity(Activity activity) {
        return;
    }

    @Override
    public void onAdLoaded(Object adView) {
        // Attaches the wrapper's own weak ad reference, not the adView argument.
        adCallbacks.attachAdView(adRef);
    }

    @Override
    public void pause() {
        return;
    }

    public String getErrorMessage() {
        return null;
    }

    public String getNetworkName() {
        return null;
    }
}
