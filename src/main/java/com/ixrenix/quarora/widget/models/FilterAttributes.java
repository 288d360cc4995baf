package com.ixrenix.quarora.widget.models;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * 筛选(filter/condition)控件属性. sf 为查询来源: "0" 在已下载(缓存)的数据中查询, 其它为向服务器查询.
 * isLocalFilter 由筛选器运行时设定(本地/网络), 未设定时为 null, 此时按查询来源决定.
 */
public class FilterAttributes implements IAttributes {
	private String id = "";// 标识符
	private String searchFrom = "1";// 查询来源
	private Boolean isLocalFilter = null;// 本地筛选

	@Override
	public void addAttributes(Rtx rtx, Attributes attributes) {
		int len = attributes.getLength();
		for (int i = 0; i < len; i++) {
			String qn = attributes.getLocalName(i);
			String value = attributes.getValue(qn);
			if (qn.equalsIgnoreCase("i")) {
				this.id = value;
			} else if (qn.equalsIgnoreCase("sf")) {
				this.searchFrom = value;
			}
		}
	}

	public String getId() {
		return id;
	}

	public boolean isSearchFromCache() {
		return "0".equals(searchFrom == null ? null : searchFrom.trim());
	}

	public boolean isSearchFromServer() {
		return !isSearchFromCache();
	}

	public Boolean isLocalFilter() {
		return isLocalFilter;
	}

	public void setIsLocalFilter(Boolean isLocalFilter) {
		this.isLocalFilter = isLocalFilter;
	}
}
