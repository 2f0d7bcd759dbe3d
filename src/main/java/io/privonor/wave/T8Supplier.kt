/*
 * Creates a new MediaFileSelector per invocation using AppGraph's device environment.
 */
package io.privonor.wave

internal class T8Supplier : () -> MediaFileSelector {
    override fun invoke(): MediaFileSelector = MediaFileSelector(AppGraph.deviceEnvironment())
}
