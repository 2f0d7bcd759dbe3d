package io.privonor.wave.dsp.domain

/** An image of an ad (install button icon, pop-up icon, static end card), cached ahead of the show. */
class ImageResource(url: String, adId: String) : CachedAdResource(url, adId) {
    /**
     * Depends on the cached file, so the answer can change after loading.
     */
    fun isValid(): Boolean = isCachedFileValid()
}
