package p.haeg.mediation;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

public class MesonBannerAdapter extends UnknownAdDataBase {

    public final WeakReference<Object> viewRef;
    public final MediatorExtraData adInfo;
    public final MesonAdListener listener;

    public MesonBannerAdapter(Object adView, MediatorExtraData adInfo, MesonAdListener requestParams) {
        this.viewRef = new WeakReference<>(adView);
        this.adInfo = adInfo;
        this.listener = requestParams;
    }

    @Override
    public AdSdk getAdSdk() {
        return AdSdk.MESON;
    }

    @Override
    public ViewGroup getContainer() {
        if (adInfo.getView() instanceof ViewGroup) {
            return (ViewGroup) adInfo.getView();
        }
        return null;
    }

    @Override
    public String getPlacement() {
        return null;
    }

    @Override
    public String getAdUnitId() {
        return adInfo.getAdUnitId();
    }

    @Override
    public String getAdUnitName() {
        return adInfo.getPlacementName();
    }

    @Override
    public AdMetaDataExtractor getAdInfo() {
        return null;
    }


    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public AdFormatData getAdFormat2() {
        return adInfo.getFormatData(AdFormat.BANNER);
    }

    @Override
    public AdSdk getAdSdkType() {
        return adInfo.getSdk();
    }

    @Override
    public String getDisplayUnit() {
        return null;
    }

    @Override
    public void destroy() {
        if (viewRef.get() != null && viewRef.get() instanceof ViewGroup) {
            ((ViewGroup) viewRef.get()).setOnHierarchyChangeListener(null);
            viewRef.clear();
        }

        adInfo.release();

    }

    @Override
    public String getAdUnitKey(Object adObject) {
        if (!TextUtils.isEmpty(adInfo.resolveKey(getAdSdkType(), getAdSdk()))) {
            return adInfo.resolveKey(getAdSdkType(), getAdSdk());
        }
        return null;
    }

    @Override
    public String getDefaultKey() {
        return null;
    }

    @Override
    public void onActivityResumed(Activity activity) {

    }

    @Override
    public void onAdLoaded(Object adObject) {


    }
}
