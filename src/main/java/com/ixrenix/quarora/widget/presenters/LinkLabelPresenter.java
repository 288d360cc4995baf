package com.ixrenix.quarora.widget.presenters;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import com.ixrenix.quarora.util.ConditionUtil;
import com.ixrenix.quarora.util.ExpressionParser;
import com.ixrenix.quarora.widget.models.LinkLabelAttributes;
import com.ixrenix.quarora.widget.views.IView;
import com.ixrenix.quarora.widget.views.LinkLabelView;

import java.util.UUID;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

/**
 * 超链接标签(标签 lk): 显示带下划线的标题 c, 点击或 "lk:id" 事件时跳转到 h 指定的表单;
 * cp 为 1 时把当前表单的值作为参数带过去, ts 传给跳转.
 */
public class LinkLabelPresenter extends AttributesPresenter<LinkLabelAttributes> implements View.OnClickListener {

	private LinkLabelView view;
	public ConditionUtil linkUtil = null;
	public Rtx rtx = null;

	public LinkLabelPresenter(Rtx rtx, Attributes att) {
		this.rtx = rtx;
		attributes = new LinkLabelAttributes();
		attributes.addAttributes(rtx, att);
		attributes.rtx = rtx;
		linkUtil = new ConditionUtil(rtx);
		attributes.linkUtil = linkUtil;
	}

	@Override
	public void initAttributes(ExpressionParser ep, Entity.DictionaryObj[] values) {
		if (!isInitView || view == null) {
			view = new LinkLabelView(rtx);
		}
		rtx.updateDataValue(values, this);

		attributes.setC(ConditionUtil.getExpressionValue(rtx, ep, attributes.getC()));
		attributes.setOp(ConditionUtil.getExpressionValue(rtx, ep, attributes.getOp()));
		ConditionUtil.initQvalue(rtx, this, ep, attributes.getQ());
		ConditionUtil.initVi(rtx, this, ep, attributes.getVi());
		ConditionUtil.initRd(rtx, this, ep, attributes.getRd());
		ConditionUtil.initNa(rtx, this, ep, attributes.getNa());

		try {
			attributes.setCp((int) Double.parseDouble(attributes.getCpStr()));
		} catch (Exception e) {
			attributes.setCp(0);
		}
		try {
			attributes.setTS((int) Double.parseDouble(attributes.getTsStr()));
		} catch (Exception e) {
			attributes.setTS(0);
		}
		if (1 == attributes.getCp()) {
			linkUtil.setSendParam(true);
		}
		if (attributes.getH() != null && !"".equals(attributes.getH())) {
			linkUtil.setH(attributes.getH());
		}

		view.getTextView().setText(attributes.getC());
		view.getTextView().getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		view.getTextView().setTextColor(Color.BLUE);
		view.setOnClickListener(this);
		view.getTextView().setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		if (isOne(getRd())) {
			return;
		}
		// 先执行 onclick 事件, 再经 "lk:id" 跳转; 没有 onclick 时直接跳转
		if (attributes.getOnClick() != null && !"".equals(attributes.getOnClick().trim())) {
			ConditionUtil.startEvent(rtx, new String[]{attributes.getOnClick(), "lk:" + getId()});
		} else {
			execute();
		}
	}

	/**
	 * 跳转到 h 指定的表单. 条件不符(0)、表达式错误(2)或没有表单时给出提示.
	 */
	public void execute() {
		UUID duuid = linkUtil.parseH();
		if (duuid == null) {
			if (linkUtil.getSucCode() == 0) {
				rtx.showSysMes("条件不符合");
			} else if (2 == linkUtil.getSucCode()) {
				rtx.showSysMes("条件表达式格式错误");
			} else {
				rtx.showSysMes("没有表单");
			}
		} else {
			rtx.gotoNextNodeOfWorkflow(duuid, linkUtil.getParamObj(), attributes.getTs());
		}
	}

	public void setH(String h) {
		attributes.setH(h);
		linkUtil.setH(h);
	}

	public String getH() {
		return attributes.getH();
	}

	public int getCp() {
		return attributes.getCp();
	}

	public int getTs() {
		return attributes.getTs();
	}

	public String getOp() {
		return attributes.getOp();
	}

	public String getTitle() {
		return attributes.getC();
	}

	private static boolean isOne(String s) {
		try {
			return s != null && Double.parseDouble(s) == 1;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public IView getView() {
		return view;
	}

	@Override
	public Object getValue() {
		return attributes.getC();
	}

	@Override
	public void setValue(Entity.DictionaryObj obj) {
		if (obj != null && obj.Itemname != null && view != null) {
			attributes.setC(obj.Itemname);
			view.getTextView().setText(obj.Itemname);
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
	public boolean showSubmitTips(int type) {
		return false;
	}

	@Override
	public void onClickByOnChange(Rtx rtx) {
	}

	@Override
	public void setFocusWidget(Rtx rtx, IPresenter presenter) {
		ConditionUtil.setFocusWidget(rtx, presenter);
	}
}
