package io.adn.sdk.internal.common.model

internal interface Destroyable {
    fun destroy()
}
