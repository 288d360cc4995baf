package com.ixrenix.quarora.widget.presenters;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.base.FormEngineTest;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.ui.chart.view.Bar;
import com.ixrenix.quarora.widget.EtionTreeList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.UUID;

/** Multi-link tree (n): the links of the form show as a list; a tapped link opens its target form (a chart). */
@RunWith(RobolectricTestRunner.class)
public class DataMultiLinkTest {

    /** The bar chart form 数据中心's first link opens (salechart). */
    static final UUID SALE_CHART = UUID.fromString("6f1c2a10-0000-4000-8000-000000002401");

    static <T extends View> T await(View root, Class<T> cls, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = find(root, cls);
            if (v != null) {
                return v;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), cls);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** 数据中心 (stubs/server/data/form/datahub), the multi-link form of its home tile: its links show as rows; a tapped one opens its form in the screen,
     *  here 销售图表, whose bar serie (chart) draws a bar per row of the month of its data source. */
    @Test
    public void treeShowsLinksAndTappedLinkOpensItsChart() throws Exception {
        StandInServer server = FormEngineTest.startLoggedIn();
        try {
            RtxFragmentActivity activity = Robolectric.buildActivity(RtxFragmentActivity.class,
                    FormEngineTest.tapHomeTile(FormEngineTest.lastFrame, "数据中心")).setup().get();
            EtionTreeList list = await(activity.getWindow().getDecorView(), EtionTreeList.class, 30000);
            long end = System.currentTimeMillis() + 30000;
            while ((list.getAdapter() == null || list.getAdapter().getCount() < 2) && System.currentTimeMillis() < end) {
                FormEngineTest.idle(50);
            }
            assertEquals(2, list.getAdapter().getCount());
            DataListTest.assertRowShows(list, 0, "销售图表");
            DataListTest.assertRowShows(list, 1, "销售占比");

            DataListTest.tapRow(list, 0);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(SALE_CHART, activity.getCurrentFragment().workflowid);
            end = System.currentTimeMillis() + 10000;
            while (FormEngineTest.views(activity.getWindow().getDecorView(), Bar.class).isEmpty() && System.currentTimeMillis() < end) {
                FormEngineTest.idle(50);
            }
            assertEquals(2, FormEngineTest.views(activity.getWindow().getDecorView(), Bar.class).size()); // 华东 and 华南 in 2026-10
        } finally {
            FormEngineTest.stopLoggedIn(server);
        }
    }
}
