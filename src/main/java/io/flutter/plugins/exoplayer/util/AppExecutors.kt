/*
 * Holds one shared set of three executors: one for disk work, one for network work and one that
 * runs tasks on the Android main thread. Callers either get the process-wide instance, which is
 * built on first use, or pass their own executors to the primary constructor.
 */
package io.flutter.plugins.exoplayer.util

import android.os.Handler
import android.os.Looper
import java.util.concurrent.Executor
import java.util.concurrent.Executors

// Shared executor pools, grouped by task type (disk I/O, network, main thread).
open class AppExecutors ( private val diskIO: Executor,
                          private val networkIO: Executor,
                          private val mainThread: Executor) {
    /**
     * The disk executor is single-threaded, so disk tasks run one at a time in submission order.
     * Network tasks share a fixed pool of three threads.
     */
    constructor() : this(
            Executors.newSingleThreadExecutor(),
            Executors.newFixedThreadPool(3),
            AppExecutors.MainThreadExecutor()
    )

    fun diskIO() = diskIO

    fun networkIO() = networkIO

    fun mainThread() = mainThread

    companion object {
        /**
         * The property is lazy and reads Holder, so the default AppExecutors is only built when
         * instance is first used.
         */
        val instance: AppExecutors  by lazy {
            AppExecutors.Holder.INSTANCE
        }
    }

    private object Holder {
        val INSTANCE: AppExecutors = AppExecutors()
    }


    private class MainThreadExecutor : Executor {
        private val mainThreadHandler = Handler(Looper.getMainLooper())

        /**
         * The runnable is queued on the main looper, so it runs later even when the caller is
         * already on the main thread.
         */
        override fun execute(command: Runnable) {
            mainThreadHandler.post(command)
        }
    }

}
