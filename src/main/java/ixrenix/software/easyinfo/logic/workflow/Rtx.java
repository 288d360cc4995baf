package ixrenix.software.easyinfo.logic.workflow;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.os.Looper;
import android.widget.Toast;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.event.EventDispatcher;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import com.ixrenix.quarora.util.Util;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.widget.presenters.FoldListPresenter;
import com.ixrenix.quarora.widget.presenters.GridListPresenter;
import com.ixrenix.quarora.widget.presenters.IPresenter;
import com.ixrenix.quarora.widget.presenters.NormalListPresenter;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;

/**
 * 一张打开的表单的运行时：流程信息、由RtxXmlParser解析出的控件(存于RtxBean)、
 * 表达式、取值/赋值、消息提示及事件执行。
 * 本类也可直接作为SAX的ContentHandler，解析交给RtxXmlParser完成。
 */
public class Rtx extends DefaultHandler {

	private Context context;
	public Handler UIHandler;				//表单界面的Handler
	private int enterprisenumber;			//企业号
	private RtxBean rtxBean = new RtxBean();
	private RtxXmlParser parser;			//解析器，也负责控件查找与取值
	private EventDispatcher eventDispatcher;

	public UUID workflowid;					//流程ID
	public String tem_xml;					//表单原始xml
	public boolean isOfflineWorkNormal = true;	//离线登录时表单是否可正常使用

	public FoldListPresenter foldListPresenter;
	public GridListPresenter gridListPresenter;
	public NormalListPresenter normalListPresenter;

	public Map<String, String> leMap = new HashMap<String, String>();		//表达式 i -> 表达式
	public Map<String, String> keyLeMap = new HashMap<String, String>();	//表达式 k -> 表达式

	private Map<String, ProgressDialog> progressDialogs = new HashMap<String, ProgressDialog>();

	/**
	 * 数据源的输入/输出字段及本地表名
	 */
	public static class IOMap {
		public String tableName;	//本地表名
		public String[] dataI;		//数据源字段
		public String[] dataO;		//输出(主键)字段
	}

	/**
	 * 表单内的一个tab页参数
	 */
	public static class RichTextFragmentTabItemParaments {
		public String title;
		public String onclick;
		public int enterprisenumber;	//节点下企业号
		public UUID workflowid;			//流程ID
		public String bgs;
		public String img;
		public int visable = 1;			//可见性 0不可见 1可见
		public Boolean showResult;
	}

	public Rtx(Context context, Handler handler, int enterprisenumber) {
		this.context = context;
		this.UIHandler = handler;
		this.enterprisenumber = enterprisenumber;
		rtxBean.setUIHandler(handler);
		rtxBean.setEnterprisenumber(enterprisenumber);
		parser = new RtxXmlParser(this);
	}

	public Context getContext() {
		return context;
	}

	public RtxBean getRtxBean() {
		return rtxBean;
	}

