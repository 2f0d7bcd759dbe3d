/*
 * Holds diagnostic context about an ad session, init, placement and show as mutable properties;
 * every one starts null and can be set independently, in any order.
 */
package io.adn.sdk.internal.domain.model.analytics

import io.adn.sdk.internal.domain.model.ad.BidExtra
import io.adn.sdk.publisher.AdnAdPlacement

internal class DiagnosticAdCache()  {
    var sessionId: String? = null
    var initStartDate: String? = null
    var bidExtra: BidExtra? = null
    var expectedSceneCount: Int? = null
    var extraInitDebug: String? = null
    var adPlacement: AdnAdPlacement? = null
    var showStartDate: String? = null
}
