/*
 * Declares the internal contract behind the SDK's entry points. A caller initializes it with a
 * context, mediation type and callback, or subscribes to learn when that completes. Other calls
 * set logging, test mode and privacy flags, fetch bid tokens and create fullscreen ad instances
 * for a placement.
 */
package io.voodoo.adn.sdk.internal.service.interfaces

import android.app.Activity
import android.content.Context
import io.voodoo.adn.sdk.internal.domain.model.AdPlacement
import io.voodoo.adn.sdk.open.AdnBidTokenCallback
import io.voodoo.adn.sdk.open.AdnFullscreenAd
import io.voodoo.adn.sdk.open.AdnFullscreenAdListener
import io.voodoo.adn.sdk.open.AdnInitializationCallback
import io.voodoo.adn.sdk.open.AdnMediationType
import io.voodoo.adn.sdk.open.OnSdkInitializedListener

internal interface SDKManager {

    fun subscribeOnSdkInitialized(listener: OnSdkInitializedListener)

    fun initialize(
        context: Context,
        mediationType: AdnMediationType,
        initializationCallback: AdnInitializationCallback
    )

    fun isInitialized(): Boolean

    fun setBidTokenExtraParams(jsonString: String)

    fun isVerbose(): Boolean

    fun setIsVerbose(isVerbose: Boolean)

    fun setTestMode(testing: Boolean)

    fun setHasUserConsent(hasUserConsent: Boolean)

    fun setIsGDPRApplicable(gdprApplicable: Boolean)

    fun setIsAgeRestrictedUser(ageRestrictedUser: Boolean)

    fun sdkVersion(): String

    fun getBidToken(callback: AdnBidTokenCallback)

    /**
     * The listener defaults to null, so callers may create an ad without attaching one.
     */
    fun getFullscreenAdInstance(
        activity: Activity,
        adPlacement: AdPlacement,
        listener: AdnFullscreenAdListener? = null
    ): AdnFullscreenAd
}
