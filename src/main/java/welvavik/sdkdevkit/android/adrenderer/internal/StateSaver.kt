/*
 * Declares a suspending call that produces a saved state of type T.
 */
package welvavik.sdkdevkit.android.adrenderer.internal

interface StateSaver<T> {
    suspend fun saveState(): T
}
