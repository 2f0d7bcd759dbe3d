/*
 * Supplies the OM SDK JavaScript and injects it into ad HTML. downloadOmJs fetches the script
 * through the media cache and stores it in omJsRef tagged Network. If the download fails, it
 * stores the bundled raw resource tagged Local instead. injectOmJs reads whatever omJsRef holds at
 * that moment, so HTML injected before any load completes is returned without the script.
 */
package io.privonor.wave

import android.content.Context
import com.iab.omid.library.adjoeio.ScriptInjector
import io.privonor.wave.AnalyticsLogger.LogCategory
import java.util.concurrent.atomic.AtomicReference

internal class OmScriptLoader(
    applicationContext: Context,
    privonorFileDownloader: MediaCache,
) {
    private val context = applicationContext
    private val downloader = privonorFileDownloader

    enum class OmScriptSource { Network, Local }

    /**
     * Holds the script text paired with its source. The atomic reference lets download callbacks
     * and readers see the latest value.
     */
    val omJsRef = AtomicReference<Pair<String, OmScriptSource>?>()
    fun loadLocalOmJs(): Pair<String, OmScriptSource>? {
        return try {
            val content = context.resources.openRawResource(R.raw.omsdk_v1).use { stream -> val buffer = ByteArray(stream.available()); stream.read(buffer); String(buffer) }
            content to OmScriptSource.Local
        } catch (e: Exception) {
            AnalyticsLogger.logException(LogCategory.Unknown, "Unknown error happened", e)
            null
        }
    }

    fun downloadOmJs() {
        // Once a network copy is stored, later calls skip the download, but a Local fallback still
        // allows another attempt.
        if (omJsRef.get()?.second == OmScriptSource.Network) return

        AnalyticsLogger.debug(LogCategory.Init, LogCategory.OM, LogCategory.Network, "Triggering OM js download")
        downloader.loadAsync((System.getProperty("privonor.server.url") ?: "https://cdn.example") + "/omsdk-v1.js",
            onSuccess = { file ->
                AnalyticsLogger.info(LogCategory.Init, LogCategory.OM, "Successfully downloaded OM js file")
                omJsRef.set(file to OmScriptSource.Network)
            },
            onFailure = {
                AnalyticsLogger.error(LogCategory.Init, LogCategory.OM, "Failure trying to download OM js file", it)
                omJsRef.set(loadLocalOmJs())
            }
        )
    }

    fun getOmJsContent(): String? {
        return omJsRef.get()?.first
    }

    /**
     * Any exception from the injector is logged and returned as a failure instead of being thrown.
     */
    fun injectOmJs(adHtml: String): Result<String> = try {
        val omJsContent = getOmJsContent()
        if (omJsContent != null) {
            val injectedHtml = ScriptInjector.injectScriptContentIntoHtml(omJsContent, adHtml)
            Result.success(injectedHtml)
        } else {
            Result.success(adHtml)
        }
    } catch (e: Exception) {
        AnalyticsLogger.error(LogCategory.MRAID, LogCategory.OM, "Error trying to inject OM JS", e)
        Result.failure(e)
    }
}
