/*
 * Rewarded adapter that adds nothing to the base analyzer built from the mediation params.
 */
package p.haeg.mediation

internal class AdmobRewardedAdapter(
    mediationParams: MediationParams
) : BaseAdAnalyzer<Any>(
    mediationParams
)
