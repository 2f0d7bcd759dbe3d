/*
 * Activates the OM SDK once per call with the application context held at construction, so no
 * activity is kept.
 */
package io.adn.sdk.internal.thirdparty.omsdk.omid

import android.content.Context
import com.iab.omid.library.voodooio.Omid
import io.adn.sdk.internal.domain.repository.AdMeasurementInitializer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * [AdMeasurementInitializer] implementation using the OMSDK library.
 */
class OmidInitializer(private val appContext: Context) : AdMeasurementInitializer {
    override suspend fun initialize() {
        // Switches to the main dispatcher, so the suspending caller waits until activation has run
        // on the main thread.
        return withContext(Dispatchers.Main) {
            Omid.activate(appContext)
        }
    }
}
