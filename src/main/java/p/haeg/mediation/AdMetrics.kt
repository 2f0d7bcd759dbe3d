package p.haeg.mediation

/** When the ad's handler was created (the load timing the reports carry). */
class AdMetrics {
    /**
     * This is set once, in wall-clock ms, so a new load needs a new instance.
     */
    val createdAt: Long = System.currentTimeMillis()
}
