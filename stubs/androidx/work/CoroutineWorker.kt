// Stand-in for androidx.work.CoroutineWorker (WorkManager): runs the suspending doWork on the
// background executor and completes the work's future with its result.
package androidx.work

import android.content.Context
import futures.SettableFuture
import work.WorkerResult
import kotlin.coroutines.Continuation
import kotlin.coroutines.EmptyCoroutineContext
import kotlin.coroutines.startCoroutine

abstract class CoroutineWorker(context: Context, params: WorkerParameters) : ListenableWorker(context, params) {
    abstract suspend fun doWork(): WorkerResult

    final override fun startWork(): SettableFuture {
        val future = SettableFuture()
        workerParams.backgroundExecutor.execute {
            ::doWork.startCoroutine(Continuation(EmptyCoroutineContext) { result ->
                result.fold({ future.set(it) }, { future.setException(it) })
            })
        }
        return future
    }
}
