/*
 * Chooses between a light and a dark Int by a dark flag the caller supplies. Because the
 * constructor is private, create is the only way to build one.
 */
package io.privonor.wave

import android.content.res.Configuration
import android.content.res.Resources

class DarkModeSelector private constructor(
    private val lightValue: Int,
    val darkValue: Int,
    val mode: Int,
    private val detectDarkMode: (Resources) -> Boolean,
) {
    fun pick(dark: Boolean): Int {
        return if (dark) darkValue else lightValue
    }

    fun pickIfEnabled(dark: Boolean): Int {
        // When mode equals UI_MODE_TYPE_UNDEFINED, this returns that constant itself; otherwise it
        // picks like pick.
        return if (mode == Configuration.UI_MODE_TYPE_UNDEFINED) {
            Configuration.UI_MODE_TYPE_UNDEFINED
        } else if (dark) {
            darkValue
        } else {
            lightValue
        }
    }

    companion object {

        // by default, dark mode follows the night-mode flag of the resources' configuration
        fun create(
            lightValue: Int,
            darkValue: Int,
            detectDarkMode: (Resources) -> Boolean = { resources ->
                (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                        Configuration.UI_MODE_NIGHT_YES
            }
        ): DarkModeSelector {
            return DarkModeSelector(lightValue, darkValue, Configuration.UI_MODE_TYPE_UNDEFINED, detectDarkMode)
        }
    }
}
