package io.privonor.wave.sentry.model

/** Sentry's `exception`: the throwable and its causes, the outermost last, each with its stack frames. */
internal data class SentryEx(
    val values: List<Value>,
) {
    data class Value(
        val type: String,
        val value: String?,
        val stacktrace: Stacktrace,
    )

    data class Stacktrace(
        val frames: List<Frame>,
    )

    data class Frame(
        val module: String,
        val function: String,
        val filename: String?,
        val lineno: Int,
    )

    /**
     * Walks the cause chain, then reverses it so the root cause comes first and the outermost
     * last. For A caused by B this gives [B, A]. Frames are reversed too, so the innermost call
     * ends last.
     */
    constructor(throwable: Throwable) : this(
        generateSequence(throwable) { it.cause }.map { t ->
            Value(
                t.javaClass.name,
                t.message,
                Stacktrace(t.stackTrace.reversed().map { Frame(it.className, it.methodName, it.fileName, it.lineNumber) })
            )
        }.toList().reversed()
    )
}
