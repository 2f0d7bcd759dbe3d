package welvavik.sdkdevkit.android.adrenderer.internal.vast

fun interface VastAdLoader {
    suspend operator fun invoke(adm: String): VastAdLoadResult
}
