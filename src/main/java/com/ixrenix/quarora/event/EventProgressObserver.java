/*
 * Callback handed to every executor; notifyEventDone makes the owning dispatcher pop and run its
 * next queued event.
 */
package com.ixrenix.quarora.event;

public class EventProgressObserver {

    private EventDispatcher dispatcher;

    EventProgressObserver(EventDispatcher dispatcher) {
        this.dispatcher = dispatcher;
    }

    /**
     * 通知事件调度器事件回调
     */
    public void notifyEventDone() {
        dispatcher.dispatchNextEvent();
    }
}
