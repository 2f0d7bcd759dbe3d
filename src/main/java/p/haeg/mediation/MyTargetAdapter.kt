package p.haeg.mediation

import com.mibefen.sdk.engine.AdSdk
import com.mibefen.sdk.engine.adformat.AdFormat
import com.my.target.ads.MyTargetView
import com.my.target.common.models.IAdLoadingError

import java.lang.ref.WeakReference

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MyTargetAdapter(
    private val mediationParams: MediationParams,
) : AdapterBase<MyTargetView>(mediationParams) {

    private val listener: MyTargetView.MyTargetViewListener = createListener()
    private var originalListener: MyTargetView.MyTargetViewListener? = null

    init {
        initialize()
    }

    override fun saveOriginalListener() {
        originalListener = viewRef?.get()?.listener
    }

    override fun restoreListener() {
        viewRef?.get()?.listener = listener
    }

    fun createListener(): MyTargetView.MyTargetViewListener {
        return object : MyTargetView.MyTargetViewListener {
            override fun onClick(ad: MyTargetView) {
                callback?.onAdClicked()
                originalListener?.onClick(ad)
            }

            override fun onLoad(ad: MyTargetView) {
                try {
                    resetState()
                    viewRef = WeakReference(ad)
                    val mediatorExtraData = createAdMediatorData(ad, null, null)
                    mediatorExtraData.adNetworkSdk = AdSdk.MYTARGET

                    mediatorExtraData.let {
                        scope?.launch {
                            val adNetworkParams = createAdNetworkParams(ad, it, "MyTargetMediationAdapter")
                            callback = MyTargetNetworkWrapper(adNetworkParams)
                            callback?.onAdLoaded(ad)
                            withContext(Dispatchers.Main) {
                                originalListener?.onLoad(ad)
                            }
                        }
                    }
                } catch (e: Exception) {
                    ErrorLogger.logException(e)
                    originalListener?.onLoad(ad)
                }
            }

            override fun onNoAd(error: IAdLoadingError, ad: MyTargetView) {
                originalListener?.onNoAd(error, ad)
            }

            override fun onShow(ad: MyTargetView) {
                tracker.onAdShown()
                callback?.onAdDisplayed(viewRef?.get())
                originalListener?.onShow(ad)
            }
        }
    }

    override fun getAdListener(): Any {
        return listener
    }

    override fun createAdMediatorData(
        view: MyTargetView,
        creativeId: String?,
        excludedData: Any?,
    ): MediatorExtraData {
        adViewClassName = view::class.java.simpleName
        return MediatorExtraData(
            adNetworkSdk = AdSdk.MYTARGET,
            adNetworkView = view,
            adFormat = AdFormat.INTERSTITIAL,
            adViewClassName = adViewClassName,
        )
    }

    override fun releaseResources() {
    }
}
