package io.adn.sdk.internal.domain.model.ad

data class ClickCoordinates(val x: Int, val y: Int)
