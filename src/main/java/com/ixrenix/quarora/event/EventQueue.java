package com.ixrenix.quarora.event;

import java.util.LinkedList;

/**
 * 事件队列：先进先出，队列为空时 pop 返回 null（由 EventDispatcher 加锁使用）
 */
public class EventQueue {

    private final LinkedList<String> events = new LinkedList<String>();

    /**
     * 加入事件到队尾
     */
    public void offer(String event) {
        events.addLast(event);
    }

    /**
     * 取出队首事件，没有事件时返回 null
     */
    public String pop() {
        return events.isEmpty() ? null : events.removeFirst();
    }
}
