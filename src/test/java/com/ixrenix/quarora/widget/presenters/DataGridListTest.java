package com.ixrenix.quarora.widget.presenters;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.AbsListView;
import android.widget.GridView;

import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.util.ExpressionParser;
import com.ixrenix.quarora.widget.TreeNode;
import com.ixrenix.quarora.widget.views.GridListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/** Grid list (ls sm="2"): rows of its data source show as cells; a tapped cell opens the list's target form with the row. */
@RunWith(RobolectricTestRunner.class)
public class DataGridListTest {

    static final UUID DETAIL = UUID.fromString("6f1e8a52-0c1d-4d7e-9a33-1b2c3d4e5f61");

    @Test
    public void gridShowsRowsAndTappedCellOpensTheTargetForm() throws Exception {
        DataListTest.localTable("product", DataListTest.row("code", "P01", "name", "矿泉水", "price", "2"),
                DataListTest.row("code", "P02", "name", "绿茶", "price", "3"));
        RtxFragmentActivity activity = DataMultiLinkTest.formScreen();
        Rtx rtx = DataMultiLinkTest.parse(activity, "<m i=\"ds2\" c=\"商品\" tb=\"product\" n=\"code\" rd=\"code\" io=\"o\"/>"
                + "<ls i=\"21\" sm=\"2\" k=\"productcode\" ds=\"ds2\" id=\"code\" ti=\"$name#,$price#元\" ps=\"10\" m=\"2\" h=\"" + DETAIL + "\"/>");
        GridListPresenter grid = rtx.getRtxBean().getGridListPresenter();
        rtx.getView(); // the form engine initialises its presenters
        grid.initData();
        AbsListView cells = DataListTest.awaitRows(((GridListView) grid.getView()).getGridView(), 2, 10000);

        TreeNode first = (TreeNode) cells.getAdapter().getItem(0);
        assertEquals("矿泉水", first.getDataStr().get(0).value);
        assertEquals("2元", first.getDataStr().get(1).value);

        cells.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(DETAIL, activity.getCurrentFragment().workflowid);
    }
}
