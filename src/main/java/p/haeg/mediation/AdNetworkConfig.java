/*
 * Holds one ad network's configuration, parsed from a JSON section. The constructor takes the
 * object stored under configKey in the supplied config, then loadAllDetails wraps each known
 * sub-object, such as wv, unitType, fs or mapH, in a details holder that a getter exposes. Two
 * holders are generic details and the other nine are string details. If the section is absent,
 * config stays an empty object, so every lookup gives null and each holder is built from null
 * JSON. Subclasses may override loadAllDetails, which runs inside this constructor before their
 * own field initializers.
 */
package p.haeg.mediation;

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails;
import com.mibefen.sdk.configuration.model.adnetworks.RefStringConfigAdNetworksDetails;

import org.json.JSONObject;

public abstract class AdNetworkConfig extends AdConfigBase {

    public RefGenericConfigAdNetworksDetails mapHDetails;
    public RefGenericConfigAdNetworksDetails webViewDetails;
    public RefStringConfigAdNetworksDetails unitTypeDetails;
    public RefStringConfigAdNetworksDetails adTypeDetails;
    public RefStringConfigAdNetworksDetails unitIdDetails;
    public RefStringConfigAdNetworksDetails fullScreenDetails;
    public RefStringConfigAdNetworksDetails tagHtmlViewDetails;
    public RefStringConfigAdNetworksDetails tagVastDetails;
    public RefStringConfigAdNetworksDetails tagVastEsDetails;
    public RefStringConfigAdNetworksDetails cidDetails;
    public RefStringConfigAdNetworksDetails resIdDetails;

    /**
     * Starts as an empty object so the loaders can call optJSONObject when no section was
     * supplied. The constructor replaces it when the key is present.
     */
    public JSONObject config = new JSONObject();

    public AdNetworkConfig(JSONObject safeConfig, String configKey) {
        super(safeConfig, configKey);
        // Both a null safeConfig and a missing key keep the empty default.
        if (safeConfig != null && safeConfig.has(configKey)) {
            config = safeConfig.optJSONObject(configKey);
        }
        // This call runs during a subclass's super-constructor call, so an override executes
        // before the subclass's fields are initialized and must not rely on them.
        loadAllDetails();
    }

    /**
     * Each loader builds a new holder and overwrites the field, so calling it again after config
     * changes rebuilds only that holder. A missing key passes null to the holder's constructor.
     */
    public final void loadWebView() {
        JSONObject webViewJSON = config.optJSONObject("wv");
        webViewDetails = new RefGenericConfigAdNetworksDetails(webViewJSON);
    }

    public final void loadUnitType() {
        JSONObject unitTypeJSON = config.optJSONObject("unitType");
        unitTypeDetails = new RefStringConfigAdNetworksDetails(unitTypeJSON);
    }

    public final void loadAdType() {
        JSONObject adTypeJSON = config.optJSONObject("adType");
        adTypeDetails = new RefStringConfigAdNetworksDetails(adTypeJSON);
    }

    public final void loadUnitId() {
        JSONObject unitIdJSON = config.optJSONObject("unitId");
        unitIdDetails = new RefStringConfigAdNetworksDetails(unitIdJSON);
    }

    public final void loadFullScreen() {
        JSONObject fullScreenJSON = config.optJSONObject("fs");
        fullScreenDetails = new RefStringConfigAdNetworksDetails(fullScreenJSON);
    }

    public final void loadTagHtmlView() {
        JSONObject tagHtmlViewJSON = config.optJSONObject("tagHtmlView");
        tagHtmlViewDetails = new RefStringConfigAdNetworksDetails(tagHtmlViewJSON);
    }

    public final void loadTagVast() {
        JSONObject tagVastJSON = config.optJSONObject("tagVast");
        tagVastDetails = new RefStringConfigAdNetworksDetails(tagVastJSON);
    }

    public final void loadTagVastEs() {
        JSONObject tagVastEsJSON = config.optJSONObject("tagVastEs");
        tagVastEsDetails = new RefStringConfigAdNetworksDetails(tagVastEsJSON);
    }

    public final void loadCid() {
        JSONObject cidJSON = config.optJSONObject("cid");
        cidDetails = new RefStringConfigAdNetworksDetails(cidJSON);
    }

    public final void loadResId() {
        JSONObject resIdJSON = config.optJSONObject("resId");
        resIdDetails = new RefStringConfigAdNetworksDetails(resIdJSON);
    }

    public final void loadMapH() {
        JSONObject mapHJSON = config.optJSONObject("mapH");
        mapHDetails = new RefGenericConfigAdNetworksDetails(mapHJSON);
    }

    /**
     * Each loader reads its own key and writes its own field, so the order of these calls does not
     * change the result.
     */
    public void loadAllDetails() {
        loadWebView();
        loadUnitType();
        loadAdType();
        loadUnitId();
        loadFullScreen();
        loadTagHtmlView();
        loadTagVast();
        loadTagVastEs();
        loadCid();
        loadResId();
        loadMapH();
    }

    public RefGenericConfigAdNetworksDetails getWebViewDetails() {
        return webViewDetails;
    }

    public RefStringConfigAdNetworksDetails getUnitTypeDetails() {
        return unitTypeDetails;
    }

    public RefStringConfigAdNetworksDetails getAdTypeDetails() {
        return adTypeDetails;
    }

    public RefStringConfigAdNetworksDetails getUnitIdDetails() {
        return unitIdDetails;
    }

    public RefStringConfigAdNetworksDetails getFullScreenDetails() {
        return fullScreenDetails;
    }

    public RefStringConfigAdNetworksDetails getTagHtmlViewDetails() {
        return tagHtmlViewDetails;
    }

    public RefStringConfigAdNetworksDetails getTagVastDetails() {
        return tagVastDetails;
    }

    public RefStringConfigAdNetworksDetails getTagVastEsDetails() {
        return tagVastEsDetails;
    }

    public RefStringConfigAdNetworksDetails getCidDetails() {
        return cidDetails;
    }

    public RefStringConfigAdNetworksDetails getResIdDetails() {
        return resIdDetails;
    }

    public RefGenericConfigAdNetworksDetails getMapHDetails() {
        return mapHDetails;
    }

}
