package io.adn.sdk.internal.thirdparty.omsdk.model

import com.iab.omid.library.voodooio.adsession.AdEvents
import com.iab.omid.library.voodooio.adsession.AdSession
import com.iab.omid.library.voodooio.adsession.media.MediaEvents

/** An OMID ad session with the event publishers created for it. */
internal sealed interface AdSessionWithEvents {
    val adSession: AdSession
    val adEvents: AdEvents

    data class VideoAdSessionWithEvents(
        override val adSession: AdSession,
        override val adEvents: AdEvents,
        val mediaEvents: MediaEvents,
    ) : AdSessionWithEvents

    data class NativeDisplayAdSessionWithEvents(
        override val adSession: AdSession,
        override val adEvents: AdEvents,
    ) : AdSessionWithEvents
}
