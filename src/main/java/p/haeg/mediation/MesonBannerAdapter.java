/*
 * Presents a Meson banner through the shared ad-data interface. Most identifiers and sizes are
 * delegated to the MediatorExtraData it holds, and the banner size is fixed as BANNER. Several
 * methods are empty or return null. destroy detaches the hierarchy listener from the held view,
 * clears the weak reference and clears the extra data.
 */
package p.haeg.mediation;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

public class MesonBannerAdapter extends UnknownAdDataBase {

    /**
     * A weak reference, so holding the adapter does not keep the ad view alive.
     */
    public final WeakReference<Object> viewRef;
    public final MediatorExtraData adInfo;
    public final AdListener listener;

    public MesonBannerAdapter(Object adView, MediatorExtraData adInfo, AdListener requestParams) {
        this.viewRef = new WeakReference<>(adView);
        this.adInfo = adInfo;
        this.listener = requestParams;
    }

    @Override
    public AdSdk getAdSdk() {
        return AdSdk.MESON;
    }

    @Override
    public ViewGroup getAdView() {
        // The view comes from adInfo's ad object, not from viewRef, and is null when that object
        // is not a ViewGroup.
        if (adInfo.getAdObject() instanceof ViewGroup) {
            return (ViewGroup) adInfo.getAdObject();
        }
        return null;
    }

    @Override
    public String getPlacementId() {
        return null;
    }

    @Override
    public String getAdUnitId() {
        return adInfo.getAdUnitId();
    }

    @Override
    public String getAdUnitName() {
        // The unit name is the ad network's unit id, which differs from getAdUnitId.
        return adInfo.getAdNetworkUnitId();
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
    public AdFormatData getBannerSize() {
        return new AdFormatData(AdFormat.BANNER);
    }

    @Override
    public AdSdk getMediatorSdk() {
        return adInfo.getMediatorSdk();
    }

    public String getDisplayUnit() {
        return null;
    }

    @Override
    public void destroy() {
        // The listener is removed only while the view is still reachable and is a ViewGroup.
        // adInfo is cleared in every case.
        if (viewRef.get() != null && viewRef.get() instanceof ViewGroup) {
            ((ViewGroup) viewRef.get()).setOnHierarchyChangeListener(null);
            viewRef.clear();
        }

        adInfo.clear();

    }

    @Override
    public String resolveAdId(Object adObject) {
        // The argument is ignored, and an empty creative id is returned as null.
        if (!TextUtils.isEmpty(adInfo.getCreativeId())) {
            return adInfo.getCreativeId();
        }
        return null;
    }

    public String getDefaultKey() {
        return null;
    }

    @Override
    public void attachActivity(Activity activity) {

    }

    @Override
    public void onAdLoaded(Object adObject) {


    }
}
