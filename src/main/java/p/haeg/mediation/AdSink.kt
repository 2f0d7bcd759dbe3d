/*
 * Receives an emitter with a playback callback; by default, reset clears AdDefaults.
 */
package p.haeg.mediation

interface AdSink {

    fun deliver(emitter: Any?, callback: PlaybackCallback)

    fun reset() {
        AdDefaults.reset()
    }
}
