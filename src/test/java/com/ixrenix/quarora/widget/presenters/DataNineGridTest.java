package com.ixrenix.quarora.widget.presenters;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.base.FormEngineTest;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.widget.EtionTreeGrid;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Multi-link nine-grid (ns m="0", 分类导航 tile) over a data source without input fields: a node with children opens its level, a leaf opens the goods detail of its product. */
@RunWith(RobolectricTestRunner.class)
public class DataNineGridTest {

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

    /** Waits until the form's fields show these texts, and returns what they show. */
    static String awaitTexts(RtxFragmentActivity form, String expected) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        java.util.List<String> shown = new java.util.ArrayList<String>();
        while (!shown.toString().equals(expected) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            shown.clear();
            for (android.widget.EditText e : FormEngineTest.editTexts(form.findViewById(android.R.id.content))) {
                shown.add(e.getText().toString());
            }
            Thread.sleep(20);
        }
        for (android.widget.EditText e : FormEngineTest.editTexts(form.findViewById(android.R.id.content))) {
            com.ixrenix.quarora.ui.base.AddressListTest.assertOnScreen(e);
        }
        return shown.toString();
    }

    @Test
    public void gridOpensLevelsThenTheProductOfALeaf() throws Exception {
        RtxFragmentActivity form = DataListTest.openTile("分类导航");
        EtionTreeGrid grid = DataMultiLinkTest.await(form.getCurrentFragment().rtx.rtxLinearLayout, EtionTreeGrid.class, 10000);
        assertEquals(2, grid.currTreePage.size());
        DataListTest.assertRowShows(grid, 0, "饮料");

        DataListTest.tapRow(grid, 0); // 饮料 has children
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, grid.currTreePage.size());
        DataListTest.assertRowShows(grid, 1, "茶饮");

        DataListTest.tapRow(grid, 1); // 茶饮 is a leaf: the goods detail shows its product
        DataListTest.awaitForm(form, DataGridListTest.DETAIL);
        assertEquals("[P14, 茶饮, 3.00]", awaitTexts(form, "[P14, 茶饮, 3.00]"));
    }
}
