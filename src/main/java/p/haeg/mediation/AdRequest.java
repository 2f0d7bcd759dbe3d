package p.haeg.mediation;

import android.os.Build;

import com.mibefen.sdk.engine.AdSdk;
import com.mibefen.sdk.engine.adformat.AdFormat;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

/**
 * The report payload of one ad: what MibeFen learnt of it (ids, format, network, markup, matches...),
 * sent to the backend as an impression, sample, event or incident (see {@link #build}).
 */
public class AdRequest {
    /**
     * Null for the SDK's own requests. A copy may carry a different one.
     */
    private final String requestId;
    /**
     * Not final, because update() draws a new one on each refresh.
     */
    private String impressionId;
    private final boolean own;
    private AdSdk adSdk;
    private AdFormat adFormat;
    private String adUnitId;
    private String creativeId;
    private String html;
    private String tag;
    private String url;
    private String name;
    private String message;
    private ErrorType errorType;
    private Object adObject;
    /**
     * toJson walks these in insertion order. Setting a key again keeps its place and takes the new
     * value.
     */
    private final Map<String, Object> fields = new LinkedHashMap<>();

    /** A request of the ad known by `requestId` (its impression, ad unit or placement id) on the network. */
    public AdRequest(String requestId, AdSdk adSdk) {
        // Each new ad request starts with a fresh random impression id.
        this.requestId = requestId;
        this.adSdk = adSdk;
        this.impressionId = UUID.randomUUID().toString();
        this.own = false;
    }

    /** A request of the SDK's own (config, block list, wrapper JS), with no ad. */
    public AdRequest(boolean own) {
        // There is no request id. With own false this is an ad-less request not marked as own.
        this.requestId = null;
        this.impressionId = UUID.randomUUID().toString();
        this.own = own;
    }

    /** A copy of the other request under the same impression. */
    public AdRequest(AdRequest other) {
        // The impression id is kept, so the copy reports as the same impression.
        this(other, other.requestId);
    }

    /** A copy of the other request under the given request id. */
    public AdRequest(AdRequest other, String requestId) {
        this.requestId = requestId;
        // The impression id carries over even under a new request id.
        this.impressionId = other.impressionId;
        this.own = other.own;
        this.adSdk = other.adSdk;
        this.adFormat = other.adFormat;
        this.adUnitId = other.adUnitId;
        this.creativeId = other.creativeId;
        this.html = other.html;
        this.tag = other.tag;
        this.url = other.url;
        this.name = other.name;
        this.message = other.message;
        this.errorType = other.errorType;
        this.adObject = other.adObject;
        // This is a shallow copy: field values and adObject are shared with the other request, not
        // cloned.
        this.fields.putAll(other.fields);
    }

