package p.haeg

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.webkit.ValueCallback
import android.webkit.WebMessage
import android.webkit.WebView
import java.net.URL
import java.util.concurrent.CopyOnWriteArrayList
import org.json.JSONArray
import org.json.JSONObject

/**
 * An ad's WebView as on a device, for the SDK's JavaScript calls: Robolectric's WebView runs no script, so this one
 * answers them as the stand-in's wrapper.js does, from the page it was given (loadDataWithBaseURL). Until the wrapper
 * (a script defining window.getEntries) is injected, window.getHtml/getTag/getEntries are undefined ("null"). Its
 * entries are the page's http URLs not sent yet: first those of its tags (src/href), then those its scripts fetch
 * (they load after the wrapper), in window.getEntries() (polling) or on the port of the "ge_request" handshake.
 * Answers come on the main looper, as a device's do.
 */
class AdPageWebView(context: Context) : WebView(context) {
    var pageUrl: String = ""
        private set
    var page: String = ""
        private set
    private var wrapped = false
    private val sent = HashSet<String>()
    private val main = Handler(Looper.getMainLooper())

    /** The scripts the SDK evaluated, in order. */
    val scripts: MutableList<String> = CopyOnWriteArrayList()

    /** Shows the creative at [url] as a network's SDK does: its HTML fetched, then loaded with its URL as the base. */
    fun loadCreative(url: String) = loadDataWithBaseURL(url, URL(url).readText(), "text/html", "UTF-8", null)

    override fun loadDataWithBaseURL(baseUrl: String?, data: String, mimeType: String?, encoding: String?, historyUrl: String?) {
        pageUrl = baseUrl.orEmpty()
        page = data
        // A new page needs the wrapper injected again, and all of its URLs count as unsent.
        wrapped = false
        sent.clear()
        super.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl)
    }

    override fun evaluateJavascript(script: String, resultCallback: ValueCallback<String>?) {
        scripts += script
        val result = answer(script.trim())
        // The callback is posted rather than called inline, so a test has to let the main looper
        // run before it sees the result.
        main.post { resultCallback?.onReceiveValue(result) }
    }

    override fun postWebMessage(message: WebMessage, targetOrigin: Uri) {
        val port = message.ports?.firstOrNull()
        // Before the wrapper, or with no port, the handshake goes unanswered, as on a page with no
        // listener.
        if (!wrapped || message.data != "ge_request" || port == null) return
        main.post {
            port.postMessage(WebMessage("ge_response"))
            // ge_response always comes first. Entries follow only when some are unsent, so an
            // empty array is never posted.
            entries(true).takeIf { it.length() > 0 }?.let { port.postMessage(WebMessage(it.toString())) }
        }
    }

    private fun answer(script: String): String = when {
        // This is true when a head or body tag is directly followed by another tag. For example,
        // "<body><div>" is true and "<body>text" is false.
        script.startsWith("(document.head") -> page.contains(Regex("<(head|body)[^>]*>\\s*<", RegexOption.IGNORE_CASE)).toString()
        script == "window.location.href" -> "\"$pageUrl\""
        // The wrapper mentions getEntries without starting with "window.", which tells it apart
        // from the poll. Its answer lists only tag URLs, because fetched URLs load after it.
        script.contains("getEntries") && !script.startsWith("window.") -> {
            wrapped = true
            JSONObject().put("location", pageUrl).put("entries", entries(false)).toString()
        }
        !wrapped -> "null"
        script == "window.getEntries();" -> entries(true).toString()
        script == "window.getHtml();" -> JSONObject().put("html", page).toString()
        script == "window.getTag();" ->
            JSONObject().put("tag", inlineScript.find(page)?.groupValues?.get(1) ?: body.find(page)?.groupValues?.get(1).orEmpty()).toString()
        script == "window.closePort();" -> "true"
        else -> "null"
    }

    /** The page's http URLs not sent yet: its tags' src/href; with [fetched], also those its scripts fetch. */
    private fun entries(fetched: Boolean): JSONArray {
        val found = attribute.findAll(page).map { it.groupValues[2] to it.groupValues[1].lowercase() } +
            if (fetched) scriptBody.findAll(page).flatMap { fetchedUrl.findAll(it.groupValues[1]) }.map { it.value to "fetch" } else emptySequence()
        val list = JSONArray()
        // sent.add drops URLs already returned and duplicates within one page. Relative and
        // non-http URLs are skipped.
        found.filter { it.first.startsWith("http") && sent.add(it.first) }
            .forEach { list.put(JSONObject().put("url", it.first).put("type", it.second)) }
        return list
    }

    private companion object {
        val attribute = Regex("""<(\w+)[^>]*?\s(?:src|href)\s*=\s*["']([^"']+)["']""", RegexOption.IGNORE_CASE)
        val scriptBody = Regex("""<script[^>]*>([\s\S]*?)</script>""", RegexOption.IGNORE_CASE)
        val inlineScript = Regex("""<script(?![^>]*\ssrc=)[^>]*>([\s\S]*?)</script>""", RegexOption.IGNORE_CASE)
        val body = Regex("""<body[^>]*>([\s\S]*?)</body>""", RegexOption.IGNORE_CASE)
        val fetchedUrl = Regex("""https?://[^\s"'<>)]+""")
    }
}
