/*
 * Adapts a Google Mobile Ads custom-format native ad to the mediation pipeline. loadAd records the
 * ad and resolves a network handler through AdLoaderRegistry. Unless the handler is skipped, it
 * takes the display holder and view factory from the handler's loader wrapper or falls back to
 * NoOpAdLoader and a new AdViewFactory, then picks the data source. buildRequest reads the id and
 * metadata from whichever view factory is current.
 */
package p.haeg.mediation;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;
import com.google.android.gms.ads.nativead.NativeCustomFormatAd;

import org.json.JSONObject;

public class NativeCustomAdWrapper extends BaseNativeAd<NativeCustomFormatAd> {

    public final AdSdk sdk;
    public final AdmobGamNativeAdReflectionIds listenerRef;

    public NativeCustomAdWrapper(MediationParams params, AdmobGamNativeAdReflectionIds listenerRef) {
        super(params);
        this.sdk = params.getAdSdk();
        this.listenerRef = listenerRef;
    }

    @Override
    public AdRequest buildRequest(NativeCustomFormatAd ad, JSONObject adParams) {
        // The metadata is attached only when the factory's meta source is an AdMetaSource;
        // otherwise the request carries just the id.
        AdRequest request = new AdRequest(null, adViewFactory.getId());

        if (adViewFactory.getMetaSource() instanceof AdMetaSource) {
            AdMetaData data = ((AdMetaSource) adViewFactory.getMetaSource()).getMetaData();
            request.setMetaData(data);
        }
        return request;
    }

    @Override
    public void loadAd(NativeCustomFormatAd ad) {
        MediatorExtraData adEntityData = new MediatorExtraData(sdk, ad, AdFormat.NATIVE, adNetworkParams);
        AdEventTracker.track(ad, adEntityData, "AdMobAdapter");

        AdSessionController adData = buildLoaderRequest(ad, adEntityData, "AdMobAdapter");
        networkHandler = AdLoaderRegistry.INSTANCE.resolve(adData);

        // An early return leaves displayHolder, adViewFactory and dataSource as they were.
        if (shouldSkipLoader(networkHandler, "AdMobAdapter")) {
            return;
        }

        AdLoaderWrapper loaderWrapper = getLoaderWrapper(networkHandler);
        // Whether the wrapper has a view factory decides both fields, so the holder and factory
        // always come from the same source.
        if (loaderWrapper.getViewFactory() != null) {
            displayHolder = loaderWrapper.getDisplayHolder();
            adViewFactory = loaderWrapper.getViewFactory();
        } else {
            displayHolder = new NoOpAdLoader();
            adViewFactory = new AdViewFactory(sdk, adEntityData, listenerRef);
        }

        if (displayHolder == null) {
            return;
        }

        DataEnricher enricher = displayHolder.getExtractorType();
        // DefaultAdDisplay is used when the holder provides no extractor.
        dataSource = enricher != null ? enricher : new DefaultAdDisplay();
    }

    @Override
    public Object getAdObject() {
        return null;
    }

}
