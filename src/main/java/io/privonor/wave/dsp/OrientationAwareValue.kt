/*
 * Holds one value per screen orientation and picks one, falling back to the other orientation when
 * the requested one is null.
 */
package io.privonor.wave.dsp

import io.privonor.wave.AdapterGeneration
import io.privonor.wave.ScreenSize2

@AdapterGeneration
data class OrientationAwareValue<T : Any>(
    val portrait: T?,
    val landscape: T?
) {
    /**
     * For example, portrait=null and landscape=5 with portrait=true gives 5; null results only
     * when both are null.
     */
    fun forOrientation(portrait: Boolean): T? {
        return if (portrait) this.portrait ?: landscape
        else landscape ?: this.portrait
    }

    fun forDeviceSize(deviceSize: ScreenSize2): T? {
        return forOrientation(deviceSize.isPortrait)
    }
}
