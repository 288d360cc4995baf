/*
 * Describes one background job in AsyncTask's phases: subclasses supply onPreExecute,
 * doInBackground and onPostExecute, while the progress and cancellation hooks default to doing
 * nothing. cancel calls every attached CancelObserver in attach order, so it does nothing until an
 * ExecutorAsyncTask has attached one.
 */
package com.ixrenix.quarora.util.concurrent;

import java.util.ArrayList;
import java.util.List;

public abstract class TaskEvent<Params, Progress, Result> {

    private List<CancelObserver> observers = new ArrayList<CancelObserver>();

    public abstract void onPreExecute();

    public abstract Result doInBackground(Params[] params);

    public void onProgressUpdate(Progress[] values) {
    }

	public abstract void onPostExecute(Result obj);
    
	public void onCancelled(Result obj) {
	}
	
	public final void cancel(boolean isCancelByUser) {
		for (CancelObserver observer : observers) {
			observer.onCancelled(isCancelByUser);
		}
	}

	public void attach(CancelObserver observer) {
		observers.add(observer);
	}
	
	public void detach(CancelObserver observer) {
		observers.remove(observer);
	}
}
