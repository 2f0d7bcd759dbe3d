package io.privonor.wave.sdk

import android.app.Activity
import android.app.Application
import android.util.Log
import io.privonor.wave.ServiceLocator
import io.privonor.wave.SdkLauncher
import io.privonor.wave.AdException2
import io.privonor.wave.initProvider
import io.privonor.wave.ad.AdType
import io.privonor.wave.sdk.adapter.MetaAdapterInfo
import io.privonor.wave.sdk.adapter.MintegralAdapterInfo
import io.privonor.wave.sdk.adapter.PangleAdapterInfo
import io.privonor.wave.sdk.adapter.VungleAdapterInfo
import io.privonor.wave.sdk.banner.PrivonorBannerAdListener
import io.privonor.wave.threading.cpuExecutor
import io.privonor.wave.threading.uiExecutor

object PrivonorWave{
    /**
     *  Initializes the Privonor SDK.
     *
     *  Note that the CMP service is no longer provided by the Wave SDK.
     */
    @JvmOverloads
    @JvmStatic
    fun initialize(
        application: Application,
        sdkHash: String? = null,
        initializationListener: PrivonorInitializationListener? = null
    ) {
        SdkLauncher.initialize(application, sdkHash, initializationListener)
    }


    /**
     *  Sets COPPA (= "Is the user a child?").
     *
     *  Before initialization the call is queued until the SDK is initialized.
     */
    @JvmStatic
    fun setCOPPA(coppa: Boolean) {
        // The immediate or deferred path is chosen here, on the calling thread, before the task
        // runs; the executor task does not check again.
        if (SdkLauncher.isInitialized()) {
            cpuExecutor {
                ServiceLocator.instance.eventChannel.setCoppa(coppa)
            }
        } else {
            cpuExecutor {
                val locator = ServiceLocator.instance
                // The locator is read inside the task and captured with the value, so the deferred
                // block works on this same instance.
                locator.adEventBus.initProvider(block = PrivonorWaveSetCOPPAInlinedOnInitClosure2x1(locator, coppa))
            }
        }
    }

    /**
     * Adds a listener for initialization status events.
     */
    @JvmStatic
    fun setInitializationListener(listener: PrivonorInitializationListener) {
        cpuExecutor {
            SdkLauncher.addInitializationListener(listener)
        }
    }

    /**
     * No adapter is enabled and the listener is never called. The same holds for the three methods
     * below.
     */
    @Deprecated("Removed: Not required anymore.")
    @JvmOverloads
    @JvmStatic fun enableVungleAdapter(adapterModel: VungleAdapterInfo?,
                                       listener: PrivonorAdapterListener? = null) {
        // no-op
    }

    @Deprecated("Removed: Not required anymore.")
    @JvmOverloads
    @JvmStatic fun enableMetaAdapter(adapterModel: MetaAdapterInfo?,
                                     listener: PrivonorAdapterListener? = null) {
        // no-op
    }

    @Deprecated("Removed: Not required anymore.")
    @JvmOverloads
    @JvmStatic fun enableMintegralAdapter(adapterModel: MintegralAdapterInfo?,
                                          listener: PrivonorAdapterListener? = null) {
        // no-op
    }

    @Deprecated("Removed: Not required anymore.")
    @JvmOverloads
    @JvmStatic fun enablePangleAdapter(adapterModel: PangleAdapterInfo?,
                                       listener: PrivonorAdapterListener? = null) {
        // no-op
    }

    /**
     * Sets user specific targeting information.
     *
     * @param profile An PrivonorUserProfile instance with the information the developer wants to set for the user.
     */
    fun setUserProfile(profile: PrivonorUserProfile?) {
        // Each branch uses its own closure class with the same profile, which may be null.
        if (SdkLauncher.isInitialized()) {
            cpuExecutor(PrivonorWaveSetUserProfileInlinedOnInitClosure(profile))
        } else {
            cpuExecutor(PrivonorWaveSetUserProfileInlinedOnInitClosure2(profile))
        }
    }

