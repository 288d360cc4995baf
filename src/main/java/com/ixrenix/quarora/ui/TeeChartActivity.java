package com.ixrenix.quarora.ui;

import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixrenix.quarora.ui.base.BasicSherlockActivity;
import com.ixrenix.quarora.util.Chart_gc;

import ixrenix.software.easyinfo.logic.AppContext;

/**
 * 图表页面：TeeChart 图表库不在构建中，这里把 AppContext 中当前的图表数据（Chart_gc）按标题、纵轴标题、
 * 各组各项的数值以文字列出
 */
public class TeeChartActivity extends BasicSherlockActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivityStyle(65281);
		Chart_gc gc = AppContext.getInstance().getChart_gc();
		TextView content = new TextView(this);
		int pad = (int) (16 * getResources().getDisplayMetrics().density);
		content.setPadding(pad, pad, pad, pad);
		StringBuilder sb = new StringBuilder();
		if (gc != null) {
			setTitle(gc.ts);
			if (gc.c != null) {
				sb.append(gc.c).append('\n');
			}
			for (Chart_gc.ChartItem_gd gd : gc.chart_gd) {
				sb.append('\n').append(gd.c == null ? "" : gd.c).append('\n');
				for (Chart_gc.ChartItem_g g : gd.g_V) {
					sb.append("  ").append(g.x == null ? "" : g.x).append(": ").append(g.s).append('\n');
				}
			}
			for (Chart_gc.ChartItem_g g : gc.chart_g) {
				sb.append(g.x == null ? "" : g.x).append(": ").append(g.s).append('\n');
			}
		}
		content.setText(sb.toString());
		ScrollView scroll = new ScrollView(this);
		scroll.addView(content);
		setContentView(scroll);
	}
}
