/*
 * Loads the assets a fullscreen ad scene needs and caches the outcome per scene uuid. Image scenes
 * and downloadable HTML go through the file loader, and videos go through the video loader. HTML
 * can also be rendered ahead of time into a new MRAID controller, which then travels inside the
 * returned asset. Failures are cached like successes and are served until removeSceneAssets drops
 * the entry.
 */
package io.adn.sdk.internal.data.repository

import android.app.Activity
import io.adn.sdk.internal.common.logger.Logger
import io.adn.sdk.internal.domain.model.VideoMetadata
import io.adn.sdk.internal.domain.model.VideoPreloadStrategy
import io.adn.sdk.internal.domain.model.ad.FileContentType
import io.adn.sdk.internal.domain.model.ad.FileResource
import io.adn.sdk.internal.domain.model.ad.FullscreenAdScene
import io.adn.sdk.internal.domain.model.ad.HtmlContent
import io.adn.sdk.internal.domain.model.ad.LoadingStrategy
import io.adn.sdk.internal.domain.model.ad.SceneAsset
import io.adn.sdk.internal.domain.repository.AdFileLoader
import io.adn.sdk.internal.domain.repository.FullscreenAdSceneLoader
import io.adn.sdk.internal.ui.common.mraid.MraidController
import io.adn.sdk.internal.ui.common.mraid.MraidControllerImpl
import io.adn.sdk.internal.ui.common.mraid.MraidPlacementType
import java.util.concurrent.ConcurrentHashMap

private const val LOG_TAG = "FullscreenAdSceneLoader"

