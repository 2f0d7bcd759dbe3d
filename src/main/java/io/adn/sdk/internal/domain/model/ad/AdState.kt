package io.adn.sdk.internal.domain.model.ad

internal enum class AdState {
    None,
    Loading,
    LoadSuccess,
    LoadFailure,
    Showing,
    Destroyed,
}
