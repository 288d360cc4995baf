package com.ixrenix.quarora.widget.presenters;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.view.View;
import android.widget.TextView;
import android.widget.DatePicker;
import android.widget.TimePicker;

import com.ixrenix.quarora.util.ConditionUtil;
import com.ixrenix.quarora.util.ExpressionParser;
import net.quarora.baseutils.StringUtil;
import com.ixrenix.quarora.widget.TreeNode;
import com.ixrenix.quarora.widget.views.DateView;
import com.ixrenix.quarora.widget.views.IView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

/**
 * 日期控件(标签 date): 点击弹出日期(及时间)选择框, 值为格式化后的日期文本, 以 k 为key提交.
 * m 属性: 0 日期 yyyy-MM-dd, 1 日期时间 yyyy-MM-dd HH:mm, 2 时间 HH:mm; v 为初始值("now" 为当前时间).
 */
public class DatePresenter extends FieldPresenter implements View.OnClickListener {

	private DateView view;

	private String textv = null;
	private String mode = "0";
	/** 0 onfocus, 1 onchange, 2 onblur */
	private String[] events = new String[3];
	private String onchangeText = null;

	/** 下次选择结果写入的视图(表格单元格), 用一次后清除 */
	private TextView updateView;
	private String updateViewId;
	private Vector<TreeNode> vListTreeNode;
	private String parentKey;

	public DatePresenter(Rtx rtx, Attributes att) {
		super(rtx, att);
		int len = att.getLength();
		for (int i = 0; i < len; i++) {
			String qn = att.getLocalName(i);
			String value = att.getValue(qn);
			if (qn.equalsIgnoreCase("v"))
				textv = value;
			else if (qn.equalsIgnoreCase("m"))
				mode = value;
			else if (qn.equalsIgnoreCase("onfocus"))
				events[0] = value;
			else if (qn.equalsIgnoreCase("onchange"))
				events[1] = value;
			else if (qn.equalsIgnoreCase("onblur"))
				events[2] = value;
		}
	}

	@Override
	public void initAttributes(ExpressionParser ep, Entity.DictionaryObj[] values) {
		if (!isInitView || view == null) {
			view = new DateView(rtx);
			view.getDateEdit().setFocusable(false);
			view.getDateEdit().setOnClickListener(this);
			view.getLayout().setOnClickListener(this);
		}
		rtx.updateDataValue(values, this);

		caption = ConditionUtil.getExpressionValue(rtx, ep, caption);
		mode = ConditionUtil.getExpressionValue(rtx, ep, mode);
		ConditionUtil.initVi(rtx, this, ep, vi);
		ConditionUtil.initRd(rtx, this, ep, rd);
		ConditionUtil.initQvalue(rtx, this, ep, q);
		ConditionUtil.initNa(rtx, this, ep, na);

		if (caption != null && !"".equals(caption.trim())) {
			view.getTitle().setText(caption);
			view.getTitle().setVisibility(View.VISIBLE);
			if (getNa() == 1) {
				view.getStar().setVisibility(View.VISIBLE);
			}
		}
		String v = ConditionUtil.getExpressionValue(rtx, ep, textv);
		if (getText().length() == 0 && v != null) {
			if ("now".equalsIgnoreCase(v.trim())) {
				setText(getFormat().format(new Date()));
			} else {
				setText(v);
			}
		}
		onchangeText = getText();
	}

	private SimpleDateFormat getFormat() {
		if ("1".equals(mode)) {
			return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
		} else if ("2".equals(mode)) {
			return new SimpleDateFormat("HH:mm", Locale.CHINA);
		}
		return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
	}

	private static boolean isOne(String s) {
		try {
			return s != null && Double.parseDouble(s) == 1;
		} catch (Exception e) {
			return false;
		}
	}

	@Override
	public void onClick(View v) {
		if (isOne(rd)) {
			return;
		}
		if (events[0] != null && !"".equals(events[0].trim())) {
			ConditionUtil.startEvent(rtx, new String[]{events[0]});
		}
		showDialog();
	}

