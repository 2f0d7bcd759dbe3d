package io.privonor.wave

import com.iab.omid.library.adjoeio.Omid

/** Whether the OM SDK was activated (by [OmSessionManager]). */
internal object OmSdkInitializer {
    /**
     * Reads the SDK's live state on every call and caches nothing.
     */
    fun isInitialized(): Boolean = Omid.isActive()
}
