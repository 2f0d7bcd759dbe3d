package io.privonor.wave

import android.content.Context
import android.os.Bundle
import io.privonor.wave.AdapterNames.AdapterName
import io.privonor.wave.api.shared.placement.v1.PlacementType
import io.privonor.wave.threading.cpuExecutor
import java.lang.reflect.Proxy

/**
 * The ad logger's AppLovin MAX hook. MAX publishes each ad's revenue event on its communicator
 * ([AdapterName.REVENUE_TOPIC]); the hook subscribes there by reflection, as [ImpressionDataHook] listens to ironSource,
 * with the receiver from [ReceiverClassProvider] and [ReceiverOnReceiveMethodNameProvider], and hands each event on as
 * an impression.
 */
internal class LaAdNetworkAdapter : AdNetworkAdapter(AdapterName.MAX_AD_CLASS_NAME.value()) {

    /**
     * Loaded on first use, so a missing MAX class throws inside doRequestAd's try and reaches the
     * callback.
     */
    private val communicatorClass by lazy { Class.forName(AdapterName.COMMUNICATOR_CLASS_NAME.value()) }

    // The communicator holds its subscribers weakly
    private var receiver: Any? = null

    override fun doRequestAd(callback: Callback) {
        try {
            val receiverClass = ReceiverClassProvider()
            val onReceiveName = ReceiverOnReceiveMethodNameProvider()
            val idName = AdapterName.RECEIVER_ID_METHOD_NAME.value()
            // A dynamic proxy implements the receiver interface that was found by reflection.
            receiver = Proxy.newProxyInstance(receiverClass.classLoader, arrayOf(receiverClass)) { proxy, method, args ->
                when (method.name) {
                    // Messages are turned into impressions on the CPU executor; errors there go to
                    // callback.onError.
                    onReceiveName -> cpuExecutor { buildImpressionData(args[0], callback) }
                    // The id method always returns the fixed COMMUNICATOR_ID.
                    idName -> COMMUNICATOR_ID
                    "hashCode" -> System.identityHashCode(proxy)
                    "equals" -> proxy === args[0]
                    else -> null
                }
            }
            // The communicator instance is fetched with the application context.
            val communicator = communicatorClass.getMethod(AdapterName.COMMUNICATOR_GET_INSTANCE_METHOD_NAME.value(), Context::class.java)
                .invoke(null, ServiceContainer.application)
            // Subscribes to the revenue topic; any failure in this setup is reported through
            // onError.
            communicatorClass.getMethod(AdapterName.COMMUNICATOR_SUBSCRIBE_METHOD_NAME.value(), receiverClass, String::class.java)
                .invoke(communicator, receiver, AdapterName.REVENUE_TOPIC.value())
        } catch (exception: Exception) {
            callback.onError(exception)
        }
    }

    private fun buildImpressionData(message: Any, callback: Callback) {
        try {
            // The message payload must be a Bundle; any other type throws and reaches onError.
            val data = message.javaClass.getMethod(AdapterName.MESSAGE_DATA_METHOD_NAME.value()).invoke(message) as Bundle
            @Suppress("DEPRECATION")
            val impressionData = ImpressionData2(
                cpm = data.get(AdapterName.DATA_REVENUE_KEY.value())?.toString(),
                auctionId = data.getString(AdapterName.DATA_ID_KEY.value()),
                network = data.getString(AdapterName.DATA_NETWORK_KEY.value()),
                placementId = data.getString(AdapterName.DATA_AD_UNIT_KEY.value()),
                placementType = placementTypeOf(data.getString(AdapterName.DATA_AD_FORMAT_KEY.value())),
                creativeId = data.getString(AdapterName.DATA_CREATIVE_ID_KEY.value())
            )

            callback.onImpression(impressionData)
        } catch (exception: Exception) {
            callback.onError(exception)
        }
    }

    /**
     * App-open counts as an interstitial and rewarded interstitials as rewarded; any other format,
     * or null, gives null.
     */
    private fun placementTypeOf(adFormat: String?): PlacementType? = when (adFormat) {
        MaxAdFormatInterProvider(), MaxAdFormatAppOpenProvider() -> PlacementType.VIDEO_INTERSTITIAL
        MaxAdFormatRewardedProvider(), MaxAdFormatRewardedInterProvider() -> PlacementType.VIDEO_REWARDED
        else -> null
    }

    private companion object {
        /**
         * The id the receiver reports to the communicator.
         */
        const val COMMUNICATOR_ID = "privonor_wave_ad_logger"
    }
}
