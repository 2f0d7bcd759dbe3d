/*
 * Holds one ad's adm, creative type and layout config; bidId, bidToken and bpeExtra may be null.
 */
package io.voodoo.adn.sdk.internal.domain.model

import welvavik.sdkdevkit.android.adrenderer.CreativeType

data class AdData(
    val adm: String,
    val creativeType: CreativeType,
    val layoutConfig: AdLayoutConfig,
    val bidId: String?,
    val bidToken: String?,
    val bpeExtra: String?,
)
