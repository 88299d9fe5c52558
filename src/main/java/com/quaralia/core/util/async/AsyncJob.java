/*
 * Runs a Producer's compute() on a ten-thread TaskExecutor, submitting itself as both the Callable
 * and the TaskCallback. The result then goes to the ResultCallback; when the work throws, the
 * callback gets null instead.
 */
package com.quaralia.core.util.async;

import com.quaralia.core.util.thread.TaskCallback;
import com.quaralia.core.util.thread.TaskExecutor;

import java.util.concurrent.Callable;

/**
 * 异步任务
 */
public class AsyncJob implements TaskCallback, Callable {

    public Producer task;  // 耗时操作
    public ResultCallback callback;   // 结果回调
    /**
     * Each instance builds its own executor.
     */
    private TaskExecutor executor = TaskExecutor.Builder.newBuilder().setThreadCount(10).build();

    @Deprecated
    public void execute() {
        executor.submit(this, this);
    }

    @Override
    public Object call() {
        if (task != null)
            return task.compute();
        else
            return null;
    }

    @Override
    public void onSuccess(Object result) {
        if (callback != null)
            callback.onResult(result);
    }

    @Override
    public void onError(Throwable t) {
        if (callback != null)
            callback.onResult(null);
    }
}
