package com.ixrenix.quarora.widget.presenters;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.base.FormEngineTest;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.widget.views.KpiView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A kpi item of a form (业绩看板 tile) shows the logged-in user's figures from its data source. */
@RunWith(RobolectricTestRunner.class)
public class DataKpiTest {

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
    public void kpiItemShowsTheUsersFigures() throws Exception {
        RtxFragmentActivity form = DataListTest.openTile("业绩看板");
        KpiView kpi = DataMultiLinkTest.await(form.getCurrentFragment().rtx.rtxLinearLayout, KpiView.class, 10000);
        long end = System.currentTimeMillis() + 10000;
        while (kpi.getAchievementText().getText().length() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("本月业绩", kpi.getTitle().getText().toString());
        assertEquals("8600元", kpi.getAchievementText().getText().toString());
        assertEquals("10000元", kpi.getTargetText().getText().toString());
        assertEquals("86%", kpi.getSummaryText().getText().toString());
    }
}
