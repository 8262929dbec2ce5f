// ChannelFlowOperator and its flowCollect are kotlinx-coroutines internals.
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package kotlinx.coroutines.flow.internal

import kotlinx.coroutines.flow.FlowCollector

/**
 * Forwards the collector unchanged to flowCollect; this function adds nothing else.
 */
internal suspend fun <T> ChannelFlowOperator<*, T>.collectWithContextUndispatched(collector: FlowCollector<T>) {
    flowCollect(collector)
}
