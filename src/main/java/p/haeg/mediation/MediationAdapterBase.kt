/*
 * Concrete BaseAdAnalyzer over Any that adds nothing to its superclass.
 */
package p.haeg.mediation

internal class MediationAdapterBase(mediationParams: MediationParams) :
    BaseAdAnalyzer<Any>(mediationParams) {

}
