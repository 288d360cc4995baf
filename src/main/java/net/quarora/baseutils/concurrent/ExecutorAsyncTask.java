/*
 * Adapts a TaskEvent to Android's AsyncTask: each lifecycle callback forwards to the TaskEvent
 * method of the same name, on the thread AsyncTask uses for that callback. The constructor
 * attaches an anonymous CancelObserver to the event, so calling TaskEvent.cancel cancels this
 * task. Once a task is cancelled, AsyncTask calls onCancelled instead of onPostExecute after
 * doInBackground returns.
 */
package net.quarora.baseutils.concurrent;

import android.os.AsyncTask;

public class ExecutorAsyncTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> {

    private TaskEvent<Params, Progress, Result> taskEvent;

    public ExecutorAsyncTask(TaskEvent<Params, Progress, Result> taskEvent) {
        this.taskEvent = taskEvent;
        CancelObserver observer = new CancelObserver() {
            @Override
            public void onCancelled(boolean mayInterruptIfRunning) {
                ExecutorAsyncTask.this.cancel(mayInterruptIfRunning);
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
