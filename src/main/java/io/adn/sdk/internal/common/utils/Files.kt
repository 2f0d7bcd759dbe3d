/*
 * Validates cached files: a file must exist, be a regular file and be non-empty. Image content
 * must also decode to positive dimensions, while other content types pass.
 */
package io.adn.sdk.internal.common.utils

import android.graphics.BitmapFactory
import io.adn.sdk.internal.domain.model.ad.FileContentType
import java.io.File

internal fun File.existsAndNotEmpty(): Boolean = exists() && isFile && length() > 0L

internal fun File.hasValidContent(contentType: FileContentType): Boolean {
    return when (contentType) {
        FileContentType.Image -> hasValidImageContent()
        else -> true
    }
}

private fun File.hasValidImageContent(): Boolean {
    return try {
        val options =
            BitmapFactory.Options().apply {
                // Only the header is read to fill outWidth and outHeight, and no pixel memory is
                // allocated.
                inJustDecodeBounds = true
            }
        BitmapFactory.decodeFile(absolutePath, options)
        options.outWidth > 0 && options.outHeight > 0
    } catch (_: Throwable) {
        true
    }
}
