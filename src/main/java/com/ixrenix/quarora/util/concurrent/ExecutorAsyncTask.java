/*
 * Adapts a TaskEvent onto Android's AsyncTask: each lifecycle hook forwards unchanged to the
 * matching TaskEvent method, so the event's doInBackground runs on a worker and its other hooks
 * run on the UI thread. The constructor links cancellation back the other way, so code holding
 * only the TaskEvent can cancel the running task.
 */
package com.ixrenix.quarora.util.concurrent;

import android.os.AsyncTask;

public class ExecutorAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private TaskEvent<Params, Progress, Result> taskEvent;

    public ExecutorAsyncTask(TaskEvent<Params, Progress, Result> taskEvent) {
        this.taskEvent = taskEvent;
        // Inside this anonymous class, cancel resolves to the enclosing AsyncTask.cancel, with
        // isCancelByUser passed as mayInterruptIfRunning.
        CancelObserver observer = new CancelObserver() {

            @Override
            public void onCancelled(boolean isCancelByUser) {
                cancel(isCancelByUser);
            }
        };
        this.taskEvent.attach(observer);
    }

    @Override
    protected void onPreExecute() {
        taskEvent.onPreExecute();
    }

    @Override
    protected Result doInBackground(Params[] params) {
        return taskEvent.doInBackground(params);
    }

    @Override
    protected void onProgressUpdate(Progress[] values) {
        taskEvent.onProgressUpdate(values);
    }

    @Override
    protected void onPostExecute(Result result) {
        taskEvent.onPostExecute(result);
    }

    @Override
    protected void onCancelled(Result result) {
        taskEvent.onCancelled(result);
    }

}
