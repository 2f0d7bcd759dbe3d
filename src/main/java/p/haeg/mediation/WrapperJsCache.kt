/*
 * Caches the wrapper JavaScript and fills its configuration placeholder from remote config. Stored
 * content is read back in loadFromStorage. Fetched data passes through decodeRawData, isValidData
 * and handleDecodedData unchanged until buildWrapperJs injects a JSON config into the first #{cfg}
 * marker. Refreshes follow requestFlag rather than a time interval, and isWithinUpdateDelay
 * measures a remote delay since the last update. getWrapperJsWithTracker returns a copy with the
 * tracker entry switched on.
 */
package p.haeg.mediation

import org.json.JSONArray
import org.json.JSONObject
import java.util.concurrent.TimeUnit

class WrapperJsCache : GameState(
    AdStore(
        WRAPPER_JS_FILE_KEY,
        WRAPPER_JS_LAST_UPDATE_KEY,
        SDK_WRAPPER_EXIST
    )
) {
    /**
     * Set only by buildWrapperJs, and it stays null until a non-empty script has been built.
     */
    var wrapperJs: String? = null
        private set

    companion object {
        private const val WRAPPER_JS_FILE_KEY = "wrapper.js"
        private const val WRAPPER_JS_LAST_UPDATE_KEY = "sdk_w_last_update"
        private const val SDK_WRAPPER_EXIST = "ge_sdk_w_exist"
    }

    /**
     * Expiry depends only on the pending-request flag, which clearRequestFlag resets.
     */
    override fun isExpired(): Boolean = requestFlag.get()



    override fun isMandatory(): Boolean {
        return false
    }

    override fun getUpdateInterval(): Long {
        return 0L
    }

    override fun loadFromStorage() {
        super.loadFromStorage()
        // Reads the stored script with the same keys as the fallback in handleDecodedData;
        // buildWrapperJs ignores an empty string.
        val fileData = SharedStorage.getInstance().getRawData(WRAPPER_JS_FILE_KEY, SDK_WRAPPER_EXIST)
        buildWrapperJs(fileData)
    }

    override fun prepare() {
        // No-op
    }

    override fun release() {
        // No-op
    }

    override fun decodeRawData(rawData: String) = rawData

    override fun isValidData(decodedData: String) = true

    override fun handleDecodedData(decodedStreamInMemoryData: String?) {
        var fileData = decodedStreamInMemoryData
        // With no fresh data, falls back to the stored file only when the existence flag is set;
        // otherwise wrapperJs is left as it was.
        if (fileData.isNullOrEmpty()) {
            if (!SharedStorage.getInstance().getBoolean(SDK_WRAPPER_EXIST, false)) {
                return
            }
            fileData = SharedStorage.getInstance().getRawData(WRAPPER_JS_FILE_KEY, SDK_WRAPPER_EXIST)
        }
        // An empty stored file also leaves the current script in place.
        if (fileData.isEmpty()) return
        buildWrapperJs(fileData)
    }

    fun buildWrapperJs(wrapperJS: String) {
        try {
            if (wrapperJS.isNotEmpty()) {
                val arityConfig = AdTagParser.getConfig()
                // Starts from the c object of the w_s remote section, or from an empty object, and
                // adds keys to it; debug is always written as false.
                val wrapperConf = AdQualityRegistry.getRemoteConfig().getSection("w_s").optJSONObject("c") ?: JSONObject()
                wrapperConf.put("debug", false)

                val config = AdQualityRegistry.getRemoteConfig()
                // autoMute is true only when muting is on (mute-ads or force-mute) and both audio
                // detection and audio mute are enabled.
                val wv = config?.isMuteAdsEnabled() == true || AdQualityRegistry.getRemoteConfig().isForceMuteEnabled()
                val audv = AdQualityRegistry.getRemoteConfig().isAudioDetectionEnabled() &&
                        AdQualityRegistry.getRemoteConfig().isAudioMuteEnabled()
                wrapperConf.put("autoMute", wv && audv)
                wrapperConf.put("jsTagsEnabled", arityConfig.enabled)
                wrapperConf.put("arityUrlPatterns", JSONArray(arityConfig.urls))
                wrapperConf.put("mraidEnabled", AdQualityRegistry.getRemoteConfig().isMraidEnabled())
                // Written as the string "false" so that getWrapperJsWithTracker can swap it for
                // "true" by text match.
                wrapperConf.put("arityAndroidTracker", "false")

                val json = wrapperConf.toString()
                // Only the first #{cfg} occurrence is replaced, matched case-insensitively; a
                // script without the marker is stored as it is.
                wrapperJs = wrapperJS.replaceFirst("#{cfg}", json, true)
            }
        } catch (t: Throwable) {
            throw t
        }
    }

    override fun getOrCreateEndPoint(): BaseRequest<Any> {
        // Creates the WrapperEndPoint once and reuses it; the cast throws ClassCastException if an
        // endpoint of another type was set.
        if (getEndPoint() == null) {
            setEndPoint(WrapperEndPoint(AdRequest(false), Any::class.java, null))
        }
        return getEndPoint() as WrapperEndPoint
    }

    override fun isWithinUpdateDelay(): Boolean {
        val lastUpdate = SharedStorage.getInstance().getLong(
            WRAPPER_JS_LAST_UPDATE_KEY,
            0L
        )
        val delayTime = AdQualityRegistry.getRemoteConfig().getSection("w_s").optLong(
            "w_delay_time", TimeUnit.DAYS.toMillis(5)
        )
        // True while less than w_delay_time ms (default 5 days, 432,000,000 ms) has passed since
        // the stored last update; for example, an update 1,000 ms ago gives true, while no stored
        // time (0) makes the difference the whole epoch time and gives false.
        val timeChecker = System.currentTimeMillis() - lastUpdate < delayTime

        return timeChecker
    }

    fun getWrapperJsWithTracker(): String {
        val js = wrapperJs ?: return ""
        // Replaces each exact, case-sensitive occurrence of the false tracker entry written by
        // buildWrapperJs; returns an empty string when no script has been built.
        return js.replace(
            """"arityAndroidTracker":"false"""",
            """"arityAndroidTracker":"true"""",
            false
        )
    }

    override fun hasData() = wrapperJs?.isNotEmpty() == true

    override fun clearRequestFlag() {
        requestFlag.set(false)
    }
}