	/**
	 * 弹出选择框, 初值为当前文本(解析不了时为今天)
	 */
	public void showDialog() {
		final Calendar cal = Calendar.getInstance();
		String current = updateView != null ? updateView.getText().toString() : getText();
		try {
			if (current.length() > 0) {
				cal.setTime(getFormat().parse(current));
			}
		} catch (Exception e) {
			// 保持今天
		}
		if ("2".equals(mode)) {
			showTimeDialog(cal);
			return;
		}
		DatePickerDialog dialog = new DatePickerDialog(rtx.getContext(), new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker picker, int year, int month, int dayOfMonth) {
				cal.set(Calendar.YEAR, year);
				cal.set(Calendar.MONTH, month);
				cal.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				if ("1".equals(mode)) {
					showTimeDialog(cal);
				} else {
					commit(cal);
				}
			}
		}, cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		dialog.show();
	}

	private void showTimeDialog(final Calendar cal) {
		TimePickerDialog dialog = new TimePickerDialog(rtx.getContext(), new TimePickerDialog.OnTimeSetListener() {
			@Override
			public void onTimeSet(TimePicker picker, int hourOfDay, int minute) {
				cal.set(Calendar.HOUR_OF_DAY, hourOfDay);
				cal.set(Calendar.MINUTE, minute);
				commit(cal);
			}
		}, cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE), true);
		dialog.show();
	}

	/**
	 * 下一次选择的结果写入 view 而不是本控件(表格中的日期单元格)
	 */
	public void registUpdateView(String id, TextView view) {
		this.updateViewId = id;
		this.updateView = view;
	}

	private void commit(Calendar cal) {
		if (updateView != null) {
			TextView target = updateView;
			updateView = null;
			updateViewId = null;
			target.setText(getFormat().format(cal.getTime()));
			return;
		}
		setText(getFormat().format(cal.getTime()));
		onChange(rtx, null);
		if (events[2] != null && !"".equals(events[2].trim())) {
			ConditionUtil.startEvent(rtx, new String[]{events[2]});
		}
	}

	public void setText(String text) {
		if (view == null) {
			return;
		}
		view.getDateEdit().setText(text == null ? "" : text);
		updateTreeNodeValue(getText());
	}

	public String getText() {
		return view == null ? "" : view.getDateEdit().getText().toString();
	}

	public String getTitle() {
		return caption == null ? "" : caption;
	}

	/**
	 * 明细(GridList)中使用: 选择日期后把值写回当前行中 key 相同的字段
	 */
	public void initMonopolizeValue(String nodeId, Vector<TreeNode> vList) {
		this.parentKey = nodeId;
		this.vListTreeNode = vList;
	}

	private void updateTreeNodeValue(String text) {
		if (vListTreeNode == null || parentKey == null) {
			return;
		}
		for (TreeNode tn : vListTreeNode) {
			if (parentKey.equalsIgnoreCase(tn.getNode()) && tn.getField() != null) {
				for (Entity.DictionaryObj obj : tn.getField()) {
					if (key != null && key.equalsIgnoreCase(obj.Itemcode)) {
						obj.Itemname = text;
						break;
					}
				}
				break;
			}
		}
	}

	@Override
	public void onChange(Rtx rtx, String[] curevent) {
		if (events[1] != null && !"".equals(events[1].trim())) {
			String text = getText();
			if (!text.equals(onchangeText)) {
				if (curevent == null) {
					ConditionUtil.startEvent(rtx, new String[]{events[1]});
				} else {
					String[] strs = new String[curevent.length + 1];
					strs[0] = events[1];
					System.arraycopy(curevent, 0, strs, 1, curevent.length);
					ConditionUtil.startEvent(rtx, strs);
				}
				onchangeText = text;
			}
		}
	}

	@Override
	public boolean isHasChangeEvent() {
		return events[1] != null && !"".equals(events[1].trim());
	}

	@Override
	public boolean showSubmitTips(int SE) {
		if (getNa() == 1 && getText().length() == 0 && view.getVisibility() == View.VISIBLE) {
			String title = getTitle();
			if (title.contains(":")) title = title.replaceAll(":", "").trim();
			if (1 != SE && SE != 0)
				rtx.showSysMes("请填完 \u201C" + title + "\u201D再操作");
			return true;
		}
		return false;
	}

	@Override
	public void onClickByOnChange(Rtx rtx) {
		ConditionUtil.onclickByOnChange(rtx, this, null);
	}

	@Override
	public IView getView() {
		return view;
	}

	@Override
	public Object getValue() {
		return getText();
	}

	@Override
	public void setValue(Entity.DictionaryObj obj) {
		if (obj == null)
			return;
		if (StringUtil.isNotBlank(obj.Itemname) && obj.Itemname.equals("NULL"))
			setText("");
		else
			setText(obj.Itemname == null ? "" : obj.Itemname);
	}

	@Override
	public void setRd(String rd) {
		this.rd = rd;
		if (view != null) {
			view.getDateEdit().setEnabled(!isOne(rd));
		}
	}
}
