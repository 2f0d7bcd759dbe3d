package p.haeg.mediation

import com.mibefen.sdk.engine.adformat.AdFormat
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers

/**
 * How [PollerExecutor] polls: first try after [delayInMs], then with the delay multiplied by [delayMultiplier]
 * until [timeoutSeconds] is spent (in ms, as both callers pass it).
 */
class PollerRequest @JvmOverloads constructor(
    val delayInMs: Long,
    val timeoutSeconds: Long,
    val delayMultiplier: Double,
    val adFormat: AdFormat? = null,
    val pollingDispatcher: CoroutineDispatcher = Dispatchers.Default,
    val callbackDispatcher: CoroutineDispatcher = Dispatchers.Main,
    val coroutineScopeForStart: CoroutineScope? = null,
    val coroutineScopeForCallback: CoroutineScope? = null
)
