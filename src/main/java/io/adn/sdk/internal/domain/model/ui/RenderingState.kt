package io.adn.sdk.internal.domain.model.ui

import io.adn.sdk.internal.domain.error.AdException

internal sealed class RenderingState {
    data object Progress : RenderingState()
    data object Success : RenderingState()
    data class Failure(val exception: AdException) : RenderingState()
}
