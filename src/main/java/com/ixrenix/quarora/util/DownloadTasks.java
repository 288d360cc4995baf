package com.ixrenix.quarora.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 下载用的后台任务，与命令任务分开的线程池，下载不占用命令线程
 */
public abstract class DownloadTasks<Params, Progress, Result> extends CommandTask<Params, Progress, Result> {

	private static final ExecutorService DOWNLOAD_EXECUTOR = Executors.newFixedThreadPool(3);

	public DownloadTasks() {
		super(DOWNLOAD_EXECUTOR);
	}
}
