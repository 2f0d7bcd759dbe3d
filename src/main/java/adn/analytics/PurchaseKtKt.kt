@file:JvmName("PurchaseKtKt")

package adn.analytics

/**
 * Builds an [Analytics.Purchase] with the DSL.
 */
@kotlin.jvm.JvmName("-initializepurchase")
public inline fun purchase(block: adn.analytics.PurchaseKt.Dsl.() -> kotlin.Unit): adn.analytics.Analytics.Purchase =
  adn.analytics.PurchaseKt.Dsl._create(adn.analytics.Analytics.Purchase.newBuilder()).apply { block() }._build()
/**
 * Returns a copy of this message changed by [block].
 */
public inline fun adn.analytics.Analytics.Purchase.copy(block: adn.analytics.PurchaseKt.Dsl.() -> kotlin.Unit): adn.analytics.Analytics.Purchase =
  adn.analytics.PurchaseKt.Dsl._create(this.toBuilder()).apply { block() }._build()
