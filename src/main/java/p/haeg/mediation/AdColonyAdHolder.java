/*
 * Wraps one mediated banner ad behind the common ad-data interface. The ad and its container are
 * held only through weak references, so holding this object does not keep them alive. Lookups
 * split between two sources: unit, placement and creative ids come from the wrapper, while zone
 * id, ad id and metadata come from a helper built from the wrapper's mediator SDK. The load
 * callback hands the weak ad reference to the helper, and release clears that reference and the
 * wrapper.
 */
package p.haeg.mediation;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;

public class AdColonyAdHolder extends UnknownAdDataBase {

    public WeakReference<Object> adRef = null;
    public final AdColonyHelper helper;
    public WeakReference<ViewGroup> containerRef = null;
    public final MediatorExtraData adWrapper;

    public AdColonyAdHolder(Object ad, ViewGroup container, MediatorExtraData adWrapper) {
        this.adRef = new WeakReference<>(ad);
        this.containerRef = new WeakReference<>(container);
        this.adWrapper = adWrapper;
        // The helper is built once, from the wrapper, so the wrapper must be non-null when this
        // constructor runs.
        this.helper = new AdColonyHelper(adWrapper.getMediatorSdk());
    }

    @Override
    public AdSdk getAdSdk() {
        return AdSdk.ADCOLONY;
    }

    @Override
    public void destroy() {
        this.helper.destroy();
    }

    @Override
    public void onAdLoaded(Object ad) {
        helper.attachAdView(adRef);
    }

    @Override
    public ViewGroup getAdView() {
        // Returns null rather than failing when the wrapper's ad object is not a ViewGroup.
        return (adWrapper.getAdObject() instanceof ViewGroup) ? (android.view.ViewGroup) adWrapper.getAdObject() : null;
    }

    @Override
    public String getAdUnitId() {
        return adWrapper.getAdUnitId();
    }

    @Override
    public AdMetaDataExtractor getMetaDataExtractor() {
        return helper;
    }

    @Override
    public String getTag() {
        return helper.getZoneId();
    }

    @Override
    public String getAdId() {
        return helper.getAdId();
    }

    @Override
    public String getPlacementId() {
        return adWrapper.getAdNetworkUnitId();
    }

    @Override
    public AdFormatData getBannerSize() {
        return new AdFormatData(AdFormat.BANNER);
    }

    @Override
    public AdSdk getMediatorSdk() {
        return adWrapper.getMediatorSdk();
    }

    @Override
    public String resolveAdId(Object adObject) {
        // A null or empty creative id falls through to the helper's default ad unit id. The
        // adObject argument is never read.
        if (!TextUtils.isEmpty(adWrapper.getCreativeId())) {
            return adWrapper.getCreativeId();
        } else {
            return helper.getDefaultAdUnitId();
        }
    }

    @Override
    public void release() {
        adRef.clear();
        adWrapper.clear();
    }

    @Override
    public void attachActivity(Activity activity) {
    }

    @Override
    public String getHtml() {
        return null;
    }

    @Override
    public void onDetached() {

    }
}
