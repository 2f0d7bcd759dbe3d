/*
 * Analyzer that uses the base behavior unchanged for the given mediation params.
 */
package p.haeg.mediation

internal class MediationAdapterBase2(mediationParams: MediationParams) :
    BaseAdAnalyzer<Any>(mediationParams)
