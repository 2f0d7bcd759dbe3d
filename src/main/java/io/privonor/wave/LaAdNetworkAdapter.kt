package io.privonor.wave

/**
 * The ad logger's AppLovin MAX hook. MAX hands an impression's data only to the revenue listener set on each ad object
 * ([AdapterNames.AdapterName.RECEIVER_CLASS_NAME]); nothing in the SDK shows a place to register one for all ads, so once
 * MAX is present the hook answers that it cannot listen, and the logger goes on with the other hooks.
 */
internal class LaAdNetworkAdapter : AdNetworkAdapter(AdapterNames.AdapterName.MAX_AD_CLASS_NAME.value()) {

    override fun doRequestAd(callback: Callback) {
        callback.onError(UnsupportedOperationException("AppLovin MAX offers no impression receiver for all ads"))
    }
}
