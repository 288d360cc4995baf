/*
 * Holds attribute values parsed for an order view: the summary and detail data source ids,
 * grouping keys, a summary title and a list of Dc entries, each pairing a ci with a value. The
 * parseEnd flag tells whether parsing has finished. Most fields are public, so callers can set
 * them directly; groupkey and detail_groupkey have no getters.
 */
package com.ixrenix.quarora.elementsattr;

import java.util.ArrayList;
import java.util.List;

public class OrderAttr {
	private boolean parseEnd = false;
	public String summary_ds;
	public String details_ds;
	public String grouplimitkey;
	public String summarytitle;
	public String groupkey;
	public String detail_groupkey;
	/**
	 * Starts as an empty list so getDc() never returns null until setDc replaces the list
	 * reference.
	 */
	public List<Dc> dc = new ArrayList<Dc>();
	public static class Dc {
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
}
