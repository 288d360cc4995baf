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
public class Info13HistoryTest {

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

    @Test
    public void sentFormsAreListedInHistoryAndOneIsDeleted() throws Exception {
        server = FormEngineTest.startServer(10300);
        ViewPagerIndicatorActivity frame = FormEngineTest.login();
        submitVisit("华东超市", 1);
        submitVisit("西湖便利店", 2);

        frame.mViewpPager.setCurrentItem(3);
        shadowOf(Looper.getMainLooper()).idle();
        frame.findViewById(R.id.tv_send_queue).performClick();
        Intent tab = LoginFlowTest.awaitStart(SendQueueManagerTabActivty.class, 2000);
        SendQueueManagerTabActivty screen = Robolectric.buildActivity(SendQueueManagerTabActivty.class, tab).setup().get();
        ((android.support.v4.view.ViewPager) screen.findViewById(R.id.pager)).setCurrentItem(1);
        FormEngineTest.idle(500);

        ListView list = HomeSendQueueTest.findList((ViewGroup) SendQueueManagerTabActivty.historyAffairFragment.getView());
        assertEquals(2, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("客户拜访", ((TextView) row.findViewById(R.id.name)).getText().toString());

        List<HistroyAffairDALEx.HistroyAffairItem> kept =
                new HistroyAffairDALEx(AppContext.getInstance().getEAccount()).getHistroyAffairList();
        File sent = new File(kept.get(0).filePath);
        assertTrue(sent.getPath(), sent.exists());

        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        HomeSendQueueTest.findButton(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "删除记录").performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        FormEngineTest.idle(500);

        list = HomeSendQueueTest.findList((ViewGroup) SendQueueManagerTabActivty.historyAffairFragment.getView());
        assertEquals(1, list.getAdapter().getCount());
        assertFalse(sent.exists());
    }
}
