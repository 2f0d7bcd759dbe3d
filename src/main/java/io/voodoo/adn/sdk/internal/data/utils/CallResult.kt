/*
 * Represents a call outcome: Success with optional, possibly null data, or Error, which as
 * CallResult<Nothing> fits any result type.
 */
package io.voodoo.adn.sdk.internal.data.utils

sealed class CallResult<out T : Any> {
    data class Success<out T: Any>(val data: T? = null) : CallResult<T>()

    data class Error(val exception: Exception) : CallResult<Nothing>()

    companion object {
        fun <T: Any> success(data: T? = null): CallResult<T> = Success(data)
        fun error(exception: Exception): CallResult<Nothing> = Error(exception)
    }
}
