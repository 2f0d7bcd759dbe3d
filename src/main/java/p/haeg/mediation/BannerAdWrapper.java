/*
 * Wraps a loaded GAM banner and exposes its view, markup, load state and ad id through the
 * AdNetworkWrapper2 interface. The ad object is held weakly; the mediator data, GAM config and
 * data holder are held strongly, and the holder and config are null-checked where used. isHtmlMode
 * caches whether the markup contains one of the identifiers configured by AdTagParser, and that
 * answer drives both getAdSdk and isReady. resolveAdId tries several sources in order and caches
 * the first non-empty id in resolvedId, which onAdLoaded also sets and release clears.
 */
package p.haeg.mediation;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class BannerAdWrapper extends UnknownAdDataBase implements AdNetworkWrapper2 {
    /**
     * Weak, so the wrapper does not keep the banner view alive; release clears it.
     */
    public final WeakReference<Object> adRef;
    public final MediatorExtraData adWrapper;
    public final GamConfig configHolder;
    public final AdDataHolder<Object> adHolder;
    /**
     * Cache for resolveAdId; once it is non-empty it is returned without further lookups.
     */
    public String resolvedId;

    /**
     * Loaded lazily on the first isHtmlMode call and kept for the wrapper's lifetime.
     */
    public ArityAdConfig adConfig = null;
    /**
     * Cache for isHtmlMode: null means no match yet, so the markup is rescanned on each call until
     * an identifier is found; it is only ever set to true.
     */
    public Boolean specialCase = null;
    /**
     * Set from requestedWithId; when true, resolveAdId asks the data holder for the creative id.
     */
    public Boolean flag = false;

    public BannerAdWrapper(Object ad, MediatorExtraData wrapper, GamConfig configHolder, AdDataHolder<Object> holder, boolean requestedWithId) {
        adRef = new WeakReference<>(ad);
        this.adWrapper = wrapper;
        this.configHolder = configHolder;
        this.adHolder = holder;
        this.flag = requestedWithId;
    }

    @Override
    public void attachActivity(Activity activity) {
    }

    @Override
    public void onDetached() {
    }

    @Override
    public boolean isEnabled() {
        // Without a holder or a load state the ad counts as enabled; otherwise it stays enabled
        // until its state reports expiry.
        if (adHolder != null) {
            AdLoadState state = adHolder.getLoadState();
            if (state != null) {
                return !state.isExpired();
            }
        }
        return true;
    }

    @Override
    public AdSdk getAdSdk() {
        if (isHtmlMode()) {
            return AdSdk.ARITY;
        } else {
            return AdSdk.GAM;
        }
    }

    @Override
    public ViewGroup getAdView() {
        // Only the mediator's ad object is returned, and only when it is a view group; anything
        // else gives null.
        if (adWrapper.getAdObject() instanceof ViewGroup) {
            return (ViewGroup) adWrapper.getAdObject();
        }
        return null;
    }

    @Override
    public AdMetaDataExtractor<?> getMetaDataExtractor() {
        return adHolder;
    }

    public String getSpotId() {
        return null;
    }

    public String getBidId() {
        return null;
    }

    @Override
    public String getAdUnitId() {
        return adWrapper.getAdUnitId();
    }

    @Override
    public AdPlacementType getPlacementType() {
        if (adHolder != null) {
            return adHolder.getNativeAdType();
        }
        return null;
    }

    @Override
    public String getHtml() {
        if (adHolder != null) {
            return adHolder.getMarkup();
        }
        return null;
    }

    @Override
    public AdLoadState getFallback() {
        if (adHolder != null) {
            return adHolder.getLoadState();
        }
        return null;
    }

    @Override
    public void clear() {

    }

    @Override
    public void onAdLoaded(Object ad) {
        if (adHolder != null) {
            // Hands the weak ad reference to the holder before the creative id is read from the
            // mediator data.
            adHolder.attachAdView(adRef);
        }
        resolvedId = adWrapper.getCreativeId();
    }

    @Override
    public boolean isReady() {
        // Ready is the opposite of html mode, so a banner whose markup matches an identifier is
        // reported as not ready.
        return !isHtmlMode();
    }

    @Override
    public AdSdk getMediatorSdk() {
        return adWrapper.getMediatorSdk();
    }

    public String getMediatorId() {
        return adWrapper.getMediatorAdUnitId();
    }

    @Override
    public boolean isHtmlMode() {
        if (adConfig == null) {
            adConfig = AdTagParser.getConfig();
        }
        // When the config is disabled the result is false and specialCase is left untouched.
        if (adConfig.getEnabled()) {
            if (this.specialCase == null) {
                String content = getHtml();
                // Null markup returns false without caching anything, so a later call can still
                // match once markup is present.
                if (content == null) return false;
                for (String s : adConfig.getArityAdIdentifierList()) {
                    if (content.contains(s)) {
                        this.specialCase = true;
                        break;
                    }
                }
            }
            // stays null when no identifier matched
            return Boolean.TRUE.equals(this.specialCase);
        }
        return false;
    }

    @Override
    public AdFormatData getBannerSize() {
        return new AdFormatData(AdFormat.BANNER);
    }

    @Override
    public void onTagChanged(final String tag) {
        if (adHolder != null) {
            adHolder.setMarkupTag(tag);
        }
    }

    public void releaseAd() {
        try {
            if (adHolder != null) {
                adHolder.reload();
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
    }

    public String getBidToken() {
        return null;
    }

    @Override
    public void release() {
        // The hierarchy listener is detached only when the referent is still a view group; any
        // other referent stays referenced.
        if (adRef.get() != null && adRef.get() instanceof ViewGroup) {
            ((ViewGroup) adRef.get()).setOnHierarchyChangeListener(null);
            adRef.clear();
        }
        resolvedId = null;
        adWrapper.clear();
    }

    public final String parseIdFromRegex(String responseInfoString) {
        String result = null;
        // The pattern comes from the GAM regex config and is compiled on each call. Only the first
        // match is used: it is split on '=' and the segment after the first '=' is kept, so
        // "ad_id=123" gives "123". A match with no '=' throws; the exception is logged and the
        // method returns null.
        Matcher matcher = Pattern.compile(configHolder.getRegexConfig().getReg()).matcher(responseInfoString);
        try {
            if (matcher.find()) {
                String id = matcher.group(0);
                if (id != null) {
                    String[] split = id.split("=");
                    result = split[1];
                }
            }
        } catch (Exception e) {
            ErrorLogger.logError(e);
        }
        return result;
    }

    @Override
    public String resolveAdId(Object adObject) {
        // Lookup order is the adapter-specific resolver, then the cached id, then the holder's
        // creative id when the ad was requested with an id, then the regex over the GAM identifier
        // string; an empty string means every source failed.
        String adId = AdIdResolver.resolveFromAdapter(getMediatorSdk(), adWrapper);
        if (adId != null) {
            return adId;
        }
        if (!TextUtils.isEmpty(resolvedId)) {
            return this.resolvedId;
        }
        // Precondition: when flag is true, a non-null holder must have been supplied.
        if (flag) {
            resolvedId = adHolder.getCreativeId();
        }
        if (!TextUtils.isEmpty(resolvedId)) {
            return this.resolvedId;
        }
        // The regex result is cached, so a later call returns it at the resolvedId check above.
        String identifier = configHolder != null ? configHolder.getAdIdentifier(adObject, getMediatorSdk(), AdFormat.BANNER) : null;
        if (identifier != null) {
            resolvedId = parseIdFromRegex(identifier);
        }
        if (!TextUtils.isEmpty(resolvedId)) {
            return resolvedId;
        }
        return "";
    }
}
