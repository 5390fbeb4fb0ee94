package app.flow

import emitter.Emitter
import H2.H_2
import N7.m_2
import R7.d
import S7.a_2
import T7.g_2
import a8.p_2
import i8.z_2
import sink.ItemSink

/**
 * Suspend lambda that collects [source] into an [Emitter] wrapping [sink].
 */
class CollectLambda(
    val source: l8.g_2,
    val sink: ItemSink,
    completion: d<Any?>?,
) : g_2(2, completion), p_2<Any?, Any?, Any?> {

    @JvmField
    var label: Int = 0

    override fun f(parentScope: Any?, completion: Any?): Any? {
        val ps = parentScope as z_2
        val cont = completion as d<Any?>
        // Each invocation runs a fresh copy, so its label starts at 0.
        return (h(cont, ps) as CollectLambda).j(m_2.a)
    }

    override fun h(completion: d<*>, value: Any?): d<*> {
        return CollectLambda(source, sink, completion as d<Any?>)
    }

    /**
     * Label 0 starts collecting; label 1 resumes after a suspended collect.
     */
    override fun j(result: Any?): Any? {
        val suspended = a_2.COROUTINE_SUSPENDED
        when (label) {
            0 -> {
                H_2.J(result)
                val obj = Emitter(sink, 3)
                // Set before the call so a resume after suspension enters state 1 rather than
                // restarting collection.
                label = 1
                val res = source.a(obj, this)
                if (res === suspended) return suspended
            }
            1 -> H_2.J(result)
            else -> throw IllegalStateException("call to 'resume' before 'invoke' with coroutine")
        }
        return m_2.a
    }
}
