/*
 * Holds a background task's work as overridable callbacks, together with a list of
 * CancelObservers. cancel notifies every attached observer in attach order, passing the same flag;
 * with no observers attached it does nothing. ExecutorAsyncTask attaches one observer for each
 * task it wraps, and nothing shown detaches them. So an event that has been run several times
 * cancels every task that wrapped it.
 */
package net.quarora.baseutils.concurrent;

import java.util.ArrayList;
import java.util.List;

/***
 * 任务事件，根据事件的状态来执行相应的回调
 * */
public abstract class TaskEvent<Params, Progress, Result> {

    private List<CancelObserver> observers = new ArrayList<>();

    /**
     * 任务准备执行，UI主线程回调
     */
    public abstract void onPreExecute();

    /**
     * 任务异步执行任务，在子线程回调
     */
    public abstract Result doInBackground(Params... params);

    /**
     * 执行任务的进度更新，UI主线程回调
     */
    public void onProgressUpdate(Progress... values) {
    }

    /**
     * 任务执行完成，在UI主线程回调
     */
    public abstract void onPostExecute(Result result);

    /**
     * 任务已取消，UI主线程回调
     */
    public void onCancelled(Result result) {
    }

    public final void cancel(boolean mayInterruptIfRunning) {
        for (CancelObserver observer : observers) {
            observer.onCancelled(mayInterruptIfRunning);
        }
    }

    public void attach(CancelObserver observer) {
        observers.add(observer);
    }

    public void detach(CancelObserver observer) {
        observers.remove(observer);
    }

}
