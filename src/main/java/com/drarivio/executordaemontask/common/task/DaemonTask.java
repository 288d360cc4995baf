package com.drarivio.executordaemontask.common.task;

import android.content.Context;

/**
 * 守护任务：init 读取配置并判断是否需要执行，execute 安排任务（如闹钟），cancel 取消
 */
public interface DaemonTask {

    /**
     * @return 需要执行时为 true
     */
    boolean init(Context context, Object[] args);

    void execute(Object[] args);

    void cancel(Object[] args);
}
