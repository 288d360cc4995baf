/*
 * Callback through which a TaskEvent's cancel request reaches the task that is running it.
 */
package net.quarora.baseutils.concurrent;

public abstract class CancelObserver {

    public abstract void onCancelled(boolean mayInterruptIfRunning);

}
