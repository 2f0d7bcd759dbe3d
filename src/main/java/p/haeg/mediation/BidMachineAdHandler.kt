/*
 * Extracts the creative id, render type, markup and markup kind from a BidMachine ad object when
 * its view is attached, and serves them through the data-holder getters. Attaching fills this
 * state, and banners skip the markup search. Markup is first looked up by a configured key. If
 * that finds nothing, it is read from the ad's protobuf rendering configuration. Markup that
 * begins with an XML declaration marks the data as VAST; otherwise it stays MRAID.
 */
package p.haeg.mediation

import com.mibefen.sdk.engine.adformat.AdDataType
import com.mibefen.sdk.engine.adformat.AdFormat
import com.explorestack.protobuf.adcom.Ad
import io.bidmachine.BidMachineAd
import io.bidmachine.CreativeFormat
import io.bidmachine.protobuf.AdExtension
import java.lang.ref.WeakReference

class BidMachineAdHandler(
    private val adFormat: AdFormat,
    private val config: BidMachineConfig,
) : AdDataHolder<Any>() {

    /**
     * State filled by attachAdView; the defaults are no markup, an empty creative id, HTML render
     * and MRAID data.
     */
    private var markup: String? = null
    private var creativeId: String = ""
    private var renderType: LoadType = LoadType.HTML
    private var dataType: AdDataType = AdDataType.MRAID

    override fun reload() {
        // noop
    }

    override fun attachAdView(adView: WeakReference<Any>) {
        // Skips work once a creative id is known. An ad whose auction result has no creative id
        // keeps the id blank and is searched again on the next attach.
        if (creativeId.isNotBlank() || !ClassUtils.isClassAvailable("io.bidmachine.BidMachineAd")) return

        val bidMachineAd = adView.get() as? BidMachineAd<*, *, *, *, *, *>
        bidMachineAd?.apply {
            updateRenderType(this)
            this@BidMachineAdHandler.creativeId = auctionResult?.creativeId ?: ""

            if (adFormat != AdFormat.BANNER) {
                try {
                    val foundMarkup = ReflectionUtils2.findString(
                        source = AdDataSource.UNCACHEABLE,
                        target = this,
                        key = config.adNetworkDetails().key,
                        maxDepth = config.adNetworkDetails().md
                    )?.container()
                        ?.let { container ->
                            markup = (container as? Map<*, *>)?.get(config.adNetworkDetails().key) as? String
                            markup?.also {
                                // For example, markup starting "<?xml version" sets VAST, while
                                // markup starting "<script" keeps the MRAID default.
                                if (it.startsWith("<?xml")) {
                                    dataType = AdDataType.VAST
                                }
                            }
                        }

                    // Fall back to the protobuf rendering configuration when no markup was found
                    if (foundMarkup == null) {
                        loadProtobufMarkup(this)
                    }
                } catch (e: Exception) {
                    ErrorLogger.log(e)
                }
            }

        }
    }

    /**
     * Finds the protobuf Ad within two levels of the ad object, then its AdExtension one level
     * below, and re-parses the extension bytes. Every phase whose first ad asset is named mraid
     * overwrites the markup, so the last such phase wins. Any exception is logged, and the markup
     * found so far is kept.
     */
    private fun loadProtobufMarkup(ad: Any?) {
        try {
            if (!ClassUtils.isClassAvailable(className = "com.explorestack.protobuf.adcom.Ad") ||
                !ClassUtils.isClassAvailable(className = "io.bidmachine.protobuf.AdExtension")
            ) return

            val adExtension = ReflectionUtils2.findObject(
                source = AdDataSource.BID_MACHINE_PROTOBUF_AD_EXTENSION,
                expectedType = AdExtension::class.java,
                target = ReflectionUtils2.findObject(
                    source = AdDataSource.BID_MACHINE_PROTOBUF_AD,
                    expectedType = Ad::class.java,
                    target = ad,
                    maxDepth = 2
                ),
                maxDepth = 1
            )

            AdExtension.parseFrom(adExtension?.toByteArray())?.let { it ->
                it.renderingConfiguration?.let { renderingConfiguration ->
                    renderingConfiguration.phasesList.forEach { phase ->
                        val firstAdAsset = phase?.adsList?.get(0)
                        if (firstAdAsset?.name == "mraid") {
                            markup = firstAdAsset.source
                        }
                    }
                }
            }
            markup?.let {
                dataType = if (markup?.startsWith("<?xml") == true) {
                    AdDataType.VAST
                } else {
                    AdDataType.MRAID
                }
            }
        } catch (e: Exception) {
            ErrorLogger.log(e)
        }
    }

    override fun getData(): Nothing? = null
    override fun getCreativeType(): LoadType = renderType
    override fun getDataType(): AdDataType = dataType
    override fun getCreativeId(): String = creativeId
    override fun getMarkup(): String? = markup
    /**
     * Returns the markup only when it was classified as VAST; otherwise returns null.
     */
    override fun getVastMarkup(): String? = markup.takeIf { isVastData() }
    /**
     * Only the markup is dropped; the creative id, render type and data type keep their values.
     */
    override fun clear() {
        markup = null
    }

    fun isVastData(): Boolean {
        return dataType == AdDataType.VAST
    }

    /**
     * Only switches to video; a non-video format leaves the current render type untouched.
     */
    private fun updateRenderType(ad: BidMachineAd<*, *, *, *, *, *>) {
        if (ClassUtils.isClassAvailable("io.bidmachine.CreativeFormat")) {
            ad.auctionResult?.let {
                if (it.creativeFormat == CreativeFormat.Video) {
                    renderType = LoadType.VIDEO
                }
            }
        }
    }

}
