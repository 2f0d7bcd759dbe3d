package p.haeg.mediation

import com.mibefen.sdk.configuration.model.adnetworks.RefGenericConfigAdNetworksDetails
import org.json.JSONObject

/** How deep myTarget's native ad sits in a mediator's ad object (the "native" part of myTarget's config). */
class MyTargetNativeConfig(config: JSONObject?) {
    /**
     * A null config or a missing "native" or "obj" passes null on to the details.
     */
    val adNetworksDetails = RefGenericConfigAdNetworksDetails(config?.optJSONObject("native")?.optJSONObject("obj"))
}
