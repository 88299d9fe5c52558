/*
 * Runs Callable tasks on a fixed-size thread pool and delivers each outcome to a TaskCallback on
 * the main thread, through a Handler bound to the main looper. Instances are created only through
 * Builder, which defaults to one thread. The queue is unbounded, so tasks beyond the thread count
 * wait in line instead of being rejected.
 */
package com.quaralia.core.util.thread;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程池：任务在后台线程执行，结果回到主线程
 */
public class TaskExecutor {
    private final ThreadPoolExecutor pool;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private TaskExecutor(int threadCount) {
        // Core and maximum sizes are equal, so the pool never grows past threadCount; a thread
        // count below 1 makes ThreadPoolExecutor throw IllegalArgumentException.
        pool = new ThreadPoolExecutor(threadCount, threadCount, 60, TimeUnit.SECONDS,
                new LinkedBlockingQueue<Runnable>());
        // Idle threads end, so executors that are no longer used do not keep threads alive.
        pool.allowCoreThreadTimeOut(true);
    }

    /**
     * Runs the task in the pool; its result goes to callback.onSuccess, or what it throws to
     * callback.onError, on the main thread.
     */
    public <T> void submit(final Callable<T> task, final TaskCallback<T> callback) {
        pool.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Whatever call returns, including null, is handed to onSuccess.
                    final T result = task.call();
                    // The outcome is posted, so the callback runs later on the main thread, even
                    // if submit was called from the main thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onSuccess(result);
                        }
                    });
                } catch (final Throwable t) {
                    // Catching Throwable means Errors thrown by the task also reach onError,
                    // instead of escaping on the worker thread.
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            callback.onError(t);
                        }
                    });
                }
            }
        });
    }

    public static class Builder {
        /**
         * With the default single thread and a FIFO queue, tasks run one at a time in the order
         * they were submitted.
         */
        private int threadCount = 1;

        public static Builder newBuilder() {
            return new Builder();
        }

        public Builder setThreadCount(int threadCount) {
            this.threadCount = threadCount;
            return this;
        }

        public TaskExecutor build() {
            return new TaskExecutor(threadCount);
        }
    }
}
