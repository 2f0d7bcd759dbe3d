// Stand-in for the Vungle SDK's AdPayload (vungle-ads, not on the registry): the served ad's unit, template replacements, trackers and MRAID arguments.
package com.vungle.ads.internal.model

class AdPayload(private val adUnit: AdUnit?, private val mraidArgs: Map<String, String> = emptyMap()) {

    fun adUnit(): AdUnit? = adUnit

    fun getMRAIDArgsInMap(): Map<String, String> = mraidArgs

    class AdUnit(
        val id: String?,
        val templateSettings: TemplateSettings?,
        val deeplinkUrl: String? = null,
        val tpat: Map<String, List<String>>? = null,
    )

    class TemplateSettings(
        val normalReplacements: Map<String, String>?,
        val cacheableReplacements: Map<String, CacheableReplacement>?,
    )

    class CacheableReplacement(val url: String?)
}
