/*
 * Callback that TaskEvent.cancel fans out to; ExecutorAsyncTask implements it to cancel its
 * AsyncTask.
 */
package com.ixrenix.quarora.util.concurrent;

public abstract class CancelObserver {

    public abstract void onCancelled(boolean isCancelByUser);

}
