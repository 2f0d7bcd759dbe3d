/*
 * Specialises BaseAdAnalyzer with Any as its ad type and adds nothing.
 */
package p.haeg.mediation

internal class MediationAdWrapper(mediationParams: MediationParams) : BaseAdAnalyzer<Any>(mediationParams)
