package p.haeg.mediation

import android.os.Handler
import android.os.Looper
import android.util.Base64
import com.mibefen.sdk.engine.adformat.AdFormat
import java.io.ByteArrayInputStream
import java.util.concurrent.ConcurrentHashMap
import java.util.zip.GZIPInputStream
import java.util.zip.InflaterInputStream
import kotlin.random.Random

internal fun isClassAvailable(className: String): Boolean = ClassUtils.isClassAvailable(className)

/** Class presence checks (cached), main-thread hand-off and small helpers shared by the SDK. */
object ClassUtils {
    private val classPresence = ConcurrentHashMap<String, Boolean>()
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun isClassAvailable(className: String): Boolean = classPresence.getOrPut(className) {
        try {
            // initialize = false checks presence without running the class's static initializers.
            Class.forName(className, false, ClassUtils::class.java.classLoader)
            true
        } catch (e: ClassNotFoundException) {
            false
        } catch (e: LinkageError) {
            false
        }
    }

    @JvmStatic
    fun runOnMainThread(task: Runnable) {
        // On the main thread the task runs at once. Elsewhere it is posted and runs later.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runSafely(task)
        } else {
            mainHandler.post { runSafely(task) }
        }
    }

    @JvmStatic
    fun runSafely(task: Runnable) {
        try {
            task.run()
        } catch (e: Exception) {
            ErrorLogger.log(e)
        }
    }

    /** A full HTML document for a bare markup fragment. */
    @JvmStatic
    fun prepareHtml(html: String?): String? {
        // Null, blank or full documents come back unchanged. A fragment such as "<b>hi</b>" is
        // wrapped in html, head and body.
        if (html.isNullOrBlank() || html.contains("<html", ignoreCase = true)) return html
        return "<html><head><meta charset=\"utf-8\"></head><body>$html</body></html>"
    }

    /** Base64 of gzip (or zlib) compressed HTML, as networks ship a compressed creative. */
    @JvmStatic
    fun decompressHtml(compressed: String?): String? {
        if (compressed.isNullOrEmpty()) return null
        val bytes = try {
            Base64.decode(compressed, Base64.DEFAULT)
        } catch (e: IllegalArgumentException) {
            // Text that is not Base64 is returned as is, without wrapping.
            return compressed
        }
        return try {
            // Tries gzip first, then zlib. If both fail the result is null.
            GZIPInputStream(ByteArrayInputStream(bytes)).use { String(it.readBytes(), Charsets.UTF_8) }
        } catch (e: Exception) {
            try {
                InflaterInputStream(ByteArrayInputStream(bytes)).use { String(it.readBytes(), Charsets.UTF_8) }
            } catch (e2: Exception) {
                ErrorLogger.log(e2)
                null
            }
        }.let { prepareHtml(it) }
    }

    /** Sample ads are sent for the formats that render markup: banners and full-screen ads. */
    @JvmStatic
    fun isSampleSupported(adFormat: AdFormat?): Boolean = adFormat != null && adFormat != AdFormat.NATIVE

    /** True with the probability `rate` (1 or more: always). */
    @JvmStatic
    fun checkRate(rate: Double?): Boolean {
        val r = rate ?: 1.0
        // A null rate counts as 1, and 0 or below never passes. A rate of 0.25 passes about one
        // call in four.
        return r >= 1.0 || (r > 0.0 && Random.nextDouble() < r)
    }
}
