package com.ixrenix.quarora.widget.presenters;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ExpandableListView;

import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.base.FormEngineTest;
import com.ixrenix.quarora.widget.views.FoldListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/** Fold list (fl) of 巡检任务单 (stubs/server/data/form/insptasklist): the first row is selected once loaded; a tapped row expands
 *  with the form's div panel below it showing that row's point and due date, and becomes the list's value (its id field and the kp field no) in the form's values. */
@RunWith(RobolectricTestRunner.class)
public class DataFoldListTest {

    /** taps the group row at this flat position as the user does */
    private static void tap(ExpandableListView list, int flatPosition) throws Exception {
        DataListTest.tapRow(list, flatPosition);
        FormEngineTest.idle(200);
    }

    /** the texts of the fields in the body the list shows on the screen under the expanded row at this flat position */
    private static String body(ExpandableListView list, int flatPosition) {
        StringBuilder sb = new StringBuilder();
        for (EditText field : FormEngineTest.editTexts(list.getChildAt(flatPosition + 1 - list.getFirstVisiblePosition()))) {
            com.ixrenix.quarora.ui.base.AddressListTest.assertOnScreen(field);
            sb.append(sb.length() > 0 ? "," : "").append(field.getText());
        }
        return sb.toString();
    }

    @Test
    public void theExpandedRowShowsItsPanelAndIsTheFormsValue() throws Exception {
        StandInServer server = FormEngineTest.startLoggedIn();
        try {
            Rtx rtx = FormEngineTest.openTile(server, "巡检任务单").getCurrentFragment().rtx;
            ExpandableListView list = ((FoldListView) rtx.getRtxBean().getFoldListPresenter().getView()).getListView();
            long end = System.currentTimeMillis() + 10000;
            while ((list.getExpandableListAdapter() == null || list.getExpandableListAdapter().getGroupCount() < 3) && System.currentTimeMillis() < end) {
                FormEngineTest.idle(50);
            }
            assertEquals(3, list.getExpandableListAdapter().getGroupCount());
            assertEquals("陈列检查", FormEngineTest.value(rtx.generateKeyValues(), "task")); // the first row until another is expanded
            assertEquals("T01", FormEngineTest.value(rtx.generateKeyValues(), "no"));

            tap(list, 1); // 价格检查
            assertEquals("价签与收银价一致,2026-12-21", body(list, 1));
            assertEquals("价格检查", FormEngineTest.value(rtx.generateKeyValues(), "task"));
            assertEquals("T02", FormEngineTest.value(rtx.generateKeyValues(), "no"));

            tap(list, 0); // 陈列检查: the other row folds up, the panel moves under this one
            assertEquals("端架按陈列图摆放,2026-12-20", body(list, 0));
            assertEquals("陈列检查", FormEngineTest.value(rtx.generateKeyValues(), "task"));
            assertEquals("T01", FormEngineTest.value(rtx.generateKeyValues(), "no"));
        } finally {
            FormEngineTest.stopLoggedIn(server);
        }
    }
}
