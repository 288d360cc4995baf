/*
 * Runs queued event names one at a time. dispatchNextEvent pops a name and picks an executor from
 * the text before ":", or the menu executor when there is no ":". It passes that executor the Rtx,
 * the full name and the observer, whose callback pops the next name. An empty queue clears the
 * running flag; addEvent only queues, so start must be called again to dispatch later events.
 */
package com.ixrenix.quarora.event;

import com.ixrenix.quarora.event.executor.EventExecutor;
import com.ixrenix.quarora.event.executor.EventExecutorFactory;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * 事件调度:负责分发事件至各个事件执行出以及事件回调监听
 */
public class EventDispatcher {

    private static final String EVENT_SEPARATOR = ":";

    private final EventQueue queue = new EventQueue();
    private Rtx rtx;
    private boolean isRunning;
    private EventProgressObserver observer;

    public EventDispatcher (Rtx rtx) {
        this.rtx = rtx;
        this.observer = new EventProgressObserver(this);
    }

    /**
     * 事件调度开始
     */
    public void start () {
        if (!isRunning) {
            isRunning = true;
            dispatchNextEvent();
        }
    }

    /**
     * 判断事件调度器是否执行
     * @return true:执行 false:未执行
     */
    public boolean isRunning () {
        return isRunning;
    }

    /**
     * 加入事件
     * @param event 事件
     */
    public void addEvent (String event) {
        synchronized (queue) {
            queue.offer(event);
        }
    }

    /**
     * 从事件队列中调取事件，调取不到事件则停止事件调度。执行事件
     */
    void dispatchNextEvent () {
        String eventName;
        synchronized (queue) {
            eventName = queue.pop();
        }

        if (eventName == null) {
            isRunning = false;
        } else {
            EventExecutor executor;
            if (eventName.contains(EVENT_SEPARATOR)) {
                // "lk:save" gives ["lk","save"]; "a:b:c" gives three parts and "lk:" gives only
                // ["lk"], so both of those are skipped.
                String[] splits = eventName.split(EVENT_SEPARATOR);

                if (splits.length != 2) {
                    dispatchNextEvent();
                    return;
                }

                // The factory lower-cases the type, so "LK:x" also reaches the link executor.
                executor = EventExecutorFactory.createExecutor(splits[0]);
            } else {
                executor = EventExecutorFactory.createExecutor(EventExecutorFactory.MENU_EVENT_TYPE);
            }

            if (executor == null) {
                dispatchNextEvent();
            } else {
                // Dispatch resumes only when the executor calls observer.notifyEventDone.
                executor.execute(rtx, eventName, observer);
            }
        }
    }
}