    /**
     *  Sets user-specific data.
     */
    @JvmStatic
    fun setDoNotSell(doNotSell: Boolean) {
        if (SdkLauncher.isInitialized()) {
            cpuExecutor {
                ServiceLocator.instance.eventChannel.setDoNotSell(doNotSell)
            }
        } else {
            cpuExecutor {
                val locator = ServiceLocator.instance
                locator.adEventBus.initProvider(block = PrivonorWaveSetDoNotSellInlinedOnInitClosure2x1(locator, doNotSell))
            }
        }
    }

    /**
     *  Sets user consent (`true`/`false`).
     *
     */
    @JvmStatic
    fun setHasUserConsent(hasUserConsent: Boolean) {
        if (SdkLauncher.isInitialized()) {
            cpuExecutor {
                ServiceLocator.instance.eventChannel.setHasUserConsent(hasUserConsent)
            }
        } else {
            cpuExecutor {
                val locator = ServiceLocator.instance
                locator.adEventBus.initProvider(block = PrivonorWaveSetHasUserConsentInlinedOnInitClosure2x1(locator, hasUserConsent))
            }
        }
    }

    /**
     *  Sets the user id.
     *
     */
    @JvmStatic
    fun setUserId(userId: String) {
        // Before initialization the id is handed to adEventBus.initProvider inside a task, not
        // applied directly.
        if (SdkLauncher.isInitialized()) {
            cpuExecutor {
                ServiceLocator.instance.bannerFactory.setUserId(userId)
            }
        } else {
            cpuExecutor {
                val locator = ServiceLocator.instance
                locator.adEventBus.initProvider(block = PrivonorWaveSetUserIdInlinedOnInitClosure2x1(locator, userId))
            }
        }
    }

    /**
     * Sets the user acquisition parameters.
     *
     * @param uaParams UserAcquisitionParameters object.
     */
    @JvmStatic
    fun setUAParameters(uaParams: UserAcquisitionParameters) {
        if (SdkLauncher.isInitialized()) {
            cpuExecutor {
                ServiceLocator.instance.adapterChain.setUaParameters(uaParams)
            }
        } else {
            cpuExecutor {
                val locator = ServiceLocator.instance
                locator.adEventBus.initProvider(block = PrivonorWaveSetUAParametersInlinedOnInitClosure2x1(locator, uaParams))
            }
        }
    }

    /**
     *  Checks if an ad is available for a given placement id.
     */
    @JvmStatic
    fun isRewardedAdAvailable(placementId: String): Boolean {
        // Answers synchronously and is false until initialized. The ad type is not passed, so the
        // result depends only on the placement id and matches isInterstitialAdAvailable for the
        // same id.
        return if (SdkLauncher.isInitialized()) {
            ServiceLocator.instance.adRequestBuilder.isAdReady(placementId)
        } else {
            false
        }
    }

    /**
     *  Checks if an interstitial ad is available for a given placement id.
     */
    @JvmStatic
    fun isInterstitialAdAvailable(placementId: String): Boolean {
        return if (SdkLauncher.isInitialized()) {
            ServiceLocator.instance.adRequestBuilder.isAdReady(placementId)
        } else {
            false
        }
    }

    /**
     *  Loads a rewarded ad for the given placement ID.
     */
    @JvmOverloads
    @JvmStatic
    fun loadRewardedAd(placementId: String, listener: PrivonorAdListener? = null) {
        // Both branches go through cpuExecutor, so loading never runs on the caller's thread. The
        // listener is passed along as is and may be null.
        if (SdkLauncher.isInitialized()) {
            cpuExecutor {
                ServiceLocator.instance.adRequestBuilder.loadAd(
                    placementId,
                    AdType.VIDEO_REWARDED,
                    listener = listener
                )
            }
        } else {
            cpuExecutor {
                val locator = ServiceLocator.instance
                locator.adEventBus.initProvider(block = PrivonorWaveLoadRewardedAdInlinedOnInitClosure2x1(locator, placementId, listener))
            }
        }
    }

