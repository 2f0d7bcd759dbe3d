/*
 * Holds an image asset's id and its display data, typed as Any.
 */
package io.adn.sdk.internal.ui.nativead.state

internal data class NativeAdImageUiState(
    val uuid: String,
    val data: Any,
)
