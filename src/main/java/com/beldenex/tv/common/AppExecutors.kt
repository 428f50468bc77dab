/*
 * Groups three executors: a single-thread disk executor, a three-thread network pool and an
 * executor that posts to the main looper. One shared instance is created on first access. The
 * primary constructor accepts any executors in their place.
 */
package com.beldenex.tv.common

import android.os.Handler
import android.os.Looper

import java.util.concurrent.Executor
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors

open class AppExecutors(
    private val diskIO: ExecutorService, private val networkIO: ExecutorService,
    private val mainThread: Executor
) {
    /**
     * Networking and Storage
     */

    constructor() : this(
        Executors.newSingleThreadExecutor(),
        Executors.newFixedThreadPool(3), MainThreadExecutor()
    )

    fun networkIO(): ExecutorService {
        return networkIO
    }

    fun diskIO(): ExecutorService {
        return diskIO
    }

    fun mainThread(): Executor {
        return mainThread
    }

    private class MainThreadExecutor : Executor {

        private val mainThreadHandler = Handler(Looper.getMainLooper())

        override fun execute(command: Runnable) {
            // Posting always queues the command, so it runs later even when the caller is already
            // on the main thread.
            mainThreadHandler.post(command)
        }
    }

    companion object {

        /**
         * Lazy Holder Pattern
         */
        private object Holder {
            val instance: AppExecutors = AppExecutors()
        }

        /**
         * The JVM creates Holder only on first access, and lazy adds synchronized first access on
         * top, so every caller gets the same object.
         */
        val instance: AppExecutors by lazy { Holder.instance }
    }

}
