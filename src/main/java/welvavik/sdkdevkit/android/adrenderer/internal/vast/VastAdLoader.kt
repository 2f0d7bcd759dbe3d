/*
 * Suspending loader that turns an adm string into a VastAdLoadResult.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast

internal fun interface VastAdLoader {
    suspend operator fun invoke(adm: String): VastAdLoadResult
}
