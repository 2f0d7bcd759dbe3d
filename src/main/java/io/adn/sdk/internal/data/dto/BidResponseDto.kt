package io.adn.sdk.internal.data.dto

import kotlinx.serialization.Serializable

/** A bid payload: the creative markup ([adm]) with its layout config ([adc]) and ids. */
@Serializable
internal data class BidResponseDto(
    val id: String? = null,
    val bi: String? = null,
    val price: Double? = null,
    val crid: String? = null,
    val cid: String? = null,
    val adm: String,
    val adc: AdConfigDto? = null,
    val promotedApp: PromotedAppDto? = null,
    val sor: String? = null,
)

/** Ad config: per-creative configs, end-card display mode, keep screen on, ad restore. */
@Serializable
internal data class AdConfigDto(
    val s: List<CreativeConfigDto>? = null,
    val ecdm: String? = null,
    val kso: String? = null,
    val acre: String? = null,
)

/** One creative's layout config, every value a string code (see BidResponseMapperKt). */
@Serializable
internal data class CreativeConfigDto(
    val ac: String? = null,
    val cbt: String? = null,
    val cbde: String? = null,
    val cbcr: String? = null,
    val cbp: String? = null,
    val cbs: String? = null,
    val cbc: String? = null,
    val mbp: String? = null,
    val mbs: String? = null,
    val mbc: String? = null,
    val prbp: String? = null,
    val prbs: String? = null,
    val prbc: String? = null,
    val ctabe: String? = null,
    val ctabp: String? = null,
    val ctabs: String? = null,
    val ctabc: String? = null,
    val ctatc: String? = null,
    val pbe: String? = null,
    val pbp: String? = null,
    val pbc: String? = null,
    val skbdd: String? = null,
    val skbs: String? = null,
    val bce: String? = null,
    val bbc: String? = null,
    val btc: String? = null,
    val bctac: String? = null,
    val bctatc: String? = null,
    val bt: String? = null,
    val ba: String? = null,
    val rs: String? = null,
    val als: String? = null,
    val lce: String? = null,
)
