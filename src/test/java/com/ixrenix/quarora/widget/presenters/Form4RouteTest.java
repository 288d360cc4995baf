package com.ixrenix.quarora.widget.presenters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;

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


/** form4: the visit route form, whose multi-select (cs) lists the customers data source. */
@RunWith(RobolectricTestRunner.class)
public class Form4RouteTest {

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
        tip.dismiss();
        FormCommands.FormStore store = FormCommands.store(server);
        assertTrue(store.submissions.isEmpty());

        // the list shows the customers; the first and the third are ticked and confirmed
        MultiSelectSpinnerView stores = FormEngineTest.views(content, MultiSelectSpinnerView.class).get(0);
        stores.getContent().performClick();
        FormEngineTest.idle(200);
        android.widget.PopupWindow pop = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(pop);
        ListView list = FormEngineTest.views(pop.getContentView(), ListView.class).get(0);
        assertEquals(3, list.getAdapter().getCount());
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.performItemClick(list.getChildAt(0), 0, 0);
        list.performItemClick(list.getChildAt(2), 2, 2);
        pop.getContentView().findViewById(com.ixrenix.quarora.R.id.btn_confirm).performClick();
        assertEquals("华东超市,珠江百货", stores.getContent().getText().toString());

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
