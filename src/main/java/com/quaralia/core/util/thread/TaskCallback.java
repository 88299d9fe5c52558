/*
 * Receives either the return value or the thrown error of a TaskExecutor task.
 */
package com.quaralia.core.util.thread;

/**
 * TaskExecutor 任务的结果回调，在主线程调用
 */
public interface TaskCallback<T> {

    void onSuccess(T result);

    void onError(Throwable t);
}
