@file:JvmName("RevenueGenerationKtKt")

package adn.analytics

/**
 * Builds an [Analytics.RevenueGeneration] with the DSL.
 */
@kotlin.jvm.JvmName("-initializerevenueGeneration")
public inline fun revenueGeneration(block: adn.analytics.RevenueGenerationKt.Dsl.() -> kotlin.Unit): adn.analytics.Analytics.RevenueGeneration =
  adn.analytics.RevenueGenerationKt.Dsl._create(adn.analytics.Analytics.RevenueGeneration.newBuilder()).apply { block() }._build()
/**
 * Returns a copy of this message changed by [block].
 */
public inline fun adn.analytics.Analytics.RevenueGeneration.copy(block: adn.analytics.RevenueGenerationKt.Dsl.() -> kotlin.Unit): adn.analytics.Analytics.RevenueGeneration =
  adn.analytics.RevenueGenerationKt.Dsl._create(this.toBuilder()).apply { block() }._build()