internal class FullscreenAdSceneLoaderImpl(
    private val fileLoader: AdFileLoader,
    private val videoLoader: AdVideoLoader,
) : FullscreenAdSceneLoader {

    /**
     * Keyed by scene uuid and holding both successful and failed results; an entry stays until
     * removeSceneAssets removes it.
     */
    private val sceneResultCache = ConcurrentHashMap<String, Result<SceneAsset>>()

    override suspend fun loadSceneAssets(
        activity: Activity,
        scene: FullscreenAdScene
    ): Result<SceneAsset> {
        val uuid = scene.uuid
        val cachedResult = sceneResultCache[uuid]
        // A cache hit returns without reloading, even when the stored result is a failure.
        if (cachedResult != null) return cachedResult

        val result = loadSceneAsset(activity, scene)

        // Two coroutines that miss the cache for the same uuid can both load; putIfAbsent keeps
        // whichever result is stored first and hands it to the later caller, whose own result is
        // dropped along with its controller.
        return sceneResultCache.putIfAbsent(uuid, result) ?: result
    }

    override fun removeSceneAssets(uuid: String) {
        sceneResultCache.remove(uuid)
    }

    override suspend fun loadPromotedAppAsset(assetUrl: String): Result<FileResource.Local> {
        return fileLoader.loadAdFile(assetUrl, FileContentType.Image)
    }

    /**
     * Non-suspending lookup of a promoted app image, unlike loadPromotedAppAsset, which suspends
     * while fetching it.
     */
    override fun getPromotedAppAsset(assetUrl: String): FileResource.Local? {
        return fileLoader.getAdFile(assetUrl, FileContentType.Image)
    }

    private suspend fun loadSceneAsset(
        activity: Activity,
        scene: FullscreenAdScene
    ): Result<SceneAsset> {
        // Each scene kind maps to its own loader; HTML scenes take their loading strategy from the
        // scene config.
        return when (scene) {
            is FullscreenAdScene.Video -> loadVideoAsset(
                url = scene.url,
                strategy = scene.preloadStrategy,
                videoMetadata = scene.videoMetadata
            )

            is FullscreenAdScene.Html -> loadHtmlAsset(
                activity = activity,
                htmlContent = scene.content,
                strategy = scene.config.loadingStrategy,
            )

            is FullscreenAdScene.Image -> loadImageAsset(url = scene.url)
        }
    }

    private suspend fun loadImageAsset(url: String): Result<SceneAsset.Image> {
        val result = fileLoader.loadAdFile(url, FileContentType.Image)

        // The failure is logged but still returned, so the caller and the cache both see it.
        result.exceptionOrNull()?.also { Logger.e(LOG_TAG, it) }

        return result.map { SceneAsset.Image(resource = it) }
    }

    private suspend fun loadVideoAsset(
        url: String,
        strategy: VideoPreloadStrategy,
        videoMetadata: VideoMetadata?
    ): Result<SceneAsset.Video> {
        val result = videoLoader.load(url, strategy, videoMetadata)

        // The failure is logged and passed on unchanged; only a success is wrapped as a video
        // asset.
        result.exceptionOrNull()?.also { Logger.e(LOG_TAG, it) }

        return result.map { SceneAsset.Video(resource = it) }
    }

    private suspend fun loadHtmlAsset(
        activity: Activity,
        htmlContent: HtmlContent,
        strategy: LoadingStrategy
    ): Result<SceneAsset.Html> {
        // DownloadOnly fetches or wraps the HTML without rendering it, while DownloadAndPreload
        // also renders it into the controller using the given activity.
        return when (strategy) {
            LoadingStrategy.DownloadOnly -> loadHtmlAssetWithoutPreloading(htmlContent)
            LoadingStrategy.DownloadAndPreload -> loadHtmlAssetWithPreloading(
                activity,
                htmlContent
            )
        }
    }

    private suspend fun loadHtmlAssetWithoutPreloading(
        html: HtmlContent
    ): Result<SceneAsset.Html> {
        // A new controller is created for each load, and the asset keeps it, so callers that get
        // the cached asset for one uuid share the same controller.
        val controller = MraidControllerImpl(MraidPlacementType.Interstitial)

        // The scene's load-event setting is applied to the controller before the asset is built,
        // in both the plain and preloading paths.
        controller.awaitHtmlLoadEvent(html.awaitHtmlLoadEvent)

        return when (html) {
            is HtmlContent.Downloadable -> {
                fileLoader.loadAdFile(html.url, FileContentType.Html).map { fileResource ->
                    SceneAsset.Html.FileBased(controller, fileResource, isPreloaded = false)
                }
            }

            is HtmlContent.NonDownloadable -> {
                // No fetch is made here; the url itself is stored as the asset content.
                Result.success(
                    SceneAsset.Html.ContentBased(controller, html.url, isPreloaded = false)
                )
            }

            is HtmlContent.Embedded -> {
                Result.success(
                    SceneAsset.Html.ContentBased(
                        controller,
                        html.content,
                        isPreloaded = false
                    )
                )
            }
        }
    }

    private suspend fun loadHtmlAssetWithPreloading(
        activity: Activity,
        html: HtmlContent
    ): Result<SceneAsset.Html> {
        val controller = MraidControllerImpl(MraidPlacementType.Interstitial)

        controller.awaitHtmlLoadEvent(html.awaitHtmlLoadEvent)

        return when (html) {
            is HtmlContent.Downloadable -> {
                // If the download fails, the method returns early and the controller is never
                // given any content.
                val fileResource = fileLoader.loadAdFile(html.url, FileContentType.Html)
                    .getOrElse { e -> return Result.failure(e) }

                // The asset is produced only if the controller loads the file; the load result's
                // own value is discarded, and isPreloaded is set to true.
                controller.loadFile(activity, fileResource.filePath).map {
                    SceneAsset.Html.FileBased(controller, fileResource, isPreloaded = true)
                }
            }

            is HtmlContent.Embedded -> {
                controller.loadContent(activity, html.content).map {
                    SceneAsset.Html.ContentBased(controller, html.content, isPreloaded = true)
                }
            }

            is HtmlContent.NonDownloadable -> {
                // The url is passed to loadContent as the content, the same way the non-preloading
                // path stores it.
                controller.loadContent(activity, html.url).map {
                    SceneAsset.Html.ContentBased(controller, html.url, isPreloaded = true)
                }
            }
        }
    }
}
