/*
 * Supplies the starting close state: a fresh MutableState each call, true only when
 * closeDelaySeconds is 0 (5 gives false).
 */
package welvavik.sdkdevkit.android.adrenderer.internal.ui

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf

internal class AdWebViewScreenAdWebViewScreenCanCloseClosure1x1x1(private val closeDelaySeconds: Int) : () -> MutableState<Boolean> {
    override fun invoke(): MutableState<Boolean> = mutableStateOf(closeDelaySeconds == 0)
}
