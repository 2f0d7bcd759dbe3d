/*
 * Turns a captured JSON ad response into a YandexExtractionResult by following paths named in a
 * ParserConfig. The default parseAdData uses three config sections: the data config locates the ad
 * object, the image config names the image and landing-page keys, and the text config names the
 * title and description keys. Each item in the ad's asset array is sorted by a type field into a
 * title, a description, or an image with optional VAST markup. Any exception is logged and yields
 * an empty result.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.adformat.AdDataType
import org.json.JSONObject

internal interface AdDataParser {

    /**
     * Refines the captured ad data (e.g., extracting a specific field from a JSON body).
     * @param data The initially captured ad interaction data.
     * @param cfg The configuration for the current ad unit.
     * @return A structured [AdExtractionResult] containing the processed content and type.
     */
    fun parseAdData(data: String, cfg: ParserConfig): YandexExtractionResult {
        return try {
            val jsonData = JSONObject()
            var vastData: String? = null

            val dataCfg = cfg.getDataConfig()

            // dataCfg.reg names the top-level object, dataCfg.key an array inside it, and
            // dataCfg.ml the index of the ad object in that array; if any link is missing, adMedia
            // is null and the result is an empty JSON object with an empty creative ID.
            val reg = JSONObject(data).optJSONObject(dataCfg.reg)
            val adMedia = reg?.optJSONArray(dataCfg.key)?.optJSONObject(dataCfg.ml.toInt())

            val adId = adMedia?.optString("id") ?: ""

            val cfgQ = cfg.getImageConfig()
            val key = cfgQ.key
            val reg2 = cfgQ.reg
            // rawCidRawData is a "key:value" pair, so "a:b" gives cidKey "a" and valueCidKey "b";
            // a null value falls back to two empty strings, while a value without a colon makes
            // the destructuring throw into the catch.
            val (cidKey, valueCidKey) = cfgQ.rawCidRawData?.split(":") ?: listOf("", "")

            val cfgH = cfg.getTextConfig()
            val keyH = cfgH.key
            val reg2H = cfgH.reg
            // The same split for the text config: keyT is the field read on each asset to pick its
            // kind, and valueKeyT is the field holding its content.
            val (keyT, valueKeyT) = cfgH.rawCidRawData?.split(":") ?: listOf("", "")

            adMedia?.optJSONArray(dataCfg.rawCidRawData)?.let { jsonArray ->
                (0 until jsonArray.length()).forEach { i ->
                    val obj = jsonArray.optJSONObject(i)
                    obj?.let { item ->
                        when (item.optString(keyT)) {
                            keyH ->
                                jsonData.put(keyH, item.getString(valueKeyT))

                            reg2H ->
                                jsonData.put("description", item.getString(valueKeyT))

                            // For an image asset, the content object holds the image URL under
                            // valueCidKey then key, and any VAST markup under video then cfgH.key.
                            cidKey -> {
                                val img = item.optJSONObject(valueKeyT)
                                    ?.optJSONObject(valueCidKey)
                                    ?.optString(key)
                                jsonData.put("image", img)

                                vastData = item.optJSONObject(valueKeyT)
                                    ?.optJSONObject("video")
                                    ?.optString(cfgH.key)

                                if (vastData.isNullOrBlank()) {
                                    item.optJSONObject(valueKeyT)
                                        ?.optJSONObject("video")
                                        ?.optString(cfgH.key)
                                }
                                // vastData is null only when the content or video object is
                                // missing; otherwise the string is Base64-decoded, and text that
                                // decode rejects with IllegalArgumentException is kept as it is.
                                if (vastData != null) {
                                    vastData = try {
                                        val decodedBytes = android.util.Base64.decode(vastData, android.util.Base64.DEFAULT)
                                        String(decodedBytes, Charsets.UTF_8)
                                    } catch (e: IllegalArgumentException) {
                                        vastData
                                    }
                                }
                            }
                        }
                    }
                }
            }

            // The landing page is read from adMedia's reg2 object with the same key as the image
            // URL; putting a null value leaves no landing_page entry.
            val landingPageLink = adMedia?.optJSONObject(reg2)?.optString(key)
            jsonData.put("landing_page", landingPageLink)

            val loadType = LoadType.NORMAL
            // A non-blank VAST string marks the result as VAST; otherwise the collected JSON
            // fields are the ad data.
            val adType = if (vastData.isNullOrBlank()) {
                AdDataType.JSON
            } else {
                AdDataType.VAST
            }
            YandexExtractionResult(
                json = jsonData,
                tag = null,
                vast = vastData,
                adMediaType = loadType,
                adDataType = adType,
                creativeID = adId
            )

        } catch (e: Exception) {
            ErrorLogger.logException(e)
            YandexExtractionResult(null)
        }
    }
}
