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
    public String getPlacement() {
        return adInfo.getPlacement();
    }

    @Override
    public String resolveAdId(Object adView) {
        if (!TextUtils.isEmpty(adInfo.getAdId(getSdkType(), getSdk()))) {
            return adInfo.getAdId(getSdkType(), getSdk());
        }
        adCallbacks.setAd(new WeakReference<>(adView));
        return adCallbacks.getAdId();
    }

    @Override
    public AdSdk getSdk() {
        return AdSdk.UNITY;
    }

    @Override
    public AdSdk getSdkType() {
        return adInfo.getSdkType();
    }

    @Override
    public String getAdKey() {
        return adCallbacks.getAdKey(adRef.get());
    }

    @Override
    public AdFormatData getAdFormat3() {
        return adInfo.getAdFormatData(AdFormat.BANNER);
    }

    @Override
    public ViewGroup getContainer() {
        if (adInfo.getAdView() instanceof ViewGroup) {
            return (ViewGroup) adInfo.getAdView();
        }
        return null;
    }

    @Override
    public AdMetaDataExtractor getListener() {
        return adCallbacks;
    }

    @Override
    public void releaseAll() {
        adRef.clear();
        adCallbacks.releaseAll();
        adInfo.release();
    }

    @Override
    public void release() {
        adCallbacks.release();
    }

    @Override
    public void onActivity(Activity activity) {
        return;
    }

    @Override
    public void onAdLoaded(Object adView) {
        adCallbacks.setAd(adRef);
    }

    @Override
    public void onPause() {
        return;
    }

    @Override
    public String getErrorMessage() {
        return null;
    }

    @Override
    public String getNetworkName() {
        return null;
    }
}
