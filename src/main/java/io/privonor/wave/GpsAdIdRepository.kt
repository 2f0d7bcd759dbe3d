/*
 * Resolves the advertising ID and Google Play Services availability, keeping each in a memory
 * field backed by shared preferences. A refresh starts both blocking lookups on the IO executor.
 * The memory fields and preferences are written later on the CPU executor, so a reader can see
 * stale or null values right after a lookup. The advertising ID is posted to the event bus once it
 * is known. The public getters check memory, then preferences, and only query Play Services when
 * asked to.
 */
package io.privonor.wave

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailabilityLight
import io.privonor.wave.threading.cpuExecutor
import io.privonor.wave.threading.ioExecutor

internal class GpsAdIdRepository(
    private val context: Context,
    private val sharedPrefRepository: SharedPrefsCache,
    private val waveLifecycle: AdEventBus,
) {
    /**
     * Set before any work starts and never reset, so refreshGpsData does its work at most once per
     * instance.
     */
    private var refreshStarted: Boolean = false

    fun refreshGpsData() {
        if (refreshStarted) return
        refreshStarted = true

        Logger.info(LogCategory.Init, LogCategory.GPS, "Refreshing GPS data")

        // The two lookups run as separate tasks, so neither waits for the other.
        ioExecutor { fetchAdvertisingId() }
        ioExecutor { queryGooglePlayServices() }

        // This may post the same ID that fetchAdvertisingId also posts, so the bus can receive one
        // ID twice.
        onAdIdReady { adId ->
            waveLifecycle.postMessage(adId)
        }
    }

    /**
     * The block runs at once with a cached ID. Otherwise it runs once, after 500 ms, with whatever
     * the cache holds then, which is null if the fetch has not finished.
     */
    private fun onAdIdReady(block: (String?) -> Unit) {
        loadCachedAdId()?.also {
            block(it)
            return
        }

        // Not cached yet: read the cache again after a short delay
        cpuExecutor(500L) {
            block(loadCachedAdId())
        }
    }

    /**
     * Memory copy of the stored ID, filled on the first read from preferences or after a
     * successful fetch.
     */
    private var cachedAdId: String? = null

    private fun loadCachedAdId(): String? {
        // A null result from preferences is not kept, so each later call reads preferences again
        // until an ID is stored.
        return this.cachedAdId ?: run {
            val value = sharedPrefRepository.getString("io.privonor.wave.GOOGLE_ADVERTISER_ID")
            if (value != null) {
                cachedAdId = value
                value
            } else null
        }
    }

    /**
     * This method calls Google-Play Service method to retrieve Advertising ID.
     * Caution! This method might be blocking the thread for a considerable amount of time, thus all calls should be done from Background.
     */
    private fun fetchAdvertisingId(): String? {
        // Any exception from Play Services is logged and turns into a null ID, which is neither
        // stored nor posted.
        val id = try {
            Logger.debug(LogCategory.GPS, "Requesting GPS ad id")
            AdvertisingIdClient.getAdvertisingIdInfo(context).id
        } catch (e: Exception) {
            Logger.error(LogCategory.Unknown, "Unknown error happened", e)
            null
        }

        if (id != null) {
            Logger.debug(
                LogCategory.GPS, "Received GPS ad id",
                TrackingKey.NewValue to id,
                TrackingKey.OldValue to cachedAdId
            )

            // The ID is returned before this task runs, so a caller can get an ID that the cache
            // does not hold yet.
            cpuExecutor {
                sharedPrefRepository.putString("io.privonor.wave.GOOGLE_ADVERTISER_ID", id)
                cachedAdId = id

                waveLifecycle.postMessage(id)
            }
        }
        return id
    }

    /**
     * When track is false, the start and finish analytics traces are skipped.
     */
    fun getAdvertisingId(fetchIfMissing: Boolean = false, track: Boolean = true): String? {
        if (!track) {
            return resolveAdvertisingId(fetchIfMissing)
        }

        val clock = Clock.instance
        val startTime = clock.now()
        val tags = listOf(LogCategory.GPS)

        AnalyticsLogger.trace("GPS ad id fetch was started").addTags(tags)
            .putAll(mapOf(TrackingKey.StartTime.toString() to startTime)).send()
        val result = resolveAdvertisingId(fetchIfMissing)
        // Duration is the clock difference; for example, a start at 1000 and a finish at 1250
        // gives 250.
        AnalyticsLogger.trace("GPS ad id fetch was finished").addTags(tags)
            .putAll(
                mapOf(TrackingKey.StartTime to startTime, TrackingKey.Duration to clock.now() - startTime)
                    .mapKeys { it.key.toString() }
            ).send()
        return result
    }

    /**
     * With fetchIfMissing set, a cache miss does a blocking Play Services call on the calling
     * thread.
     */
    private fun resolveAdvertisingId(fetchIfMissing: Boolean): String? = if (fetchIfMissing) {
        loadCachedAdId()
            ?: fetchAdvertisingId()
    } else loadCachedAdId()

    /**
     * Caches whether Google-Play Service is available or not on the device
     */
    private var gpsAvailable: Boolean? = null

    /**
     * This method checks whether the Google Play Services are available on the device
     * @param isQueryIfMissing Fetch availability of the Google Play Services
     * @return true if Google Play Services are available, false if not, null if unknown
     */
    fun isGpsAvailable(isQueryIfMissing: Boolean): Boolean? {
        val clock = Clock.instance
        val startTime = clock.now()
        val tags = listOf(LogCategory.GPS)

        AnalyticsLogger.trace("GPS availability fetch was started").addTags(tags)
            .putAll(mapOf(TrackingKey.StartTime.toString() to startTime)).send()

        // The stored boolean is only read when its key exists, so its false default never hides an
        // unknown state.
        var result = gpsAvailable

        if (result == null) {
            result = if (sharedPrefRepository.contains("io.privonor.wave.GOOGLE_PLAY_SERVICES_AVAILABLE")) {
                sharedPrefRepository.getBoolean("io.privonor.wave.GOOGLE_PLAY_SERVICES_AVAILABLE", false).also {
                    gpsAvailable = it
                }
            } else if (isQueryIfMissing) {
                // Queries on the calling thread; the answer is stored later on the CPU executor.
                queryGooglePlayServices()
            } else null
        }

        AnalyticsLogger.trace("GPS availability fetch was finished").addTags(tags)
            .putAll(
                mapOf(TrackingKey.StartTime to startTime, TrackingKey.Duration to clock.now() - startTime)
                    .mapKeys { it.key.toString() }
            ).send()

        return result
    }

    /**
     * Returns true only when Play Services reports SUCCESS. An exception gives null, nothing is
     * stored, and a later call will query again.
     */
    private fun queryGooglePlayServices(): Boolean? {
        try {
            Logger.debug(LogCategory.GPS, "Checking for GPS availability")
            val isAvailable =
                GoogleApiAvailabilityLight.getInstance().isGooglePlayServicesAvailable(context) == ConnectionResult.SUCCESS

            Logger.debug(LogCategory.GPS, "Received GPS availability result", TrackingKey.NewValue to isAvailable)
            cpuExecutor {
                sharedPrefRepository.putBoolean("io.privonor.wave.GOOGLE_PLAY_SERVICES_AVAILABLE", isAvailable)
                gpsAvailable = isAvailable
            }
            return isAvailable
        } catch (e: Exception) {
            Logger.error(LogCategory.Unknown, "Unknown error happened", e)
            return null
        }
    }

    companion object
}
