package com.quaralia.core.util.thread;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskExecutorTest {

    private final Object[] outcome = new Object[2];
    private final Thread[] callbackThread = new Thread[1];

    private TaskCallback<String> recorder() {
        return new TaskCallback<String>() {
            @Override
            public void onSuccess(String result) {
                callbackThread[0] = Thread.currentThread();
                outcome[0] = result;
            }

            @Override
            public void onError(Throwable t) {
                callbackThread[0] = Thread.currentThread();
                outcome[1] = t;
            }
        };
    }

    private void awaitCallback() throws InterruptedException {
        for (int i = 0; i < 500 && callbackThread[0] == null; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void resultReachesOnSuccessOnTheMainThread() throws Exception {
        final Thread[] taskThread = new Thread[1];
        TaskExecutor executor = TaskExecutor.Builder.newBuilder().setThreadCount(2).build();
        executor.submit(new Callable<String>() {
            @Override
            public String call() {
                taskThread[0] = Thread.currentThread();
                return "done";
            }
        }, recorder());
        awaitCallback();

        assertNotSame(Looper.getMainLooper().getThread(), taskThread[0]);
        assertSame(Looper.getMainLooper().getThread(), callbackThread[0]);
        assertEquals("done", outcome[0]);
        assertNull(outcome[1]);
    }

    @Test
    public void thrownErrorReachesOnError() throws Exception {
        final IllegalStateException failure = new IllegalStateException("no data");
        TaskExecutor executor = TaskExecutor.Builder.newBuilder().setThreadCount(1).build();
        executor.submit(new Callable<String>() {
            @Override
            public String call() {
                throw failure;
            }
        }, recorder());
        awaitCallback();

        assertSame(Looper.getMainLooper().getThread(), callbackThread[0]);
        assertSame(failure, outcome[1]);
        assertNull(outcome[0]);
    }
}
