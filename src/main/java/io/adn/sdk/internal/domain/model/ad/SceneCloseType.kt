/*
 * Enumerates the three ways a scene close is classified; SceneCloseMetrics stores one of them as
 * closeType.
 */
package io.adn.sdk.internal.domain.model.ad

internal enum class SceneCloseType {
    USER,
    AUTO,
    SKIP,
}
