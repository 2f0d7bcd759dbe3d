package p.haeg.mediation

import java.util.concurrent.CopyOnWriteArrayList

/** Callbacks or requests held back until their moment (read while others are added). */
class CallbackList<T> : CopyOnWriteArrayList<T>()
