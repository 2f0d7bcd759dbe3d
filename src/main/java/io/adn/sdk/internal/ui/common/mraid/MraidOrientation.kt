package io.adn.sdk.internal.ui.common.mraid

import android.content.pm.ActivityInfo

/**
 * Converts [MraidOrientation] into a corresponding [ActivityInfo] orientation constant.
 *
 * Returns `null` for [MraidOrientation.None] to indicate default behavior.
 */
internal fun MraidOrientation.toActivityOrientation(): Int? =
    when (this) {
        // The when has no else branch, so a new MraidOrientation value will not compile until it
        // is mapped here.
        MraidOrientation.Portrait -> ActivityInfo.SCREEN_ORIENTATION_PORTRAIT

        MraidOrientation.Landscape -> ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE

        MraidOrientation.None -> null
    }
