package com.ixrenix.quarora.rules.menuevent;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.base.FormEngineTest;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.widget.TreeNode;
import com.ixrenix.quarora.widget.presenters.FoldListPresenter;
import com.ixrenix.quarora.widget.views.FoldListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Refresh view, run from the menu of the task list form stubs/server/data/form/insptasklist; a shop with no tasks lists none. */
@RunWith(RobolectricTestRunner.class)
public class RefreshViewMenuEventTest {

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

    private static String tasks(FoldListPresenter fold) {
        StringBuilder sb = new StringBuilder();
        for (TreeNode n : fold.getResults()) {
            sb.append(sb.length() > 0 ? "," : "").append(n.getNodeName());
        }
        return sb.toString();
    }

    @Test
    public void refreshQueriesTheFoldListAgainForTheFormsShop() throws Exception {
        RtxFragmentActivity form = FormEngineTest.openTile(server, "巡检任务单");
        FoldListPresenter fold = form.getCurrentFragment().rtx.getRtxBean().getFoldListPresenter();
        EditText shop = FormEngineTest.editTexts(form.findViewById(android.R.id.content)).get(0);
        FormEngineTest.idle(1000);
        assertEquals("陈列检查,价格检查,卫生检查", tasks(fold));

        shop.setText("S02");
        FormEngineTest.runMenu(form, "刷新", 4000);
        assertEquals("卫生检查", tasks(fold));

        shop.setText("S99"); // a shop with no tasks: the list is empty, and the next refresh still sends the typed shop
        FormEngineTest.runMenu(form, "刷新", 4000);
        assertEquals(0, ((FoldListView) fold.getView()).getListView().getExpandableListAdapter().getGroupCount());

        shop.setText("S01");
        FormEngineTest.runMenu(form, "刷新", 4000);
        assertEquals("陈列检查,价格检查", tasks(fold));
    }
}
