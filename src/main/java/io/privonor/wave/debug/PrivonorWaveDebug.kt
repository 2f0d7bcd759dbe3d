/*
 * Exposes a debug facade whose only working member forwards endpoint changes to a callback.
 * getVersionName returns a fixed string, and every other member returns Unit without reading its
 * arguments or touching any state.
 */
package io.privonor.wave.debug

import android.app.Activity
import android.content.Context
import io.privonor.wave.ApiEndpoints
import io.privonor.wave.sdk.PrivonorAdListener
import io.privonor.wave.sdk.PrivonorBannerConfig
import io.privonor.wave.sdk.banner.PrivonorBannerAdListener
import io.privonor.wave.threading.cpuExecutor
import io.privonor.wave.threading.uiExecutor
import kotlin.jvm.JvmStatic

object PrivonorWaveDebug {
    fun getVersionName(): String {
        return "1.8.0"
    }

    fun listenToEnvironmentChange(action: (pair: Pair<String, String>) -> Unit) {
        // Registration runs on the CPU executor, so the listener may not yet be registered when
        // this method returns.
        cpuExecutor {
            ApiEndpoints.addChangeListener { endpoint ->
                uiExecutor {
                    action.invoke(endpoint.name to endpoint.url)
                }
            }
        }
    }

    /**
     * This and the setters below accept their arguments and return Unit at once; nothing is
     * stored, so passing null changes nothing.
     */
    fun triggerFileLogger(context: Context) = Unit

    fun updateEnvironment(environment: String) = Unit

    @JvmStatic
    fun crash() = Unit

    @JvmStatic
    fun setCustomIP(ip: String?) = Unit

    @JvmStatic
    fun setCustomCarrier(carrier: String?) = Unit

    @JvmStatic
    fun setTabletDeviceType(isTablet: Boolean?) = Unit

    @JvmStatic
    fun setCustomDeviceModel(model: String?) = Unit

    @JvmStatic
    fun setCustomLanguage(language: String?) = Unit

    @JvmStatic
    fun setCustomOSVersion(version: String?) = Unit

    @JvmStatic
    fun setCustomScreenPPI(ppi: Int?) = Unit

    @JvmStatic
    fun setCustomDeviceSize(size: Pair<Int, Int>?) = Unit

    @JvmStatic
    fun setTestUser(checked: Boolean) = Unit

    @JvmStatic
    fun throwUnhandledException() = Unit


    /**
     * The mocked loaders never invoke the listener they receive, so a caller waiting for a load or
     * failure callback gets none.
     */
    fun loadMockedBanner(
        isPrivonor: Boolean,
        activity: Activity,
        placementId: String,
        bannerConfig: PrivonorBannerConfig,
        rawId: Int,
        listener: PrivonorBannerAdListener?
    ) = Unit

    fun loadMockedInterstitialVast(
        isPrivonor: Boolean,
        placementId: String,
        rawId: Int,
        listener: PrivonorAdListener?
    ) = Unit

    fun loadMockedMraid(
        isPrivonor: Boolean,
        placementId: String,
        rawId: Int,
        listener: PrivonorAdListener?
    ) = Unit

    fun loadMockedRewardedVast(
        isPrivonor: Boolean,
        placementId: String,
        rawId: Int,
        listener: PrivonorAdListener?
    ) = Unit
}
