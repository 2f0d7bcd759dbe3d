/*
 * Constructs a new FullscreenAdPresenter per invocation from AppGraph's application, data source,
 * environment and config.
 */
package io.privonor.wave

internal class C3Supplier : () -> FullscreenAdPresenter {
    override fun invoke(): FullscreenAdPresenter =
        FullscreenAdPresenter(
            AppGraph.application(),
            AppGraph.dataSource(),
            AppGraph.environment(),
            AppGraph.config()
        )
}
