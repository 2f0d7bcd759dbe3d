/*
 * Holds one cached composable lambda that draws AdCloseCountdownButton with 16, two empty
 * callbacks and true. composableLambdaInstance ties the body to the given key and returns a lambda
 * that is kept in this object.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.ui

import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.runtime.isTraceInProgress
import androidx.compose.runtime.traceEventEnd
import androidx.compose.runtime.traceEventStart

object ComposableSingletons {
    object AdCloseCountdownButtonKt {
        @Suppress("ObjectPropertyName", "UNCHECKED_CAST")
        internal val `lambda-1`: (Composer, Int) -> Unit =
            composableLambdaInstance(
                -1617807206,
                false,
                { composer: Composer, changed: Int ->
                    if ((changed and 0xb) == 2 && composer.skipping) {
                        composer.skipToGroupEnd()
                    } else {
                        // Trace markers are emitted only while a trace is running, and they
                        // bracket the button call.
                        if (isTraceInProgress()) {
                            traceEventStart(
                                -1617807206,
                                changed,
                                -1,
                                "welvavik.sdkdevkit.android.adrenderer.internal.ui.ComposableSingletons\$AdCloseCountdownButtonKt.lambda-1.<anonymous> (AdCloseCountdownButton.kt:71)"
                            )
                        }
                        AdCloseCountdownButton(16, {}, {}, true)
                        if (isTraceInProgress()) {
                            traceEventEnd()
                        }
                    }
                }
            ) as (Composer, Int) -> Unit
    }
}
