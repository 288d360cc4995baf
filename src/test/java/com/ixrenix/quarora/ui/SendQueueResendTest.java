package com.ixrenix.quarora.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrenix.control.Handle;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.standin.FormCommands;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.standin.StandInStore;
import com.ixrenix.quarora.ui.base.FormEngineTest;
import com.ixrenix.quarora.ui.base.ViewPagerIndicatorActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.Date;
import java.util.UUID;

import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.FileManager;
import ixrenix.software.easyinfo.logic.SendQueue;

/** Send queue: an item the send thread could not deliver stays queued as failed, its details show
 *  that, and "继续发送" sends it to the stand-in once it answers again. */
@RunWith(RobolectricTestRunner.class)
public class SendQueueResendTest {

    private StandInServer server;

    @After
    public void stopServer() {
        if (server != null) server.stop();
        FormEngineTest.logout();
        HomeSendQueueTest.leaveSession();
    }

    /** Queued the way the form engine queues a submission (Rtx.saveOrsendCurrQueue): file first, then the queue. */
    private static SendQueue queue(String customer) {
        Entity.WorkflowMessageObj m = new Entity.WorkflowMessageObj();
        m.workflowid = FormEngineTest.VISIT;
        m.workflowname = "客户拜访";
        Entity.DictionaryObj kv = new Entity.DictionaryObj();
        kv.Itemcode = "customer";
        kv.Itemname = customer;
        m.keyvalue = new Entity.DictionaryObj[] { kv };
        SendQueue sq = new SendQueue();
        sq.workflowid = UUID.randomUUID();
        sq.formid = FormEngineTest.VISIT;
        sq.workflowname = "客户拜访";
        sq.sendtime = new Date();
        sq.sendstate = 2;
        sq.enterpriseNumber = FormEngineTest.ENTERPRISE;
        sq.messageobj = m;
        assertTrue(FileManager.writeSendQueueToFile(AppContext.getInstance().getEAccount(), sq, true));
        sq.messageobj = null;
        Handle.addQueue(sq);
        return sq;
    }

    private static void await(java.util.function.BooleanSupplier done, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    @Test
    public void failedItemStaysQueuedShowsDetailsAndIsResent() throws Exception {
        server = FormEngineTest.startServer(10300);
        ViewPagerIndicatorActivity frame = FormEngineTest.login();
        StandInStore users = server.store();

        // the stand-in is unreachable while the first item is sent
        server.stop();
        final SendQueue first = queue("华东超市");
        await(() -> first.failtime >= 1, 20000);
        assertEquals(0, first.sendstate);
        assertEquals(1, Handle.send.size());

        server = new StandInServer(10300, users);
        server.start();
        final FormCommands.FormStore store = FormCommands.store(server);
        // the next item waits behind the failed one until its retry time
        queue("西湖便利店");
        FormEngineTest.idle(1500);
        assertEquals(0, store.submissions.size());
        assertEquals(2, Handle.send.size());

        // system tab -> send queue; the failed item is still there
        com.ixrenix.quarora.ui.base.AddressListTest.openTab(frame, 3);
        com.ixrenix.quarora.ui.base.MediaFormTest.tapOnScreen(frame.findViewById(R.id.tv_send_queue));
        Intent tab = LoginFlowTest.awaitStart(SendQueueManagerTabActivty.class, 2000);
        Robolectric.buildActivity(SendQueueManagerTabActivty.class, tab).setup();
        shadowOf(Looper.getMainLooper()).idle();
        // the list sorts failed items last, so the waiting one goes out first
        await(() -> store.submissions.size() == 1 && Handle.send.size() == 1, 20000);
        assertEquals("西湖便利店", FormCommands.FormStore.value(store.submissions.get(0), "customer"));
        ListView list = HomeSendQueueTest.findList((ViewGroup) SendQueueManagerTabActivty.sendQueueFragment.getView());
        assertEquals(1, list.getAdapter().getCount());
        com.ixrenix.quarora.host.Touch.settle();
        View row = list.getChildAt(0);
        com.ixrenix.quarora.ui.base.AddressListTest.assertOnScreen(row);
        assertTrue(((TextView) row).getText().toString(), ((TextView) row).getText().toString().contains("失败"));

        // its details
        com.ixrenix.quarora.host.Touch.tap(row);
        Intent details = LoginFlowTest.awaitStart(ViewDetailsSendQueueActivity.class, 2000);
        ViewDetailsSendQueueActivity shown = Robolectric.buildActivity(ViewDetailsSendQueueActivity.class, details).setup().get();
        com.ixrenix.quarora.host.Touch.settle();
        String text = allText(shown.findViewById(android.R.id.content));
        assertTrue(text, text.contains("事务名称：客户拜访"));
        assertTrue(text, text.contains("发送状态：失败"));
        assertTrue(text, text.contains("发送次数：1"));

        // resend it
        HomeSendQueueTest.longPress(row);
        com.ixrenix.quarora.host.Touch.tap(HomeSendQueueTest.findButton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "继续发送"));
        await(() -> store.submissions.size() == 2 && Handle.send.isEmpty(), 20000);
        assertEquals("华东超市", FormCommands.FormStore.value(store.submissions.get(1), "customer"));
        assertEquals(20001, store.submissions.get(0).user);
    }

    private static String allText(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        if (v instanceof TextView) return v.isShown() && at[1] >= 0 && at[1] + v.getHeight() <= v.getRootView().getHeight() ? ((TextView) v).getText() + "\n" : "";
        StringBuilder b = new StringBuilder();
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) b.append(allText(((ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }
}
