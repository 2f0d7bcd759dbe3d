package welvavik.sdkdevkit.android.adrenderer.internal.vast.render.compose

import kotlinx.coroutines.flow.FlowCollector

/** Passes on only the true values (e.g. "the first frame has been rendered"). */
internal class FilteredCollector(
    private val downstream: FlowCollector<Boolean>
) : FlowCollector<Boolean> {
    /**
     * False values are dropped. A repeated true value is passed on again.
     */
    override suspend fun emit(value: Boolean) {
        if (value) downstream.emit(value)
    }
}
