package p.haeg.mediation

import android.view.View
import android.view.ViewGroup
import android.webkit.WebView

/** Collects the URLs the WebViews under a view (to a depth) show. */
object ViewTreeScanner {

    fun interface Callback {
        fun onScanned(urls: Set<String>)
    }

    @JvmStatic
    fun scan(view: View?, maxDepth: Int, callback: Callback) {
        val urls = LinkedHashSet<String>()
        collect(view, maxDepth, urls)
        // Called synchronously on the caller's thread, even with an empty set.
        callback.onScanned(urls)
    }

    private fun collect(view: View?, depth: Int, urls: MutableSet<String>) {
        // The root sits at maxDepth and each child level costs one, so maxDepth 0 checks only the
        // view.
        if (view == null || depth < 0) return
        if (view is WebView) {
            // url and originalUrl are both added when they differ; blank and about:blank are
            // skipped.
            view.url?.takeIf { it.isNotBlank() && it != "about:blank" }?.let { urls.add(it) }
            view.originalUrl?.takeIf { it.isNotBlank() && it != "about:blank" }?.let { urls.add(it) }
        }
        if (view is ViewGroup) {
            for (i in 0 until view.childCount) collect(view.getChildAt(i), depth - 1, urls)
        }
    }
}
