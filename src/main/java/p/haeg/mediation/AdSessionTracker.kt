/*
 * Adds nothing to BaseAdAnalyzer; it only fixes the type parameter to Any.
 */
package p.haeg.mediation

class AdSessionTracker(mediationParams: MediationParams) : BaseAdAnalyzer<Any>(mediationParams)
