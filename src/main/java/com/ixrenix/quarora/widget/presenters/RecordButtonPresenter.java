package com.ixrenix.quarora.widget.presenters;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.ixrenix.quarora.util.ConditionUtil;
import com.ixrenix.quarora.util.ExpressionParser;
import com.ixrenix.quarora.widget.views.IView;
import com.ixrenix.quarora.widget.views.RecordButtonView;

import java.util.HashMap;
import java.util.Map;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

/**
 * 拨号记录控件（d 标签）：显示号码，点击拨打电话；通话接通时刻由活动记在 calltime，
 * 回到表单时 setCallTime 算出本次通话秒数，按号码累计在 callTimeMap，值为累计通话秒数。
 */
public class RecordButtonPresenter extends FieldPresenter {

	private RecordButtonView view;
	/** 号码 -> 累计通话秒数 */
	public Map<String, Long> callTimeMap = new HashMap<String, Long>();

	public RecordButtonPresenter(Rtx rtx, Attributes att) {
		super(rtx, att);
	}

	@Override
	public void initAttributes(ExpressionParser ep, Entity.DictionaryObj[] values) {
		if (!isInitView) {
			view = new RecordButtonView(rtx);
			view.setPresenter(this);
		}
		caption = ConditionUtil.getExpressionValue(rtx, ep, caption);
		value = ConditionUtil.getExpressionValue(rtx, ep, value);
		view.getTitle().setText(caption);
		view.getCellNumber().setText(value);
		ConditionUtil.initQvalue(rtx, this, ep, q);
		ConditionUtil.initVi(rtx, this, ep, vi);
		ConditionUtil.initRd(rtx, this, ep, rd);
		ConditionUtil.initNa(rtx, this, ep, na);
		view.getStar().setVisibility(getNa() == 1 ? View.VISIBLE : View.INVISIBLE);
		rtx.updateDataValue(values, this);
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				clickEvent();
			}
		});
	}

	/** 拨打显示的号码，并让表单记住是哪个控件在通话。 */
	public void clickEvent() {
		String number = view.getCellNumber().getText().toString().trim();
		if (number.length() == 0 || "1".equals(rd)) {
			return;
		}
		rtx.setRecordButton(Integer.parseInt(getId()));
		Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
		rtx.getContext().startActivity(intent);
	}

	/**
	 * calltime 是接通时刻（毫秒，0 表示没有接通）；通话时长累加到当前号码下并显示出来。
	 */
	public void setCallTime(Rtx rtx, long calltime) {
		if (calltime <= 0 || callTimeMap == null) {
			return;
		}
		long seconds = Math.max(0, (ConditionUtil.getTimeMillis() - calltime) / 1000);
		String number = view.getCellNumber().getText().toString().trim();
		Long old = callTimeMap.get(number);
		long total = (old == null ? 0 : old) + seconds;
		callTimeMap.put(number, total);
		view.getText().setText("通话 " + String.format("%02d:%02d", total / 60, total % 60));
		view.getText().setVisibility(View.VISIBLE);
	}

	private long totalCallTime() {
		long total = 0;
		if (callTimeMap != null) {
			for (Long t : callTimeMap.values()) {
				total += t;
			}
		}
		return total;
	}

	@Override
	public IView getView() {
		return view;
	}

	@Override
	public Object getValue() {
		return String.valueOf(totalCallTime());
	}

	@Override
	public void setValue(Entity.DictionaryObj obj) {
		if (obj != null && getKey() != null && getKey().equalsIgnoreCase(obj.Itemcode) && obj.Itemname != null) {
			value = obj.Itemname;
			if (view != null) {
				view.getCellNumber().setText(value);
			}
		}
	}

	@Override
	public boolean showSubmitTips(int se) {
		if (getNa() == 1 && totalCallTime() == 0 && view.getVisibility() == View.VISIBLE && 1 != se && 0 != se) {
			rtx.showSysMes("请先拨打“" + caption + "”再操作");
			return true;
		}
		return false;
	}
}
