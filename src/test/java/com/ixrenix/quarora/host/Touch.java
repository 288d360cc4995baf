package com.ixrenix.quarora.host;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

/**
 * Taps a view as a finger does: a down and an up at the view's centre, dispatched to the root of its
 * window, so that the window's own hit testing picks the view. The view must be shown, have a size a
 * finger can hit, and have its centre inside its window.
 */
public final class Touch {

    /** the least width and height, in pixels, of a control that a finger taps */
    public static final int MIN_SIZE = 16;

    private Touch() {
    }

    public static void tap(View v) {
        settle();
        assertTrue(name(v) + " is not shown", v.isShown());
        touch(v);
    }

    /** Taps the view if it is still shown once the looper settles (a list or tile wall built again drops it); tells whether it did. */
    public static boolean tapIfShown(View v) {
        settle();
        if (!v.isShown()) {
            return false;
        }
        touch(v);
        return true;
    }

    private static String name(View v) {
        // a menu item's view has the item's id, no resource's (whose ids have a package byte)
        return v.getId() == View.NO_ID || v.getId() >>> 24 == 0 ? v.toString() : v.getResources().getResourceEntryName(v.getId());
    }

    private static void touch(View v) {
        String name = name(v);
        assertTrue(name + " is " + v.getWidth() + "x" + v.getHeight() + " px",
                v.getWidth() >= MIN_SIZE && v.getHeight() >= MIN_SIZE);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        View root = v.getRootView();
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        assertTrue(name + "'s centre " + x + "," + y + " lies outside its window of " + root.getWidth() + "x" + root.getHeight(),
                x >= 0 && y >= 0 && x < root.getWidth() && y < root.getHeight());
        long t = SystemClock.uptimeMillis();
        MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
        root.dispatchTouchEvent(down);
        down.recycle();
        MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
        root.dispatchTouchEvent(up);
        up.recycle();
        settle();
    }

    /** Runs the main looper a little, so that pending layout passes and posted clicks (a list row's after 125 ms) are done. */
    public static void settle() {
        for (int i = 0; i < 8; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
