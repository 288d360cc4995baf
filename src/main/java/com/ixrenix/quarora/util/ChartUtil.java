package com.ixrenix.quarora.util;

import java.util.Vector;

import com.ixrenix.quarora.networktoolbox.software.model.Entity;

public class ChartUtil {
	public Vector<Point> vPoint = new Vector<Point>();
	public Vector<RowPoint> row_point = new Vector<RowPoint>();
	public String titles[];// 横轴；
	public String rowCollFrist[];// 纵轴；
	/**
	 * Builds one Point per cell; x comes from the first row's item codes and y from each row's
	 * first item code.
	 */
	public void setChartData(Entity.RowObj[] obj){
		if (obj!=null && obj.length!=0 && obj[0]!=null && obj[0].Values!=null) {
			titles = new String[obj[0].Values.length];
			for (int i = 0; i < obj[0].Values.length; i++) {
				titles[i] = obj[0].Values[i].Itemcode;
			}
			rowCollFrist = new String[obj.length];
			for (int i = 0; i < obj.length; i++) {
				// Rows with null Values are skipped here, as in the next loop; other rows need at
				// least one entry.
				if (obj[i].Values != null) {
					rowCollFrist[i] = obj[i].Values[0].Itemcode;
				}
			}
			for (int i = 0; i < obj.length; i++) {
				Entity.RowObj tempobj=obj[i];
				if (tempobj.Values!=null) {					
					Vector<Point> seri_point=new Vector<Point>();
					for (int j = 0; j < tempobj.Values.length; j++) {
						String value=tempobj.Values[j].Itemname;
						Point point=new Point();					
						// Rows longer than the first row get an empty x for the extra cells.
						point.x=titles.length>j?titles[j]:"";
						point.y=rowCollFrist.length>i?rowCollFrist[i]:"";
						// A null item name is charted as "0".
						if(value==null){
							value="0";
						}
						point.value=value;
						vPoint.add(point);	
						seri_point.add(point);
					}
					RowPoint row =new RowPoint();
					row.seri_point=seri_point;
					row.field=tempobj.Values;
					row_point.add(row);
				}
			}
		}
	}
	public class Point {
		public String x;
		public String y;
		public String value;

		public Point() {
		}

		public Point(String x, String y, String value) {
			this.x = x;
			this.y = y;
			this.value = value;
		}
	}
	public class RowPoint {
		public Vector<Point> seri_point = new Vector<Point>();
		public Entity.DictionaryObj[] field = null;
	}
}
