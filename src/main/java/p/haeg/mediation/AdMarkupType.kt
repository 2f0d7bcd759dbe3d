package p.haeg.mediation

/**
 * Each path names the kind of markup; UNKNOWN is the fallback when nothing else matches.
 */
enum class AdMarkupType(val path: String) {
    UNKNOWN("unknown"), // Default unknown type if the markup type is not recognized.
    MRAID_BANNER_HTML("programmatic/banner-html"),  // mraid.js HTML payload for a banner or an interstitial placement.
    MRAID_HTML("programmatic/mraid"), // mraid.js HTML payload
    MRAID_HTML_URL("programmatic/mraid-url"), // mraid.js HTML URL
    MRAID_HTML_VIDEO("programmatic/admob-video"), // mraid.js Interstitial Video
    MRAID_HTML_ENCODED("programmatic/static-interstitial"), // mraid.js Interstitial static
    VAST_ENCODED("programmatic/vast"), //  vast.xml url
    VAST("programmatic/vast-vpaid"),  //vast.xml payload
    JSON("comet/campaign"), // Parseable Json.
    /**
     * Both redirection types share the scar-admob prefix and differ only in video versus display.
     */
    ADMOB_AD_REDIRECTION("programmatic/scar-admob-video"),
    ADMOB_AD_REDIRECTION_2("programmatic/scar-admob-display");
}
