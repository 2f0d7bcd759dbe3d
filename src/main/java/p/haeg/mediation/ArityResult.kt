/*
 * Pairs an optional tag with an optional creative ID.
 */
package p.haeg.mediation

data class ArityResult(
    val tag: String?,
    val creativeID: String?,
)
