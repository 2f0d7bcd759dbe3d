package p.haeg.mediation

/** Where a GameState keeps its data: the data file, the time of its last update, the flag that it was saved. */
class AdStore(val fileKey: String, val lastUpdateKey: String, val existKey: String)
