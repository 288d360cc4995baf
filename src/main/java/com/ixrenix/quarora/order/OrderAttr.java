/*
 * Carries grouping keys, a summary title, summary and detail source names, and a list of Dc pairs,
 * plus a flag that a parser sets once it has filled them.
 */
package com.ixrenix.quarora.order;

import java.util.ArrayList;
import java.util.List;

/**
 * 类OrderAttr.java的实现描述：order XML属性对象封装  
 */
public class OrderAttr {

	public String summarytitle;
	
	public String detail_groupkey;
	
	public String grouplimitkey;
	
	public String summary_ds;
	
	public String details_ds;
	
	public String groupkey;
	
	/**
	 * Starts as an empty list, so getDc returns a non-null list unless setDc is given null.
	 */
	public List<Dc> dc = new ArrayList<Dc>();
	
	//解析完毕标记位
	private boolean parseEnd = false;
	
	public void setDc(List<Dc> dc) {
		this.dc = dc;
	}
	
	public String getSummary_ds() {
		return summary_ds;
	}

	public String getDetails_ds() {
		return details_ds;
	}

	public boolean isParseEnd() {
		return parseEnd;
	}

	public void setParseEnd(boolean parseEnd) {
		this.parseEnd = parseEnd;
	}

	public List<Dc> getDc() {
		return dc;
	}
 
	public String getGrouplimitkey() {
		return grouplimitkey;
	}



	public String getSummarytitle() {
		return summarytitle;
	}



	/**
	 * A ci string paired with a value, both null until set.
	 */
	public static class Dc{
		private String ci = null;
		private String value = null;

		public String getCi() {
			return ci;
		}

		public void setCi(String ci) {
			this.ci = ci;
		}

		public String getValue() {
			return value;
		}

		public void setValue(String value) {
			this.value = value;
		}
	}
}
