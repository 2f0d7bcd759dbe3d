package io.adn.sdk.internal.domain.model.config

/**
 * How consent is decided: from the app's IAB TCF strings, or forced by the publisher with or without consent.
 */
enum class TcfMode(val value: Int, val key: String) {
    Enabled(0, "enabled"),
    DisabledWithConsent(1, "disabled_with_consent"),
    DisabledWithoutConsent(2, "disabled_without_consent");

    companion object {
        fun from(value: Int): TcfMode = entries.firstOrNull { it.value == value } ?: Enabled
    }
}
