/*
 * Creates a new VideoConfigProvider per invocation from AppGraph's video environment and state
 * store.
 */
package io.privonor.wave

internal class Z8Supplier : () -> VideoConfigProvider {
    override fun invoke(): VideoConfigProvider =
        VideoConfigProvider(AppGraph.videoEnvironment(), AppGraph.stateStore())
}
