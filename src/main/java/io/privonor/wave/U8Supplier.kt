/*
 * Creates a new StoredAdRepository per invocation, backed by AppGraph's privonor storage.
 */
package io.privonor.wave

internal class U8Supplier : () -> StoredAdRepository {
    override fun invoke(): StoredAdRepository = StoredAdRepository(AppGraph.privonorStorage())
}
