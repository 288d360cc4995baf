package com.ixrenix.quarora.event.executor;

import com.ixrenix.quarora.event.EventProgressObserver;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * An implementation must call observer.notifyEventDone() exactly once per execute, on every path,
 * so the queue keeps moving.
 */
public interface EventExecutor {
    /**
     * 执行事件
     * @param rtx 运行环境
     * @param event 事件名
     * @param observer 事件回调
     */
    void execute(Rtx rtx, String event, EventProgressObserver observer);
}
