package p.haeg.mediation

import android.content.Context
import android.media.AudioManager

/** The device's media volume (0..1) for the mute reports. */
object VolumeReader {
    fun getVolume(context: Context?): Float {
        val audio = context?.getSystemService(Context.AUDIO_SERVICE) as? AudioManager ?: return 0f
        val max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
        // Example: 7 of 15 gives about 0.47. A zero max returns 0 instead of dividing by it.
        return if (max <= 0) 0f else audio.getStreamVolume(AudioManager.STREAM_MUSIC).toFloat() / max
    }
}
