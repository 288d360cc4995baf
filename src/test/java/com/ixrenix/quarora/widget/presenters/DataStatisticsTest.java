package com.ixrenix.quarora.widget.presenters;

import static org.junit.Assert.assertEquals;

import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.util.ExpressionParser;
import com.ixrenix.quarora.widget.views.StatisticsView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/** Statistics (stat type 2): sums a column of the data source's rows from the stand-in for the form's month. */
@RunWith(RobolectricTestRunner.class)
public class DataStatisticsTest {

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
    public void sumsTheNumericAmountsOfTheMonthsRows() throws Exception {
        RtxFragmentActivity activity = DataMultiLinkTest.loginAndFormScreen();
        Rtx rtx = DataMultiLinkTest.parse(activity,
                "<m i=\"sales\" c=\"销售\" n=\"region;month;amount\" rd=\"region;month;amount\" io=\"o;i;o\" v=\";2026-11;\"/>"
                + "<stat i=\"30\" k=\"total\" c=\"本月销售额\" type=\"2\" ds=\"sales\" expression=\"amount\"/>");
        StatisticsPresenter stat = (StatisticsPresenter) rtx.getAllPrsenters().get(0);
        rtx.getView(); // the form engine initialises its presenters
        stat.execute();
        stat.setResultText();
        StatisticsView view = (StatisticsView) stat.getView();
        assertEquals("本月销售额", view.getTitle().getText().toString().trim());
        assertEquals("200.5", view.getResult().getText().toString().trim());
    }
}
