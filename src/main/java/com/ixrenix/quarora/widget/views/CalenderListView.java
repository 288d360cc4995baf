/*
 * A ListView that, while extend mode is on, classifies each vertical drag as a swipe up (1), a
 * swipe down (-1) or neither (0) and stores the result for getMovedIndex. Drags no longer than
 * 20dp and taps are dispatched unchanged; longer ones also clear the pressed state, though the
 * list still receives every event.
 */
package com.ixrenix.quarora.widget.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import net.quarora.baseutils.ImageUtils;

public class CalenderListView extends ListView {

    private boolean isExtend;
    private int startY;
    private int endY;
    private int movedIndex = 0;

    public CalenderListView(Context context) {
        super(context);
    }

    public CalenderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CalenderListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setExtend(boolean extend) {
        isExtend = extend;
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {

        if (isExtend) {
            int action = ev.getActionMasked();
            int actionP = action & ev.ACTION_MASK;
            switch (actionP) {
                case MotionEvent.ACTION_DOWN:
                    // Records where the gesture begins.
                    startY = (int) ev.getY();
                    return super.dispatchTouchEvent(ev);
                case MotionEvent.ACTION_MOVE:
                    endY = (int) ev.getY();
                    super.dispatchTouchEvent(ev);
                    // Reports the move as handled whatever the list returns.
                    return true;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP:
                    if (startY == -1 || endY == -1 || startY == endY) {
                        return super.dispatchTouchEvent(ev);
                    }
                    int touchSlop = ImageUtils.dip2px(getContext(), 20);
                    // Short drags keep the previous movedIndex and the recorded positions.
                    boolean judgeBounderSlide = Math.abs(startY - endY) < touchSlop;
                    if (judgeBounderSlide) {
                        return super.dispatchTouchEvent(ev);
                    }
                    // The final position comes from the up or cancel event itself.
                    endY = (int) ev.getY();
                    calcMovedIndex();
                    setPressed(false);
                    if (movedIndex != 0) {
                        super.dispatchTouchEvent(ev);
                        return true;
                    }
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    public void calcMovedIndex() {
        try {
            if (startY == -1 || endY == -1 || startY == endY) {
                movedIndex = 0;
                return;
            }
            int touchSlop = ImageUtils.dip2px(getContext(), 20);
            boolean judgeBounderSlide = Math.abs(startY - endY) > touchSlop;
            // E.g. startY 500, endY 300 and a 40 px slop: 200 > 40 and 500 - 300 > 0, so 1; a drag
            // of exactly the slop gives 0.
            movedIndex = judgeBounderSlide ? (startY - endY > 0) ? 1 : -1 : 0;
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // Reset to -1 even if an exception occurs, so the next gesture's -1 checks treat both
            // positions as not yet tracked.
            startY = -1;
            endY = -1;
        }
    }

    public int getMovedIndex() {
        return movedIndex;
    }
}
