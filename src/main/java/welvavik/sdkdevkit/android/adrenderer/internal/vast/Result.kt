/*
 * Three-way outcome: a carried file, nothing found, or an error; the last two carry no data.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast

internal sealed class Result {
    class File(val file: java.io.File): Result()
    object NotFound: Result()
    object Error: Result()
}
