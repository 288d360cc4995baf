package com.ixrenix.quarora.widget.presenters;

import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;

import com.ixrenix.quarora.networktoolbox.binarystream.KeyValuePair;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import com.ixrenix.quarora.util.ConditionUtil;
import com.ixrenix.quarora.util.ExpressionParser;
import com.ixrenix.quarora.widget.TreeNode;
import com.ixrenix.quarora.widget.models.AttributesBackupUtil;
import com.ixrenix.quarora.widget.models.SpinnerAttributes;
import com.ixrenix.quarora.widget.views.IView;
import com.ixrenix.quarora.widget.views.SpinnerView;

import java.util.Vector;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.workflow.Rtx;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

/**
 * 下拉列表控件(标签 s). 选项来自子标签 o (KeyValuePair: Key 为编号 v, Value 为显示名称),
 * 或来自数据源 ds (每行第一列为编号, 第二列为名称). in 为初始选中项, tv 的 A=1 时值取编号, 否则取名称.
 */
public class SpinnerPresenter extends AttributesPresenter<SpinnerAttributes> {

	private SpinnerView view;
	public Rtx rtx = null;
	private AttributesBackupUtil attUtil;

	private KeyValuePair[] options = null;
	private int selectionIndex = -1;
	private Handler handler;

	private Vector<TreeNode> vListTreeNode;
	private String parentKey;

	public SpinnerPresenter(Rtx rtx, Attributes att) {
		this.rtx = rtx;
		attributes = new SpinnerAttributes();
		attributes.addAttributes(rtx, att);
		attributes.setContext(rtx.getContext());
		attUtil = new AttributesBackupUtil();
		attUtil.backupAttributes(this);
	}

	public void restoreAttributes() {
		attUtil.restoreAttributes(this);
	}

	/**
	 * 解析结束时由 o 子标签收集的选项
	 */
	public void setItem(Vector<Object> item) {
		attributes.setItem(item);
		options = toOptions(item);
	}

	private static KeyValuePair[] toOptions(Vector<Object> item) {
		if (item == null) {
			return null;
		}
		Vector<KeyValuePair> v = new Vector<KeyValuePair>();
		for (Object o : item) {
			if (o instanceof KeyValuePair) {
				v.add((KeyValuePair) o);
			} else if (o != null) {
				v.add(new KeyValuePair(o.toString(), o.toString()));
			}
		}
		return v.toArray(new KeyValuePair[v.size()]);
	}

	public KeyValuePair[] getOptions() {
		return options;
	}

	/**
	 * 值是否取编号(tv 中 A=1)
	 */
	public boolean shouldReturnKey() {
		return attributes.getParamA() == 1;
	}

