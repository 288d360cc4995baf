package com.ixrenix.quarora.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrenix.basedatabase.loadbalance.LoadBalanceProxy;
import com.ixrenix.control.Handle;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.host.Touch;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.base.ViewPagerIndicatorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;
import java.util.UUID;

import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.SendQueue;

/** System tab -> send queue: queued items are listed with their state and can be deleted. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
public class HomeSendQueueTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(LoginFlowTest.SERVER_PORT);
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
        HomeSendQueueTest.leaveSession();
    }

    /** Launcher -> login as the demo user -> main frame. */
    static ViewPagerIndicatorActivity loginToMainFrame() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginFlowTest.typeAndLogin(login, "13800000001", "123456");
        Intent process = LoginFlowTest.awaitStart(LoginProcessActivity.class, 2000);
        Robolectric.buildActivity(LoginProcessActivity.class, process).setup();
        Intent main = LoginFlowTest.awaitStart(ViewPagerIndicatorActivity.class, 30000);
        ViewPagerIndicatorActivity frame =
                Robolectric.buildActivity(ViewPagerIndicatorActivity.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return frame;
    }

    /** The app keeps its session in statics; later tests of this JVM start logged out. */
    public static void leaveSession() {
        AppContext.getInstance().setOnLine(false);
        Handle.send.removeAllElements();
        // the send queue screen is gone too (as its onDestroy leaves it): the send thread refreshes no stale list
        com.ixrenix.quarora.ui.SendQueueManagerTabActivty.sendQueueFragment = null;
        // the gateway setting some tests make is cached process-wide
        LoadBalanceProxy.deleteLoadBalanceInfo(RuntimeEnvironment.getApplication());
    }

    private static SendQueue paused(String name) {
        SendQueue sq = new SendQueue();
        sq.workflowname = name;
        sq.workflowid = UUID.randomUUID();
        sq.formid = UUID.randomUUID();
        sq.sendstate = 3;
        sq.sendtime = new Date();
        return sq;
    }

    @Test
    public void queuedItemsAreListedAndOneIsDeleted() throws Exception {
        ViewPagerIndicatorActivity frame = loginToMainFrame();
        Handle.addQueueEx(paused("拜访记录"));
        Handle.addQueueEx(paused("订单上报"));

        com.ixrenix.quarora.ui.base.AddressListTest.openTab(frame, 3);
        com.ixrenix.quarora.ui.base.MediaFormTest.tapOnScreen(frame.findViewById(R.id.tv_send_queue));
        Intent tab = LoginFlowTest.awaitStart(SendQueueManagerTabActivty.class, 2000);
        Robolectric.buildActivity(SendQueueManagerTabActivty.class, tab).setup();
        shadowOf(Looper.getMainLooper()).idle();

        ListView list = findList((ViewGroup) SendQueueManagerTabActivty.sendQueueFragment.getView());
        assertEquals(2, list.getAdapter().getCount());
        // the page's frame gives the list its height: both items lie on the phone's screen
        com.ixrenix.quarora.host.Touch.settle();
        assertEquals(2, list.getChildCount());
        com.ixrenix.quarora.ui.base.AddressListTest.assertOnScreen(list.getChildAt(0));
        com.ixrenix.quarora.ui.base.AddressListTest.assertOnScreen(list.getChildAt(1));
        View row = list.getChildAt(0);
        String first = ((TextView) row).getText().toString();
        assertTrue(first, first.contains("暂停"));

        longPress(row);
        Dialog chooser = ShadowDialog.getLatestDialog();
        Touch.tap(findButton(chooser.getWindow().getDecorView(), "删除记录"));
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        Touch.tap(confirm.getButton(AlertDialog.BUTTON_POSITIVE));

        assertEquals(1, Handle.send.size());
        assertEquals(1, list.getAdapter().getCount());
    }

    /** Holds a finger on the view's centre on the screen past the long-press time, then lifts it. */
    public static void longPress(View v) {
        Touch.settle();
        com.ixrenix.quarora.ui.base.AddressListTest.assertOnScreen(v);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getLongPressTimeout() + 200));
        long u = android.os.SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, u, android.view.MotionEvent.ACTION_UP, x, y, 0));
        Touch.settle();
    }

    static ListView findList(ViewGroup g) {
        for (int i = 0; i < g.getChildCount(); i++) {
            View c = g.getChildAt(i);
            if (c instanceof ListView) {
                return (ListView) c;
            }
            if (c instanceof ViewGroup) {
                ListView l = findList((ViewGroup) c);
                if (l != null) {
                    return l;
                }
            }
        }
        return null;
    }

    static Button findButton(View v, String text) {
        if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
            return (Button) v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                Button b = findButton(g.getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
