/*
 * Holds an optional click URL and auto-click flag, both null by default.
 */
package io.privonor.wave

data class S2SClickEvent(
        val url: String? = null,
        val autoClick: Boolean? = null
)
