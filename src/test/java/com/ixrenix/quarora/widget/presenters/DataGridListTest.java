package com.ixrenix.quarora.widget.presenters;

import static org.junit.Assert.assertEquals;

import android.widget.AbsListView;

import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.base.FormEngineTest;
import com.ixrenix.quarora.ui.base.RichTextFragment;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.widget.views.GridListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

/** Grid list (ls sm="2") of the products (商品橱窗 tile, a data source without input fields): its rows show as cells; a tapped cell opens the goods detail form with the row. */
@RunWith(RobolectricTestRunner.class)
public class DataGridListTest {

    static final UUID DETAIL = UUID.fromString("6f1c2a10-0000-4000-8000-000000000655");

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

    @Test
    public void gridShowsRowsAndTappedCellOpensTheTargetFormWithTheRow() throws Exception {
        RtxFragmentActivity form = DataListTest.openTile("商品橱窗");
        GridListView grid = DataMultiLinkTest.await(form.getCurrentFragment().rtx.rtxLinearLayout, GridListView.class, 10000);
        AbsListView cells = DataListTest.awaitRows(grid.getGridView(), 3, 10000);

        DataListTest.assertRowShows(cells, 0, "矿泉水,2.00元"); // the cell shows its values joined

        DataListTest.tapRow(cells, 1);
        RichTextFragment detail = DataListTest.awaitForm(form, DETAIL);
        assertEquals("方便面", FormEngineTest.editTexts(detail.rtx.rtxLinearLayout).get(1).getText().toString());
    }
}
