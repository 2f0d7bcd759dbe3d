/*
 * Keeps the SDK's process-wide state in a singleton: an atomic initialized flag, one pending init
 * listener and an injected local data store. A call to initialize sets up the injector, saves the
 * mediation type, then notifies the callback and any waiting listener. Bid token requests fail
 * with SDK_NOT_INITIALIZED until that flag is set. The configuration setters write straight to
 * storage or the logger whether or not initialization has happened.
 */
package io.voodoo.adn.sdk.internal.service.manager

import android.app.Activity
import android.content.Context
import io.voodoo.adn.sdk.internal.domain.model.AdPlacement
import io.voodoo.adn.sdk.internal.domain.service.LocalDataService
import io.voodoo.adn.sdk.internal.logger.InternalLogger
import io.voodoo.adn.sdk.internal.service.ad.FullscreenAdImpl
import io.voodoo.adn.sdk.internal.service.controller.BidTokenController
import io.voodoo.adn.sdk.internal.service.injector.Injector
import io.voodoo.adn.sdk.internal.service.injector.localDataByInject
import io.voodoo.adn.sdk.internal.service.interfaces.SDKManager
import io.voodoo.adn.sdk.open.AdnAdError
import io.voodoo.adn.sdk.open.AdnBidTokenCallback
import io.voodoo.adn.sdk.open.AdnFullscreenAd
import io.voodoo.adn.sdk.open.AdnFullscreenAdListener
import io.voodoo.adn.sdk.open.AdnInitializationCallback
import io.voodoo.adn.sdk.open.AdnMediationType
import io.voodoo.adn.sdk.open.OnSdkInitializedListener
import java.util.concurrent.atomic.AtomicBoolean

internal object AdnSdkManager : SDKManager {

    private val storage: LocalDataService = localDataByInject()

    /**
     * Only one waiting listener is held, so a second subscribe before initialization replaces the
     * first.
     */
    private var initListener: OnSdkInitializedListener? = null

    private val isInitialized = AtomicBoolean(false)

    override fun initialize(
        context: Context,
        mediationType: AdnMediationType,
        initializationCallback: AdnInitializationCallback
    ) {
        // compareAndSet lets exactly one caller run the setup. Any later or concurrent call takes
        // the else branch and reports true as soon as the flag has flipped.
        if (isInitialized.compareAndSet(false, true)) {
            try {
                Injector.instance().init(context)
                storage.saveMediationType(mediationType)
                initializationCallback.onInitializationComplete(true)
                initListener?.onComplete()
            } catch (e: Exception) {
                InternalLogger.e(TAG, e)
                // Clearing the flag after a failure lets a later initialize call try the whole
                // setup again.
                isInitialized.set(false)
                initializationCallback.onInitializationComplete(false)
            }
        } else {
            initializationCallback.onInitializationComplete(true)
        }
    }

    override fun isInitialized(): Boolean {
        return isInitialized.get()
    }

    override fun subscribeOnSdkInitialized(listener: OnSdkInitializedListener) {
        // When initialization has already completed, the listener fires at once and is not stored.
        if (isInitialized())
            listener.onComplete()
        else
            initListener = listener
    }


    override fun getBidToken(callback: AdnBidTokenCallback) {
        if (isInitialized())
            // Each request gets its own controller wrapping the caller's callback.
            BidTokenController(callback).execute()
        else
            callback.onFailed(AdnAdError.SDK_NOT_INITIALIZED)
    }

    override fun setBidTokenExtraParams(jsonString: String) {
        InternalLogger.d(TAG, "setBidTokenExtraParams : $jsonString")
        storage.updateBidTokenExtraParams(jsonString)
    }

    override fun getFullscreenAdInstance(
        activity: Activity,
        adPlacement: AdPlacement,
        listener: AdnFullscreenAdListener?
    ): AdnFullscreenAd {
        // No initialization check happens here, and the listener, possibly null, is attached right
        // after construction.
        return FullscreenAdImpl(activity, adPlacement).also {
            it.setListener(listener)
        }
    }

    // region: configurations

    override fun isVerbose(): Boolean {
        return InternalLogger.isVerbose()
    }

    override fun setIsVerbose(isVerbose: Boolean) {
        InternalLogger.setVerbose(isVerbose)
    }

    override fun setTestMode(testing: Boolean) {
        storage.updateIsTestMode(testing)
    }

    override fun setHasUserConsent(hasUserConsent: Boolean) {
        storage.updateHasUserConsent(hasUserConsent)
    }

    override fun setIsGDPRApplicable(gdprApplicable: Boolean) {
        storage.updateIsGDPRApplicable(gdprApplicable)
    }

    override fun setIsAgeRestrictedUser(ageRestrictedUser: Boolean) {
        storage.updateIsAgeRestrictedUser(ageRestrictedUser)
    }

    override fun sdkVersion(): String {
        // The reported version is fixed in code.
        return "1.0.2"
    }

    // endregion

    private const val TAG = "AdnSdkManager"
}
