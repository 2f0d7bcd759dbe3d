/*
 * attribution runs the lambda on a Dsl wrapping an empty builder and returns the built message.
 */
@file:JvmName("AttributionKtKt")

package adn.analytics

/**
 * The hyphenated JVM name is not a legal Java identifier, so only Kotlin code can call this
 * function.
 */
@kotlin.jvm.JvmName("-initializeattribution")
inline fun attribution(block: adn.analytics.AttributionKt.Dsl.() -> kotlin.Unit): adn.analytics.Analytics.Attribution =
  adn.analytics.AttributionKt.Dsl._create(adn.analytics.Analytics.Attribution.newBuilder()).apply { block() }._build()

inline fun adn.analytics.Analytics.Attribution.copy(block: adn.analytics.AttributionKt.Dsl.() -> kotlin.Unit): adn.analytics.Analytics.Attribution =
  adn.analytics.AttributionKt.Dsl._create(this.toBuilder()).apply { block() }._build()
