/*
 * Gathers expand data from a banner, waits for the ad's request parameters, and then sends the
 * combined payload on with performAction. Three listeners feed it: clicks record a time, ready
 * params are stored, and expand data either dispatches at once or after a one-second delay job.
 * prepareAction logs an MRAID_EXPAND event only when both params and expand data are present, then
 * clears the click, timing, job and data state. The entry points are synchronized, but the atomics
 * are also read from the coroutine.
 */
package p.haeg.mediation

import android.os.SystemClock
import com.mibefen.sdk.engine.adformat.AdFormat
import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicLong
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONObject

internal class ExpandableBannerController(
    val coroutineScope: CoroutineScope,
    val adFormat: AdFormat,
) : AdActionBase() {

    var readyParams: AdRequest? = null

    var expandData: JSONObject? = null

    var expandJob: Job? = null

    val delayMs: Long = 1000

    var clickTimeMs: AtomicLong = AtomicLong(0)

    var userClicked: AtomicBoolean = AtomicBoolean(false)

    var displayTimeMs = AtomicLong(0)


    /**
     * Without a banner format and the remote expandable-banner switch, no action is created.
     */
    override fun create(onDoneCallback: () -> Unit): AdActionBase? {
        if (adFormat != AdFormat.BANNER) return null
        if (!AdQualityRegistry.getRemoteConfig().isExpbEnabled()) return null
        return super.create(onDoneCallback)
    }

    override fun fillEventsData() {
        getEventsData().apply {
            add(AdEventListener<Boolean?>(EventType2.ON_AD_CLICKED) { onAdClicked(it) })
            add(AdEventListener<AdRequest?>(EventType2.ON_PARAMS_READY) { onParamsReady(it) })
            add(AdEventListener<JSONObject?>(EventType2.ON_EXPANDABLE_BANNER_DATA_READY) { onExpandableBannerDataReady(it) })
        }
    }

    /**
     * If the delay job already ran or a click counted, the data may have gone out before params
     * existed, so it is sent again with params and HTML.
     */
    @Synchronized
    private fun onParamsReady(readyParams: AdRequest?) {
        readyParams ?: return
        this.readyParams = readyParams
        if (expandJob?.isCompleted == true || userClicked.get()) {
            expandJob?.cancel()
            dispatchExpandData()
        }
    }

    /**
     * Ignores data and onResult. Resetting after logging clears expandData, so a second dispatch
     * logs nothing until new data arrives.
     */
    override fun <T> prepareAction(
        data: Any?,
        onResult: (T) -> Unit,
    ) {
        readyParams?.also { params ->
            expandData?.also {
                AdReporter.logEvent(ErrorType.MRAID_EXPAND, it.toString(), params)
                resetState()
            }
        }
    }

    /**
     * Params are cleared before resetState, so a delay job that is still running would find no
     * params to log with.
     */
    override fun releaseResources() {
        finish()
        readyParams = null
        resetState()
    }

    override fun stop() {
        releaseResources()
    }

    private fun injectHtml() {
        // Blank or missing HTML leaves the payload without an "html" key.
        readyParams?.html?.takeIf { it.isNotBlank() }?.also { html ->
            expandData?.put("html", html)
        }
    }

    private fun putUserClicked() {
        expandData?.put("user_clicked", userClicked.get())
    }


    /**
     * Zeroing displayTimeMs reopens the click window for the next expand data.
     */
    private fun resetState() {
        displayTimeMs.set(0)
        clickTimeMs.set(0)
        userClicked.set(false)
        expandJob?.cancel()
        expandJob = null
        expandData = null
    }

    @Synchronized
    private fun dispatchExpandData() {
        injectHtml()
        putUserClicked()
        performAction()
    }

    private fun onAdClicked(clicked: Boolean?) {
        clicked ?: return
        userClicked.set(true)
        clickTimeMs.set(SystemClock.elapsedRealtime())
    }

    @Synchronized
    private fun onExpandableBannerDataReady(jsonData: JSONObject?) {
        // Missing keys become empty strings and a missing "args" becomes null, and an exception is
        // caught and logged by runCatchingLog.
        runCatchingLog {
            jsonData?.also {
                val url = it.optString("url", "")
                val type = it.optString("type", "")
                val args = it.optJSONObject("args")

                expandData = JSONObject().apply {
                    put("expand_url", url)
                    put("args", args)
                    put("type", type)
                }

                updateClickWindow()

                // A counted click skips the delay and sends at once.
                if (userClicked.get()) {
                    expandJob?.cancel()
                    dispatchExpandData()
                } else {
                    // A job that is still running will pick up this new data when it fires, so
                    // only a finished job needs a direct send.
                    if (expandJob != null) {
                        if (expandJob?.isCompleted == true) {
                            dispatchExpandData()
                        }
                    } else {
                        // The first data with no click waits delayMs (1000 ms), then sends unless
                        // the job was cancelled.
                        expandJob = coroutineScope.launch {
                            delay(delayMs)
                            if (isActive) {
                                dispatchExpandData()
                            }
                        }
                    }
                }
            }
        }
    }

    // Counts the click as the user's only if it happened at most delayMs before the expand data arrived.
    private fun updateClickWindow() {
        // Only the first data arrival sets the window. Example: a click at 5000 ms with data at
        // 5600 ms gives 600 ≤ 1000, so the click stays true. Data at 6200 ms gives 1200, so it
        // becomes false. With no click, clickTimeMs is 0 and the result is false.
        if (displayTimeMs.get() > 0) return
        displayTimeMs.set(SystemClock.elapsedRealtime() - clickTimeMs.get())
        userClicked.set(
            clickTimeMs.get() > 0 && displayTimeMs.get() <= delayMs
        )
    }

}
