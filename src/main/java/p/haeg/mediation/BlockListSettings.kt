/*
 * Holds the block-list configuration as parsed JSON sections and exposes feature flags and tuning
 * values read from them. Data comes into handleDecodedData, either passed in or read back from
 * shared storage when the ge_bl_exist flag is set. It is split into domain, click-domain, bidder,
 * sdk_settings and sdk_config sections, plus priority info and excluded networks. Most getters
 * re-read the current sections on each call, so they follow the latest load, but the LTV values
 * are cached on first use. The update delay, endpoint creation and reset hooks decide when and how
 * a fresh copy is fetched.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.features.FeaturePriorityInfo
import org.json.JSONException
import org.json.JSONObject
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean

class BlockListSettings : GameState(AdStore("bl_ge.txt" , "bl_last_update" , "ge_bl_exist")), ConfigSource {

    /**
     * Whole parsed document. A parse failure replaces it with an empty object, and hasData then
     * depends only on domainsConfig.
     */
    private var rawConfig: JSONObject = JSONObject()
    private var domainsConfig : JSONObject = JSONObject()
    private var clickDomainsConfig : JSONObject = JSONObject()
    private var biddersConfig: JSONObject = JSONObject()
    private var sdkSettings : JSONObject = JSONObject()
    private var sdkConfig : JSONObject = JSONObject()
    private var priorityInfo : FeaturePriorityInfo = FeaturePriorityInfo()
    /**
     * Holds only non-NORMAL filters for known SDKs; see parseExcludedNetworks.
     */
    private var excludedNetworks: Map<AdSdk, MatchFilter> = emptyMap()

    /**
     * Starts true. deactivate clears it, and getActiveFlag hands this same instance to callers.
     */
    private val active = java.util.concurrent.atomic.AtomicBoolean(true)

    fun isApsmEnabled(): Boolean {
        // Unlike the other flags, this one is read from sdk_config, not sdk_settings.
        return sdkConfig.optJSONObject("apsm")?.optBoolean("e", false) ?: false
    }

    fun isApsEnabled(): Boolean {
        return sdkSettings.optJSONObject("ff")?.optJSONObject("aps")?.optBoolean("e", false) ?: false
    }

    fun isApsHtmlEnabled(): Boolean {
        // A missing html object or e key gives false, the same as an explicit false.
        return sdkSettings.optJSONObject("ff")?.optJSONObject("aps")?.optJSONObject("html")?.optBoolean("e") ?: false
    }

    fun isScEnabled(): Boolean {
        return sdkSettings.optJSONObject("ff")?.optJSONObject("sc")?.optBoolean("e", false) ?: false
    }

    fun isFcEnabled(): Boolean {
        return sdkSettings.optJSONObject("ff")?.optJSONObject("fc")?.optBoolean("e", false) ?: false
    }

    fun getFcMinTime(): Long {
        // Returns 15 when the fc section or its mt key is absent.
        return sdkSettings.optJSONObject("ff")?.optJSONObject("fc")?.optLong("mt", 15L) ?: 15L
    }

    fun isFcrEnabled(): Boolean {
        return sdkSettings.optJSONObject("ff")?.optJSONObject("fcr")?.optBoolean("e", false) ?: false
    }

    /**
     * Evaluated once, on first access. Later calls to handleDecodedData do not change the cached
     * result, so a value first read before any load stays false.
     */
    private val ltvEnabledLazy: Lazy<Boolean> = lazy {
        getSdkSettings().optJSONObject("ff")?.optJSONObject("ltv")?.optBoolean("e", false) ?: false
    }

    private val ltvThresholdLazy: Lazy<Long> = lazy {
        // Example: th = 120 gives 120000 ms; an absent value gives 600 s, which is 600000 ms.
        val thresholdInSeconds = getSdkSettings().optJSONObject("ff")?.optJSONObject("ltv")?.optLong("th", 600L) ?: 600L
        TimeUnit.SECONDS.toMillis(thresholdInSeconds)
    }

    fun isLtvEnabled() = ltvEnabledLazy.value

    fun getLtvThresholdMillis() = ltvThresholdLazy.value

    fun getFcrMinTime() : Long {
        return sdkSettings.optJSONObject("ff")?.optJSONObject("fcr")?.optLong("mt" , 20L) ?: 20L
    }

    fun isAdvfEnabled(): Boolean {
        return sdkSettings.optJSONObject("ff")?.optJSONObject("advf")?.optBoolean("e", false) ?: false
    }

    fun isAnaEnabled(): Boolean {
        return sdkSettings.optJSONObject("ff")?.optJSONObject("ana")?.optBoolean("e" , false) ?: false
    }

    fun getAnaMaxAds() : Int {
        // Defaults to 1000; getAnaMaxOffset below defaults to 7.
        return sdkSettings.optJSONObject("ff")?.optJSONObject("ana")?.optInt("mna" , 1000) ?: 1000
    }

    fun getAnaMaxOffset() : Int {
        return sdkSettings.optJSONObject("ff")?.optJSONObject("ana")?.optInt("mof" , 7) ?: 7
    }

    fun isExpbEnabled(): Boolean {
        return sdkSettings.optJSONObject("ff")?.optJSONObject("expb")?.optBoolean("e" , false) ?: false
    }

    fun isAbtEnabled(): Boolean {
        return sdkSettings.optJSONObject("ff")?.optJSONObject("abt")?.optBoolean("e", false) ?: false
    }

    fun getString(key: String, defaultValue: String): String = sdkSettings.optString(key, defaultValue)

    fun getBoolean(key: String, defaultValue: Boolean): Boolean = sdkSettings.optBoolean(key, defaultValue)

    fun getLong(key: String, defaultValue: Long): Long = sdkSettings.optLong(key, defaultValue)

    /**
     * Never returns null. A missing or non-object key yields a new empty JSONObject, so writes to
     * it are not kept in sdkSettings.
     */
    fun getSection(key: String): JSONObject = sdkSettings.optJSONObject(key) ?: JSONObject()

    /**
     * A missing or non-array value gives an empty set, and repeated ids collapse into one entry.
     */
    fun getExcludedAdUnitIds(): Set<String> =
        sdkSettings.optJSONArray("excluded_ad_units")?.let { toStringList(it).toSet() } ?: emptySet()

    fun isMuteAdsEnabled(): Boolean = sdkSettings.optBoolean("mute_ads", false)

    fun isForceMuteEnabled(): Boolean {
        return sdkSettings.optJSONObject("ff")?.optJSONObject("fm")?.optBoolean("e", false) ?: false
    }

    fun isAudioDetectionEnabled(): Boolean {
        return sdkSettings.optJSONObject("ff")?.optJSONObject("aud")?.optBoolean("e", false) ?: false
    }

    fun isAudioMuteEnabled(): Boolean {
        return sdkSettings.optJSONObject("ff")?.optJSONObject("aud")?.optBoolean("m", false) ?: false
    }

    fun isMraidEnabled(): Boolean {
        return sdkSettings.optJSONObject("ff")?.optJSONObject("mraid")?.optBoolean("e", false) ?: false
    }

    fun getDomainsConfig(): JSONObject = domainsConfig

    fun getPriorityInfo(): FeaturePriorityInfo = priorityInfo

    fun getScThreshold(): Int {
        return sdkSettings.optJSONObject("ff")?.optJSONObject("sc")?.optInt("t", 24) ?: 24
    }

    fun getBiddersConfig(): JSONObject = biddersConfig

    fun getSdkSettings(): JSONObject = sdkSettings

    fun getSdkConfig(): JSONObject = sdkConfig

    fun getActiveFlag(): AtomicBoolean = active

    /**
     * Defaults to two hours, 7200000 ms. The same value drives blockListDelay and
     * isWithinUpdateDelay.
     */
    fun getBidDelayTime() : Long = getLong("b_delay_time", TimeUnit.HOURS.toMillis(2))

    fun getClickDomainsConfig(): JSONObject = clickDomainsConfig

    fun getXConfig(): JSONObject? {
        return sdkSettings.optJSONObject("ff")?.optJSONObject("x")
    }
    fun getArity(): ArityAdConfig {
        return ArityAdConfig.fromJSONObject(sdkSettings.optJSONObject("ff")?.optJSONObject("jsTags")?.optJSONObject("arity"))
    }

    fun getDbmConfig(): JSONObject? {
        return sdkSettings.optJSONObject("ff")?.optJSONObject("dbm")
    }

    /**
     * Reads fc.usan as numeric SDK ids mapped through AdSdk.valueFrom, keeping their order and any
     * duplicates. A missing array gives an empty list.
     */
    fun getUsanSdks() : List<AdSdk> {
        val sdks = mutableListOf<AdSdk>()
        try {
            val usanArray = sdkSettings.optJSONObject("ff")?.optJSONObject("fc")?.optJSONArray("usan")
            usanArray?.let { array ->
                for (i in 0 until array.length()) {
                    val id = array.get(i)
                    // Each element must be an Int for this cast to succeed.
                    val adSdk = AdSdk.valueFrom(id as Int)
                    sdks.add(adSdk)
                }
            }
            return sdks.toList()
        } catch (e: JSONException) {
            ErrorLogger.logException(e)
            return emptyList()
        }
    }

    /**
     * Same mapping as getUsanSdks, applied to the fcr section.
     */
    fun getFcrUsanSdks() : List<AdSdk> {
        val sdks = mutableListOf<AdSdk>()
        try {
            val usanArray = sdkSettings.optJSONObject("ff")?.optJSONObject("fcr")?.optJSONArray("usan")
            usanArray?.let { array ->
                for (i in 0 until array.length()) {
                    val id = array.get(i)
                    val adSdk = AdSdk.valueFrom(id as Int)
                    sdks.add(adSdk)
                }
            }
            return sdks.toList()
        } catch (e: JSONException) {
            ErrorLogger.logException(e)
            return emptyList()
        }
    }

    /**
     * Returns the nested object for jsonKey. If the key is missing, or its value is not an object,
     * it returns a new empty object instead; the non-object case is also reported and logged.
     */
    @Synchronized
    fun getJsonObjectOrEmpty(jsonObj: JSONObject, jsonKey: String): JSONObject {
        try {
            if (jsonObj.has(jsonKey)) {
                return jsonObj.getJSONObject(jsonKey)
            }
        } catch (e: JSONException) {
            ExceptionReporter.report(e , "saved_exception", ErrorType.SDK_EXCEPTION, "exception", null)
            ErrorLogger.logException(e)
        }
        return JSONObject()
    }

    override val blockListDelay: Long
        get() = getBidDelayTime()

    /**
     * Stored data is plain JSON, matching isEncrypted returning false, so the text passes through
     * unchanged.
     */
    override fun decodeRawData(rawData: String): String = rawData

    override fun handleDecodedData(decodedStreamInMemoryData: String?) {
        // Fall back to the stored block list when nothing was passed in
        val data = if (decodedStreamInMemoryData.isNullOrEmpty()) {
            // If nothing was ever stored, returns with no change and leaves the previous sections
            // in place.
            if (!SharedStorage.getInstance().getBoolean("ge_bl_exist", false)) return
            SharedStorage.getInstance().getRawData("bl_ge.txt", "ge_bl_exist")
        } else {
            decodedStreamInMemoryData
        }
        // An empty stored string also leaves every section unchanged.
        if (data.isEmpty()) return
        try {
            // A parse failure throws here, before any section is reassigned. The catch then clears
            // only rawConfig.
            rawConfig = JSONObject(data)
            clickDomainsConfig = getJsonObjectOrEmpty(rawConfig, "clkDomains")
            domainsConfig = getJsonObjectOrEmpty(rawConfig, "domains")
            biddersConfig = getJsonObjectOrEmpty(rawConfig, "bidders")
            sdkSettings = getJsonObjectOrEmpty(rawConfig, "sdk_settings")
            sdkConfig = getJsonObjectOrEmpty(rawConfig, "sdk_config")
            // priorityInfo keeps its previous value when sdk_settings has no p object.
            sdkSettings.optJSONObject("p")?.let { p ->
                priorityInfo = FeaturePriorityInfo.fromJSONObject(p)
            }
            excludedNetworks = parseExcludedNetworks(rawConfig)
        } catch (e: Exception) {
            rawConfig = JSONObject()
            ErrorLogger.logException(e)
        }
    }

    override fun getRawConfig() = rawConfig

    /**
     * Only checks that the text parses as a JSON object; the content is not inspected.
     */
    override fun isValidData(decodedData: String) = try {
        JSONObject(decodedData)
        true
    } catch (e: JSONException) {
        false
    }

    /**
     * && binds before ||, so this is true when domains is non-empty, or when both the raw document
     * and clkDomains are non-empty. Example: a document with only clkDomains gives true; one with
     * only bidders gives false.
     */
    override fun hasData(): Boolean = rawConfig.length() > 0 && clickDomainsConfig.length() > 0 || domainsConfig.length() > 0

    @Synchronized
    override fun deactivate() {
        active.set(false)
    }

    override fun markClientActive(){
        // Removes client_last_key, which reset writes with the current API key.
        SharedStorage.getInstance().putBoolean("client_active", true)
        SharedStorage.getInstance().remove("client_last_key")
    }


    override fun getOrCreateEndPoint(): BaseRequest<Any> {
        // Created on the first call and reused on later ones.
        if (getEndPoint() == null) {
            setEndPoint(BlockListConfigEndPoint(SessionManager.apiKey , AdRequest(false) , Any::class.java, null))
        }
        return getEndPoint() as BlockListConfigEndPoint
    }

    override
    fun reset() {
        // The base reset runs first. The stored-data flag is then cleared, so handleDecodedData
        // stops reading the old file.
        super.reset()
        SharedStorage.getInstance().putBoolean("ge_bl_exist", false)
        SharedStorage.getInstance().putBoolean("client_active", false)
        SharedStorage.getInstance().putString("client_last_key" , SessionManager.apiKey)
    }

    override fun isWithinUpdateDelay(): Boolean {
        val lastUpdate = SharedStorage.getInstance().getLong("bl_last_update" , 0L)
        // Example: with the default two-hour delay, an update one hour ago gives true. A missing
        // timestamp reads as 0, so the difference is large and the result is false.
        return System.currentTimeMillis() - lastUpdate < getBidDelayTime()
    }

    fun getExcludedNetworks() = excludedNetworks

    /**
     * Reads the base class state flag, which is separate from the active field that deactivate
     * clears.
     */
    override fun isActive() = getStateFlag().get()

    override fun deactivateFlag() {
        getStateFlag().set(false)
    }

    fun parseExcludedNetworks(jsonObj: JSONObject): Map<AdSdk, MatchFilter> {
        // Keys keep the order they were first inserted in. A repeated SDK id overwrites the
        // earlier filter in place.
        val map = LinkedHashMap<AdSdk, MatchFilter>()
        try {
            // A missing or non-array key gives an empty map.
            val exclude = jsonObj.optJSONArray("adnetwork_exclude") ?: return emptyMap()
            try {
                for (i in 0 until exclude.length()) {
                    val adSdkObj = exclude.optJSONObject(i)
                    val id = adSdkObj.optInt("id", -1)
                    val sdk = AdSdk.valueFrom(id)
                    // A missing state defaults to NORMAL, so such entries are skipped below.
                    val matchFilterId = adSdkObj.optInt("state", MatchFilter.NORMAL.getValue())
                    val matchFilterValue = MatchFilter.fromValue(matchFilterId)
                    // Example: an entry whose state is the NORMAL value is dropped, and so is one
                    // with id -1 or an id that maps to NONE.
                    if (id < 0 || sdk == AdSdk.NONE || matchFilterValue == MatchFilter.NORMAL) continue
                    map[sdk] = matchFilterValue
                }
            } catch (e: JSONException) {
                ErrorLogger.logException(e)
            }
        } catch (e: Exception) {
            // Any other exception, including one from a non-object entry, ends the loop; the
            // entries already added are still returned.
            ErrorLogger.logException(e)
        }
        return map
    }

    override fun isEncrypted(): Boolean = false
}
