package p.haeg.mediation

import com.mibefen.sdk.configuration.model.adnetworks.RefDynamicPollerConfigAdNetworksDetails
import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails

/** Where and how long a tracker polls for an ad's player: the poll timing and the reflection depth of the search. */
class PollerConfig(
    val dynamicPollerDetails: RefDynamicPollerConfigAdNetworksDetails? = RefDynamicPollerConfigAdNetworksDetails(),
    val pollerInfo: RefGenericConfigAdNetworksDetails = RefGenericConfigAdNetworksDetails()
)
