/*
 * Holds a view with its friendly-obstruction purpose and description, set once at construction and
 * read only through getters.
 */
package io.privonor.wave

import android.view.View

import com.iab.omid.library.adjoeio.adsession.FriendlyObstructionPurpose

class Obstruction(
    private val view: View,
    private val purpose: FriendlyObstructionPurpose,
    private val description: String
) {
    fun getView(): View = view

    fun getPurpose(): FriendlyObstructionPurpose = purpose

    fun getDescription(): String = description
}
