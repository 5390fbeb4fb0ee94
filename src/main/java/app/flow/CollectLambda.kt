package app.flow

import emitter.Emitter
import kotlinx.coroutines.CoroutineScope
import sink.ItemSink

/**
 * Suspend lambda that collects [source] into an [Emitter] wrapping [sink].
 */
class CollectLambda(
    val source: l8.g_2,
    val sink: ItemSink,
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(parentScope: CoroutineScope) {
        source.collect(Emitter(sink, 3))
    }
}
