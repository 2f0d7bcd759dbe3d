/*
 * Invoked like a function, suspending to turn an adm string into a VastAdEntity.
 */
package io.adn.sdk.internal.domain.repository

import io.adn.sdk.internal.domain.model.ad.VastAdEntity

internal interface VastLoader {
    suspend operator fun invoke(adm: String): VastAdEntity
}
