package com.ixrenix.quarora.util;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * 后台命令任务（同 AsyncTask 的用法）：execute 在主线程调用 onPreExecute(params)，
 * 在线程池中运行 doInBackground，结果回到主线程的 onPostExecute（已取消则 onCancelled）。
 */
public abstract class CommandTask<Params, Progress, Result> {

	private static final ExecutorService COMMAND_EXECUTOR = Executors.newCachedThreadPool();

	private static Handler mainHandler;

	private final Executor executor;
	private final AtomicBoolean cancelled = new AtomicBoolean(false);
	private volatile Future<?> future;

	public CommandTask() {
		this(COMMAND_EXECUTOR);
	}

	protected CommandTask(Executor executor) {
		this.executor = executor;
	}

	private static synchronized Handler getMainHandler() {
		if (mainHandler == null)
			mainHandler = new Handler(Looper.getMainLooper());
		return mainHandler;
	}

	public abstract Result doInBackground(Params... params);

	public void onPreExecute() {
	}

	/** 带参数的准备回调，默认转到 onPreExecute() */
	public void onPreExecute(Params... params) {
		onPreExecute();
	}

	public void onPostExecute(Result result) {
	}

	public void onProgressUpdate(Progress... values) {
	}

	public void onCancelled() {
	}

	public final boolean isCancelled() {
		return cancelled.get();
	}

	public final boolean cancel(boolean mayInterruptIfRunning) {
		boolean first = cancelled.compareAndSet(false, true);
		Future<?> f = future;
		if (f != null)
			f.cancel(mayInterruptIfRunning);
		return first;
	}

	/** 在后台线程中调用，进度回到主线程 */
	protected final void publishProgress(final Progress... values) {
		if (isCancelled())
			return;
		getMainHandler().post(new Runnable() {
			@Override
			public void run() {
				onProgressUpdate(values);
			}
		});
	}

	public final CommandTask<Params, Progress, Result> execute(final Params... params) {
		onPreExecute(params);
		Runnable work = new Runnable() {
			@Override
			public void run() {
				Result result = null;
				Throwable error = null;
				try {
					if (!isCancelled())
						result = doInBackground(params);
				} catch (Throwable t) {
					error = t;
				} finally {
					final Result r = result;
					final Throwable e = error;
					getMainHandler().post(new Runnable() {
						@Override
						public void run() {
							if (isCancelled())
								onCancelled();
							else if (e != null)
								throw new RuntimeException("An error occurred while executing doInBackground()", e);
							else
								onPostExecute(r);
						}
					});
				}
			}
		};
		if (executor instanceof ExecutorService)
			future = ((ExecutorService) executor).submit(work);
		else
			executor.execute(work);
		return this;
	}
}