    /**
     *  Loads an interstitial ad for the given placement ID.
     */
    @JvmOverloads
    @JvmStatic
    fun loadInterstitialAd(placementId: String, listener: PrivonorAdListener? = null) {
        if (SdkLauncher.isInitialized()) {
            cpuExecutor {
                ServiceLocator.instance.adRequestBuilder.loadAd(
                    placementId,
                    AdType.INTERSTITIAL,
                    listener = listener
                )
            }
        } else {
            cpuExecutor {
                val locator = ServiceLocator.instance
                locator.adEventBus.initProvider(block = PrivonorWaveLoadInterstitialAdInlinedOnInitClosure2x1(locator, placementId, listener))
            }
        }
    }

    /**
     *  Shows the loaded rewarded ad for the placement id.
     *  If the SDK is not initialized, the listener gets an error on the UI thread.
     */
    @JvmOverloads
    @JvmStatic
    fun showRewardedAd(activity: Activity, placementId: String, listener: PrivonorRewardedAdShowListener? = null) {
        // Not queued, unlike the load calls: before initialization nothing is shown and the
        // listener, if any, only gets the error. It is posted to the UI executor, so it arrives
        // after this method has returned even when called on the UI thread.
        if(!SdkLauncher.isInitialized()) {
            if (listener != null) {
                uiExecutor {
                    listener.onError(AdException2("Not initialized"))
                }
            }
            return
        }
        // Runs on the caller's thread, not on cpuExecutor.
        ServiceLocator.instance.adRequestBuilder.showAd(activity, placementId, AdType.VIDEO_REWARDED, listener)
    }

    /**
     *  Shows the loaded interstitial ad for the placement id.
     *  If the SDK is not initialized, the listener gets an error on the UI thread.
     */
    @JvmOverloads
    @JvmStatic
    fun showInterstitialAd(activity: Activity, placementId: String, listener: PrivonorAdShowListener? = null) {
        if(!SdkLauncher.isInitialized()) {
            if (listener != null) {
                uiExecutor {
                    listener.onError(AdException2("Not initialized"))
                }
            }
            return
        }
        ServiceLocator.instance.adRequestBuilder.showAd(activity, placementId, AdType.INTERSTITIAL, listener)
    }

    /**
     * Loads a banner for the given placement id.
     */
    @JvmOverloads
    @JvmStatic
    fun loadBannerAd(
        activity: Activity,
        placementId: String,
        bannerConfig: PrivonorBannerConfig,
        listener: PrivonorBannerAdListener? = null
    ) {
        if (SdkLauncher.isInitialized()) {
            cpuExecutor {
                ServiceLocator.instance.mediationRegistry.loadBanner(
                    activity,
                    placementId,
                    bannerConfig,
                    listener
                )
            }
        } else {
            cpuExecutor {
                val locator = ServiceLocator.instance
                // Before initialization the queued block holds the activity, config and listener
                // until it runs.
                locator.adEventBus.initProvider(block = PrivonorWaveLoadBannerAdInlinedOnInitClosure2x1(locator, activity, placementId, bannerConfig, listener))
            }
        }
    }

    /**
     * Shows a banner already loaded for the given placement id.
     */
    @JvmStatic
    fun showBannerAd(placementId: String) {
        // Banner control calls are not queued: before initialization they return without effect,
        // so a call made then is not replayed later.
        if(!SdkLauncher.isInitialized()) {
            return
        }
        ServiceLocator.instance.mediationRegistry.showAd(placementId)
    }

    /**
     * Starts the autorefresh of banner ads for the given placement id.
     */
    @JvmStatic
    fun startBannerAutoRefresh(placementId: String) {
        if(!SdkLauncher.isInitialized()) {
            return
        }
        ServiceLocator.instance.mediationRegistry.resumePlacement(placementId)
    }

    /**
     * Stops the autorefresh of banner ads for the given placement id.
     */
    @JvmStatic
    fun stopBannerAutoRefresh(placementId: String) {
        if(!SdkLauncher.isInitialized()) {
            return
        }
        ServiceLocator.instance.mediationRegistry.suspendPlacement(placementId)
    }

    /**
     * Hides the banner ad for the given placement id
     */
    @JvmStatic
    fun hideBannerAd(placementId: String) {
        if(!SdkLauncher.isInitialized()) {
            return
        }
        ServiceLocator.instance.mediationRegistry.hideAd(placementId)
    }

