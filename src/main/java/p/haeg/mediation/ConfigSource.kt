package p.haeg.mediation

import org.json.JSONObject

/** The remote config as the SDK's start sees it: its refresh delay, its JSON, and the client's state with the backend. */
interface ConfigSource {
    val blockListDelay: Long

    fun getRawConfig(): JSONObject

    /** The backend refused the API key: stop using the config. */
    fun deactivate()

    /** The backend accepted the API key. */
    fun markClientActive()
}
