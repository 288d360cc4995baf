package com.ixrenix.quarora.widget.presenters;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.ui.chart.view.Bar;
import com.ixrenix.quarora.util.ExpressionParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/** Chart (chart): a bar serie draws one bar per row of last month of its data source from the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DataChartPresenterTest {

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

    static int count(View v, Class<?> cls) {
        int n = cls.isInstance(v) ? 1 : 0;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                n += count(((ViewGroup) v).getChildAt(i), cls);
            }
        }
        return n;
    }

    @Test
    public void barSerieDrawsABarPerRow() throws Exception {
        RtxFragmentActivity activity = DataMultiLinkTest.loginAndFormScreen();
        Rtx rtx = DataMultiLinkTest.parse(activity,
                "<m i=\"sales\" c=\"销售\" n=\"region;month;amount\" rd=\"region;month;amount\" io=\"o;i;o\" v=\";2026-10;\"/>"
                + "<chart i=\"50\" c=\"区域销售\" legend=\"1\" icon=\"0\"><group i=\"1\" name=\"本月\" ds=\"sales\" xaxis=\"region\" unit=\"元\">"
                + "<serie type=\"bar\" name=\"金额\" key=\"amount\" valueformat=\"0\"/></group></chart>");
        ChartPresenter chart = (ChartPresenter) rtx.getAllPrsenters().get(0);
        rtx.getView(); // the form engine initialises its presenters
        View view = (View) chart.getView();
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && count(view, Bar.class) == 0) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(2, count(view, Bar.class));
    }
}
