/*
 * Holds process-wide session state: a lazily fixed session id and start time, app package and
 * version info, and the user agent. The user agent comes from memory, from storage when neither
 * the SDK nor the app version changed, or else from an async WebView-based lookup that
 * runWhenUserAgentReady waits on before its callback.
 */
package p.haeg.mediation

import android.content.Context
import android.os.Build
import android.webkit.WebSettings
import android.webkit.WebView
import com.mibefen.sdk.engine.MibeFen
import java.util.UUID
import java.util.concurrent.TimeUnit
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal object SessionManager {

    val appVersionName: String?
        get() = appVersionNameLazy.value

    val appVersionCode: Long?
        get() = versionCodeLazy.value

    const val SDK_VERSION = "2.36.1"

    var apiKey: String = ""

    private val initStarted = AtomicBoolean(false)

    private val userAgentSet = AtomicBoolean(false)

    /**
     * Created on first read through sessionUuid or startTime, then kept for the life of the
     * process.
     */
    private val sessionUuidLazy: Lazy<UUID> = lazy { UUID.randomUUID() }

    private val startTimeLazy: Lazy<Long> = lazy { System.currentTimeMillis() }

    private val notFujitsuLazy: Lazy<Boolean> = lazy {
        val manufacturer = Build.MANUFACTURER
        manufacturer?.contains("fujitsu", ignoreCase = true) != true
    }

    private var callCounter = 0

    var userAgent: String = ""
        private set

    private val packageNameLazy: Lazy<String?> = lazy { MibeFen.getContext()?.packageName }

    /**
     * Null without a context; an empty string when the package manager or versionName is null.
     */
    private val appVersionNameLazy: Lazy<String?> = lazy {
        MibeFen.getContext()
            ?.let { context ->
                MibeFen.getContext()?.packageManager
                    ?.getPackageInfo(context.packageName, 0)?.versionName
                    ?: ""
            }
    }

    /**
     * From API 28 (P) the long version code is used; older releases widen the deprecated int
     * versionCode.
     */
    private val versionCodeLazy: Lazy<Long?> = lazy {
        val appContext = MibeFen.getContext() ?: return@lazy null
        val packageManager = appContext.packageManager ?: return@lazy null
        val info = packageManager.getPackageInfo(appContext.packageName, 0)
        if (info == null) {
            null
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                info.longVersionCode
            } else {
                @Suppress("DEPRECATION")
                info.versionCode.toLong()
            }
        }
    }

    /**
     * Computed once at init; it must stay below appVersionNameLazy, since object properties
     * initialize in declaration order and hasVersionChanged reads it.
     */
    private val versionChanged: Boolean = hasVersionChanged()

    fun incrementCounter(): Int = ++callCounter

    fun isVersionChanged(): Boolean = versionChanged

    /**
     * A missing sdk_last_version reads as 0, so a first run counts as changed; with a matching SDK
     * version, the app version name is compared to p_last_version.
     */
    private fun hasVersionChanged(): Boolean {
        if ("2.36.1" != SharedStorage.getInstance()
                .getString("sdk_last_version", "0")
        ) {
            return true
        }
        val lastPVersion =
            SharedStorage.getInstance().getString("p_last_version", "0")

        return appVersionName != lastPVersion
    }

    fun resetSession() {
        // Reads the session id and start time so both get fixed once the user agent is known
        runWhenUserAgentReady {
            sessionUuid
            startTime
        }
    }

    /**
     * Truncates toward zero, so 2999 ms reads as 2; reading it also fixes startTime if it was not
     * read before.
     */
    val sessionAgeSeconds: Long
        get() = TimeUnit.MILLISECONDS
            .toSeconds(System.currentTimeMillis() - startTime)

    fun isUserAgentNotSet(): Boolean =
        !userAgentSet.get()

    fun markInitStarted() {
        if (initStarted.get()) return
        initStarted.set(true)
    }

    fun getPackageName(): String? =
        packageNameLazy.value

    /**
     * The first non-empty value wins and is persisted under ua; null, empty or later values are
     * ignored.
     */
    fun updateUserAgent(userAgentFromRunningWebview: String?) {
        if (userAgentSet.get() || userAgentFromRunningWebview.isNullOrEmpty()) {
            return
        }
        userAgentSet.set(true)
        userAgent = userAgentFromRunningWebview
        SharedStorage.getInstance().putString("ua", userAgent)
    }

    /**
     * Order: in-memory value, then the stored ua when versions are unchanged, else an async
     * lookup. Taking the stored value leaves userAgentSet false, so updateUserAgent can still
     * replace it.
     */
    fun runWhenUserAgentReady(callback: () -> Unit) {
        if (userAgent.isNotEmpty()) {
            callback()
            return
        } else if (!versionChanged) {
            val secStoredUa =
                SharedStorage.getInstance().getString("ua", null)
            if (secStoredUa != null) {
                userAgent = secStoredUa
                callback()
                return
            }
        }
        // The callback runs even when the lookup yields nothing, leaving userAgent empty.
        AppCoroutines.scope.launch {
            fetchUserAgent()
            callback()
        }
    }

    private suspend fun fetchUserAgent() {
        val appContext = MibeFen.getContext() ?: return
        val ua = loadUserAgentString(appContext)
        if (!ua.isNullOrBlank()) {
            userAgent = ua
            SharedStorage.getInstance().putString("ua", userAgent)
            userAgentSet.set(true)
        }
    }

    /**
     * Tries the default user agent on the IO dispatcher first; on null, blank or an exception it
     * builds a WebView on the main thread and logs any failure there.
     */
    private suspend fun loadUserAgentString(context: Context): String? {
        val defaultUa = withContext(Dispatchers.IO) {
            runCatching { WebSettings.getDefaultUserAgent(context) }.getOrNull()
                ?.takeIf { it.isNotBlank() }
        }
         return defaultUa ?: withContext(Dispatchers.Main) {
            runCatching { WebView(context).settings.userAgentString }
                .getOrElse { error ->
                    ErrorLogger.logException(error)
                    null
                }
                ?.takeIf { it.isNotBlank() }
        }
    }

    val startTime: Long
        get() = startTimeLazy.value

    val sessionUuid: UUID
        get() = sessionUuidLazy.value
}
