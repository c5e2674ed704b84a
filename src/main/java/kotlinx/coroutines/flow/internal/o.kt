/*
 * Wraps a downstream collector so that every emit calls withContextUndispatched with a fixed
 * context. The thread-context state and the forwarding lambda are built once at construction and
 * reused for each value.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package kotlinx.coroutines.flow.internal

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.internal.threadContextElements
import kotlin.coroutines.CoroutineContext

internal class o<T>(downstream: FlowCollector<T>, emitContext: CoroutineContext) : FlowCollector<T> {
    private val context = emitContext
    private val contextState = threadContextElements(context)
    private val block: suspend (T) -> Unit = { value -> downstream.emit(value) }

    override suspend fun emit(value: T) = withContextUndispatched(context, value, contextState, block)
}
