/*
 * Bridges a flow into a channel: each emitted value is handed to the channel's suspending send, so
 * emission waits while the channel cannot take it.
 */
package kotlinx.coroutines.flow.internal

import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.channels.SendChannel
import kotlinx.coroutines.flow.FlowCollector

@InternalCoroutinesApi
class n<T>(private val channel: SendChannel<T>) : FlowCollector<T> {
    override suspend fun emit(value: T) {
        channel.send(value)
    }
}
