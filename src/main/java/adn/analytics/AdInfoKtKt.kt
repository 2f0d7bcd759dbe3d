/*
 * adInfo builds a new AdInfo from an empty builder by running the lambda on an AdInfoKt.Dsl.
 */
@file:JvmName("AdInfoKtKt")

package adn.analytics

/**
 * The hyphen in this JVM name cannot appear in a Java identifier, so Java code cannot call this
 * function.
 */
@kotlin.jvm.JvmName("-initializeadInfo")
inline fun adInfo(block: adn.analytics.AdInfoKt.Dsl.() -> kotlin.Unit): adn.analytics.Analytics.AdInfo =
  adn.analytics.AdInfoKt.Dsl._create(adn.analytics.Analytics.AdInfo.newBuilder())
    .apply { block() }._build()

/**
 * The copy starts from toBuilder, so fields the lambda leaves alone keep their values and the
 * receiver message stays unchanged.
 */
inline fun adn.analytics.Analytics.AdInfo.copy(block: adn.analytics.AdInfoKt.Dsl.() -> kotlin.Unit): adn.analytics.Analytics.AdInfo =
  adn.analytics.AdInfoKt.Dsl._create(this.toBuilder()).apply { block() }._build()
