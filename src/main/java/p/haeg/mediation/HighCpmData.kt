package p.haeg.mediation

/** High-CPM tracking: an incident is an ad whose revenue passed the remote config's threshold. */
object HighCpmData {
    data class Incident(val revenue: Double, val threshold: Double, val networkName: String?)
}
