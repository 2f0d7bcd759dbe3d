/*
 * Composable that calls onForeground on each ON_RESUME and onBackground on each ON_PAUSE of the
 * current lifecycle owner. It calls onDispose when the effect leaves composition or the owner
 * changes.
 */
package io.adn.sdk.internal.ui.common.lifecycle

import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.ui.platform.LocalLifecycleOwner
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

@Suppress("UNUSED")
@Composable
fun ObserveLifecycle(
    onForeground: () -> Unit,
    onBackground: () -> Unit,
    onDispose: () -> Unit
) {
    val lifecycleOwner by rememberUpdatedState(LocalLifecycleOwner.current)
    // rememberUpdatedState lets the observer call the newest lambdas without restarting the effect
    // when callers pass new ones.
    val currentOnForeground by rememberUpdatedState(onForeground)
    val currentOnBackground by rememberUpdatedState(onBackground)
    val currentOnDispose by rememberUpdatedState(onDispose)

    DisposableEffect(lifecycleOwner) {
        val lifecycle = lifecycleOwner.lifecycle
        val observer = LifecycleEventObserver { _, event ->
            when (event) {
                Lifecycle.Event.ON_RESUME -> currentOnForeground()
                Lifecycle.Event.ON_PAUSE -> currentOnBackground()
                else -> {}
            }
        }

        // A lifecycle that is already resumed sends ON_RESUME to the new observer right away, so
        // onForeground runs once on attach.
        lifecycle.addObserver(observer)

        onDispose {
            lifecycle.removeObserver(observer)
            currentOnDispose()
        }
    }
}
