package welvavik.sdkdevkit.android.adrenderer.internal

import android.app.Activity
import android.content.ActivityNotFoundException
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent

/** Opens [uri] in a Custom Tab (a store or deep link goes to the app that handles it); false when nothing can. */
internal fun tryStartCustomTabs(activity: Activity, uri: String): Boolean = try {
    CustomTabsIntent.Builder().build().launchUrl(activity, Uri.parse(uri))
    true
} catch (e: ActivityNotFoundException) {
    // Thrown when no installed app can open the url; the caller then gets false.
    false
}