	/**
	 * 没有 o 选项且有数据源 ds 时, 向服务器取数据源生成选项
	 */
	public void getDataFromRemoteForSheet(Rtx rtx) {
		String ds = attributes.getDs();
		if (ds == null || ds.trim().length() == 0) {
			return;
		}
		try {
			Entity.DictionaryObj[] dic = rtx.getQueryKeyValueByIO(ds);
			Entity.RowObj[] rows = rtx.getdata(AppContext.getInstance().getEAccount(), ds, 1, dic, true, getId());
			if (rows != null) {
				Vector<Object> item = new Vector<Object>();
				for (Entity.RowObj row : rows) {
					if (row == null || row.Values == null || row.Values.length == 0) {
						continue;
					}
					String code = row.Values[0].Itemname;
					String name = row.Values.length > 1 ? row.Values[1].Itemname : code;
					item.add(new KeyValuePair(code, name));
				}
				setItem(item);
			}
		} catch (AppException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 重新向服务器取数据源选项(同步)
	 */
	public void init(Rtx rtx) {
		getDataFromRemoteForSheet(rtx);
	}

	/**
	 * 取数完成后在其上刷新下拉框的 Handler
	 */
	public void setHandler(Handler handler) {
		this.handler = handler;
	}

	/**
	 * 在后台线程取数据源选项, 完成后经 handler 刷新下拉框
	 */
	public void getDataFromRemote(final Rtx rtx) {
		new Thread() {
			@Override
			public void run() {
				getDataFromRemoteForSheet(rtx);
				if (handler != null && view != null) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							fillSpinner();
						}
					});
				}
			}
		}.start();
	}

	/**
	 * 选项原始数据(o 子标签或数据源), 可能为 null
	 */
	public Vector<Object> getItem() {
		return attributes.getItem();
	}

	/**
	 * 当前选中的选项, 未选中时为 null
	 */
	public KeyValuePair getKeyValue() {
		if (options == null || selectionIndex < 0 || selectionIndex >= options.length) {
			return null;
		}
		return options[selectionIndex];
	}

	/**
	 * 当前选中项的序号, 未选中为 -1
	 */
	public int getSelected() {
		return selectionIndex;
	}

	public void setSelection(int index) {
		setSelectionIndex(index);
	}

	/**
	 * 明细重用前重新准备选项: 没有选项时取数据源
	 */
	public void initData() {
		if (options == null || options.length == 0) {
			getDataFromRemoteForSheet(rtx);
		}
	}

	@Override
	public void initAttributes(ExpressionParser ep, Entity.DictionaryObj[] values) {
		if (!isInitView || view == null) {
			view = new SpinnerView(rtx);
		}
		attributes.setC(ConditionUtil.getExpressionValue(rtx, ep, attributes.getC()));
		attributes.setIn(ConditionUtil.getExpressionValue(rtx, ep, attributes.getIn()));
		ConditionUtil.initVi(rtx, this, ep, attributes.getVi());
		ConditionUtil.initRd(rtx, this, ep, attributes.getRd());
		ConditionUtil.initQvalue(rtx, this, ep, attributes.getQ());
		ConditionUtil.initNa(rtx, this, ep, attributes.getNa());

		if (attributes.getC() != null && !"".equals(attributes.getC().trim())) {
			view.getTitleView().setText(attributes.getC());
			if (getNa() == 1) {
				view.getStar().setVisibility(View.VISIBLE);
			}
		} else {
			view.getTitleView().setVisibility(View.GONE);
		}
		if (options == null) {
			options = toOptions(attributes.getItem());
		}
		fillSpinner();
		try {
			int in = (int) Double.parseDouble(attributes.getIn());
			if (in >= 0 && options != null && in < options.length) {
				setSelectionIndex(in);
				view.getSpinner().setSelection(in);
			}
		} catch (Exception e) {
			// in 不是数字时不选
		}
		rtx.updateDataValue(values, this);
		// 下拉框总有一项被选中(有选项时至少是第一项), 以它为初始值, 初始选中不算改变
		if (selectionIndex < 0 && options != null && options.length > 0) {
			setSelectionIndex(view.getSpinner().getSelectedItemPosition() < 0 ? 0 : view.getSpinner().getSelectedItemPosition());
		}
		view.setEnabled(!isOne(getRd()));
		attributes.setOnchangeSelected(selectionIndex);
	}

	private void fillSpinner() {
		String[] names = new String[options == null ? 0 : options.length];
		for (int i = 0; i < names.length; i++) {
			names[i] = options[i].Value;
		}
		ArrayAdapter<String> adapter = new ArrayAdapter<String>(rtx.getContext(),
				android.R.layout.simple_spinner_item, names);
		adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		Spinner spinner = view.getSpinner();
		spinner.setAdapter(adapter);
		spinner.setVisibility(View.VISIBLE);
		view.getLoadView().setVisibility(View.GONE);
		spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
				setSelectionIndex(position);
				onChange(rtx, null);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});
	}

	private static boolean isOne(String s) {
		try {
			return s != null && Double.parseDouble(s) == 1;
		} catch (Exception e) {
			return false;
		}
	}

	public void setSelectionIndex(int index) {
		this.selectionIndex = index;
		updateTreeNodeValue();
	}

	public int getSelectionIndex() {
		return selectionIndex;
	}

	public Spinner getSpinner() {
		return view.getSpinner();
	}

	/**
	 * 弹出下拉列表
	 */
	public void show() {
		if (view != null && !isOne(getRd())) {
			view.getSpinner().performClick();
		}
	}

	public String getSelectedKey() {
		KeyValuePair kv = getKeyValue();
		return kv == null ? "" : kv.Key;
	}

	public String getSelectedName() {
		KeyValuePair kv = getKeyValue();
		return kv == null ? "" : kv.Value;
	}

	public String getTitle() {
		return attributes.getC() == null ? "" : attributes.getC();
	}

	/**
	 * 明细(GridList)中使用: 选择后把值写回当前行中 key 相同的字段
	 */
	public void initMonopolizeValue(String nodeId, Vector<TreeNode> vList) {
		this.parentKey = nodeId;
		this.vListTreeNode = vList;
	}

	private void updateTreeNodeValue() {
		if (vListTreeNode == null || parentKey == null) {
			return;
		}
		for (TreeNode tn : vListTreeNode) {
			if (parentKey.equalsIgnoreCase(tn.getNode()) && tn.getField() != null) {
				for (Entity.DictionaryObj obj : tn.getField()) {
					if (getKey() != null && getKey().equalsIgnoreCase(obj.Itemcode)) {
						obj.Itemname = (String) getValue();
						break;
					}
				}
				break;
			}
		}
	}

	@Override
	public void onChange(Rtx rtx, String[] curevent) {
		String event = attributes.getEvents()[1];
		if (event != null && !"".equals(event.trim()) && selectionIndex != attributes.getOnchangeSelected()) {
			if (curevent == null) {
				ConditionUtil.startEvent(rtx, new String[]{event});
			} else {
				String[] strs = new String[curevent.length + 1];
				strs[0] = event;
				System.arraycopy(curevent, 0, strs, 1, curevent.length);
				ConditionUtil.startEvent(rtx, strs);
			}
			attributes.setOnchangeSelected(selectionIndex);
		}
	}

	@Override
	public boolean isHasChangeEvent() {
		return attributes.getEvents()[1] != null && !"".equals(attributes.getEvents()[1].trim());
	}

	@Override
	public void setFocusChange(boolean hasFocus) {
	}

	@Override
	public boolean showSubmitTips(int SE) {
		if (getNa() == 1 && selectionIndex < 0 && view.getVisibility() == View.VISIBLE) {
			String title = getTitle();
			if (title.contains(":")) title = title.replaceAll(":", "").trim();
			if (1 != SE && SE != 0)
				rtx.showSysMes("请选择 \u201C" + title + "\u201D再操作");
			return true;
		}
		return false;
	}

	@Override
	public void onClickByOnChange(Rtx rtx) {
		ConditionUtil.onclickByOnChange(rtx, this, null);
	}

	@Override
	public void setFocusWidget(Rtx rtx, IPresenter presenter) {
		ConditionUtil.setFocusWidget(rtx, presenter);
	}

	@Override
	public IView getView() {
		return view;
	}

	@Override
	public Object getValue() {
		return shouldReturnKey() ? getSelectedKey() : getSelectedName();
	}

	/**
	 * 按编号或名称选中对应的选项
	 */
	@Override
	public void setValue(Entity.DictionaryObj obj) {
		if (obj == null || obj.Itemname == null || options == null) {
			return;
		}
		for (int i = 0; i < options.length; i++) {
			if (obj.Itemname.equals(options[i].Key) || obj.Itemname.equals(options[i].Value)) {
				setSelectionIndex(i);
				if (view != null) {
					view.getSpinner().setSelection(i);
				}
				return;
			}
		}
	}
}