    public String getRequestId() { return requestId; }
    public String getImpressionId() { return impressionId; }
    public boolean isOwn() { return own; }
    public AdSdk getAdSdk() { return adSdk; }
    public void setAdSdk(AdSdk adSdk) { this.adSdk = adSdk; }
    public AdFormat getAdFormat() { return adFormat; }
    public void setAdFormat(AdFormat adFormat) { this.adFormat = adFormat; }
    public String getAdUnitId() { return adUnitId; }
    public void setAdUnitId(String adUnitId) { this.adUnitId = adUnitId; }
    public String getCreativeId() { return creativeId; }
    public void setCreativeId(String creativeId) { this.creativeId = creativeId; }
    public String getHtml() { return html; }
    public void setHtml(String html) { this.html = html; }
    public String getTag() { return tag; }
    public void setTag(String tag) { this.tag = tag; }
    public String getUrl() { return url; }
    public void setUrl(String url) { this.url = url; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public ErrorType getErrorType() { return errorType; }
    public void setErrorType(ErrorType errorType) { this.errorType = errorType; }
    public Object getAdObject() { return adObject; }
    public void setAdObject(Object adObject) { this.adObject = adObject; }

    /** The ad network's name as reports show it. */
    public String getNetworkName() { return adSdk != null ? adSdk.getName() : null; }

    /**
     * Formats are stored as enums and become names only in toJson.
     */
    public void setBaseFormat(AdFormat format) { fields.put("base_format", format); }
    public void setRequestFormat(AdFormat format) { fields.put("request_format", format); }
    public void setFormatCategory(AdFormat format) { fields.put("format_category", format); }
    public void setExtraInfo(Object extraInfo) { fields.put("extra_info", extraInfo); }
    public void setExtras(Object extras) { fields.put("extras", extras); }
    public void setRequestOptions(Object options) { fields.put("request_options", options); }
    public void setAdTag(Object adTag) { fields.put("ad_tag", adTag); }
    public void setJsonData(Object jsonData) { fields.put("json_data", jsonData); }
    public JSONObject getJsonData() {
        // Null when nothing was set or the value set was not a JSONObject.
        Object data = fields.get("json_data");
        return data instanceof JSONObject ? (JSONObject) data : null;
    }
    public void setNativeMetadata(Object nativeMetadata) { fields.put("native_metadata", nativeMetadata); }
    public void setNativeContent(Object nativeContent) { fields.put("native_content", nativeContent); }
    public void setNativeFormat(Object nativeFormat) { fields.put("native_format", nativeFormat); }
    public void setNetworkData(Object networkData) { fields.put("network_data", networkData); }
    public void setEnrichedData(Object enrichedData) { fields.put("enriched_data", enrichedData); }
    public Object getEnrichedData() { return fields.get("enriched_data"); }
    public void setAdDataType(com.mibefen.sdk.engine.adformat.AdDataType adDataType) { fields.put("ad_data_type", adDataType); }

    /** The same ad shown again (a refresh): a new impression. */
    public void update() {
        // A refresh gets a new impression id and loses its finish time; every other field stays.
        impressionId = UUID.randomUUID().toString();
        fields.remove("finished_at");
    }

    /** The ad finished showing now. */
    public void markFinished() { fields.put("finished_at", System.currentTimeMillis()); }
    public void setBlockMatch(Object blockMatch) { fields.put("block_match", blockMatch); }
    public void setPlacementId(Object placementId) { fields.put("placement_id", placementId); }
    public void setPlacementType(Object placementType) { fields.put("placement_type", placementType); }
    public void setAdContent(Object adContent) { fields.put("ad_content", adContent); }
    public void setAdSize(Object adSize) { fields.put("ad_size", adSize); }
    public void setBannerSize(Object bannerSize) { fields.put("banner_size", bannerSize); }
    public void setAdType(Object adType) { fields.put("ad_type", adType); }
    public void setMediation(Object mediation) { fields.put("mediation", mediation); }
    public void setMetaData(Object metaData) { fields.put("meta_data", metaData); }
    public void setAdData(Object adData) { fields.put("ad_data", adData); }
    public void setAdapterData(Object adapterData) { fields.put("adapter_data", adapterData); }

    /** A field set by one of the setters above, under its report key. */
    public Object getField(String key) { return fields.get(key); }

    /**
     * The body of a backend request: under `key`, the JSON of `params` plus, as asked, this ad's details,
     * the app's (package, versions, session) and the device's.
     */
    public AdRequestBody2 build(boolean includeAdDetails, boolean includeAppDetails, boolean includeDevice,
                                String key, JSONObject params) {
        // params' keys are copied first. When "ad", "app" or "device" is included, it replaces a
        // params key of the same name.
        JSONObject json = new JSONObject();
        try {
            if (params != null) {
                for (java.util.Iterator<String> it = params.keys(); it.hasNext(); ) {
                    String k = it.next();
                    json.put(k, params.get(k));
                }
            }
            if (includeAdDetails) {
                // If toJson throws, the catch below also leaves out app and device.
                json.put("ad", toJson());
            }
            if (includeAppDetails) {
                JSONObject app = new JSONObject();
                app.put("package", SessionManager.INSTANCE.getPackageName());
                app.put("app_version", SessionManager.INSTANCE.getAppVersionName());
                app.put("sdk_version", SessionManager.SDK_VERSION);
                app.put("session_id", SessionManager.INSTANCE.getSessionUuid().toString());
                // The age is given in seconds.
                app.put("session_age", SessionManager.INSTANCE.getSessionAgeSeconds());
                json.put("app", app);
            }
            if (includeDevice) {
                JSONObject device = new JSONObject();
                device.put("os", "android");
                device.put("os_version", Build.VERSION.SDK_INT);
                device.put("model", Build.MODEL);
                device.put("manufacturer", Build.MANUFACTURER);
                device.put("ua", SessionManager.INSTANCE.getUserAgent());
                json.put("device", device);
            }
        } catch (JSONException e) {
            // The body is still built from whatever was put before the error.
            ErrorLogger.log(e);
        }
        // The whole JSON goes as one string value under key, not as a nested object.
        return new AdRequestBody2().put(key, json.toString());
    }

    /** The whole report of this ad as the backend takes it. */
    public AdRequestBody2 toBody() {
        // Everything is included, under "json", with no extra params.
        return build(true, true, true, "json", null);
    }

    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("request_id", requestId);
        json.put("impression_id", impressionId);
        // The network goes out twice, its id as ad_sdk and its name as ad_network, and both are
        // null when unset.
        json.put("ad_sdk", adSdk != null ? adSdk.getId() : null);
        json.put("ad_network", getNetworkName());
        json.put("ad_format", adFormat != null ? adFormat.name() : null);
        json.put("ad_unit_id", adUnitId);
        json.put("creative_id", creativeId);
        json.put("url", url);
        json.put("tag", tag);
        json.put("html", html);
        json.put("name", name);
        json.put("message", message);
        json.put("error_type", errorType != null ? errorType.name() : null);
        for (Map.Entry<String, Object> entry : fields.entrySet()) {
            Object value = entry.getValue();
            // Fields set to null are skipped, so they never appear in the report.
            if (value == null) continue;
            // Enums go by name; base_format of AdFormat.BANNER becomes "BANNER".
            if (value instanceof Enum) {
                json.put(entry.getKey(), ((Enum<?>) value).name());
            } else if (value instanceof JSONObject || value instanceof Number || value instanceof Boolean || value instanceof String) {
                json.put(entry.getKey(), value);
            } else {
                // Anything else goes as its toString. An AdMetaData becomes its JSON text, and a
                // JSONArray becomes a string.
                json.put(entry.getKey(), String.valueOf(value));
            }
        }
        return json;
    }
}
