package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import org.json.JSONObject

/** Identifies a custom-format native ad for its report and reads its assets' JSON from the ad object. */
class AdViewFactory(
    private val sdk: AdSdk,
    private val extraData: MediatorExtraData,
    private val reflectionIds: AdmobGamNativeAdReflectionIds
) : AdMetaSource {

    fun getId(): AdSdk = sdk

    /**
     * The factory itself is the metadata source.
     */
    fun getMetaSource(): Any = this

    /**
     * When no string is found within five levels, the metadata carries null JSON.
     */
    override fun getMetaData(): AdMetaData = AdMetaData(runCatchingLog {
        ReflectionUtils2.findObject(reflectionIds.jsonReflectionId, String::class.java, extraData.adObject, JSON_MAX_DEPTH)
            ?.let { JSONObject(it) }
    })

    private companion object {
        const val JSON_MAX_DEPTH = 5
    }
}
