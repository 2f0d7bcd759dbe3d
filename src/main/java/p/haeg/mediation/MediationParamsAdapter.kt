/*
 * Binds AbstractAdapterBase to Any, passing the mediation parameters straight through to it.
 */
package p.haeg.mediation

class MediationParamsAdapter(mediationParams: MediationParams) :
    AbstractAdapterBase<Any>(mediationParams)
