package emitter

import kotlinx.coroutines.flow.FlowCollector
import sink.ItemSink

/**
 * A flow collector that hands each item to [sink]. [kind] records the role the caller built it
 * for.
 */
class Emitter(
    @JvmField val sink: ItemSink,
    @JvmField val kind: Int,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        sink.accept(value)
    }
}
