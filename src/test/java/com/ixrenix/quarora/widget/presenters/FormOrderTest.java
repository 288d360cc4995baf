package com.ixrenix.quarora.widget.presenters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.host.Touch;
import com.ixrenix.quarora.standin.FormCommands;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.base.FormEngineTest;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.widget.views.OrderView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Map;

/** The form order presenters, each in a workflow of the stand-in's form data. */
@RunWith(RobolectricTestRunner.class)
public class FormOrderTest {

    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = FormEngineTest.startServer(10300);
    }

    @After
    public void stop() {
        server.stop();
        FormEngineTest.logout();
    }

    /** od: the orders with lines are listed with their lines; the order counted 0 is left out. */
    @Test
    public void orderFormListsOrdersWithTheirLines() throws Exception {
        RtxFragmentActivity form = FormEngineTest.openForm(server, FormEngineTest.tapHomeTile(FormEngineTest.login(), "订单查看"));
        OrderView view = FormEngineTest.views(form.findViewById(android.R.id.content), OrderView.class).get(0);
        // the list wraps the orders between its pull header and load-more footer
        ListAdapter list = ((HeaderViewListAdapter) view.getOrderListview().getAdapter()).getWrappedAdapter();
        long end = System.currentTimeMillis() + 15000;
        while (list.getCount() < 5 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(5, list.getCount());
        // each shows in its row on the screen, below the pull header
        DataListTest.assertRowShows(view.getOrderListview(), 1, "订单D001 共2项");
        DataListTest.assertRowShows(view.getOrderListview(), 2, "矿泉水");
        DataListTest.assertRowShows(view.getOrderListview(), 3, "17.50");
        DataListTest.assertRowShows(view.getOrderListview(), 4, "订单D002 共1项");
        DataListTest.assertRowShows(view.getOrderListview(), 5, "饼干");
    }

    /** orderm (新建订货单) at 360x640: the user ticks two of the products, taps 确定 (to the detail page), types their quantities and submits the order lines. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void switchListOrderIsPickedFilledAndSubmitted() throws Exception {
        FormEngineTest.login();
        RtxFragmentActivity form = OrderMTest.open(server, "新建订货单");
        View root = form.getWindow().getDecorView();
        RecyclerView glance = OrderMTest.awaitGlance(root);
        assertEquals(3, glance.getAdapter().getItemCount());
        FormEngineTest.idle(400);
        List<CheckBox> boxes = FormEngineTest.views(glance, CheckBox.class);
        Touch.tap(boxes.get(0));
        Touch.tap(boxes.get(2));
        assertEquals("确定", ((TextView) root.findViewById(R.id.confirmButton)).getText().toString());
        Touch.tap(root.findViewById(R.id.confirmButton));
        FormEngineTest.idle(700); // the detail list slides in (ViewCreator.showDetailView, after 500 ms)
        RecyclerView detail = root.findViewById(R.id.orderm_list_detail);
        assertTrue(detail.isShown());
        assertEquals(2, detail.getAdapter().getItemCount());
        assertEquals("添加商品", ((TextView) root.findViewById(R.id.buttonAdd)).getText().toString());
        assertEquals("删除", ((TextView) root.findViewById(R.id.buttonDelete)).getText().toString());
        String[] quantities = {"10", "3"};
        for (int i = 0; i < quantities.length; i++) {
            detail.scrollToPosition(i);
            FormEngineTest.idle(100);
            FormEngineTest.editTexts(detail.findViewHolderForAdapterPosition(i).itemView).get(0).setText(quantities[i]);
        }

        FormEngineTest.runMenu(form, "提交", 1500);
        List<Map<String, String>> lines = FormCommands.store(server).dataSource("6f1c2a10-0000-4000-8000-000000000035").rows;
        assertEquals(2, lines.size());
        assertEquals("P01", lines.get(0).get("code"));
        assertEquals("10", lines.get(0).get("qty"));
        assertEquals("饼干", lines.get(1).get("name"));
        assertEquals("3", lines.get(1).get("qty"));
    }
}
