package p.haeg.mediation

/**
 * The outcome of a search in an ad object's graph: whether it was found, under which path id, the value
 * found (the start object when not found) and the object that holds it.
 */
class SearchResult(val isFound: Boolean, val source: AdDataSource?, private val value: Any?) {
    /**
     * Null until setContainer is called; the constructor never sets it.
     */
    private var container: Any? = null

    fun value(): Any? = value

    /** The object the value was found in: the field's owner, or the collection, map or reference holding it. */
    fun container(): Any? = container

    fun setContainer(container: Any?) {
        this.container = container
    }
}
