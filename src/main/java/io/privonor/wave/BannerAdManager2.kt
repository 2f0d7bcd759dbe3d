/*
 * Turns ad responses into banner WebViews, loads their markup, and turns page loads and link taps
 * into impression and click events. createBanner builds the WebView on the UI executor, then
 * builds a BannerAd2 on the CPU executor, stores it in loadedAds, registers bus listeners and
 * hands the view to the caller. HTML loads only when the view is attached while visible. The
 * WebView client reports each finished page as an impression and handles every navigation as a
 * click instead of navigating. clickedAdIds is shared by click handling, bus load events and the
 * lifecycle listener, and marks ads with a pending deferred click.
 */
package io.privonor.wave

import android.app.Activity
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import io.privonor.wave.api.ssp.service.v1.RequestAdResponse
import io.privonor.wave.sdk.banner.PrivonorBannerSize
import io.privonor.wave.threading.cpuExecutor
import io.privonor.wave.threading.uiExecutor
import java.util.concurrent.ConcurrentHashMap

internal class BannerAdManager2(
    private val adEventNotifier: AdEventBus2,
    private val omJsProvider: OmScriptLoader,
    activityLifecycleNotifier: ActivityLifecycleNotifier
) {

    /**
     * Keyed by ad id. Written on the CPU executor and read from attach, click, impression and
     * lifecycle callbacks, so it is a concurrent map.
     */
    private val loadedAds = ConcurrentHashMap<String, BannerAd2>()

    /**
     * Ads that were clicked while their click handling was deferred.
     */
    private val clickedAdIds = ConcurrentHashMap<String, Boolean>()

    init {
        activityLifecycleNotifier.addLifecycleListener(object : ActivityLifecycleListener {
            override fun onActivityStopped(activity: Activity) {
                // When an activity stops, its ads lose their pending-click markers, so later taps
                // on them are handled again. Markers for ids already removed from loadedAds stay,
                // because their activity lookup is null.
                clickedAdIds.keys.removeAll { adId ->
                    loadedAds[adId]?.activity == activity
                }
            }
        })
    }

    /**
     * Attach, impression and click callbacks look the ad up here first, so after removal they do
     * nothing for this id.
     */
    fun removeAd(id: String) {
        loadedAds.remove(id)
    }

    fun containsAd(id: String) = loadedAds.containsKey(id)

    fun createBanner(
        id: String,
        activity: Activity,
        size: PrivonorBannerSize,
        response: RequestAdResponse,
        listener: AdViewListener,
    ) {
        uiExecutor {
            // The WebView is created on the UI executor, because Android WebViews must be created
            // and used on the UI thread.
            val webView = WebViewFactory.createWebView(activity, BannerWebViewClient(id))

            // Load HTML once the WebView is attached while visible
            webView.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    // A view that is not visible when attached never loads, unless it is attached
                    // again.
                    if (webView.visibility == View.VISIBLE) {
                        cpuExecutor {
                            // If attachment comes before the CPU task below stores the ad, the
                            // lookup is null and nothing loads until the next attach.
                            loadedAds[id]?.let(::loadBannerHtml)
                        }
                    }
                }

                override fun onViewDetachedFromWindow(v: View) {
                }
            })

            cpuExecutor {
                val markup = response.getAdMarkup()
                val isHtmlCreative = AdResponseFlags.isHtmlBanner(response)
                // Only HTML creatives get OM script injection. If injection fails, the raw markup
                // is used.
                val html = if (isHtmlCreative) {
                    omJsProvider.injectOmJs(markup).getOrNull() ?: markup
                } else {
                    markup
                }
                val placementId = response.placement.id
                val bidResponse = response.bid_response

                val ad = BannerAd2(
                    adId = id,
                    placementId = placementId,
                    partnerName = bidResponse.bidder.name,
                    auction = response.toAuction(),
                    experiment = response.toExperiment(),
                    experiments = response.toExperiments(),
                    campaign = response.toCampaign(),
                    testUser = response.toTestUser(),
                    isSkippable = AdResponseFlags.isSkippable(response),
                    extras = response.toExtraMap(),
                    viewUrl = response.getViewUrl(),
                    clickUrl = response.getClickUrl(),
                    creativeId = response.getCreativeId(),
                    isHtmlBanner = isHtmlCreative,
                    exp2 = response.getExp2(),
                    html = html,
                    webView = webView,
                    activity = activity,
                )
                // The ad is stored before the view is handed over, so an attach triggered by the
                // caller can find it.
                loadedAds[id] = ad

                bindListeners(ad, listener)
                subscribeToAdEvents(ad)
                uiExecutor {
                    listener.onViewAttached(webView)
                }
            }
        }
    }

    private fun bindListeners(ad: BannerAd2, listener: AdViewListener) {
        // Bus listeners keyed by ad id pass impression, show failure and click to the caller's
        // listener. A show failure is wrapped in a generic AdError2.
        adEventNotifier.addImpressionListener(ad.adId) {
            listener.onShow()
        }
        adEventNotifier.addShowFailureListener(ad.adId) {
            listener.onViewEvent(AdError2(AdException2()))
        }
        adEventNotifier.addClickListener(ad.adId) {
            listener.onClick()
        }
    }

    private fun subscribeToAdEvents(ad: BannerAd2) {
        // A load event with a URL opens that URL. One without a URL clears the deferred-click
        // marker, so the next tap is processed.
        adEventNotifier.addAdLoadListener(ad.adId) { event ->
            val url = event.url
            if (url != null) {
                sendAdEvent(url, ad)
            } else {
                clickedAdIds.remove(ad.adId)
            }
        }
    }

    private fun loadBannerHtml(ad: BannerAd2) {
        uiExecutor {
            // The base URL includes the placement id, so relative references in the markup resolve
            // against a per-placement origin.
            ad.webView.loadDataWithBaseURL(
                "https://banner.example/${ad.placementId}",
                ad.html,
                "text/html",
                "UTF-8",
                null,
            )
        }
    }

    /**
     * Track ad impression
     */
    private fun reportImpression(adId: String) {
        cpuExecutor {
            // Each call sends an IMPRESSION event, and the bus listener from bindListeners turns
            // it into onShow.
            this.loadedAds[adId]?.let { ad ->
                adEventNotifier.dispatchEvent(
                    AdEvent2(
                        ad = ad,
                        eventType = AdEvent2.EventType2.IMPRESSION,
                        creative = Creative.MAIN,
                    )
                )
            }
        }
    }

    /**
     * Handle clicks on the ad
     */
    private fun handleClick(adId: String, url: String) {
        cpuExecutor {
            // While a deferred click is pending, further taps are dropped entirely, with no launch
            // and no CLICK event.
            if (clickedAdIds[adId] == true) {
                return@cpuExecutor
            }

            this.loadedAds[adId]?.let { ad ->
                if (!ad.isClickDeferred) {
                    sendAdEvent(url, ad)
                } else {
                    clickedAdIds[adId] = true
                }

                // The CLICK event is sent in both cases, always with the creative as the click
                // location.
                adEventNotifier.dispatchEvent(
                    AdEvent2(
                        ad = ad,
                        eventType = AdEvent2.EventType2.CLICK,
                        creative = Creative.MAIN,
                        state = AdEvent2.AdState2(
                            clickState = AdEvent2.AdState2.ClickState(
                                AdEvent2.AdState2.ClickLocation.CREATIVE
                            )
                        )
                    )
                )
            }
        }
    }

    private fun sendAdEvent(url: String, ad: BannerAd2) {
        uiExecutor {
            // The URL is launched from the ad's own activity on the UI executor.
            with(ActivityLauncher) { ad.activity.launchUrl(url = url) }
        }
    }

    /**
     * WebViewClient to intercept URLs
     */
    private inner class BannerWebViewClient(
        private val adId: String
    ) : WebViewClient() {
        override fun shouldOverrideUrlLoading(
            view: WebView?,
            request: WebResourceRequest?
        ): Boolean {
            // A null request gives an empty URL. Returning true stops the WebView from navigating
            // itself.
            handleClick(adId, request?.url?.toString().orEmpty())
            return true // Mark URL as handled
        }

        /**
         * Each finished page load reports an impression for this ad id.
         */
        override fun onPageFinished(view: WebView?, s: String?) {
            reportImpression(adId)
        }

        /**
         * The string-based overload handles navigations the same way, for WebView versions that
         * still call it.
         */
        override fun shouldOverrideUrlLoading(
            view: WebView?,
            s: String?
        ): Boolean {
            handleClick(adId, s.orEmpty())
            return true // Mark URL as handled
        }
    }
}
