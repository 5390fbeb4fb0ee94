package i8

import java.util.concurrent.ExecutorService
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CompletableJob
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.ExecutorCoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.sync.Mutex

// kotlinx-coroutines under the names the shrunk code calls it by.

typealias c0_2 = Job

typealias z_2 = CoroutineScope

typealias y_2 = CoroutineName

/** A child job of [parent]. */
fun w0(parent: Job?): CompletableJob = Job(parent)

fun s_2(): Mutex = Mutex()

object B_2 {
    /** A root job whose children fail independently. */
    @JvmStatic
    fun c(): CompletableJob = SupervisorJob()

    @JvmStatic
    fun k(executor: ExecutorService): ExecutorCoroutineDispatcher = executor.asCoroutineDispatcher()

    @JvmStatic
    fun b(context: CoroutineContext): CoroutineScope = CoroutineScope(context)
}
