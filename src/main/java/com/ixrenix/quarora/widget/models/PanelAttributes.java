package com.ixrenix.quarora.widget.models;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;


/**
 * 面板(panel/div)属性
 */
public class PanelAttributes implements IAttributes {
	private String id = "";// 标识符
	private String panelTitle = "";// 面板标题
	private String vi = "1";// 可视

	@Override
	public void addAttributes(Rtx rtx, Attributes attributes) {
		int len = attributes.getLength();
		for (int i = 0; i < len; i++) {
			String qn = attributes.getLocalName(i);
			String value = attributes.getValue(qn);
			if (qn.equalsIgnoreCase("i")) {
				this.id = value;
			} else if (qn.equalsIgnoreCase("c") || qn.equalsIgnoreCase("t")) {
				this.panelTitle = value;
			} else if (qn.equalsIgnoreCase("vi")) {
				this.vi = value;
			}
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPanelTitle() {
		return panelTitle;
	}

	public void setPanelTitle(String panelTitle) {
		this.panelTitle = panelTitle;
	}

	public String getVi() {
		return vi;
	}

	public void setVi(String vi) {
		this.vi = vi;
	}
}
