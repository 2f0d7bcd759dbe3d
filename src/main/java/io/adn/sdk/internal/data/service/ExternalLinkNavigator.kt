package io.adn.sdk.internal.data.service

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri

/**
 * Opens click-through URLs outside the SDK: web links and store links in their apps, deeplinks in the app they name.
 */
internal interface ExternalLinkNavigator {
    /**
     * Returns false when no installed app can handle the URL.
     */
    fun open(url: String): Boolean

    fun openDeeplink(url: String): Boolean
}

internal class ExternalLinkNavigatorImpl(private val activity: Activity) : ExternalLinkNavigator {

    override fun open(url: String): Boolean = start(Intent(Intent.ACTION_VIEW, Uri.parse(url)))

    /**
     * CATEGORY_BROWSABLE limits matches to activities that accept links from a browser.
     */
    override fun openDeeplink(url: String): Boolean =
        start(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addCategory(Intent.CATEGORY_BROWSABLE))

    /**
     * Only ActivityNotFoundException becomes false; any other exception propagates.
     */
    private fun start(intent: Intent): Boolean = try {
        activity.startActivity(intent)
        true
    } catch (e: ActivityNotFoundException) {
        false
    }
}
