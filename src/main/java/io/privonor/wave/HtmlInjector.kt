package io.privonor.wave

/**
 * Adds scripts to an ad's html before it is loaded into a WebView.
 */
internal object HtmlInjector {

    private val headTag = Regex("<head[^>]*>", RegexOption.IGNORE_CASE)
    private val htmlTag = Regex("<html[^>]*>", RegexOption.IGNORE_CASE)

    /**
     * Puts `<script src="[src]" id="[id]">` at the start of the html's head (or of the document when it has none).
     * The html is left as it is when it already holds a script with that id.
     */
    fun injectScript(html: String, src: String, id: String): Result<String> = runCatching {
        // Any id="<id>" attribute anywhere in the html counts as already injected, not only a
        // script's.
        if (html.contains("id=\"$id\"")) return@runCatching html
        val script = "<script src=\"$src\" id=\"$id\"></script>"
        // head is preferred; the html tag is the fallback, and with neither the script goes first.
        val anchor = headTag.find(html) ?: htmlTag.find(html)
        if (anchor == null) {
            script + html
        } else {
            // Inserted right after the opening tag's '>', so the script becomes the first child.
            html.substring(0, anchor.range.last + 1) + script + html.substring(anchor.range.last + 1)
        }
    }
}

/**
 * The whole string must be one wrapper element with a double-quoted src, optionally closed, with
 * only whitespace around it.
 */
private val htmlWrapper = Regex("""^\s*<wrapper\s+src\s*=\s*"([^"]*)"\s*/?>\s*(</wrapper>)?\s*$""", RegexOption.IGNORE_CASE)

/**
 * An html ad can be a wrapper of the html that its url serves: a lone `<wrapper src="url"/>` element.
 * Gives that url, or null when the html is the creative itself.
 */
internal fun String.parseHtmlWrapperUrlOrNull(): Result<String?> = runCatching {
    htmlWrapper.find(this)?.groupValues?.get(1)
}
