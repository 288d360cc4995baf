package com.ixrenix.quarora.widget.presenters;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ListView;

import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.util.ExpressionParser;
import com.ixrenix.quarora.widget.TreeNode;
import com.ixrenix.quarora.widget.views.NormalListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ixrenix.software.easyinfo.dc.RichTextDB;
import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.workflow.Rtx;

/** Normal list (ls): rows of the list's data source (its local table) show with the form's title items; a tapped row is selected. */
@RunWith(RobolectricTestRunner.class)
public class DataListTest {

    static Entity.RowObj row(String... codeValue) {
        Entity.RowObj r = new Entity.RowObj();
        r.Values = new Entity.DictionaryObj[codeValue.length / 2];
        for (int i = 0; i < r.Values.length; i++) {
            r.Values[i] = new Entity.DictionaryObj(codeValue[2 * i + 1], codeValue[2 * i]);
        }
        return r;
    }

    static void localTable(String tb, Entity.RowObj... rows) {
        Entity.DataSourceMessageOutputObj out = new Entity.DataSourceMessageOutputObj();
        out.Values = rows;
        RichTextDB.writeDataSource(out, tb, AppContext.getInstance().getEAccount(), false);
    }

    static <T extends android.widget.AbsListView> T awaitRows(T list, int count, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (list.getAdapter() != null && list.getAdapter().getCount() == count) {
                return list;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("rows: " + (list.getAdapter() == null ? "none" : list.getAdapter().getCount()));
    }

    @Test
    public void listShowsTheDataSourceRowsAndTappedRowIsSelected() throws Exception {
        localTable("shop", row("code", "S01", "name", "张三便利店", "addr", "东街1号"),
                row("code", "S02", "name", "李四超市", "addr", "西街2号"),
                row("code", "S03", "name", "王五商行", "addr", "南街3号"));
        RtxFragmentActivity activity = DataMultiLinkTest.formScreen();
        Rtx rtx = DataMultiLinkTest.parse(activity, "<m i=\"ds1\" c=\"门店\" tb=\"shop\" n=\"code\" rd=\"code\" io=\"o\"/>"
                + "<ls i=\"20\" k=\"shopcode\" ds=\"ds1\" id=\"code\" ti=\"$name#,$addr#\" ps=\"10\" m=\"3\"/>");
        NormalListPresenter list = rtx.getRtxBean().getNormalListPresenter();
        rtx.getView(); // the form engine initialises its presenters
        list.initData();
        ListView rows = awaitRows(((NormalListView) list.getView()).getListView(), 3, 10000);

        TreeNode second = (TreeNode) rows.getAdapter().getItem(1);
        assertEquals("李四超市", second.getDataStr().get(0).value);
        assertEquals("西街2号", second.getDataStr().get(1).value);

        rows.performItemClick(null, 1, 1);
        assertEquals("shopcode", list.getSelecetedNode().Itemcode);
        assertEquals("S02", list.getSelecetedNode().Itemname);
    }
}
