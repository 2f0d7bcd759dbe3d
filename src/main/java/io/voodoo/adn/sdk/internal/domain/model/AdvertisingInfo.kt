/*
 * Caches the device's advertising ID, limit-ad-tracking flag and app set ID, fetched from Google
 * Play services. get() fetches only the values still null, or all of them on forceRefresh, then
 * returns the same instance, so callers read the accessors after awaiting it. A failed fetch is
 * logged and leaves the earlier values in place.
 */
package io.voodoo.adn.sdk.internal.domain.model

import android.content.Context
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.android.gms.appset.AppSet
import io.voodoo.adn.sdk.internal.domain.utils.await
import io.voodoo.adn.sdk.internal.logger.InternalLogger

class AdvertisingInfo(val context: Context) {
    private var deviceAdvertisingId: String? = null
    private var limitAdTrackingEnabled: Boolean = false
    private var deviceAppSetId: String? = null

    companion object {
        const val TAG = "AdvertisingInfo"
    }

    suspend fun get(forceRefresh: Boolean = false): AdvertisingInfo {
        if (forceRefresh || deviceAdvertisingId == null) {
            updateAdvertisingId()
        }
        if (forceRefresh || deviceAppSetId == null) {
            updateAppSetId()
        }
        return this
    }

    private fun updateAdvertisingId() {
        try {
            // getAdvertisingIdInfo blocks and throws on the main thread, so get() must be called
            // off it.
            val info = AdvertisingIdClient.getAdvertisingIdInfo(context)
            limitAdTrackingEnabled = info.isLimitAdTrackingEnabled
            deviceAdvertisingId = info.id
        } catch (throwable: Throwable) {
            InternalLogger.e(TAG, throwable)
        }
    }

    private suspend fun updateAppSetId() {
        try {
            val info = AppSet.getClient(context).appSetIdInfo
            val asIdInfo = context.run { info.await() }
            deviceAppSetId = asIdInfo.id
        } catch (throwable: Throwable) {
            InternalLogger.e(TAG, throwable)
        }
    }

    fun advertisingId(): String? {
        // When the user limits ad tracking, the ID is withheld and null is returned even if one
        // was fetched.
        return if (limitAdTrackingEnabled) null else deviceAdvertisingId
    }

    fun isLimitAdTracking(): Boolean {
        return limitAdTrackingEnabled
    }

    fun appSetId(): String? {
        return deviceAppSetId
    }
}
