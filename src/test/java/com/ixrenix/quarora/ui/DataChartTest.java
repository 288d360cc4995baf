package com.ixrenix.quarora.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.base.FormEngineTest;
import com.ixrenix.quarora.ui.chart.view.ItemLegendView;
import com.ixrenix.quarora.ui.chart.view.PieChartView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

/** The form's chart button (gc): RtxXmlParser reads its items, the chart screen draws them. */
@RunWith(RobolectricTestRunner.class)
public class DataChartTest {

    /** 数据中心's second row, 销售占比 (data/form/salepie), hands its items to the chart screen, which draws the numeric ones as a pie. */
    @Test
    public void chartButtonItemsShowAsPieWithoutTheNonNumericOne() throws Exception {
        StandInServer server = FormEngineTest.startLoggedIn();
        try {
            android.widget.ListView rows = HomeBusinessTest.rows(HomeBusinessTest.openTile(FormEngineTest.lastFrame, "数据中心"));
            com.ixrenix.quarora.host.Touch.settle();
            com.ixrenix.quarora.host.Touch.tap(rows.getChildAt(1 - rows.getFirstVisiblePosition()));
            // The chart task starts under the loading dialog of the row's task, whose end then closes it; the chart task
            // runs on however late its thread starts, and the main thread's messages are run one at a time as on a device.
            Intent start = null;
            long end = System.currentTimeMillis() + 30000;
            while (start == null && System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).runOneTask();
                Thread.sleep(10);
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                start = next != null && TeeChartActivity.class.getName().equals(next.getComponent().getClassName()) ? next : null;
            }
            assertNotNull("no start of TeeChartActivity", start);
            TeeChartActivity chart = Robolectric.buildActivity(TeeChartActivity.class, start).setup().get();
            View root = chart.getWindow().getDecorView();
            List<String> texts = new ArrayList<String>();
            for (TextView t : FormEngineTest.views(root, TextView.class)) {
                texts.add(t.getText().toString());
            }
            assertTrue(texts.contains("销售额"));
            assertEquals(1, FormEngineTest.views(root, PieChartView.class).size());
            List<String> legend = new ArrayList<String>();
            for (ItemLegendView item : FormEngineTest.views(root, ItemLegendView.class)) {
                legend.add(((TextView) item.getChildAt(1)).getText().toString());
            }
            assertEquals("[华东, 华南]", legend.toString()); // 华北's 待定 is no number
        } finally {
            FormEngineTest.stopLoggedIn(server);
        }
    }
}
