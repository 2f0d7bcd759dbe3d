package p.haeg.mediation

import android.app.Application
import com.mibefen.sdk.engine.MibeFen
import com.mibefen.sdk.engine.lifecycle.ForegroundActivityManager
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONObject

/**
 * MibeFen's start: the session (id, user agent), the foreground Activity watch, then in the background the
 * remote config (block list, settings, feature flags) and the wrapper JS — the stored copies first, fetched
 * again when missing or past their delay — the advertiser filter, the LTV ads of earlier sessions, and the periodic
 * block-list refresh.
 */
internal object SdkInitializer {
    private const val HTTP_UNAUTHORIZED = 401
    private const val HTTP_FORBIDDEN = 403

    fun start(apiKey: String) {
        // The key is set first; every later request reads it from the session.
        SessionManager.apiKey = apiKey
        SessionManager.markInitStarted()
        SessionManager.resetSession()
        (MibeFen.getContext() as? Application)?.let { ForegroundActivityManager.startMonitoring(it) }
        AdQualityRegistry.markInitialized()
        // These steps run in order, off the caller's thread. The config comes first because the
        // advertiser filter reads its flag.
        AppCoroutines.scope.launch {
            loadRemoteConfig()
            loadWrapperJs()
            loadAdvertiserFilter()
            LtvTracker.onSessionStart()
            storeVersions()
            // scheduleRefresh loops until the scope or config stops, so it must stay last.
            scheduleRefresh()
        }
    }

    /** The stored block list and settings, then a fresh one when due; a refused API key turns tracking off. */
    fun loadRemoteConfig() {
        val config = AdQualityRegistry.getRemoteConfig()
        config.loadFromStorage()
        // The stored copy stays in use when no update is due or the update fails.
        if (config.needsUpdate()) refresh(config)
    }

    fun refresh(config: BlockListSettings) {
        val result = config.update()
        when {
            result.isSuccess -> {
                config.markClientActive()
                // AdConfigRegistry is cleared after a successful update only.
                AdConfigRegistry.clear()
            }
            // A refused key (401 or 403) resets the config and turns tracking off; other failures
            // change nothing.
            result.code == HTTP_UNAUTHORIZED || result.code == HTTP_FORBIDDEN -> {
                config.reset()
                config.deactivate()
                config.deactivateFlag()
            }
        }
    }

    fun loadWrapperJs() {
        val wrapper = AdQualityRegistry.getWrapperJsCache()
        wrapper.loadFromStorage()
        if (wrapper.needsUpdate()) wrapper.update()
    }

    /** The creatives the backend filters out for this app, when the advertiser filter is on (`ff.advf`). */
    fun loadAdvertiserFilter() {
        if (!AdQualityRegistry.getRemoteConfig().isAdvfEnabled()) return
        AdvertiserFilterRequest(AdRequest(true), null) { result, _, response ->
            if (result == ActionResult.SUCCESS) {
                // A missing or non-array creative_ids gives an empty filter.
                val ids = (response as? JSONObject)?.optJSONArray("creative_ids")?.let { toStringList(it).toSet() }
                AdQualityRegistry.setFilter(ids ?: emptySet())
            }
        }.execute()
    }

    private fun storeVersions() {
        SharedStorage.getInstance().putString("sdk_last_version", SessionManager.SDK_VERSION)
        SharedStorage.getInstance().putString("p_last_version", SessionManager.appVersionName ?: "")
    }

    /** Fetches the block list again each time its delay (`b_delay_time`) has passed. */
    private suspend fun scheduleRefresh() {
        val config = AdQualityRegistry.getRemoteConfig()
        // Stops when the app scope ends or the config is deactivated, as after a refused key.
        while (AppCoroutines.scope.isActive && config.isActive()) {
            // Never more often than once a minute, whatever b_delay_time says.
            delay(config.blockListDelay.coerceAtLeast(MIN_REFRESH_MS))
            refresh(config)
        }
    }

    private const val MIN_REFRESH_MS = 60_000L
}
