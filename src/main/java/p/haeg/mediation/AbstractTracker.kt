package p.haeg.mediation

import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Base of the video-player trackers: finds the player object inside an ad (the ad itself, or by reflection
 * along the params' data source) on the polling dispatcher and hands it on on the callback dispatcher.
 */
abstract class AbstractTracker(val playerParams: PlayerParams) {

    /**
     * Volatile because stop() may run on another thread than the callback dispatcher, which reads
     * the flag before delivering.
     */
    @Volatile
    private var active = true
    private var job: Job? = null

    open fun initialize() {
        active = true
    }

    fun stop() {
        active = false
        job?.cancel()
        job = null
    }

    fun isAvailable(className: String): Boolean = ClassUtils.isClassAvailable(className)

    fun <T> resolvePlayer(type: Class<T>, source: Any, onSuccess: (T?) -> Unit) {
        // A later call replaces job, so stop() cancels only the latest search.
        job = playerParams.scope.launch(playerParams.pollingDispatcher) {
            // The source itself when it is already a T; otherwise the player is searched for by
            // reflection from the params' data source, at most PLAYER_MAX_DEPTH levels deep.
            val player: T? = if (type.isInstance(source)) type.cast(source) else runCatchingLog {
                ReflectionUtils2.findObject(playerParams.dataSource, type, source, PLAYER_MAX_DEPTH)
            }
            withContext(playerParams.callbackDispatcher) {
                // A stop() after launch must not deliver, so the flag is checked here, right
                // before the call.
                if (active) onSuccess(player)
            }
        }
    }

    /** Called with the ad's player data by trackers driven by a [PlayerController]. */
    open fun block(playerData: Any?) = Unit

    open fun release() {
        stop()
    }

    open fun clear() {
        stop()
    }

    companion object {
        const val PLAYER_MAX_DEPTH = 5
    }
}
