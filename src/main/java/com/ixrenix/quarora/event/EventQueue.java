package com.ixrenix.quarora.event;

import java.util.LinkedList;

/**
 * 事件队列：先进先出，队列为空时 pop 返回 null
 */
public class EventQueue {

    private final LinkedList<String> events = new LinkedList<String>();

    /**
     * 事件加入队尾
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
