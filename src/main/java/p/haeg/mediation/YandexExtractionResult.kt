/*
 * Holds what was extracted from a Yandex ad; omitted fields default to null or UNKNOWN.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.adformat.AdDataType
import org.json.JSONObject

data class YandexExtractionResult(
    val json: JSONObject?,
    val tag: String? = null,
    val vast: String? = null,
    val adMediaType: LoadType = LoadType.UNKNOWN,
    val adDataType: AdDataType = AdDataType.UNKNOWN,
    val creativeID: String? = null
)
