package p.haeg.mediation

/** Where a prebid creative sits inside a mediator's ad: the reflection ids of its WebView, its dialog and its video player. */
class VastConfig(
    val webView: AdDataSource,
    val dialog: AdDataSource? = null,
    val exoPlayer: AdDataSource? = null
)
