package com.ixrenix.quarora.widget.presenters;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.ixrenix.quarora.order.OrderItem;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.base.FormEngineTest;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.widget.views.OrderView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Map;
import java.util.UUID;

/** Part order2: the form order presenters, each in a workflow of the stand-in's form data. */
@RunWith(RobolectricTestRunner.class)
public class Order2Test {

    /** The order2 workflow of stubs/server/data/form/workflows.properties (od over ordersum/orderline). */
    static final UUID ORDER_LIST = UUID.fromString("6b1f6f0e-0c11-4a61-9a51-0d5f6f2b0a31");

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
        FormEngineTest.login();
        RtxFragmentActivity form = FormEngineTest.openForm(server, ORDER_LIST, "订单查看");
        OrderView view = FormEngineTest.views(form.findViewById(android.R.id.content), OrderView.class).get(0);
        // the list wraps the orders between its pull header and load-more footer
        ListAdapter list = ((HeaderViewListAdapter) view.getOrderListview().getAdapter()).getWrappedAdapter();
        long end = System.currentTimeMillis() + 15000;
        while (list.getCount() < 5 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(5, list.getCount());
        assertEquals("订单D001 共2项", ((Map<?, ?>) list.getItem(0)).get("mCategoryName"));
        assertEquals("矿泉水", ((OrderItem) list.getItem(1)).getFirst_content());
        assertEquals("17.50", ((OrderItem) list.getItem(2)).getThird_content());
        assertEquals("订单D002 共1项", ((Map<?, ?>) list.getItem(3)).get("mCategoryName"));
        assertEquals("饼干", ((OrderItem) list.getItem(4)).getFirst_content());
    }
}
