package com.ixrenix.quarora.widget.presenters;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ExpandableListView;

import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.util.ExpressionParser;
import com.ixrenix.quarora.widget.views.FoldListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Vector;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/** Fold list (fl): one group per row of the stand-in's data source; the selected (expanded) row gives the list's kp values. */
@RunWith(RobolectricTestRunner.class)
public class DataFoldListTest {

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
    @SuppressWarnings("unchecked")
    public void rowsFoldAndTheExpandedRowIsTheValue() throws Exception {
        RtxFragmentActivity activity = DataMultiLinkTest.loginAndFormScreen();
        Rtx rtx = DataMultiLinkTest.parse(activity,
                "<m i=\"stock\" c=\"库存\" n=\"store;code;name;qty;price\" rd=\"store;code;name;qty;price\" io=\"i;o;o;o;o\" v=\"S01;;;;\"/>"
                + "<fl i=\"60\" k=\"goods\" ds=\"stock\" id=\"code\" ti=\"$name#（$qty#）\" kp=\"code;qty\"/>");
        FoldListPresenter fold = rtx.getRtxBean().getFoldListPresenter();
        rtx.getView(); // the form engine initialises its presenters
        assertEquals(null, fold.getValue());
        ExpandableListView list = ((FoldListView) fold.getView()).getListView();
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && (list.getExpandableListAdapter() == null || list.getExpandableListAdapter().getGroupCount() < 4)) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(4, list.getExpandableListAdapter().getGroupCount());
        assertEquals("绿茶（12）", fold.getResults().get(1).getNodeName());
        assertEquals("P01", ((Vector<Entity.DictionaryObj>) fold.getValue()).get(0).Itemname); // the first row until another is expanded

        list.expandGroup(1);
        shadowOf(Looper.getMainLooper()).idle();
        Vector<Entity.DictionaryObj> value = (Vector<Entity.DictionaryObj>) fold.getValue();
        assertEquals("P02", value.get(0).Itemname);
        assertEquals("12", value.get(1).Itemname);
    }
}
