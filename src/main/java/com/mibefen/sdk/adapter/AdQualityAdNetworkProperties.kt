package com.mibefen.sdk.adapter

import android.webkit.WebView
import com.mibefen.sdk.engine.AdSdk
import java.lang.ref.WeakReference

/** An ad of a publisher's custom network: its WebView, its network (the key of its AdQualityAdNetworkProtocol) and ids. */
data class AdQualityAdNetworkProperties(
    val webViewRef: WeakReference<WebView>?,
    val adNetwork: AdSdk,
    val mediationAdUnitId: String?,
    val adNetworkUnitId: String?,
    val creativeId: String?
)
