package com.ixrenix.quarora.util;

import java.util.Vector;

import ixrenix.software.easyinfo.logic.workflow.Rtx;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

/**
 * Holds chart settings as public fields that callers fill in; the class itself does no parsing.
 */
public class Chart_gc {
	public String ts;// 标题名称
	public String s;// 图形名称；
	public String c;// 纵轴标题；
	public String ds;
	public String sd;
	public String localTableTitle;
	public String localTableIO;
	public String id;
	public String k;
	public String ec;
	public String localTableOP;
	public String localTableName;
	public Rtx rtx;
	public String l;
	public Vector<ChartItem_g> chart_g = new Vector<ChartItem_g>();
	public Vector<ChartItem_p> chart_p = new Vector<ChartItem_p>();
	public Vector<ChartItem_gd> chart_gd = new Vector<ChartItem_gd>();// 柱状图；
	/**相对于图形*/
	public Vector<String> g_index=new Vector<String>();
	public Entity.DictionaryObj[] formKeyValue;

	/**
	 * Groups bar items under one table X value c and one group index gi.
	 */
	public class ChartItem_gd {
		public Vector<ChartItem_g> g_V = new Vector<ChartItem_g>();// 柱状图；
		public String c;// 表格X值；
		public String gi;// 组下标；
	}

	public class ChartItem_g {
		public String s;// 图一个项的总数；
		public String m;
		public String gi; // 组下标；
		public String h;// 类似与pointIndex点的值，赋予高等显示；
		public String value;// item 选中的值；index的值；
		public String x;

	}

	/**
	 * One point entry: its content, matching item ID and point index.
	 */
	public class ChartItem_p {
		public String value; // p点的内容；
		public String cont; // item p点对应的ID；
		public String pi; // p点的下标；
	}
}
