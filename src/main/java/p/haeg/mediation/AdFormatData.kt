package p.haeg.mediation

import com.mibefen.sdk.engine.adformat.AdFormat

/** An ad's size (dp; 0 when unknown) and format, as reports carry it. */
data class AdFormatData(val width: Int, val height: Int, val adFormat: AdFormat? = null) {
    /**
     * Only the format is known here, so width and height are both 0.
     */
    constructor(adFormat: AdFormat) : this(0, 0, adFormat)
}
