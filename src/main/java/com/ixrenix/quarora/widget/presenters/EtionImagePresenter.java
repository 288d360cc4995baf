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
public class EtionImagePresenter extends FieldPresenter {

	private EtionImageView view;

	public EtionImagePresenter(Rtx rtx, Attributes att) {
		super(rtx, att);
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
}
