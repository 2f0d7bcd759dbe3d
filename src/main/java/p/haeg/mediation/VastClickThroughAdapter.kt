package p.haeg.mediation

import android.text.TextUtils
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * VastClickThroughAdapter is responsible for injecting click-through links into VAST content.
 *
 * The adapter parses VAST XML content and adds the native link URL as a click-through to the VAST structure
 * when none is present.
 *
 */
class VastClickThroughAdapter(
    coroutineDispatcher: CoroutineDispatcher = Dispatchers.Default
) : BaseDataEnricher(coroutineDispatcher), DataEnricher {

    /**
     * Enriches the ad request with VAST click-through data.
     * 
     * @param params The ad request to enrich
     * @param dataEnricherCallback Callback to return the enriched ad request
     */
    override fun enrich(
        params: AdRequest,
        dataEnricherCallback: DataEnricherCallback
    ) {
        // A single CONTENT enrichment: the VAST tag inside the request JSON is rewritten in place.
        enrichWith(
            adRequest = params,
            dataEnricherCallback = dataEnricherCallback,
            EnrichmentType.CONTENT to { injectClickThrough(params.jsonData) }
        )
    }

    /**
     * Injects click-through links into VAST content for video ads.
     * 
     * This method processes VAST XML content and adds click-through URLs to the appropriate
     * VAST elements (videoClicks section).
     *
     * @param jsonData The ad request JSON data containing VAST content
     * @return Modified ad request JSON with click-through URLs injected, or original data if no injection needed
     */
    fun injectClickThrough(jsonData: JSONObject?): JSONObject? {
        // Null input gives null; every other early exit or failure returns the same jsonData
        // object.
        if (jsonData == null) {
            return null
        }
        try {
            val metaData = jsonData.optJSONObject("ah_meta_data")
            if (metaData != null) {
                val nativeData = metaData.optJSONObject("native")
                if (nativeData != null) {
                    val link = nativeData.optJSONObject("link")
                    // Needs the path ah_meta_data.native.link.url to hold a non-empty string;
                    // otherwise the input is returned unchanged.
                    if (link != null && link.has("url")) {
                        val clickUrl = link.getString("url")
                        if (!TextUtils.isEmpty(clickUrl)) {
                            val assets: JSONArray? = nativeData.optJSONArray("assets")
                            if (assets != null) {
                                val length = assets.length()
                                var video: JSONObject? = null
                                // Only the first asset carrying a video is used; later video
                                // assets are ignored.
                                for (i in 0 until length) {
                                    val asset = assets.getJSONObject(i)
                                    if (asset.has("video")) {
                                        video = asset.getJSONObject("video")
                                        break
                                    }
                                }
                                if (video != null && video.has("vasttag")) {
                                    val vastTag = video.getString("vasttag")
                                    // A tag that already has a ClickThrough is left as is, so
                                    // running the enrichment twice adds nothing.
                                    if (vastTag.contains("<ClickThrough")) {
                                        return jsonData
                                    }
                                    // The CDATA section lets the URL carry characters such as &
                                    // without XML escaping.
                                    val clickThrough = "<ClickThrough><![CDATA[$clickUrl]]></ClickThrough>"
                                    val vastBuilder = StringBuilder()
                                    // Insertion order: inside existing VideoClicks just before its
                                    // close tag; otherwise a new VideoClicks before MediaFiles;
                                    // otherwise before </Linear>.
                                    if (vastTag.contains("</VideoClicks>")) {
                                        // limit = 2 splits at the first occurrence only, so later
                                        // VideoClicks blocks are untouched.
                                        val split = vastTag.split("</VideoClicks>", limit = 2)
                                        if (split.size < 2) return jsonData
                                        vastBuilder.append(split[0])
                                        vastBuilder.append(clickThrough)
                                        vastBuilder.append("</VideoClicks>")
                                        vastBuilder.append(split[1])
                                    } else {
                                        val videoClicks = "<VideoClicks>$clickThrough</VideoClicks>"
                                        if (vastTag.contains("<MediaFiles")) {
                                            // E.g. "<Linear><MediaFiles>m</MediaFiles></Linear>"
                                            // becomes
                                            // "<Linear><VideoClicks><ClickThrough>…</ClickThrough></VideoClicks><MediaFiles>m</MediaFiles></Linear>".
                                            val split = vastTag.split("<MediaFiles", limit = 2)
                                            if (split.size < 2) return jsonData
                                            vastBuilder.append(split[0])
                                            vastBuilder.append(videoClicks)
                                            vastBuilder.append("<MediaFiles")
                                            vastBuilder.append(split[1])
                                        } else {
                                            val split = vastTag.split("</Linear>", limit = 2)
                                            // A tag with no </Linear> yields one part and is
                                            // returned unchanged.
                                            if (split.size < 2) return jsonData
                                            vastBuilder.append(split[0])
                                            vastBuilder.append(videoClicks)
                                            vastBuilder.append("</Linear>")
                                            vastBuilder.append(split[1])
                                        }
                                    }
                                    // Mutates the video object inside jsonData, so the caller's
                                    // object itself changes.
                                    video.put("vasttag", vastBuilder.toString())
                                }
                            }
                        }
                    }
                }
            }
            return jsonData
        } catch (e: JSONException) {
            e.printStackTrace()
            return jsonData
        }
    }


}
