package p.haeg.mediation

/** The player's audio state found by a tracker before it muted the player. */
enum class PlaybackState {
    /**
     * Muted means the player was already silent when the tracker found it.
     */
    Muted,
    UnMuted
}
