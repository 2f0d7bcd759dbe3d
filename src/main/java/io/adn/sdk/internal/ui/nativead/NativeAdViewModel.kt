/*
 * Adapts a parsed native ad to the publisher renderer interface. It exposes the ad's text and
 * locally stored files as renderer properties, and builds the main media either as a ComposeView
 * or as a composable. Every click goes through handleAdClick. Privacy clicks open a fixed URL;
 * other clicks are tracked, emitted as ClickThrough, reported as a diagnostic and then navigated.
 * The media view model calls back through onMediaDisplayed to track impressions. Events go on the
 * given scope into a shared flow without replay, so events emitted while nobody collects are
 * dropped.
 */
package io.adn.sdk.internal.ui.nativead

import android.app.Activity
import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import io.adn.sdk.internal.common.model.Destroyable
import io.adn.sdk.internal.common.utils.analyzeUrl
import io.adn.sdk.internal.common.utils.randomUUID
import io.adn.sdk.internal.data.service.ExternalLinkNavigator
import io.adn.sdk.internal.domain.diagnostic.DiagnosticReporter
import io.adn.sdk.internal.domain.model.ad.AdLink
import io.adn.sdk.internal.domain.model.ad.FileResource
import io.adn.sdk.internal.domain.model.ad.NativeAdAsset
import io.adn.sdk.internal.domain.model.ad.NativeAdEntity
import io.adn.sdk.internal.domain.model.ad.NativeAdEvent
import io.adn.sdk.internal.domain.model.analytics.DiagnosticEventBuilder
import io.adn.sdk.internal.domain.repository.NativeAdTracker
import io.adn.sdk.internal.ui.common.inappbrowser.InAppBrowserFactory
import io.adn.sdk.internal.ui.nativead.compose.NativeAdMediaContent
import io.adn.sdk.internal.ui.nativead.mapper.mapToClickTrackingData
import io.adn.sdk.publisher.AdnClickElement
import io.adn.sdk.publisher.AdnNativeAdRenderer
import io.adn.sdk.publisher.AdnNativeInteractionHandler
import io.adn.sdk.publisher.AdnNativeMediaOptions
import io.adn.sdk.publisher.inappbrowser.AdnInAppBrowser
import io.adn.sdk.publisher.inappbrowser.AdnInAppBrowserLauncher
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

