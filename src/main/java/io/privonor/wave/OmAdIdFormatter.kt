/*
 * Joins the ad id and the type's name with an underscore, so ad id "ad1" with a type named VIDEO
 * gives "ad1_VIDEO".
 */
package io.privonor.wave

fun formatOmAdId(adId: String, omAdType: CreativeType2): String {
    return "${adId}_${omAdType.name}"
}
