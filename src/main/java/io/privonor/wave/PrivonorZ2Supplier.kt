/*
 * Creates a LocalFileStore per invocation for the application, always passing the fixed name
 * "privonor".
 */
package io.privonor.wave

internal class PrivonorZ2Supplier : () -> LocalFileStore {
    override fun invoke(): LocalFileStore = LocalFileStore(AppGraph.application(), "privonor")
}
