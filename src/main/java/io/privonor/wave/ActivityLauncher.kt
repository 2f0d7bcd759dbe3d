/*
 * Turns a URL string into an ACTION_VIEW intent and starts it. Play Store links go to the Play
 * Store app, and every other URL goes to whichever activity resolves it. Each launch path calls
 * resolveActivity first and runs the onLaunch callback only when some activity can handle the
 * intent, then starts it directly or through an ActivityResultLauncher. The launchUrl variants
 * report any exception to ErrorReporting and still return true, so false means only that no
 * activity could handle the intent.
 */
package io.privonor.wave

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.core.net.toUri
import com.safedk.android.utils.Logger

abstract class ActivityLauncher {
    companion object {

        internal fun Uri.isPlayStoreUri() = 
            scheme == "market" || host == "play.google.com"

        private fun Context.launchViewIntent(
            uri: Uri,
            onLaunch: () -> Unit
        ): Boolean {
            return startIfResolvable(Intent(Intent.ACTION_VIEW, uri), onLaunch)
        }

        internal fun Context.launchPlayStore(
            uri: Uri,
            onLaunch: () -> Unit
        ): Boolean {
            val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                // Pinning the intent to the Play Store package means resolution fails, and false
                // is returned, on a device without that app; no browser is used as a fallback.
                setPackage("com.android.vending")
            }
            return startIfResolvable(intent, onLaunch)
        }

        internal fun Context.launchPlayStoreForResult(
            uri: Uri,
            launcher: ActivityResultLauncher<Intent>,
            onLaunch: () -> Unit
        ): Boolean {
            val intent = Intent(Intent.ACTION_VIEW, uri).apply {
                // These extras are added only on the for-result path, and callerId carries this
                // app's own package name.
                putExtra("overlay", true)
                putExtra("callerId", packageName)
                setPackage("com.android.vending")
            }
            return launchIntentForResult(launcher, intent, onLaunch)
        }

        private fun Context.startIfResolvable(intent: Intent, onLaunch: () -> Unit): Boolean {
            // onLaunch runs before the activity starts and only when a handler exists; otherwise
            // nothing is started and the callback is skipped.
            if (intent.resolveActivity(packageManager) != null) {
                onLaunch()
                startActivitySafely(this, intent)
                return true
            }
            return false
        }

        fun Context.launchIntentForResult(
            launcher: ActivityResultLauncher<Intent>,
            intent: Intent,
            onLaunch: () -> Unit
        ): Boolean {
            // Same resolve-then-callback order as startIfResolvable, but the caller's launcher
            // starts the activity so its result comes back to the caller's registered callback.
            if (intent.resolveActivity(packageManager) != null) {
                onLaunch()
                launcher.launch(intent)
                return true
            }
            return false
        }  

        /**
         * @return true if we triggered the url
         */
        fun Context.launchUrl(
            url: String,
            onLaunch: () -> Unit = {}
        ): Boolean = try {
                val uri = url.toUri()
                if (uri.isPlayStoreUri()) {
                    launchPlayStore(uri, onLaunch)
                } else {
                    launchViewIntent(uri, onLaunch)
                }
            } catch (t: Exception) {
                ErrorReporting.getReporter()?.error("Unknown error trying to launch url")
                    ?.addTags(ErrorCategories.getUtilsCategory())
                    ?.setThrowable(t)
                    ?.put("Url", url)
                    ?.send()
                // An exception still yields true, so a caller sees false only when no activity
                // resolved the intent.
                true
            }

        /**
         * @return true if we triggered the url
         */
        fun Context.launchUrlForResult(
            url: String,
            launcher: ActivityResultLauncher<Intent>,
            onLaunch: () -> Unit = {}
        ): Boolean = try {
            val uri = url.toUri()
            if (uri.isPlayStoreUri()) {
                launchPlayStoreForResult(uri, launcher, onLaunch)
            } else {
                // Non-Play-Store URLs use a plain startActivity here, so the launcher is ignored
                // and no result is delivered.
                launchViewIntent(uri, onLaunch)
            }
        } catch (t: Exception) {
            ErrorReporting.getReporter()?.error("Unknown error trying to launch url inline")
                ?.addTags(ErrorCategories.getUtilsCategory())
                ?.setThrowable(t)
                ?.put("Url", url)
                ?.send()
            true
        }

        fun startActivitySafely(context: Context, intent: Intent?) {
            // The fixed log line is written on every call, including when the intent is null.
            Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
            // A null intent is ignored without error.
            if (intent == null) {
                return
            }
            context.startActivity(intent)
        }
    }
}
