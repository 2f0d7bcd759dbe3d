/*
 * Forwards each error string to whichever callback the held State contains at the moment of the
 * call.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose

import androidx.compose.runtime.State

internal class ErrorCollector(
    private val currentOnError: State<(String) -> Unit>
) {
    suspend operator fun invoke(error: String) {
        currentOnError.value(error)
    }
}
