package io.privonor.wave

enum class MraidCommand(val method: String) {
    CLOSE("close"),
    EXPAND("expand"),
    OPEN("open"),
    RESIZE("resize"),
    PLAY_VIDEO("playVideo"),
    STORE_PICTURE("storePicture"),
    SET_ORIENTATION_PROPERTIES("setOrientationProperties"),
    /**
     * Returned for any method that matches no other entry, instead of throwing.
     */
    UNKNOWN("");

    companion object {
        /**
         * Converts a string value to the corresponding `MraidCommand` enum
         * based on its `method` property.
         *
         * @param host The string value used for the conversion.
         * @return The `MraidCommand` enum value corresponding to the provided string,
         *         or `UNKNOWN` if the string does not match any known method.
         */
        fun fromMethod(host: String): MraidCommand {
            // The match is exact and case-sensitive, so "Close" falls through to UNKNOWN.
            return entries.firstOrNull { it.method == host } ?: UNKNOWN
        }

    }

}
