package com.ixrenix.quarora.widget.presenters;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.util.ExpressionParser;
import com.ixrenix.quarora.widget.EtionTreeGrid;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/** Multi-link nine-grid (ns): the data source's tree from the stand-in; a node with children opens its level, a leaf opens the target form. */
@RunWith(RobolectricTestRunner.class)
public class DataNineGridTest {

    static final UUID GOODS = UUID.fromString("6f1e8a52-0c1d-4d7e-9a33-1b2c3d4e5f62");

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(10300);
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    @Test
    public void gridOpensLevelsThenTheTargetForm() throws Exception {
        RtxFragmentActivity activity = DataMultiLinkTest.loginAndFormScreen();
        Rtx rtx = DataMultiLinkTest.parse(activity,
                "<m i=\"category\" c=\"分类\" n=\"usernumber;id;pid;name\" rd=\"usernumber;id;pid;name\" io=\"i;o;o;o\" v=\"20001;;;\"/>"
                + "<ns i=\"70\" c=\"商品分类\" m=\"0\" ds=\"category\" ti=\"name\" id=\"id\" pid=\"pid\" v=\"0\" ts=\"0\" h=\"" + GOODS + "\"/>");
        MultiLinkPresenter links = rtx.getRtxBean().getMultiLinkPresenter();
        rtx.getView(); // the form engine initialises its presenters
        EtionTreeGrid grid = DataMultiLinkTest.await(rtx.getView(), EtionTreeGrid.class, 10000);
        assertEquals(2, grid.currTreePage.size());
        assertEquals("饮料", grid.currTreePage.get(0).getNodeName());

        grid.performItemClick(null, 0, 0); // 饮料 has children
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, grid.currTreePage.size());
        assertEquals("茶饮", grid.currTreePage.get(1).getNodeName());

        grid.performItemClick(null, 1, 1); // 茶饮 is a leaf
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(GOODS, activity.getCurrentFragment().workflowid);
    }
}
