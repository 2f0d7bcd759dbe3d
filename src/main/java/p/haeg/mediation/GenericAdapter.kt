/*
 * Adapter with no members of its own, built on AbstractAdapterBase typed with Any.
 */
package p.haeg.mediation

class GenericAdapter(
    mediationParams: MediationParams
) : AbstractAdapterBase<Any>(mediationParams)
