package com.ixrenix.quarora.rules.menuevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.base.FormEngineTest;
import com.ixrenix.quarora.ui.base.RichTextFragment;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.ui.base.TabItemFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Switch tab and next tab, run from the menu of the first page of the tab form stubs/server/data/form/insptabs. */
@RunWith(RobolectricTestRunner.class)
public class SwitchTabMenuEventTest {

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

    @Test
    public void pageMenuMarksItsTabDoneAndGoesToTheNextTab() throws Exception {
        RtxFragmentActivity tabs = FormEngineTest.openTile(server, "巡检分页");
        RichTextFragment parent = ((TabItemFragment) tabs.getCurrentFragment()).getParentFrag();
        // the tabs are the rows of the page data source whose vi is 1
        assertEquals(2, parent.mIndicator.getTabCount());
        assertEquals("陈列", tabs.getCurrentFragment().rtx.getTitle());
        assertFalse(parent.mIndicator.getTab(0).isFinish());

        FormEngineTest.runMenu(tabs, "本页完成", 1000);
        assertTrue(parent.mIndicator.getTab(0).isFinish());
        assertEquals(0, parent.mPager.getCurrentItem());

        FormEngineTest.runMenu(tabs, "下一页", 1000);
        assertEquals(1, parent.mPager.getCurrentItem());
    }
}
