@file:JvmName("LastClickKtKt")

package adn.analytics

/**
 * Builds an [Analytics.LastClick] with the DSL.
 */
@kotlin.jvm.JvmName("-initializelastClick")
inline fun lastClick(block: adn.analytics.LastClickKt.Dsl.() -> kotlin.Unit): adn.analytics.Analytics.LastClick =
  adn.analytics.LastClickKt.Dsl._create(adn.analytics.Analytics.LastClick.newBuilder()).apply { block() }._build()
/**
 * Returns a copy of this message changed by [block].
 */
public inline fun adn.analytics.Analytics.LastClick.copy(block: adn.analytics.LastClickKt.Dsl.() -> kotlin.Unit): adn.analytics.Analytics.LastClick =
  adn.analytics.LastClickKt.Dsl._create(this.toBuilder()).apply { block() }._build()
