/*
 * Click listener that passes a click to onNoDoubleClick only if more than MIN_CLICK_DELAY_TIME
 * milliseconds have passed since the last click it accepted.
 */
package com.ixrenix.quarora.widget;

import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;

import java.util.Calendar;

/**
 * click事件过滤
 *
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    //点击的间隔时间
    public static final int MIN_CLICK_DELAY_TIME = 1000;
    /**
     * Starting at 0 lets the first click through, because wall-clock time is far beyond 1000 ms.
     */
    private long lastClickTime = 0;
    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this,v);
        //获取时间，毫秒单位
        long currentTime = Calendar.getInstance().getTimeInMillis();
        // The check is strict: clicks 600 ms and 1000 ms after an accepted one are dropped, and
        // one at 1001 ms passes. Dropped clicks leave lastClickTime alone, so a burst cannot
        // stretch the block.
        if(currentTime - lastClickTime > MIN_CLICK_DELAY_TIME){
            lastClickTime = currentTime ;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
