/*
 * Lets a type turn itself into an AdRequestBody2 request body.
 */
package p.haeg.mediation

interface JsonConvertible {
    fun toJSON(): AdRequestBody2
}
