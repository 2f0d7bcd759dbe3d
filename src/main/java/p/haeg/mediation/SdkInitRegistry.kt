package p.haeg.mediation

import com.mibefen.sdk.engine.adformat.AdFormat
import java.util.concurrent.ConcurrentHashMap

/** Which ad formats have their analysis set up (an analyzer marks its format when it is created). */
object SdkInitRegistry {

    /**
     * A concurrent map, handed out itself so callers update it in place.
     */
    private val formatInitStates: MutableMap<AdFormat, InitState> = ConcurrentHashMap()

    fun getFormatInitStates(): MutableMap<AdFormat, InitState> = formatInitStates
}
