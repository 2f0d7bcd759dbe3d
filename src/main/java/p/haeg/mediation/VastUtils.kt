package p.haeg.mediation

import android.util.Base64
import android.util.Xml
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import java.io.IOException
import java.io.StringReader
import java.net.URLDecoder

/** Reads a VAST document: its plain XML, and every URL it names (trackers, clicks, media, wrapped tags). */
object VastUtils {

    /** The VAST as plain XML: decoded when it came Base64- or URL-encoded. */
    @JvmStatic
    fun encode(vastContent: String?): String {
        val content = vastContent?.trim().orEmpty()
        // Already XML: returned trimmed.
        if (content.startsWith("<")) return content
        // Base64 is kept only when it decodes to text starting with "<". Otherwise the input is
        // URL-decoded ('+' becomes a space), and on failure the trimmed input is returned.
        runCatching { String(Base64.decode(content, Base64.DEFAULT), Charsets.UTF_8).trim() }.getOrNull()
            ?.takeIf { it.startsWith("<") }?.let { return it }
        return runCatching { URLDecoder.decode(content, "UTF-8").trim() }.getOrDefault(content)
    }

    /** The URLs in the VAST's elements and attributes. */
    @JvmStatic
    @Throws(XmlPullParserException::class, IOException::class)
    fun extractEventUrls(vast: String?): Set<String> {
        val urls = LinkedHashSet<String>()
        // Blank input gives an empty set without parsing.
        if (vast.isNullOrBlank()) return urls
        val parser = Xml.newPullParser()
        parser.setInput(StringReader(vast))
        var event = parser.eventType
        while (event != XmlPullParser.END_DOCUMENT) {
            when (event) {
                XmlPullParser.START_TAG -> for (i in 0 until parser.attributeCount) addUrl(parser.getAttributeValue(i), urls)
                XmlPullParser.TEXT, XmlPullParser.CDSECT -> addUrl(parser.text, urls)
            }
            // nextToken, not next, so CDATA arrives as CDSECT instead of being merged into text.
            event = parser.nextToken()
        }
        return urls
    }

    private fun addUrl(value: String?, urls: MutableSet<String>) {
        val url = value?.trim() ?: return
        // Protocol-relative "//" URLs are kept as written.
        if (url.startsWith("http://") || url.startsWith("https://") || url.startsWith("//")) urls.add(url)
    }
}
