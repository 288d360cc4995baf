package com.ixrenix.quarora.widget.presenters;

import android.view.View;
import android.widget.LinearLayout;

import com.ixrenix.quarora.util.ConditionUtil;
import com.ixrenix.quarora.util.ExpressionParser;
import com.ixrenix.quarora.widget.views.EtionImageView;
import com.ixrenix.quarora.widget.views.IView;
import com.squareup.picasso.Picasso;

import java.util.Vector;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

/**
 * 图片控件（i 标签）：显示表单为它收集的图片地址（RtxBean.imageV 里以控件编号存的 s 值）
 * 中的第一张；刷新图标重新加载。
 */
public class EtionImagePresenter extends BasePresenter {

	private Rtx rtx;
	private String id = "";
	private String caption = "";
	private String key = "";
	private String value = "";
	private String vi = "0";
	private String rd = "0";
	private String q = "0";
	private String na = "0";
	private String onl = "";
	private boolean hasPanel;
	private boolean isInitView = false;
	private EtionImageView view;

	public EtionImagePresenter(Rtx rtx, Attributes att) {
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
	public void initAttributes(ExpressionParser ep, Entity.DictionaryObj[] values) {
		if (!isInitView) {
			view = new EtionImageView(rtx);
			view.addView(view.getImageView(), new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
			view.addView(view.getRecordView());
		}
		ConditionUtil.initQvalue(rtx, this, ep, q);
		ConditionUtil.initVi(rtx, this, ep, vi);
		ConditionUtil.initRd(rtx, this, ep, rd);
		ConditionUtil.initNa(rtx, this, ep, na);
		rtx.updateDataValue(values, this);
		view.getRecordView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadImage();
			}
		});
		loadImage();
	}

	/** 表单给的第一张图片地址，没有时用 v。 */
	public String getImageUrl() {
		if (rtx.getRtxBean() != null && rtx.getRtxBean().getImageV() != null) {
			Vector<String> urls = rtx.getRtxBean().getImageV().get(getId());
			if (urls != null && urls.size() > 0) {
				return urls.get(0);
			}
		}
		return value;
	}

	private void loadImage() {
		String url = getImageUrl();
		if (url != null && url.length() > 0) {
			Picasso.with(rtx.getContext()).load(url).into(view.getImageView());
		}
	}

	@Override
	public IView getView() {
		return view;
	}

	@Override
	public Object getValue() {
		return getImageUrl();
	}

	@Override
	public void setValue(Entity.DictionaryObj obj) {
		if (obj != null && getKey() != null && getKey().equalsIgnoreCase(obj.Itemcode) && obj.Itemname != null) {
			value = obj.Itemname;
		}
	}

	@Override
	public boolean showSubmitTips(int se) {
		return false;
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

	private static int toInt(String s) {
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
