/*
 * Fixes BaseAdAnalyzer to untyped, nullable ad objects and adds no behavior of its own.
 */
package p.haeg.mediation

internal class MediationDataAdapter(mediationParams: MediationParams) : BaseAdAnalyzer<Any?>(
    mediationParams
)
