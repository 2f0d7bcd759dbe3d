/*
 * Converts domain tracking events into request bodies and sends them to the remote API in one
 * call, returning its CallResult unchanged. App and mediation fields are read once and shared by
 * every body. Device fields are filled only when privacy allows.
 */
package io.voodoo.adn.sdk.internal.data.repository

import io.voodoo.adn.sdk.internal.data.api.RemoteApiService
import io.voodoo.adn.sdk.internal.data.model.TrackingEventBody
import io.voodoo.adn.sdk.internal.data.utils.CallResult
import io.voodoo.adn.sdk.internal.data.utils.randomUUID
import io.voodoo.adn.sdk.internal.domain.model.TrackingEvent
import io.voodoo.adn.sdk.internal.domain.repository.TrackerRepository
import io.voodoo.adn.sdk.internal.domain.service.LocalDataService

internal class TrackerRepositoryImpl(
    private val remoteApiService: RemoteApiService,
    private val localDataService: LocalDataService
) : TrackerRepository {

    override suspend fun sendEvent(events: List<TrackingEvent>): CallResult<Unit> {
        // When device info may not be sent, deviceInfo stays null, so osVersion and locale are
        // null in every body.
        val deviceInfo =
            if (localDataService.privacyInfo.canSendDeviceInfo()) localDataService.deviceInfo else null
        val mediationInfo = localDataService.mediationInfo
        val appInfo = localDataService.appInfo
        // Each event maps to one body, in the same order. An empty list produces an empty batch
        // that is still passed to the service.
        val trackingEvents = events.map { trackingEvent ->
            TrackingEventBody(
                id = randomUUID(),
                creationDate = trackingEvent.creationDate,
                type = trackingEvent.name.value,
                schema = SCHEMA,
                appId = appInfo.appBundleId,
                appVersion = appInfo.appVersion,
                sdkVersion = "1.0.2",
                mediationType = mediationInfo.mediationType.value,
                adPlacement = trackingEvent.adPlacement,
                bidId = trackingEvent.bidId,
                bidToken = trackingEvent.bidToken,
                bpeextra = trackingEvent.bpeextra,
                error = trackingEvent.error,
                osVersion = deviceInfo?.osVersion,
                locale = deviceInfo?.locale()
            )
        }

        return remoteApiService.sendTrackingEvents(trackingEvents)
    }

    companion object {
        /**
         * Schema tag written into every tracking body.
         */
        private const val SCHEMA = "v0.1"
    }
}
