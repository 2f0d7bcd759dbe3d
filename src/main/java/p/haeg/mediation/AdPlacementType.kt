package p.haeg.mediation

/**
 * The kind of content an ad data holder extracted, as reported with the ad.
 */
enum class AdPlacementType {
    /**
     * Enums in a report go out by name (see AdRequest.toJson), so renaming a constant changes what
     * the backend receives.
     */
    NATIVE_AD,
    NATIVE_BANNER_AD,
    NATIVE_VAST,
    INTERSTITIAL_AD_JSON,
    REWARDED_AD_JSON,
    REWARDED_AD_VAST
}
