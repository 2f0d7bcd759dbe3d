package p.haeg.mediation

import android.os.Handler
import android.os.Looper

/**
 * CURRENT falls back to the main looper on a thread that has none, instead of failing.
 */
enum class LooperType { MAIN, CURRENT }

/** The Handler a WebMessagePort delivers its messages on. */
class LooperHandler(type: LooperType) :
    Handler(if (type == LooperType.MAIN) Looper.getMainLooper() else Looper.myLooper() ?: Looper.getMainLooper())
