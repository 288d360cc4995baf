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
public class RecordButtonPresenter extends BasePresenter {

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
	private RecordButtonView view;
	/** 号码 -> 累计通话秒数 */
	public Map<String, Long> callTimeMap = new HashMap<String, Long>();

	public RecordButtonPresenter(Rtx rtx, Attributes att) {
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