	// ---------------- SAX: 交给RtxXmlParser ----------------

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) throws SAXException {
		parser.startElement(uri, localName, qName, attributes);
	}

	@Override
	public void characters(char[] ch, int start, int length) throws SAXException {
		parser.characters(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) throws SAXException {
		parser.endElement(uri, localName, qName);
	}

	@Override
	public void endDocument() throws SAXException {
		parser.endDocument();
		syncPresenters();
	}

	/**
	 * 把解析结果中的列表控件同步到本类的字段
	 */
	private void syncPresenters() {
		foldListPresenter = rtxBean.getFoldListPresenter();
		gridListPresenter = rtxBean.getGridListPresenter();
		normalListPresenter = rtxBean.getNormalListPresenter();
	}

	// ---------------- 流程 ----------------

	public void setWorkflowid(UUID workflowid) {
		this.workflowid = workflowid;
		rtxBean.setWorkflowid(workflowid);
	}

	// ---------------- 控件 ----------------

	/**
	 * 解析完成后调用：生成所有控件(含面板内控件)的平铺列表
	 */
	public void setAllPrsenters() {
		parser.setAllPrsenters();
		syncPresenters();
	}

	public Vector<IPresenter> getAllPrsenters() {
		return rtxBean.getAllPresenters();
	}

	public IPresenter getPresenterById(String id) {
		return parser.getPresenterById(id);
	}

	/**
	 * 用values中与控件key相同的项给控件赋值
	 */
	public void updateDataValue(Entity.DictionaryObj[] values, IPresenter presenter) {
		if (values == null || presenter == null || presenter.getKey() == null) {
			return;
		}
		for (Entity.DictionaryObj obj : values) {
			if (obj != null && presenter.getKey().equalsIgnoreCase(obj.Itemcode)) {
				presenter.setValue(obj);
				break;
			}
		}
	}

	// ---------------- 取值 ----------------

	/**
	 * 表单所有控件的 key/value (含面板内控件)
	 */
	public Entity.DictionaryObj[] generateKeyValues() {
		return generateKeyValues(true);
	}

	public Entity.DictionaryObj[] generateKeyValues(boolean isNeedMonopolize) {
		return parser.generateKeyValues(isNeedMonopolize);
	}

	// ---------------- 事件 ----------------

	/**
	 * 执行一个事件(菜单名、"menu:xx" 或 "lk:xx")，事件按加入顺序依次执行
	 */
	public void ItemEvent(String name) {
		if (eventDispatcher == null) {
			eventDispatcher = new EventDispatcher(this);
		}
		eventDispatcher.addEvent(name);
		eventDispatcher.start();
	}

	// ---------------- 提示 ----------------

	private void runOnUi(Runnable r) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			r.run();
		} else {
			new Handler(Looper.getMainLooper()).post(r);
		}
	}

	/**
	 * 弹出“系统信息”对话框
	 */
	public void showSysMes(final String mes) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				if (context instanceof Activity && !((Activity) context).isFinishing()) {
					new AlertDialog.Builder(context)
							.setIcon(R.drawable.alert_dialog_icon)
							.setTitle("系统信息")
							.setMessage(mes)
							.setPositiveButton("确定", null)
							.show();
				} else if (context != null) {
					Toast.makeText(context, mes, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	public void showToastSysMes(final String mes) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				if (context != null) {
					Toast.makeText(context, mes, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	/**
	 * 显示进度框，tag 用于之后关闭同一个进度框
	 */
	public void showProgressDialog(final String tag, final String mes) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
					return;
				}
				ProgressDialog dialog = progressDialogs.get(tag);
				if (dialog == null) {
					dialog = new ProgressDialog(context);
					dialog.setCancelable(false);
					progressDialogs.put(tag, dialog);
				}
				dialog.setMessage(mes);
				dialog.show();
			}
		});
	}

	public void dismissProgressDialog(final String tag) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				ProgressDialog dialog = progressDialogs.remove(tag);
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
				}
			}
		});
	}

	// ---------------- 表单信息 ----------------

	public String getTitle() {
		return rtxBean.getTitle();
	}

	public int getEnterNum() {
		return enterprisenumber;
	}

	public Fragment getMyFrag() {
		return rtxBean.getMyFrag();
	}

	public void setMyFrag(Fragment myFrag) {
		rtxBean.setMyFrag(myFrag);
	}

	public void setWorkeventmessageid(String workeventmessageid) {
		rtxBean.setWorkeventmessageid(workeventmessageid);
	}

	public Vector<Object[]> getDataMap() {
		return rtxBean.getDataMap();
	}

	public UUID getFormID() {
		return rtxBean.getFormID();
	}

	public int getFormMode() {
		return rtxBean.getFormMode();
	}

	// ---------------- 数据源 ----------------

	/**
	 * 数据源定义(m节点)：{id, tb, n(控件key;), rd(数据源字段;), op, io(i/o;), sms, enc, r, v(固定值;), sql, extsql}
	 */
	private Object[] findDataSource(String dsid) {
		Vector<Object[]> dataMap = rtxBean.getDataMap();
		if (dataMap == null || dsid == null) {
			return null;
		}
		for (Object[] row : dataMap) {
			if (dsid.equals(row[0])) {
				return row;
			}
		}
		return null;
	}

	private static String[] splitList(Object value) {
		if (value == null || "".equals(value)) {
			return new String[0];
		}
		return ((String) value).split(";", -1);
	}

	private static String itemAt(String[] items, int i) {
		return i < items.length ? items[i].trim() : "";
	}

	/**
	 * 按数据源定义中的 io="i" 项生成查询条件：字段名 = 固定值 v 或表单中对应 key 的值
	 */
	public Entity.DictionaryObj[] getQueryKeyValueByIO(String dsid) {
		Object[] row = findDataSource(dsid);
		if (row == null) {
			return null;
		}
		String[] keys = splitList(row[2]);
		String[] fields = splitList(row[3]);
		String[] ios = splitList(row[5]);
		String[] fixed = splitList(row[9]);
		Entity.DictionaryObj[] formValues = generateKeyValues(true);
		Vector<Entity.DictionaryObj> result = new Vector<Entity.DictionaryObj>();
		for (int i = 0; i < ios.length; i++) {
			if (!"i".equalsIgnoreCase(ios[i].trim())) {
				continue;
			}
			String field = itemAt(fields, i);
			String key = itemAt(keys, i);
			if (field.length() == 0) {
				field = key;
			}
			String value = itemAt(fixed, i);
			if (value.length() == 0 && formValues != null) {
				for (Entity.DictionaryObj obj : formValues) {
					if (obj != null && key.equalsIgnoreCase(obj.Itemcode)) {
						value = obj.Itemname == null ? "" : obj.Itemname;
						break;
					}
				}
			}
			result.addElement(new Entity.DictionaryObj(value, field));
		}
		return result.toArray(new Entity.DictionaryObj[result.size()]);
	}

	/**
	 * 数据源的字段及本地表；数据源不存在或操作类型不在 ops 中时返回 null
	 */
	public IOMap getIOMap(String dsid, boolean showMsg, int operateMode, int[] ops) {
		Object[] row = findDataSource(dsid);
		if (row == null) {
			if (showMsg) {
				showToastSysMes("数据源未定义");
			}
			return null;
		}
		if (ops != null && row[4] != null) {
			boolean allowed = false;
			for (int op : ops) {
				if (String.valueOf(op).equals(((String) row[4]).trim())) {
					allowed = true;
					break;
				}
			}
			if (!allowed) {
				return null;
			}
		}
		String[] fields = splitList(row[3]);
		String[] ios = splitList(row[5]);
		Vector<String> in = new Vector<String>();
		Vector<String> out = new Vector<String>();
		for (int i = 0; i < fields.length; i++) {
			String field = fields[i].trim();
			if (field.length() == 0) {
				continue;
			}
			in.addElement(field);
			if ("o".equalsIgnoreCase(itemAt(ios, i))) {
				out.addElement(field);
			}
		}
		IOMap map = new IOMap();
		map.tableName = (String) row[1];
		map.dataI = in.toArray(new String[in.size()]);
		map.dataO = out.toArray(new String[out.size()]);
		return map;
	}

	/**
	 * 在条件前加上当前用户帐号
	 */
	public Entity.DictionaryObj[] addUserNumber(Entity.DictionaryObj[] dics) {
		return Util.addUserNumber(dics);
	}

	/**
	 * 向服务器请求数据源，返回数据行；失败时(showMsg)提示并抛出异常
	 */
	public Entity.RowObj[] getdata(int usernumber, String dsid, int type, Entity.DictionaryObj[] dics, boolean showMsg, String tips) throws AppException {
		AppException ae = new AppException();
		Entity.DataSourceMessageOutputObj out = Util.requestDataSource(dsid, dics, enterprisenumber, ae);
		if (out == null) {
			if (showMsg) {
				showToastSysMes(tips != null ? tips : "获取数据失败");
			}
			return null;
		}
		return out.Values;
	}

	/**
	 * 通过表单界面的Handler发送消息(what 为界面约定的消息号，如 1041 提示)
	 */
	public void showMsgThroughHandler(String mes, int what) {
		if (UIHandler != null) {
			UIHandler.obtainMessage(what, mes).sendToTarget();
		}
	}

	/**
	 * 关闭本表单打开的所有进度框
	 */
	public void destroyDialog() {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				for (ProgressDialog dialog : progressDialogs.values()) {
					if (dialog != null && dialog.isShowing()) {
						dialog.dismiss();
					}
				}
				progressDialogs.clear();
			}
		});
	}

	public void dismissDialog() {
		destroyDialog();
	}
}
