package io.adn.sdk.internal.domain.model.ad

import io.adn.sdk.internal.domain.model.ui.LayoutPosition

/** Where a button sits, how big and in which color. */
interface ButtonConfig {
    val position: LayoutPosition
    val size: Int
    val color: Int
}