internal class NativeAdViewModel(
    private val activity: Activity,
    private val ad: NativeAdEntity,
    private val mediaViewModel: NativeMediaViewModel?,
    private val adTracker: NativeAdTracker,
    private val externalLinkNavigator: ExternalLinkNavigator,
    private val inAppBrowserLauncher: AdnInAppBrowserLauncher?,
    private val diagnosticReporter: DiagnosticReporter,
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main),
) : Destroyable, AdnNativeAdRenderer, NativeAdMediaListener {

    /**
     * These builders are created once for each ad. The click builder is updated with the clicked
     * element before each report.
     */
    private val diagnosticAdReady = DiagnosticEventBuilder.NativeAdReadyForInteraction(ad)
    private val diagnosticAdClick = DiagnosticEventBuilder.NativeAdClick(ad)
    private val diagnosticAdDestroyed = DiagnosticEventBuilder.NativeAdDestroyed(ad)

    private val _adEvent = MutableSharedFlow<NativeAdEvent>()
    val adEvent: Flow<NativeAdEvent> = _adEvent

    /**
     * A new identifier is generated for each view model instance, not taken from the ad.
     */
    override val uuid: String = randomUUID()
    override val title: String? = ad.title?.text
    /**
     * Null unless the icon has a local file path.
     */
    override val iconUri: Uri? = ad.icon?.resource?.filePath?.let {
        Uri.fromFile(File(it))
    }
    override val body: String? = ad.body?.value
    override val callToAction: String? = ad.cta?.value
    override val advertiser: String? = ad.advertiser?.value
    /**
     * Falls back to 0f when the ad has no main media.
     */
    override val aspectRatio: Float = ad.mainMedia?.aspectRatio ?: 0f

    /**
     * Lazy, so the ComposeView is built once, on first access, and is null without a media view
     * model. Registering the listener here is what lets impressions reach onMediaDisplayed.
     */
    override val mainMediaView: View? by lazy {
        mediaViewModel?.run {
            setListener(this@NativeAdViewModel)
            ComposeView(activity).apply {
                setContent {
                    // Keyed on this view model, so the click lambda stays the same across
                    // recompositions.
                    val onClicked = remember(this@NativeAdViewModel) {
                        { handleAdClick(AdnClickElement.MainMedia) }
                    }
                    NativeAdMediaContent(this@run, onClicked)
                }
            }
        }
    }

    /**
     * Created only when the ad has privacy data. Only a click listener is attached here.
     */
    override val privacyView: View? = ad.privacy?.let {
        ImageView(activity).apply {
            setOnClickListener { onPrivacyClick() }
        }
    }
    /**
     * Unlike mainMediaView, the listener and options are applied on every composition. The
     * caller's onClicked is used, so clicks are tracked only if the caller routes them to
     * handleAdClick.
     */
    override fun mainMediaComposable(
        options: AdnNativeMediaOptions,
        onClicked: () -> Unit,
    ): @Composable (() -> Unit) = {
        mediaViewModel?.let { mediaViewModel ->
            mediaViewModel.setListener(this@NativeAdViewModel)
            mediaViewModel.applyMediaOptions(options)
            NativeAdMediaContent(mediaViewModel, onClicked)
        }
    }

    /**
     * Uses the first asset with a matching id. Media assets and unknown ids return null.
     */
    override fun customData(id: Int): String? {
        val asset = ad.assets.filterIsInstance<NativeAdAsset>().firstOrNull {
            it.id == id
        }
        return when (asset) {
            is NativeAdAsset.Title -> asset.text
            is NativeAdAsset.Data -> asset.value
            else -> null
        }
    }

    override fun customMedia(id: Int): Uri? {
        val asset = ad.assets.filterIsInstance<NativeAdAsset.Media>().firstOrNull {
            it.id == id
        }
        // Only local file resources yield a Uri; any other resource kind returns null.
        val resource = (asset?.resource as? FileResource.Local) ?: return null
        return Uri.fromFile(File(resource.filePath))
    }

    /**
     * Video-only callbacks are bound only for NativeVideoMediaViewModel. The ready diagnostic is
     * sent at most once, however often this is called.
     */
    fun prepareForInteraction(interactionHandler: AdnNativeInteractionHandler) {
        interactionHandler.onAdElementClick = {
            handleAdClick(it)
        }

        // If is video native ad, bind any other callbacks
        if (mediaViewModel is NativeVideoMediaViewModel) {
            interactionHandler.onMuteToggle = { mediaViewModel.onMuteToggle(it) }
            interactionHandler.onReleaseMediaPlayer = { mediaViewModel.releasePlayer() }
        }

        reportAdReadyForInteraction()
    }

    override fun onMediaDisplayed() {
        // An Impression event is emitted only when the tracker returns true.
        if (adTracker.trackImpression(ad.impressionTrackers)) {
            emitEvent(NativeAdEvent.Impression)
        }
    }

    internal fun handleAdClick(clickElement: AdnClickElement) {
        if (clickElement is AdnClickElement.Privacy) {
            onPrivacyClick()
        } else {
            onClickThrough(clickElement)
            // For main media, click-through runs first and only then is the media told about the
            // click.
            if (clickElement is AdnClickElement.MainMedia) {
                mediaViewModel?.onClicked()
            }
        }
    }

    private fun onClickThrough(clickElement: AdnClickElement) {
        // External redirection is true whenever the link is not meant for the in-app browser.
        val data = mapToClickTrackingData(
            clickElement,
            isExternalRedirection = !ad.link.shouldOpenInAppBrowser,
        )

        adTracker.trackClick(ad.link, data)

        emitEvent(NativeAdEvent.ClickThrough)

        diagnosticAdClick.updateElementIdProperty(clickElement)
        diagnosticReporter.reportEvent(diagnosticAdClick)

        handleClickNavigation(ad.link)
    }

    private fun handleClickNavigation(link: AdLink.Native) {
        val url = link.url ?: return
        val urlInfo = url.analyzeUrl()
        // Order matters. Without a launcher, every URL, deeplinks included, opens externally.
        // Internal deeplinks are checked before generic ones, and the in-app browser is used only
        // for URLs that are not deeplinks.
        with(inAppBrowserLauncher) {
            when {
                this == null -> externalLinkNavigator.open(url)
                isInternalDeeplink(url) -> openInternalDeeplink(url)
                urlInfo.isDeeplink -> externalLinkNavigator.openDeeplink(url)
                link.shouldOpenInAppBrowser -> open(createInAppBrowser(url, link.postClickTrackers))
                else -> externalLinkNavigator.open(url)
            }
        }
        // Reached only when the link has a URL. The first navigation passes session index 0, the
        // next one 1.
        clickNavigationIndex++
    }

    private var clickNavigationIndex = 0

    private fun createInAppBrowser(
        url: String,
        postClickTrackers: List<String>,
    ): AdnInAppBrowser {
        return InAppBrowserFactory().create(
            context = activity,
            sessionIndex = clickNavigationIndex,
            url = url,
            trackingUrls = postClickTrackers,
            tracker = adTracker,
            externalLinkNavigator = externalLinkNavigator,
        )
    }

    /**
     * Ignores the ad's privacy data and always opens the same URL.
     */
    private fun onPrivacyClick(): Boolean {
        val privacyUrl = "https://www.adsdk.example/privacy"
        return externalLinkNavigator.open(privacyUrl)
    }

    private var hasTrackedInteractionReady = false

    private fun reportAdReadyForInteraction() {
        if (!hasTrackedInteractionReady) {
            hasTrackedInteractionReady = true
            diagnosticReporter.reportEvent(diagnosticAdReady)
        }
    }

    /**
     * Exceptions are swallowed and Unit is returned. If media destroy throws, the destroyed
     * diagnostic is not reported.
     */
    override fun destroy() = runCatching {
        mediaViewModel?.destroy()
        diagnosticReporter.reportEvent(diagnosticAdDestroyed)
    }.getOrDefault(Unit)

    /**
     * Runs asynchronously on the scope, which defaults to the main dispatcher, so collectors see
     * the event after the caller returns.
     */
    private fun emitEvent(event: NativeAdEvent) = scope.launch {
        _adEvent.emit(event)
    }
}
