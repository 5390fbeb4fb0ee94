package app.flow

import emitter.Emitter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import sink.ItemSink

/**
 * Suspend lambda that collects [source] into an [Emitter] wrapping [sink].
 */
class CollectLambda(
    val source: Flow<Any?>,
    val sink: ItemSink,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(parentScope: CoroutineScope) {
        source.collect(Emitter(sink, 3))
    }
}
