package com.ixrenix.quarora.widget.presenters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

import com.ixrenix.quarora.host.Touch;
import com.ixrenix.quarora.standin.FormCommands;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.base.FormEngineTest;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.widget.views.MultiSelectSpinnerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;


/** The visit route form, whose multi-select (cs) lists the customers data source. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class VisitRouteTest {

    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = FormEngineTest.startLoggedIn();
    }

    @After
    public void stop() {
        FormEngineTest.stopLoggedIn(server);
    }

    @Test
    public void storesPickedFromTheDataSourceAreSubmittedAndNoneChosenIsRefused() throws Exception {
        RtxFragmentActivity form = FormEngineTest.openTile(server, "拜访路线");
        View content = form.findViewById(android.R.id.content);
        FormEngineTest.editTexts(content).get(0).setText("周一线路");
        FormEngineTest.idle(500);

        FormEngineTest.runMenu(form, "提交", 1000);
        android.app.AlertDialog tip = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(tip);
        assertEquals("请先选择\u201C拜访门店\u201D多层筛选框控件再操作", org.robolectric.Shadows.shadowOf(tip).getMessage().toString());
        Touch.tap(tip.getButton(android.app.AlertDialog.BUTTON_POSITIVE));
        FormCommands.FormStore store = FormCommands.store(server);
        assertTrue(store.submissions.isEmpty());

        // the list shows the customers; the first and the third are ticked and confirmed
        MultiSelectSpinnerView stores = FormEngineTest.views(content, MultiSelectSpinnerView.class).get(0);
        com.ixrenix.quarora.ui.base.MediaFormTest.tapOnScreen(stores.getContent());
        FormEngineTest.idle(200);
        android.widget.PopupWindow pop = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(pop);
        ListView list = FormEngineTest.views(pop.getContentView(), ListView.class).get(0);
        assertEquals(3, list.getAdapter().getCount());
        Touch.settle();
        // the multi-select's back, confirm, search and its three rows lie on the phone's screen
        View back = pop.getContentView().findViewById(com.ixrenix.quarora.R.id.btn_back);
        View confirm = pop.getContentView().findViewById(com.ixrenix.quarora.R.id.btn_confirm);
        for (View v : new View[] { back, confirm, pop.getContentView().findViewById(com.ixrenix.quarora.R.id.mult_search),
                list.getChildAt(0), list.getChildAt(1), list.getChildAt(2) })
            com.ixrenix.quarora.ui.base.AddressListTest.assertOnScreen(v);
        assertEquals("确定", ((android.widget.TextView) confirm).getText().toString());
        Touch.tap(list.getChildAt(0));
        Touch.tap(list.getChildAt(2));
        FormEngineTest.idle(100);
        Touch.tap(confirm);
        assertEquals("华东超市,珠江百货", stores.getContent().getText().toString());
        com.ixrenix.quarora.ui.base.AddressListTest.assertOnScreen(stores.getContent());

        FormEngineTest.runMenu(form, "提交", 200);
        long end = System.currentTimeMillis() + 30000;
        while (store.submissions.isEmpty() && System.currentTimeMillis() < end) {
            FormEngineTest.idle(50);
        }
        assertEquals(1, store.submissions.size());
        assertEquals("周一线路", FormCommands.FormStore.value(store.submissions.get(0), "route"));
        assertEquals("C001,C003", FormCommands.FormStore.value(store.submissions.get(0), "stores"));
    }
}
