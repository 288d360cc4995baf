package com.ixrenix.quarora.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrenix.quarora.ui.chart.view.Bar;
import com.ixrenix.quarora.ui.chart.view.ChartBaseView;
import com.ixrenix.quarora.ui.chart.view.ItemLegendView;
import com.ixrenix.quarora.ui.chart.view.PieChartView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.SAXParserFactory;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/** The form's chart button (gc): RtxXmlParser reads its items, the chart screen draws them. */
@RunWith(RobolectricTestRunner.class)
public class DataChartTest {

    /** Parses a form as RichTextFragment does and hands its chart over as RtxFragmentActivity does (case 112). */
    static TeeChartActivity openChart(String gc) throws Exception {
        Rtx rtx = new Rtx(RuntimeEnvironment.getApplication(), null, 10001);
        if (rtx.getRtxBean().getDecodeSteps() == null) { // until the form engine sets up its parse stack
            rtx.getRtxBean().setDecodeSteps(new java.util.Vector<ixrenix.software.easyinfo.logic.workflow.RtxBean.Decode>());
        }
        XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        xr.setContentHandler(rtx);
        xr.parse(new InputSource(new StringReader("<f c=\"销售\">" + gc + "</f>")));
        rtx.setAllPrsenters();
        assertTrue(rtx.generateChartSeris());
        return Robolectric.buildActivity(TeeChartActivity.class).setup().get();
    }

    static <T extends View> List<T> find(View v, Class<T> cls, List<T> out) {
        if (cls.isInstance(v)) {
            out.add(cls.cast(v));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), cls, out);
            }
        }
        return out;
    }

    static List<String> legend(TeeChartActivity a) {
        List<String> names = new ArrayList<String>();
        for (ItemLegendView item : find(a.getWindow().getDecorView(), ItemLegendView.class, new ArrayList<ItemLegendView>())) {
            names.add(((TextView) item.getChildAt(1)).getText().toString());
        }
        return names;
    }

    @Test
    public void chartButtonItemsShowAsPieWithoutTheNonNumericOne() throws Exception {
        TeeChartActivity chart = openChart("<gc i=\"5\" c=\"销售额\" ts=\"月度销售\">"
                + "<g gi=\"0\" x=\"华东\" s=\"120\"/><g gi=\"1\" x=\"华南\" s=\"80\"/><g gi=\"2\" x=\"华北\" s=\"abc\"/></gc>");
        View root = chart.getWindow().getDecorView();
        List<String> texts = new ArrayList<String>();
        for (TextView t : find(root, TextView.class, new ArrayList<TextView>())) {
            texts.add(t.getText().toString());
        }
        assertTrue(texts.contains("销售额"));
        assertEquals(1, find(root, PieChartView.class, new ArrayList<PieChartView>()).size());
        List<String> names = legend(chart);
        assertEquals(2, names.size());
        assertEquals("华东", names.get(0));
        assertEquals("华南", names.get(1));
    }

    @Test
    public void groupedItemsShowAsBarsPerGroup() throws Exception {
        TeeChartActivity chart = openChart("<gc i=\"6\" c=\"数量\" ts=\"季度\">"
                + "<dg gi=\"0\" c=\"一季度\"><g x=\"甲\" s=\"3\"/><g x=\"乙\" s=\"5\"/></dg>"
                + "<dg gi=\"1\" c=\"二季度\"><g x=\"甲\" s=\"4\"/><g x=\"乙\" s=\"1\"/></dg></gc>");
        View root = chart.getWindow().getDecorView();
        assertNotNull(find(root, ChartBaseView.class, new ArrayList<ChartBaseView>()).get(0));
        assertEquals(4, find(root, Bar.class, new ArrayList<Bar>()).size());
        assertEquals(2, legend(chart).size());
        assertEquals("乙", legend(chart).get(1));
    }
}
