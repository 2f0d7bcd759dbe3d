/*
 * Classifies a Uri by the origin of an MRAID event.
 */
package io.adn.sdk.internal.ui.common.mraid

import android.net.Uri
import io.adn.sdk.internal.common.utils.isExternalUrl
import io.adn.sdk.internal.common.utils.isMraid

/**
 * Represents the source of an MRAID event:
 * - [MRAID] interactions
 * - [EXTERNAL_REDIRECTION] interactions
 */
internal enum class MraidEventOrigin {
    EXTERNAL_REDIRECTION,
    MRAID,
    ;

    companion object {
        /**
         * isExternalUrl is checked before isMraid, so a Uri matching both becomes
         * EXTERNAL_REDIRECTION. A Uri matching neither yields null, which callers must handle.
         */
        fun from(uri: Uri): MraidEventOrigin? {
            return when {
                uri.isExternalUrl -> EXTERNAL_REDIRECTION
                uri.isMraid -> MRAID
                else -> null
            }
        }
    }
}
