package p.haeg.mediation;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

public class UnityBannerAd extends UnknownAdDataBase {

    public final MediatorExtraData adInfo;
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
        return adInfo.getPlacement();
    }

    @Override
    public String resolveAdId(Object adView) {
        if (!TextUtils.isEmpty(adInfo.getAdId(getMediatorSdk(), getAdSdk()))) {
            return adInfo.getAdId(getMediatorSdk(), getAdSdk());
        }
        adCallbacks.setAd(new WeakReference<>(adView));
        return adCallbacks.getAdId();
    }

    @Override
    public AdSdk getAdSdk() {
        return AdSdk.UNITY;
    }

    @Override
    public AdSdk getMediatorSdk() {
        return adInfo.getSdkType();
    }

    public String getAdKey() {
        return adCallbacks.getAdKey(adRef.get());
    }

    @Override
    public AdFormatData getBannerSize() {
        return adInfo.getAdFormatData(AdFormat.BANNER);
    }

    @Override
    public ViewGroup getAdView() {
        if (adInfo.getAdView() instanceof ViewGroup) {
            return (ViewGroup) adInfo.getAdView();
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
        adCallbacks.releaseAll();
        adInfo.release();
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
        adCallbacks.setAd(adRef);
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
