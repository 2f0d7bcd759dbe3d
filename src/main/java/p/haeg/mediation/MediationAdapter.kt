/*
 * Declares a native ad analyzer over any ad object that adds nothing to its parent.
 */
package p.haeg.mediation

class MediationAdapter(mediationParams: MediationParams) : NativeAdAnalyzer<Any>(mediationParams)
