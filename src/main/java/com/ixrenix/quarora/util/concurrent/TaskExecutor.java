/*
 * Runs work on AsyncTask.THREAD_POOL_EXECUTOR, so tasks run in parallel rather than on AsyncTask's
 * serial default. The TaskEvent overload must be called on the main thread, and it wraps the event
 * in a fresh ExecutorAsyncTask each call; the Runnable overload has no thread check.
 */
package com.ixrenix.quarora.util.concurrent;

import android.os.AsyncTask;
import android.os.Looper;

public class TaskExecutor {

    public static <Params, Progress, Result> void execute(final TaskEvent<Params, Progress, Result> event,
            final Params[] params) {
        checkThread();
        final ExecutorAsyncTask<Params, Progress, Result> task = new ExecutorAsyncTask<Params, Progress, Result>(event);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    public static void execute(final Runnable command) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(command);
    }

    private static void checkThread() {
        // Compares threads, not loopers, so any thread other than the main looper's thread fails
        // here, before any task is created.
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            throw new RuntimeException("Cannot call this method on non-UI thread.");
        }
    }

}
