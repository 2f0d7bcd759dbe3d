package p.haeg.mediation

/** Runs the pipeline's callbacks off the main thread (TaskDispatcher); a missing callback is skipped. */
object CallbackExecutor {
    /**
     * Java callers get the object itself.
     */
    @JvmStatic
    fun getInstance(): CallbackExecutor = this

    fun execute(callback: Runnable?) {
        callback?.let { TaskDispatcher.getInstance().submit(it) }
    }
}
