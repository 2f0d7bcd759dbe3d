package io.adn.sdk.publisher

enum class AdnMediationType(val value: String) {
    NONE("none"),
}
