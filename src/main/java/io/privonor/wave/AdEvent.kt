package io.privonor.wave

/** An error of one creative while it is shown: reported as a creative show failure, fatal or not. */
sealed class AdEvent(cause: Throwable? = null) : Exception(cause) {
    /**
     * Carries the player's exception, so isFatal matches against this event's class and the
     * cause's class.
     */
    class PlayerFailure(cause: Throwable) : AdEvent(cause)
    object PlayerNotFound : AdEvent()
    object MediaNotLoaded : AdEvent()
    object MediaNotFound : AdEvent()

    /** The errors that [ErrorTypeSets] lists are only warnings; every other one ends the creative. */
    fun isFatal(): Boolean = ErrorTypeSets.getTypes().none { type ->
        (type as kotlin.reflect.KClass<*>).isInstance(this) || type.isInstance(cause)
    }
}
