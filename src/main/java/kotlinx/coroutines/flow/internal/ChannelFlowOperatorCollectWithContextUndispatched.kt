package kotlinx.coroutines.flow.internal

import kotlinx.coroutines.flow.h_2

/**
 * Forwards the collector unchanged to h; this function adds nothing else.
 */
internal suspend fun <T> ChannelFlowOperator<T>.collectWithContextUndispatched(collector: h_2<T>) {
    h(collector)
}
