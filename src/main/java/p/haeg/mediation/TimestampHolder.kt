/*
 * Holds one timestamp, -1 until set; reset leaves it unchanged.
 */
package p.haeg.mediation

class TimestampHolder {
    var timestamp: Long = -1L

    fun reset() {}
}
