package com.ixrenix.quarora.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dalex.HistroyAffairDALEx;
import com.ixrenix.quarora.host.Touch;
import com.ixrenix.quarora.standin.FormCommands;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.base.FormEngineTest;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.ui.base.ViewPagerIndicatorActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.List;

import ixrenix.software.easyinfo.logic.AppContext;

/** Send queue -> history: forms the send thread delivered are listed there and one is deleted. */
@RunWith(RobolectricTestRunner.class)
public class SendQueueHistoryTest {

    private StandInServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
        FormEngineTest.logout();
        HomeSendQueueTest.leaveSession();
        AppContext.setAppContextNULL();
        com.ixrenix.basedatabase.user.UserProxy.destroy();
    }

    private void submitVisit(String customer, int expected) throws Exception {
        RtxFragmentActivity form = FormEngineTest.openTile(server, "客户拜访");
        List<EditText> fields = FormEngineTest.editTexts(form.findViewById(android.R.id.content));
        fields.get(0).setText(customer);
        fields.get(1).setText("张三");
        FormEngineTest.runMenu(form, "提交", 200);
        FormCommands.FormStore store = FormCommands.store(server);
        long end = System.currentTimeMillis() + 30000;
        while (store.submissions.size() < expected && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(expected, store.submissions.size());
        FormEngineTest.idle(300);
    }

    /** Holds a finger on the view's centre past the long-press time, then lifts it. */
    private static void longPress(View v) {
        Touch.settle();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(android.view.ViewConfiguration.getTapTimeout() + 2 * android.view.ViewConfiguration.getLongPressTimeout()));
        v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(t, android.os.SystemClock.uptimeMillis(), android.view.MotionEvent.ACTION_UP, x, y, 0));
        Touch.settle();
    }

    @Test
    public void sentFormsAreListedInHistoryAndOneIsDeleted() throws Exception {
        server = FormEngineTest.startServer(10300);
        ViewPagerIndicatorActivity frame = FormEngineTest.login();
        submitVisit("华东超市", 1);
        submitVisit("西湖便利店", 2);

        // the system tab's 发送队列, then its tab 历史记录 (sendqueue_tab_history), each by touch
        com.ixrenix.quarora.ui.base.AddressListTest.openTab(frame, 3);
        com.ixrenix.quarora.ui.base.MediaFormTest.tapOnScreen(frame.findViewById(R.id.tv_send_queue));
        Intent tab = LoginFlowTest.awaitStart(SendQueueManagerTabActivty.class, 2000);
        SendQueueManagerTabActivty screen = Robolectric.buildActivity(SendQueueManagerTabActivty.class, tab).setup().get();
        String history = screen.getString(R.string.sendqueue_tab_history);
        com.ixrenix.quarora.ui.base.AddressListTest.frames(screen.getWindow().getDecorView());
        Touch.tap((View) FormEngineTest.views(screen.findViewById(R.id.indicator), TextView.class).stream()
                .filter(t -> history.contentEquals(t.getText())).findFirst().get().getParent());
        FormEngineTest.idle(500);
        com.ixrenix.quarora.ui.base.AddressListTest.frames(screen.getWindow().getDecorView());

        ListView list = HomeSendQueueTest.findList((ViewGroup) SendQueueManagerTabActivty.historyAffairFragment.getView());
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        com.ixrenix.quarora.ui.base.AddressListTest.assertOnScreen(row.findViewById(R.id.name));
        assertEquals("客户拜访", ((TextView) row.findViewById(R.id.name)).getText().toString());

        List<HistroyAffairDALEx.HistroyAffairItem> kept =
                new HistroyAffairDALEx(AppContext.getInstance().getEAccount()).getHistroyAffairList();
        File sent = new File(kept.get(0).filePath);
        assertTrue(sent.getPath(), sent.exists());

        // a finger held on the row, then the dialog's 删除记录 and 确定
        longPress(row);
        Touch.tap(HomeSendQueueTest.findButton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除记录"));
        Touch.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        FormEngineTest.idle(500);

        list = HomeSendQueueTest.findList((ViewGroup) SendQueueManagerTabActivty.historyAffairFragment.getView());
        assertEquals(1, list.getAdapter().getCount());
        assertFalse(sent.exists());
    }
}
