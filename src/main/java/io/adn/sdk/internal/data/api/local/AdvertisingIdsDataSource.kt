/*
 * Reads the Google advertising ID and the App Set ID and merges them into one AdvertisingInfo,
 * which is cached after the first successful read. Construction starts a fetch on the IO
 * dispatcher, so later callers of getAdvertisingInfo may find the result already cached. Each
 * source fails independently: an error is logged and that source contributes nulls.
 */
package io.adn.sdk.internal.data.api.local

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.appset.AppSet
import io.adn.sdk.internal.common.logger.Logger
import io.adn.sdk.internal.common.utils.await
import io.adn.sdk.internal.domain.model.privacy.AdvertisingInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

private const val CLASS_NAME = "AdvertisingDataService"

internal class AdvertisingIdsDataSource(
    val context: Context
) {
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.IO)

    init {
       scope.launch {
           getAdvertisingInfo()
       }
    }

    private var advertisingInfo: AdvertisingInfo? = null

    /**
     * The cache is filled only if at least one source returned data. If both fail, the method
     * returns null and the next call retries both lookups.
     */
    suspend fun getAdvertisingInfo(): AdvertisingInfo? {
        if (advertisingInfo != null) return advertisingInfo
        val adInfo = advertisingIdInfo()
        val appSetInfo = appSetIdInfo()
        if (adInfo != null || appSetInfo != null) {
            advertisingInfo = AdvertisingInfo(
                advertisingId = adInfo?.id,
                appSetId = appSetInfo?.id,
                appSetIdScope = appSetInfo?.scope,
                limitAdTrackingEnabled = adInfo?.isLimitAdTrackingEnabled
            )
        }
        return advertisingInfo
    }

    /**
     * This is a blocking call, so it must not run on the main thread. Here it runs inside a
     * suspend caller.
     */
    private fun advertisingIdInfo() = try {
        AdvertisingIdClient.getAdvertisingIdInfo(context)
    } catch (t: Throwable) {
        Logger.e(CLASS_NAME, t)
        null
    }

    private suspend fun appSetIdInfo() = try {
        val client = AppSet.getClient(context)
        val task = client.appSetIdInfo
        // Suspends until the Play services Task completes. A failed or thrown Task is logged and
        // turned into null.
        task.await()
    } catch (t: Throwable) {
        Logger.e(CLASS_NAME, t)
        null
    }
}
