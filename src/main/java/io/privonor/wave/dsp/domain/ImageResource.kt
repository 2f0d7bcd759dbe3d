package io.privonor.wave.dsp.domain

/** An image of an ad (install button icon, pop-up icon, static end card), cached ahead of the show. */
class ImageResource(uri: String, adId: String) : CachedAdResource(uri, adId) {
    fun isValid(): Boolean = isCachedFileValid()
}
