/*
 * Holds either a success value or a failure value, typed separately.
 */
package welvavik.sdkdevkit.android.adrenderer.internal

sealed class Result<R, E> {
    class Success<R, E>(val value: R) : Result<R, E>()
    class Failure<R, E>(val value: E) : Result<R, E>()
}
