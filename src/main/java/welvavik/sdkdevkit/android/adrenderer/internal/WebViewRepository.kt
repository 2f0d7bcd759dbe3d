package welvavik.sdkdevkit.android.adrenderer.internal

internal object WebViewRepository {
    // Web views keyed by their hash code, which is handed out as the lookup id.
    @JvmField
    val cache = mutableMapOf<Int, BaseWebView>()

    fun put(wv : BaseWebView) = wv.hashCode().also {
        cache[it] = wv
    }

    fun remove(id : Int) { cache.remove(id) }

    /**
     * Null when the id is unknown or the stored view is not a T.
     */
    internal inline fun <reified T> get(key: Int) : T? = cache[key] as? T
}