    /**
     * Destroys the banner ad for the given placement id
     */
    @JvmStatic
    fun destroyBannerAd(placementId: String) {
        if(!SdkLauncher.isInitialized()) {
            return
        }
        ServiceLocator.instance.mediationRegistry.destroyPlacement(placementId)
    }

    /**
     * Always returns false and logs an error, as the CMP service is no longer provided by Wave.
     */
    @Deprecated("Deprecated: CMP service is no longer provided by Wave.")
    @JvmStatic
    fun hasUserConsent(): Boolean {
        // Always false, even after setHasUserConsent(true).
        Log.e("PrivonorWave", "CMP service is no longer provided by Wave.")
        return false
    }

    /**
     * Allows the wrapped SDKs to set their correct versions.
     *
     */
    @JvmStatic
    fun updateWrapper(wrapper: String, wrapperVersion: String) {
        if (SdkLauncher.isInitialized()) {
            cpuExecutor {
                ServiceLocator.instance.rewardSettings.setWrapper(wrapper, wrapperVersion)
            }
        } else {
            cpuExecutor {
                val locator = ServiceLocator.instance
                locator.adEventBus.initProvider(block = PrivonorWaveUpdateWrapperInlinedOnInitClosure2x1(locator, wrapper, wrapperVersion))
            }
        }
    }

    @Deprecated(message = "Deprecated: CMP service is no longer provided by Wave.", replaceWith = ReplaceWith("initialize(application, sdkHash)"))
    @JvmStatic
    fun initialize(
        application: Application,
        sdkHash: String?,
        cmpDisabled: Boolean?,
    ) {
        // The casts pick the non-deprecated three-argument overload. A bare null would match this
        // overload and the other deprecated ones too, and the call would not compile. cmpDisabled
        // is not passed on.
        initialize(application, sdkHash, null as PrivonorInitializationListener?)
    }

    @Deprecated(message = "Deprecated: CMP service is no longer provided by Wave.", replaceWith = ReplaceWith("initialize(application, initializationListener)"))
    @JvmStatic
    fun initialize(
        application: Application,
        cmpDisabled: Boolean?,
        initializationListener: PrivonorInitializationListener?
    ) {
        // cmpDisabled is dropped and the sdkHash is null.
        initialize(application, null as String?, initializationListener)
    }

    @Deprecated(message = "Deprecated: CMP service is no longer provided by Wave.", replaceWith = ReplaceWith("initialize(application)"))
    @JvmStatic
    fun initialize(
        application: Application,
        cmpDisabled: Boolean?,
    ) {
        // Both casts are needed: with two bare nulls several three-argument overloads match.
        initialize(application, null as String?, null as PrivonorInitializationListener?)
    }

    @Deprecated(message = "Deprecated: CMP service is no longer provided by Wave.", replaceWith = ReplaceWith("initialize(application, sdkHash, initializationListener)"))
    @JvmStatic
    fun initialize(
        application: Application,
        sdkHash: String?,
        cmpDisabled: Boolean?,
        initializationListener: PrivonorInitializationListener?
    ) {
        // The argument types already select the non-deprecated overload, so no cast is needed.
        initialize(application, sdkHash, initializationListener)
    }

    /**
     * No longer shows a consent screen, as the CMP service is no longer provided by the Wave SDK.
     * Logs an error and calls [PrivonorCMPListener.onFinished] on the given listener.
     */
    @Deprecated(message = "Deprecated: CMP service is no longer provided by Wave.")
    @JvmStatic
    fun openConsentScreen(
        activity: Activity,
        listener: PrivonorCMPListener? = null,
        force: Boolean = false,
    ) {
        Log.e("PrivonorWave", "CMP service is no longer provided by Wave.")
        // onFinished runs even though no screen was shown, so callers waiting on it go on.
        listener?.onFinished()
    }

    @JvmStatic
    fun addAdImpressionDataListener(listener: PrivonorImpressionDataListener) {}

    @JvmStatic
    fun removeAdImpressionDataListener(listener: PrivonorImpressionDataListener) {}

}
