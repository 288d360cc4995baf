package com.ixrenix.quarora.widget.presenters;

import com.ixrenix.quarora.util.ConditionUtil;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * 控件（附件 am、拨号记录 d、图片 i、日期 date）的通用属性部分：解析 i 编号、c 标题、k 键、v 值、
 * vi/rd/q/na 可见/只读/查询/必填、onl 事件，并实现 IPresenter 中对它们来说不做事的成员。
 */
public abstract class FieldPresenter extends BasePresenter {

	protected Rtx rtx;
	protected String id = "";
	protected String caption = "";
	protected String key = "";
	protected String value = "";
	protected String vi = "0";
	protected String rd = "0";
	protected String q = "0";
	protected String na = "0";
	protected String onl = "";
	protected boolean hasPanel;
	protected boolean isInitView = false;

	protected FieldPresenter(Rtx rtx, Attributes att) {
		this.rtx = rtx;
		parse(att);
	}

	/** 通用属性：i 编号、c 标题、k 键、v 值、vi/rd/q/na 可见/只读/查询/必填。 */
	private void parse(Attributes att) {
		for (int i = 0; i < att.getLength(); i++) {
			String n = att.getLocalName(i);
			String v = att.getValue(i);
			if (n.equalsIgnoreCase("i")) {
				id = v;
			} else if (n.equalsIgnoreCase("c")) {
				caption = v;
			} else if (n.equalsIgnoreCase("k")) {
				key = v;
			} else if (n.equalsIgnoreCase("v")) {
				value = v;
			} else if (n.equalsIgnoreCase("vi")) {
				vi = v;
			} else if (n.equalsIgnoreCase("rd")) {
				rd = v;
			} else if (n.equalsIgnoreCase("q")) {
				q = v;
			} else if (n.equalsIgnoreCase("na")) {
				na = v;
			} else if (n.equalsIgnoreCase("onl")) {
				onl = v;
			}
		}
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public boolean hasPanel() {
		return hasPanel;
	}

	@Override
	public void setPanel(boolean hasPanel) {
		this.hasPanel = hasPanel;
	}

	@Override
	public int getQ() {
		return toInt(q);
	}

	@Override
	public void setQ(String q) {
		this.q = q;
	}

	@Override
	public String getRd() {
		return rd;
	}

	@Override
	public void setRd(String rd) {
		this.rd = rd;
	}

	@Override
	public String getVi() {
		return vi;
	}

	@Override
	public void setVi(String vi) {
		this.vi = vi;
	}

	@Override
	public int getNa() {
		return toInt(na);
	}

	@Override
	public void setNa(String na) {
		this.na = na;
	}

	protected static int toInt(String s) {
		try {
			return (int) Double.parseDouble(s);
		} catch (Exception e) {
			return 0;
		}
	}

	@Override
	public void onChange(Rtx rtx, String[] curevent) {
	}

	@Override
	public boolean isHasChangeEvent() {
		return false;
	}

	@Override
	public void setFocusChange(boolean hasFocus) {
	}

	@Override
	public void onClickByOnChange(Rtx rtx) {
	}

	@Override
	public void setFocusWidget(Rtx rtx, IPresenter presenter) {
		ConditionUtil.setFocusWidget(rtx, presenter);
	}

	@Override
	public boolean hasGroup() {
		return false;
	}

	@Override
	public void setGroup(boolean isGroup) {
	}

	@Override
	public boolean InitView() {
		return isInitView;
	}

	@Override
	public void setInitView(boolean isInitView) {
		this.isInitView = isInitView;
	}
}
