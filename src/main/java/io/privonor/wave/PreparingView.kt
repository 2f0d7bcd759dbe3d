package io.privonor.wave

import android.content.Context
import android.widget.ProgressBar

/**
 * The spinner shown over the video until the player is prepared.
 */
internal class PreparingView(context: Context) : ProgressBar(context) {
    init {
        // Spins without a value, and nothing here sets its progress.
        isIndeterminate = true
    }
}
