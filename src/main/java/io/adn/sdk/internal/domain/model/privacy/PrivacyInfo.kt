/*
 * Carries the user's consent strings and flags, with defaults meaning no consent and no opt-out.
 */
package io.adn.sdk.internal.domain.model.privacy

internal data class PrivacyInfo(
    val tcfPurposeConsents: String? = null,
    val gppString: String? = null,
    val hasUserConsent: Boolean = false,
    val doNotSell: Boolean = false,
) {
    /**
     * Null strings print as empty, so an absent string and an empty one look the same in the
     * output.
     */
    override fun toString(): String =
        buildString {
            append("Purpose Consents: ")
            append(tcfPurposeConsents ?: "")
            append(", GPP: ")
            append(gppString ?: "")
            append(", Consent: ")
            append(hasUserConsent)
            append(", DoNotSell: ")
            append(doNotSell)
        }
}
