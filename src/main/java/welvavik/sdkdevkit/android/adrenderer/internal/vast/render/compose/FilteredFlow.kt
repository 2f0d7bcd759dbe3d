/*
 * Wraps a Boolean flow so that each collection sends the upstream values through a
 * FilteredCollector placed around the downstream collector.
 */
package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

internal class FilteredFlow(
    private val upstream: Flow<Boolean>
) : Flow<Boolean> {
    /**
     * Every call starts a fresh upstream collection, so separate collectors share no state.
     */
    override suspend fun collect(collector: FlowCollector<Boolean>) {
        upstream.collect(FilteredCollector(collector))
    }
}
