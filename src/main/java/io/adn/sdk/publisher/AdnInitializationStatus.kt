package io.adn.sdk.publisher

enum class AdnInitializationStatus {
    NotInitialized,
    Initializing,
    Success,
    Failure,
}
