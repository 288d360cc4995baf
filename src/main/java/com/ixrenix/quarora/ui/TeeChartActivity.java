package com.ixrenix.quarora.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixrenix.quarora.ui.base.BasicSherlockActivity;
import com.ixrenix.quarora.ui.chart.view.Bar;
import com.ixrenix.quarora.ui.chart.view.ChartBaseView;
import com.ixrenix.quarora.ui.chart.view.ItemLegendView;
import com.ixrenix.quarora.ui.chart.view.PieChartView;
import com.ixrenix.quarora.util.Chart_gc;

import net.quarora.baseutils.ImageUtils;

import java.util.ArrayList;
import java.util.List;

import ixrenix.software.easyinfo.logic.AppContext;

/**
 * 图表页面：TeeChart 图表库不在构建中，这里用应用自己的图表控件(ui/chart/view)画出 AppContext 中当前的图表(Chart_gc)：
 * 有分组(dg)时每组各项画成柱状图，否则各项(g)画成饼图；图下是图例，标题为 ts，纵轴标题 c 在图上方
 */
public class TeeChartActivity extends BasicSherlockActivity {

	private static final String[] COLORS = { "#F65A54", "#61BEF0", "#D8831E", "#8CC152", "#AC92EC", "#F6BB42",
			"#37BC9B", "#E9573F", "#4A89DC", "#967ADC" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivityStyle(ACTIVITY_STYLE_CLOSE_ONLY);
		Chart_gc gc = AppContext.getInstance().getChart_gc();
		LinearLayout content = new LinearLayout(this);
		content.setOrientation(LinearLayout.VERTICAL);
		int pad = ImageUtils.dip2px(this, 16);
		content.setPadding(pad, pad, pad, pad);
		if (gc != null) {
			setTitle(gc.ts);
			if (gc.c != null) {
				TextView axis = new TextView(this);
				axis.setText(gc.c);
				content.addView(axis);
			}
			if (!gc.chart_gd.isEmpty()) {
				addBarChart(content, gc);
			} else if (!gc.chart_g.isEmpty()) {
				addPieChart(content, gc.chart_g);
			}
		}
		ScrollView scroll = new ScrollView(this);
		scroll.addView(content);
		setContentView(scroll);
	}

	private static int color(int i) {
		return Color.parseColor(COLORS[i % COLORS.length]);
	}

	private static float value(String s) {
		try {
			return Float.parseFloat(s.replace("%", "").trim());
		} catch (Exception e) {
			return Float.NaN;
		}
	}

	/** 柱状图：各组(dg，标签 c)依次排开，组内第 i 项用第 i 种颜色，图例为第一组各项的名称 x */
	private void addBarChart(LinearLayout content, Chart_gc gc) {
		float max = 0f, min = 0f;
		List<String> legend = new ArrayList<String>();
		for (Chart_gc.ChartItem_gd gd : gc.chart_gd) {
			for (int i = 0; i < gd.g_V.size(); i++) {
				float v = value(gd.g_V.get(i).s);
				if (!Float.isNaN(v)) {
					max = Math.max(max, v);
					min = Math.min(min, v);
				}
				if (legend.size() <= i) {
					String x = gd.g_V.get(i).x;
					legend.add(x == null || x.length() == 0 ? String.valueOf(i + 1) : x);
				}
			}
		}
		ChartBaseView chart = new ChartBaseView(this);
		for (Chart_gc.ChartItem_gd gd : gc.chart_gd) {
			LinearLayout group = new LinearLayout(this);
			group.setOrientation(LinearLayout.VERTICAL);
			LinearLayout bars = new LinearLayout(this);
			for (int i = 0; i < gd.g_V.size(); i++) {
				String s = gd.g_V.get(i).s;
				bars.addView(new Bar(this, s == null ? "" : s, max, min, color(i)));
			}
			group.addView(bars);
			TextView label = new TextView(this);
			label.setText(gd.c == null ? "" : gd.c);
			group.addView(label);
			chart.addBarChartView(group);
		}
		content.addView(chart);
		addLegend(content, legend);
	}

	/** 饼图：各项名称 x、数值 s；数值不是数字的项不画 */
	private void addPieChart(LinearLayout content, List<Chart_gc.ChartItem_g> items) {
		List<PieChartView.PieItemBean> beans = new ArrayList<PieChartView.PieItemBean>();
		List<String> legend = new ArrayList<String>();
		for (Chart_gc.ChartItem_g g : items) {
			if (g.s == null || Float.isNaN(value(g.s))) {
				continue;
			}
			String x = g.x == null || g.x.length() == 0 ? String.valueOf(beans.size() + 1) : g.x;
			beans.add(new PieChartView.PieItemBean(x, g.s.replace("%", "").trim()));
			legend.add(x);
		}
		if (beans.isEmpty()) {
			return;
		}
		int[] colors = new int[beans.size()];
		for (int i = 0; i < colors.length; i++) {
			colors[i] = color(i);
		}
		PieChartView pie = new PieChartView(this);
		pie.setPieItems(beans, null, colors);
		int size = ImageUtils.dip2px(this, 300);
		content.addView(pie, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
		addLegend(content, legend);
	}

	/** 图例：每项一行，色块加名称 */
	private void addLegend(LinearLayout content, List<String> legend) {
		for (int i = 0; i < legend.size(); i++) {
			content.addView(new ItemLegendView(this, legend.get(i), 1, color(i)));
		}
	}
}
