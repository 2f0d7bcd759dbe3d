package io.privonor.wave

/** Fires a VAST ad's error URIs with the error's code in their [ERRORCODE] macro. */
internal class VastErrorReporter(
    private val httpRequester: HttpRequester,
    private val macroResolver: TimeTracker,
) {
    fun report(code: VastErrorCode, uris: Set<String>?) {
        // Null or empty uris fire nothing. Each URI gets its code before the other macros, which
        // get no playback data.
        uris?.forEach { uri ->
            val url = macroResolver.replaceMacros(
                uri.replace("[ERRORCODE]", code.value.toString()),
                TimeTracker.VastMacroData(null, null, null, null, null, null)
            )
            httpRequester.enqueue(url = url)
        }
    }
}
