/*
 * Maps an event type, compared lower-cased, to a new executor: "menu" and "lk" each get their own
 * executor, and any other type gets null.
 */
package com.ixrenix.quarora.event.executor;

import android.support.annotation.Nullable;

public class EventExecutorFactory {

    private static final String LINK_EVENT_TYPE = "lk";
    public static final String MENU_EVENT_TYPE = "menu";

    @Nullable
    public static EventExecutor createExecutor(String type) {
        EventExecutor executor;
        // A null type throws NullPointerException here, while "MENU" or "Lk" still match.
        switch (type.toLowerCase()) {
            case MENU_EVENT_TYPE:
                executor = new MenuEventExecutor();
                break;
            case LINK_EVENT_TYPE:
                executor = new LinkEventExecutor();
                break;
            default:
                executor = null;
                break;
        }
        return executor;
    }
}
