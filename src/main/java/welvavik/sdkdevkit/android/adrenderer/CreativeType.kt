package welvavik.sdkdevkit.android.adrenderer

/*
 * Enum for Creative Types
 */
enum class CreativeType {
    /**
     * FullscreenAd also accepts null in place of one of these values.
     */
    VAST, MRAID, STATIC
}
