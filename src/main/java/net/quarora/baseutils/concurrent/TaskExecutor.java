/*
 * Entry points for running work on AsyncTask's shared thread pool. The TaskEvent overload wraps
 * the event in a new ExecutorAsyncTask and must be called on the main thread, or checkThread
 * throws. The Runnable overload hands the runnable straight to the pool and can be called from any
 * thread.
 */
package net.quarora.baseutils.concurrent;

import android.os.AsyncTask;
import android.os.Looper;

public class TaskExecutor {


    public static <Params, Progress, Result> void execute(TaskEvent<Params, Progress, Result> event, Params... params) {
        checkThread(); //executeOnExecutor只能在UI线程中调用
        ExecutorAsyncTask<Params, Progress, Result> task = new ExecutorAsyncTask<>(event);
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
    }

    public static void execute(Runnable runnable) {
        AsyncTask.THREAD_POOL_EXECUTOR.execute(runnable);
    }

    private static void checkThread() {
        if (Looper.getMainLooper().getThread() != Thread.currentThread()) {
            throw new RuntimeException("Cannot call this method on non-UI thread.");
        }
    }

}
