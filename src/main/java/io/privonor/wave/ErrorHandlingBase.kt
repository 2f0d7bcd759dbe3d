/*
 * Gives error handlers a default delegate that prints each throwable and reports it at ERROR
 * level, with reporting level 1 and the UI-thread requirement on by default.
 */
package io.privonor.wave

open class ErrorHandlingBase(
        reportLevel: Int = 1,

        requireUiThread: Boolean = true

) : BaseErrorHandler(
        reportLevel = reportLevel,
        requireUiThread = requireUiThread,
        delegate = DefaultErrorHandler
) {

    internal object DefaultErrorHandler : (Throwable) -> Unit {

        /**
         * Print the [throwable] and log it to the upstream report.
         */
        fun logError(throwable: Throwable) {
            throwable.printStackTrace()
            UncaughtExceptionReporter.logUnhandledException(throwable, level = LogLevel3.ERROR)
        }

        /**
         * Being a function object, it can be passed wherever a (Throwable) -> Unit is expected.
         */
        override fun invoke(throwable: Throwable) {
            logError(throwable)
        }
    }
}
