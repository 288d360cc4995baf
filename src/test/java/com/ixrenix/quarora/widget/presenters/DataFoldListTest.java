package com.ixrenix.quarora.widget.presenters;

import static org.junit.Assert.assertEquals;

import android.widget.ExpandableListView;

import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.base.FormEngineTest;
import com.ixrenix.quarora.widget.views.FoldListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/** Fold list (fl) of 巡检任务单 (stubs/server/data/form/r5tasklist): the first row is selected once loaded; an expanded row becomes the list's value (its id field) in the form's values. */
@RunWith(RobolectricTestRunner.class)
public class DataFoldListTest {

    private static String task(Rtx rtx) {
        for (Entity.DictionaryObj d : rtx.generateKeyValues()) {
            if ("task".equals(d.Itemcode)) {
                return d.Itemname;
            }
        }
        return null;
    }

    @Test
    public void theExpandedRowIsTheFormsValue() throws Exception {
        StandInServer server = FormEngineTest.startLoggedIn();
        try {
            Rtx rtx = FormEngineTest.openTile(server, "巡检任务单").getCurrentFragment().rtx;
            ExpandableListView list = ((FoldListView) rtx.getRtxBean().getFoldListPresenter().getView()).getListView();
            long end = System.currentTimeMillis() + 10000;
            while ((list.getExpandableListAdapter() == null || list.getExpandableListAdapter().getGroupCount() < 3) && System.currentTimeMillis() < end) {
                FormEngineTest.idle(50);
            }
            assertEquals(3, list.getExpandableListAdapter().getGroupCount());
            assertEquals("陈列检查", task(rtx)); // the first row until another is expanded

            list.expandGroup(1);
            FormEngineTest.idle(100);
            assertEquals("价格检查", task(rtx));
        } finally {
            FormEngineTest.stopLoggedIn(server);
        }
    }
}
