/*
 * Binds AbstractAdapterBase to Any over the given mediation params.
 */
package p.haeg.mediation

class MediationParamsCache(mediationParams: MediationParams) :
    AbstractAdapterBase<Any>(mediationParams)
