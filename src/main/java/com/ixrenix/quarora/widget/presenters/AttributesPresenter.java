package com.ixrenix.quarora.widget.presenters;

import com.ixrenix.quarora.widget.models.IFieldAttributes;

/**
 * 属性保存在一个属性对象中的字段控件的共同部分：IPresenter 的编号、键和 q/rd/vi/na 读写交给
 * attributes(q、na 读出为整数，不是数字时为 0)，以及面板、分组、重用视图的标记。
 */
public abstract class AttributesPresenter<A extends IFieldAttributes> extends BasePresenter {

	protected A attributes;
	protected boolean hasPanel;
	protected boolean isGroup;
	protected boolean isInitView = false;

	@Override
	public String getId() {
		return attributes.getId();
	}

	@Override
	public String getKey() {
		return attributes.getKey();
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
		return FieldPresenter.toInt(attributes.getQ());
	}

	@Override
	public void setQ(String q) {
		attributes.setQ(q);
	}

	@Override
	public String getRd() {
		return attributes.getRd();
	}

	@Override
	public void setRd(String rd) {
		attributes.setRd(rd);
	}

	@Override
	public String getVi() {
		return attributes.getVi();
	}

	@Override
	public void setVi(String vi) {
		attributes.setVi(vi);
	}

	@Override
	public int getNa() {
		return FieldPresenter.toInt(attributes.getNa());
	}

	@Override
	public void setNa(String na) {
		attributes.setNa(na);
	}

	@Override
	public boolean hasGroup() {
		return isGroup;
	}

	@Override
	public void setGroup(boolean isGroup) {
		this.isGroup = isGroup;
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
