package io.adn.sdk.internal.domain.model.ad

/** Which redirections a creative may trigger: all, only those after a click, none. */
enum class RedirectionStrategy {
    KeepAll,
    OnlyClick,
    DisableAll,
}
