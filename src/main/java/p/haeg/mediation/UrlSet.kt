package p.haeg.mediation

import java.util.Collections

/** The URLs a WebView's page has already shown, so each is checked once. */
class UrlSet<T> {
    private val urls: MutableSet<T> = Collections.synchronizedSet(LinkedHashSet())

    /**
     * Copied under the lock, since iterating a synchronized set requires holding it.
     */
    fun getUrls(): Set<T> = synchronized(urls) { LinkedHashSet(urls) }

    fun contains(url: T): Boolean = urls.contains(url)

    fun add(url: T): Boolean = urls.add(url)

    fun addAll(newUrls: Collection<T>): Boolean = urls.addAll(newUrls)

    fun clear() = urls.clear()

    /** The URLs as one comma-separated value. */
    fun getValue(): String = synchronized(urls) { urls.joinToString(",") }
}
