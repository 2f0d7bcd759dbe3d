@file:JvmName("PerformanceMetricsKtKt")

package adn.analytics

/**
 * Builds an [Analytics.PerformanceMetrics] with the DSL.
 */
@kotlin.jvm.JvmName("-initializeperformanceMetrics")
public inline fun performanceMetrics(block: adn.analytics.PerformanceMetricsKt.Dsl.() -> kotlin.Unit): adn.analytics.Analytics.PerformanceMetrics =
  adn.analytics.PerformanceMetricsKt.Dsl._create(adn.analytics.Analytics.PerformanceMetrics.newBuilder()).apply { block() }._build()
/**
 * Returns a copy of this message changed by [block].
 */
public inline fun adn.analytics.Analytics.PerformanceMetrics.copy(block: adn.analytics.PerformanceMetricsKt.Dsl.() -> kotlin.Unit): adn.analytics.Analytics.PerformanceMetrics =
  adn.analytics.PerformanceMetricsKt.Dsl._create(this.toBuilder()).apply { block() }._build()
