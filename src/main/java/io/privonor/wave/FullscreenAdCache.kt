/*
 * Caches fullscreen ads in a concurrent map keyed by ad id and mirrors each ad to shared
 * preferences. remove releases the in-memory ad and deletes the stored copy. If the write fails,
 * put logs the error and the ad stays in memory.
 */
package io.privonor.wave

import io.privonor.wave.dsp.domain.fullscreen.FullscreenAd
import java.util.concurrent.ConcurrentHashMap

class FullscreenAdCache(
    private val sharedPref: SharedPrefsCache
){
    private val adsById = ConcurrentHashMap<String, FullscreenAd>()

    fun get(id: String): FullscreenAd? = adsById[id]

    fun remove(id: String) {
        adsById.remove(id)?.release()
        sharedPref.remove(AdKeys.instance.dspAdKey(id))
    }

    fun put(ad: FullscreenAd) {
        adsById[ad.adId] = ad
        try {
            sharedPref.putObject(AdKeys.instance.dspAdKey(ad.adId), ad, FullscreenAd::class.java)
        } catch (e: Exception) {
            Logger.instance.error(LogCategory.Unknown, "Unknown error happened", e)
        }
    }
}
