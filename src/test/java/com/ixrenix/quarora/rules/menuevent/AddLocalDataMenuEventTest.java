package com.ixrenix.quarora.rules.menuevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.base.FormEngineTest;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.widget.presenters.FoldListPresenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ixrenix.software.easyinfo.dc.RichTextDB;
import ixrenix.software.easyinfo.logic.AppContext;

/** Add local rows from a data source (op 19), run from the menu of the task list form stubs/server/data/form/inspmytask. */
@RunWith(RobolectricTestRunner.class)
public class AddLocalDataMenuEventTest {

    private StandInServer server;

    @Before
    public void login() throws Exception {
        server = FormEngineTest.startLoggedIn();
    }

    @After
    public void stopServer() {
        server.stop();
        FormEngineTest.logout();
    }

    private static String myTasks() {
        Entity.DataSourceMessageOutputObj out = RichTextDB.readDataSource(AppContext.getInstance().getEAccount(), "inspmytask");
        assertNotNull(out);
        StringBuilder sb = new StringBuilder();
        for (Entity.RowObj row : out.Values) {
            sb.append(sb.length() > 0 ? "," : "").append(FormEngineTest.value(row.Values, "shop")).append('/').append(FormEngineTest.value(row.Values, "task"));
        }
        return sb.toString();
    }

    /** waits until the fold list holds this many rows (its loads run in the background) */
    private static void listed(FoldListPresenter fold, int rows) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while ((fold.getResults() == null || fold.getResults().size() != rows) && System.currentTimeMillis() < end) {
            FormEngineTest.idle(50);
        }
        FormEngineTest.idle(200);
    }

    @Test
    public void everyListedTaskIsAddedToTheLocalTable() throws Exception {
        RtxFragmentActivity form = FormEngineTest.openTile(server, "我的巡检任务");
        FoldListPresenter fold = form.getCurrentFragment().rtx.getRtxBean().getFoldListPresenter();
        listed(fold, 3);
        FormEngineTest.runMenu(form, "存任务", 1000);
        // each row keeps its own shop (the form's shop field is empty)
        assertEquals("S01/陈列检查,S01/价格检查,S02/卫生检查", myTasks());
    }
}
