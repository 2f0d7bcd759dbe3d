package p.haeg.mediation

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Backend data the SDK caches in a file (the block list with its settings, the wrapper JS): loaded from storage
 * at start, fetched from its endpoint when it is missing or its update delay has passed, then stored.
 */
abstract class GameState(private val store: AdStore) {
    private var endPoint: BaseRequest<Any>? = null
    /**
     * Whether this data is fetched at all; deactivateFlag turns it off.
     */
    private val stateFlag = AtomicBoolean(true)

    /** An update of the data is asked for (set at start, cleared when one was stored). */
    protected val requestFlag = AtomicBoolean(true)

    abstract fun getOrCreateEndPoint(): BaseRequest<Any>

    abstract fun decodeRawData(rawData: String): String

    abstract fun isValidData(decodedData: String): Boolean

    /** Applies fresh data; without any (null or empty), the stored data. */
    abstract fun handleDecodedData(decodedStreamInMemoryData: String?)

    abstract fun hasData(): Boolean

    fun getEndPoint(): BaseRequest<Any>? = endPoint

    fun setEndPoint(endPoint: BaseRequest<Any>?) {
        this.endPoint = endPoint
    }

    fun getStateFlag(): AtomicBoolean = stateFlag

    fun getStore(): AdStore = store

    open fun isActive(): Boolean = stateFlag.get()

    open fun deactivateFlag() {
        stateFlag.set(false)
    }

    /** Whether the start waits for this data. */
    open fun isMandatory(): Boolean = true

    /** How often the data is refreshed while the app runs (0: only at start). */
    open fun getUpdateInterval(): Long = 0L

    open fun isEncrypted(): Boolean = false

    open fun isExpired(): Boolean = requestFlag.get()

    /** Whether the stored data is younger than its update delay. */
    open fun isWithinUpdateDelay(): Boolean = false

    open fun clearRequestFlag() {
        requestFlag.set(false)
    }

    open fun prepare() {}

    open fun release() {}

    open fun loadFromStorage() {
        prepare()
        // Null makes the subclass apply what is stored.
        handleDecodedData(null)
    }

    /** Drops the stored data (e.g. when the API key changed). */
    open fun reset() {
        // Without the timestamp and with the exist flag false, the stored file counts as absent.
        SharedStorage.getInstance().remove(store.lastUpdateKey)
        SharedStorage.getInstance().putBoolean(store.existKey, false)
        endPoint = null
        // Asks for a fresh fetch, which the next needsUpdate sees as due.
        requestFlag.set(true)
    }

    /** Whether a fetch is due: no data yet, or an update asked for and the update delay passed. */
    fun needsUpdate(): Boolean = isActive() && (!hasData() || (isExpired() && !isWithinUpdateDelay()))

    /**
     * Fetches the data from the backend; valid data is stored and applied. Returns the backend's answer
     * (its HTTP status; -1 when none came).
     */
    fun update(): BaseRequest.HttpResult {
        val result = getOrCreateEndPoint().execute()
        if (!result.isSuccess) return result
        // A success without a body is returned as is, with nothing stored.
        val raw = result.body ?: return result
        val decoded = try {
            decodeRawData(raw)
        } catch (e: Exception) {
            ErrorLogger.log(e)
            return BaseRequest.HttpResult(-1, null)
        }
        // A decoding failure or empty or invalid data gives -1 even after a successful HTTP call,
        // and the request flag stays set, so a later check fetches again.
        if (decoded.isEmpty() || !isValidData(decoded)) return BaseRequest.HttpResult(-1, null)
        // The raw, undecoded body is what is stored; the timestamp feeds the update delay.
        SharedStorage.getInstance().putRawData(store.fileKey, store.existKey, raw)
        SharedStorage.getInstance().putLong(store.lastUpdateKey, System.currentTimeMillis())
        handleDecodedData(decoded)
        // Cleared only once the data was stored and applied.
        clearRequestFlag()
        return result
    }
}
