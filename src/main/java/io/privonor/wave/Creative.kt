package io.privonor.wave

/** The part of a full-screen ad that an event is about: the main creative, the end card, or the install prompt. */
enum class Creative {
    MAIN,
    /**
     * The end card of the ad.
     */
    COMPANION,
    INSTALL_PROMPT
}
