package ixrenix.software.easyinfo.logic.workflow;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.os.Looper;
import android.widget.Toast;
import android.content.ContentValues;
import android.content.Intent;
import com.actionbarsherlock.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.control.Handle;
import com.ixrenix.quarora.ui.base.richtext.ActivityResult;
import com.ixrenix.quarora.ui.base.richtext.OnActivityResultListener;
import com.ixrenix.quarora.ui.base.richtext.RtxOperation;
import com.ixrenix.quarora.util.ConditionUtil;
import com.ixrenix.quarora.networktoolbox.binarystream.KeyValuePair;
import android.support.v4.content.LocalBroadcastManager;
import com.ixrenix.quarora.util.FragmentNavigation;
import com.ixrenix.quarora.util.Navigation;
import com.ixrenix.quarora.ui.base.RichTextFragment;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import android.os.Bundle;
import com.ixrenix.quarora.widget.RtxChartButton;
import com.ixrenix.quarora.widget.TreeNode;
import com.ixrenix.quarora.widget.presenters.CpimagePresenter;
import com.ixrenix.quarora.widget.presenters.TableFramLayoutPresenter;

import ixrenix.software.easyinfo.dc.EtionDB;
import ixrenix.software.easyinfo.dc.RichTextDB;
import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.FileManager;
import ixrenix.software.easyinfo.logic.SendQueue;
import ixrenix.software.easyinfo.logic.UploadFileManager;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.event.EventDispatcher;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import com.ixrenix.quarora.util.Util;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.widget.presenters.FoldListPresenter;
import com.ixrenix.quarora.widget.presenters.GridListPresenter;
import com.ixrenix.quarora.widget.presenters.IPresenter;
import com.ixrenix.quarora.widget.presenters.PanelPresenter;
import com.ixrenix.quarora.util.ExpressionParser;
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
		if (context != null) {
			rtxLinearLayout = new LinearLayout(context);
			rtxLinearLayout.setOrientation(LinearLayout.VERTICAL);
			rtxBean.setRtxLinearLayout(rtxLinearLayout);
		}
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
		mergeMonopolize();
		syncFormFields();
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
		syncFormFields();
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

	public RichTextFragment getMyFrag() {
		return (RichTextFragment) rtxBean.getMyFrag();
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
		// 视图数据源(op 5)读本地库：有 sql 时按其查询，否则取其本地表全部行
		Object[] view = findDataSource(dsid);
		if (view != null && "5".equals(view[4])) {
			String tb = (String) view[1];
			if (tb == null || !EtionDB.get().isTableExits(localTable(tb))) {
				return null;
			}
			String sql = view[10] == null || "".equals(view[10]) ? "select * from " + tb : (String) view[10];
			Entity.DataSourceMessageOutputObj local = RichTextDB.readfindDataSourceForView(usernumber, ConditionUtil.replaceTb(sql, tb, localTable(tb)), true, tb);
			return local == null ? null : local.Values;
		}
		AppException ae = new AppException();
		// 无条件(null 或没有输入字段)时按当前用户帐号请求(首页客户通讯录、业绩、九宫格)
		Entity.DataSourceMessageOutputObj out = Util.requestDataSource(dsid, dics == null || dics.length == 0 ? addUserNumber(null) : dics, enterprisenumber, ae);
		if (out == null) {
			if (showMsg) {
				showToastSysMes(tips != null ? tips : "获取数据失败");
			}
			return null;
		}
		return out.Values;
	}

	/**
	 * 分页取数据：数据源有本地表时按 where 条件查本地表(第 page 页，每页 pageSize 行)，
	 * 否则向服务器取全部后截取该页；该页没有数据时返回 null
	 */
	public Entity.RowObj[] getdata(int usernumber, String dsid, Entity.DictionaryObj[] dics, String where, int page, int pageSize) throws AppException {
		int from = Math.max(page - 1, 0) * pageSize;
		Object[] row = findDataSource(dsid);
		String tb = row != null ? (String) row[1] : null;
		if (tb != null && tb.length() > 0 && EtionDB.get().isTableExits(localTable(tb))) {
			String sql = "select * from " + localTable(tb) + (where == null ? "" : " " + where)
					+ " limit " + pageSize + " offset " + from;
			Entity.DataSourceMessageOutputObj out = RichTextDB.readfindDataSourceForSql(usernumber, sql, tb);
			return out == null || out.Values == null || out.Values.length == 0 ? null : out.Values;
		}
		Entity.RowObj[] all = getdata(usernumber, dsid, 1, dics, true, null);
		if (all == null || from >= all.length) {
			return null;
		}
		int to = Math.min(from + pageSize, all.length);
		Entity.RowObj[] r = new Entity.RowObj[to - from];
		System.arraycopy(all, from, r, 0, r.length);
		return r;
	}

	/**
	 * 通过表单界面的Handler发送消息(what 为界面约定的消息号，如 1041 提示)
	 */
	public void showMsgThroughHandler(String mes, int what) {
		if (rtxOperation != null) {
			rtxOperation.showMsgThroughHandler(mes, what);
		} else if (UIHandler != null) {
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

	// ================= 旧版 RichTextFragment 直接读写的成员 =================

	/**
	 * 菜单(标题栏按钮)：由解析结果中的 menu/item 生成
	 */
	public static class Menu {
		public Vector<ItemMenu> itemMenuVector = new Vector<ItemMenu>();
	}

	public static class ItemMenu {
		public String itemID;		//菜单项id(事件名)
		public String itemname;		//菜单显示名
		public String itemVi;		//可见性 "0" 不可见
	}

	public Menu menu;
	public Vector<RichTextFragmentTabItemParaments> mPars = new Vector<RichTextFragmentTabItemParaments>();
	public LinearLayout linearLayout2;			//表单控件所在的布局(外层)
	public LinearLayout rtxLinearLayout;		//表单控件布局
	public String nodeID;						//多级联动当前节点
	public IPresenter focusWidget;				//当前获得焦点的控件
	public int firstmonopolize = 0;				//独占控件(列表)出现的次数
	public boolean monopolize = false;			//是否有独占控件
	public int monopolizeFirst = 0;				//独占控件类型 1 列表 2 多级联动
	public IPresenter monopolizePresenter;		//最先解析的独占控件(ec="1")，其视图占满表单余下的高度
	public String onbackEvent;					//表单退回事件
	public String onloadEvent;					//表单加载事件
	public boolean showResult;					//查询后显示结果
	public RtxChartButton chartButton;
	public TableFramLayoutPresenter.TableCPButton cpButton;
	public TableFramLayoutPresenter tableFramLayout;
	public Vector<IPresenter> locatePresenters = new Vector<IPresenter>();	//等待定位结果的控件
	public Vector<String> mImageID = new Vector<String>();	//待上传的图片文件名
	public boolean quiryResultMore = false;		//查询结果是否还有更多
	public String formkey;						//表单全局唯一编码
	public int formMode;						//表单类型
	public int focusable;						//正在拍照的控件id
	public String sendQueueRemark;				//发送队列备注(使用一次后清空)
	public Object[] objRowAndIndex;				//本地表中当前行 {RowObj, 行号}
	public HashMap<String, String> dsC;			//数据源 -> 显示名

	private Hashtable<String, Vector<Xmp.XwMapPingKey>> mapPing;
	private String oncomplete;
	private Entity.WorkflowMessageObj wfmobj;
	private RtxOperation rtxOperation;
	private Entity.RowObj rowObj;
	private Vector<Object[]> tmpV = new Vector<Object[]>();
	private Map<String, String> uploadStepUuid = new HashMap<String, String>();
	private Map<Integer, OnActivityResultListener> resultListeners = new HashMap<Integer, OnActivityResultListener>();
	private Vector<Object> permReceivers = new Vector<Object>();
	private Vector<View> extraViews = new Vector<View>();
	private ScrollView svLinearLayout;
	private View contentView;

	public Rtx(Context context, Handler handler, Hashtable<String, Vector<Xmp.XwMapPingKey>> mapPing, String oncomplete,
			Entity.WorkflowMessageObj wfmobj, int enterprisenumber, int formMode) {
		this(context, handler, enterprisenumber);
		this.mapPing = mapPing;
		this.oncomplete = oncomplete;
		this.wfmobj = wfmobj;
		this.formMode = formMode;
		rtxBean.setFormMode(formMode);
	}

	/**
	 * 新版界面(RtxOperation)使用：model 为表单类型，bodyValues 为打开表单时带入的参数
	 */
	public Rtx(Context context, RtxOperation operation, int enterprisenumber, String model, Map<String, String> bodyValues) {
		this(context, (Handler) null, enterprisenumber);
		this.rtxOperation = operation;
		try {
			this.formMode = Integer.parseInt(model);
		} catch (NumberFormatException e) {
			this.formMode = 0;
		}
		rtxBean.setFormMode(formMode);
		if (bodyValues != null) {
			this.bodyValues.putAll(bodyValues);
		}
	}

	private Map<String, String> bodyValues = new HashMap<String, String>();

	public Map<String, String> getBodyValues() {
		return bodyValues;
	}

	/**
	 * 独占控件：列表/多级联动的属性类在解析时直接记在本类字段，解析器记在 RtxBean，解析结束时合并
	 */
	private void mergeMonopolize() {
		if (firstmonopolize > 0) {
			rtxBean.setFirstmonopolize(rtxBean.getFirstmonopolize() + firstmonopolize);
		}
		if (monopolize) {
			rtxBean.setMonopolize(true);
		}
		if (monopolizeFirst != 0 && rtxBean.getMonopolizeFirst() == 0) {
			rtxBean.setMonopolizeFirst(monopolizeFirst);
		}
		firstmonopolize = rtxBean.getFirstmonopolize();
		monopolize = rtxBean.isMonopolize();
		monopolizeFirst = rtxBean.getMonopolizeFirst();
	}

	/**
	 * 解析完成后把解析结果同步到旧版直接读写的字段
	 */
	private void syncFormFields() {
		onloadEvent = rtxBean.getOnLoadEvent();
		onbackEvent = rtxBean.getOnBackEvent();
		formkey = rtxBean.getFormkey();
		formMode = rtxBean.getFormMode();
		dsC = rtxBean.getDsC();
		showResult = showResult || rtxBean.isShowResult();
		chartButton = rtxBean.getChartButton();
		if (rtxBean.getRtxLinearLayout() != null) {
			rtxLinearLayout = rtxBean.getRtxLinearLayout();
		}
		if (focusWidget == null) {
			focusWidget = rtxBean.getFocusWidget();
		}
		RtxBean.Menu beanMenu = rtxBean.getMenu();
		if (beanMenu != null && beanMenu.itemMenuVector != null) {
			Menu m = new Menu();
			for (RtxBean.ItemMenu bim : beanMenu.itemMenuVector) {
				ItemMenu im = new ItemMenu();
				if (bim.itemAttr != null) {
					im.itemID = bim.itemAttr.getId();
					im.itemname = bim.itemAttr.getName();
				}
				m.itemMenuVector.addElement(im);
			}
			menu = m;
		}
	}

	public RtxOperation getRtxOperation() {
		return rtxOperation;
	}

	public RtxOperation getRtxPresenter() {
		return rtxOperation;
	}

	public Map<String, Vector<String>> getImageV() {
		return rtxBean.getImageV();
	}

	public boolean isReadOnlyMode() {
		return "1".equals(rtxBean.getReadOnlyMode());
	}

	public Vector<Object[]> getTmpV() {
		return tmpV;
	}

	public Entity.RowObj getRowObj() {
		return rowObj;
	}

	public void setRowObj(Entity.RowObj rowObj) {
		this.rowObj = rowObj;
	}

	public Map<String, String> getUploadStepUuid() {
		return uploadStepUuid;
	}

	/**
	 * 正在拍照/录像的控件id
	 */
	public int getViewId() {
		return focusable;
	}

	/**
	 * 表单中录音按钮控件的id，无则为0
	 */
	private int recordButton;

	public int getRecordButton() {
		return recordButton;
	}

	public void setRecordButton(int recordButton) {
		this.recordButton = recordButton;
	}

	public ScrollView getSvLinearLayout() {
		if (svLinearLayout == null && rtxLinearLayout != null && rtxLinearLayout.getParent() instanceof ScrollView) {
			svLinearLayout = (ScrollView) rtxLinearLayout.getParent();
		}
		return svLinearLayout;
	}

	/**
	 * 表单内容视图 linearLayout2：可滚动的控件布局(解析时控件按文档顺序加入 rtxLinearLayout)，下面是按钮栏；
	 * 有独占控件(ec="1"的列表、表格)时控件布局不滚动，独占控件占满其他控件以外的高度，自己滚动
	 */
	public View getView() {
		if (contentView == null && rtxLinearLayout != null) {
			// 表单界面(RichTextFragment)的表单刚解析完、控件视图还没有加入布局时按文档顺序生成
			if (rtxBean.getMyFrag() != null && rtxLinearLayout.getChildCount() == 0) {
				initPresenterViews();
			}
			View ec = monopolizePresenter != null && monopolizePresenter.getView() instanceof View ? (View) monopolizePresenter.getView() : null;
			View sv;
			// 没有自己视图的独占控件(多级联动目录：取到数据后 rtx.addView 加入它的列表)也在不滚动的控件布局里高到底为止
			if (monopolizePresenter != null && (ec == null || ec.getParent() == rtxLinearLayout)) {
				if (ec != null) {
					ec.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
				}
				if (rtxLinearLayout.getParent() instanceof ViewGroup) {
					((ViewGroup) rtxLinearLayout.getParent()).removeView(rtxLinearLayout);
				}
				sv = rtxLinearLayout;
			} else if (rtxLinearLayout.getParent() instanceof ScrollView) {
				sv = (ScrollView) rtxLinearLayout.getParent();
				if (sv.getParent() instanceof ViewGroup) {
					((ViewGroup) sv.getParent()).removeView(sv);
				}
			} else {
				if (rtxLinearLayout.getParent() instanceof ViewGroup) {
					((ViewGroup) rtxLinearLayout.getParent()).removeView(rtxLinearLayout);
				}
				sv = new ScrollView(context);
				((ScrollView) sv).addView(rtxLinearLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			svLinearLayout = sv instanceof ScrollView ? (ScrollView) sv : null;
			linearLayout2 = new LinearLayout(context);
			linearLayout2.setOrientation(LinearLayout.VERTICAL);
			linearLayout2.addView(sv, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
			LinearLayout buttons = rtxBean.getButtonLayout();
			if (buttons != null) {
				if (buttons.getParent() instanceof ViewGroup) {
					((ViewGroup) buttons.getParent()).removeView(buttons);
				}
				linearLayout2.addView(buttons, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			contentView = linearLayout2;
		}
		return contentView;
	}

	/**
	 * 按文档顺序初始化控件(表单参数、刷新前的值作为初始值)并把视图加入 rtxLinearLayout，面板内控件加入面板
	 */
	private void initPresenterViews() {
		Vector<Entity.DictionaryObj> params = new Vector<Entity.DictionaryObj>();
		Fragment frag = rtxBean.getMyFrag();
		Bundle args = frag != null ? frag.getArguments() : null;
		if (args != null) {
			for (String key : args.keySet()) {
				Object v = args.get(key);
				params.addElement(new Entity.DictionaryObj(v == null ? "" : String.valueOf(v), key));
			}
		}
		for (Map.Entry<String, String> e : bodyValues.entrySet()) {
			params.addElement(new Entity.DictionaryObj(e.getValue(), e.getKey()));
		}
		// 整个表单刷新(RefreshViewMenuRule)前表单上的值：打开时的参数之后作初始值，只用一次
		Entity.DictionaryObj[] refreshed = FragmentNavigation.getInstance().getRefreshObj();
		if (refreshed != null) {
			params.addAll(java.util.Arrays.asList(refreshed));
			FragmentNavigation.getInstance().setRefreshObj(null);
		}
		Entity.DictionaryObj[] values = params.isEmpty() ? null : params.toArray(new Entity.DictionaryObj[params.size()]);
		ExpressionParser ep = new ExpressionParser(this, values);
		for (IPresenter presenter : rtxBean.getRtxPresenters()) {
			View view = initPresenterView(presenter, ep, values);
			if (view != null) {
				parser.addView(view);
			}
		}
		// 表格、多选筛选框、日历、小计、状态流转列表、目录、门店列表、普通列表、宫格列表、KPI 控件加入界面后再取其数据源数据，定位控件开始定位
		for (IPresenter presenter : rtxBean.getRtxPresenters()) {
			if (presenter instanceof com.ixrenix.quarora.widget.presenters.NormalListPresenter) {
				((com.ixrenix.quarora.widget.presenters.NormalListPresenter) presenter).initData();
			} else if (presenter instanceof com.ixrenix.quarora.widget.presenters.GridListPresenter) {
				((com.ixrenix.quarora.widget.presenters.GridListPresenter) presenter).initData();
			} else if (presenter instanceof com.ixrenix.quarora.widget.presenters.KpiPresenter) {
				((com.ixrenix.quarora.widget.presenters.KpiPresenter) presenter).initData();
			} else if (presenter instanceof com.ixrenix.quarora.widget.presenters.SheetPresenter) {
				((com.ixrenix.quarora.widget.presenters.SheetPresenter) presenter).initSheetData();
			} else if (presenter instanceof com.ixrenix.quarora.widget.presenters.MultiSelectSpinnerPresenter) {
				((com.ixrenix.quarora.widget.presenters.MultiSelectSpinnerPresenter) presenter).initData();
			} else if (presenter instanceof com.ixrenix.quarora.widget.presenters.CalendarPresenter) {
				((com.ixrenix.quarora.widget.presenters.CalendarPresenter) presenter).initData();
			} else if (presenter instanceof com.ixrenix.quarora.widget.presenters.SubTotalPresenter) {
				((com.ixrenix.quarora.widget.presenters.SubTotalPresenter) presenter).initData();
			} else if (presenter instanceof com.ixrenix.quarora.widget.presenters.StateTransitionListPresenter) {
				((com.ixrenix.quarora.widget.presenters.StateTransitionListPresenter) presenter).initData();
			} else if (presenter instanceof com.ixrenix.quarora.catalogue.CataloguePresenter) {
				((com.ixrenix.quarora.catalogue.CataloguePresenter) presenter).initData();
			} else if (presenter instanceof com.ixrenix.quarora.widget.presenters.StoreListPresenter) {
				((com.ixrenix.quarora.widget.presenters.StoreListPresenter) presenter).initStoreListData();
			} else if (presenter instanceof com.ixrenix.quarora.widget.presenters.LocationPresenter) {
				((com.ixrenix.quarora.widget.presenters.LocationPresenter) presenter).initData();
			} else if (presenter instanceof com.ixrenix.quarora.widget.presenters.MapTrackPresenter) {
				presenter.onCreate(null);// 轨迹地图：建地图、定位后取数据源的点
			}
			if (presenter instanceof com.ixrenix.quarora.widget.presenters.OrderMMPresenter) {
				((com.ixrenix.quarora.widget.presenters.OrderMMPresenter) presenter).initData();
			}
		}
	}

	private View initPresenterView(IPresenter presenter, ExpressionParser ep, Entity.DictionaryObj[] values) {
		// 已初始化(已有视图)的控件不再初始化；构造时就建好视图的控件(附件、签名)以 InitView 标记为准
		if (!(presenter.getView() instanceof View) || !presenter.InitView()) {
			try {
				presenter.initAttributes(ep, values);
			} catch (Exception e) {
				e.printStackTrace();
				return null;
			}
		}
		View view = presenter.getView() instanceof View ? (View) presenter.getView() : null;
		// 单选按钮和复选框放进所在的组(RadioGroupPresenter)，不直接加入表单布局
		com.ixrenix.quarora.widget.presenters.RadioGroupPresenter group = presenter instanceof com.ixrenix.quarora.widget.presenters.RadioButtonPresenter
				? ((com.ixrenix.quarora.widget.presenters.RadioButtonPresenter) presenter).getGroupPresenter()
				: presenter instanceof com.ixrenix.quarora.widget.presenters.CheckBoxPresenter ? ((com.ixrenix.quarora.widget.presenters.CheckBoxPresenter) presenter).getGroupPresenter() : null;
		if (group != null && view != null) {
			group.addView(view);
			if (presenter instanceof com.ixrenix.quarora.widget.presenters.RadioButtonPresenter) {
				((com.ixrenix.quarora.widget.presenters.RadioButtonPresenter) presenter).initCheckState(this, ep);
			}
			return null;
		}
		if (presenter instanceof PanelPresenter && view instanceof ViewGroup) {
			PanelPresenter panel = (PanelPresenter) presenter;
			Vector<IPresenter> children = panel.getChild() != null ? panel.getChild().getChildPresenters() : panel.getChildPresenters();
			if (children != null) {
				for (IPresenter child : children) {
					View cv = initPresenterView(child, ep, values);
					if (cv != null) {
						if (cv.getParent() instanceof ViewGroup) {
							((ViewGroup) cv.getParent()).removeView(cv);
						}
						((ViewGroup) view).addView(cv);
					}
				}
			}
		}
		return view;
	}

	public View getView(Bundle savedInstanceState) {
		return getView();
	}

	/**
	 * 把视图(如多级联动的树)加入表单布局
	 */
	public void addView(View view) {
		LinearLayout target = rtxLinearLayout != null ? rtxLinearLayout : linearLayout2;
		if (target != null && view != null) {
			if (view.getParent() instanceof ViewGroup) {
				((ViewGroup) view.getParent()).removeView(view);
			}
			target.addView(view);
			extraViews.addElement(view);
		}
	}

	public void addPermReceiver(Object receiver) {
		if (!permReceivers.contains(receiver)) {
			permReceivers.addElement(receiver);
		}
	}

	public Vector<Object> getPermReceivers() {
		return permReceivers;
	}

	public void loading(String mes) {
		showProgressDialog("loading", mes);
	}

	/**
	 * 等待提示框关闭(关闭进度框)
	 */
	public void waitMessageBoxOK() {
		dismissProgressDialog("loading");
	}

	public void rtxStop() {
		destroyDialog();
	}

	public void rtxDestroy() {
		destroyDialog();
		locatePresenters.clear();
		permReceivers.clear();
		resultListeners.clear();
		if (eventDispatcher != null) {
			eventDispatcher = null;
		}
	}

	/**
	 * 中断表单：结束事件执行、关闭进度框，再离开表单(同菜单的返回)
	 */
	public void breakupFrom() {
		dialogForceCancelled();
		com.ixrenix.quarora.rules.menuevent.BackMenuRule.back(this);
	}

	public void onOptionsItemSelected(MenuItem item) {
		if (item == null || menu == null) {
			return;
		}
		int i = item.getItemId();
		if (i >= 0 && i < menu.itemMenuVector.size()) {
			ItemMenu im = menu.itemMenuVector.elementAt(i);
			ItemEvent(im.itemname);
			return;
		}
		for (ItemMenu im : menu.itemMenuVector) {
			if (im.itemname != null && im.itemname.equals(String.valueOf(item.getTitle()))) {
				ItemEvent(im.itemname);
				return;
			}
		}
	}

	/**
	 * 打开另一个界面，结果交给 listener
	 */
	public void startActivityForResult(String tag, Class clz, Intent intent, int code, OnActivityResultListener listener) {
		if (rtxOperation != null) {
			rtxOperation.startActivityForResult(tag, clz, intent, code, listener);
			return;
		}
		if (clz != null) {
			intent.setClass(context, clz);
		}
		resultListeners.put(code, listener);
		Fragment frag = getMyFrag();
		if (frag != null) {
			frag.startActivityForResult(intent, code);
		} else if (context instanceof Activity) {
			((Activity) context).startActivityForResult(intent, code);
		}
	}

	/**
	 * 界面返回结果时调用；有对应 listener 时返回 true
	 */
	public boolean dispatchActivityResult(int requestCode, int resultCode, Intent data) {
		OnActivityResultListener listener = resultListeners.remove(requestCode);
		if (listener != null) {
			listener.onActivityResult(requestCode, resultCode, data);
			return true;
		}
		return false;
	}

	// ---------------- 取值(旧版) ----------------

	/**
	 * 表单 key/value 中图片控件的值换成本次生成的图片文件名(mImageID 中 "控件id,文件名")
	 */
	public Entity.DictionaryObj[] updateCPImageKeyValue(Entity.DictionaryObj[] keyvalues) {
		if (keyvalues == null || mImageID == null || mImageID.isEmpty()) {
			return keyvalues;
		}
		// 控件id -> 该控件的文件名(多个以|分隔)
		Map<String, String> names = new HashMap<String, String>();
		for (String item : mImageID) {
			int comma = item.indexOf(',');
			if (comma <= 0) {
				continue;
			}
			String id = item.substring(0, comma);
			String name = item.substring(comma + 1);
			names.put(id, names.containsKey(id) ? names.get(id) + "|" + name : name);
		}
		for (Map.Entry<String, String> e : names.entrySet()) {
			IPresenter p = getPresenterById(e.getKey());
			if (p == null || p.getKey() == null) {
				continue;
			}
			for (Entity.DictionaryObj obj : keyvalues) {
				if (obj != null && p.getKey().equalsIgnoreCase(obj.Itemcode)) {
					obj.Itemname = e.getValue();
				}
			}
		}
		return keyvalues;
	}

	/**
	 * 图片控件生成的文件名
	 */
	public Vector<String> getFileNames() {
		Vector<String> names = new Vector<String>();
		for (IPresenter p : getAllPrsenters()) {
			if (p instanceof CpimagePresenter) {
				Object v = p.getValue();
				if (v != null && v.toString().length() > 0) {
					for (String s : v.toString().split("\\|")) {
						if (s.length() > 0) {
							names.addElement(p.getId() + "," + s);
						}
					}
				}
			}
		}
		return names;
	}

	/**
	 * 把折叠列表的选中行的值加入表单 key/value
	 */
	public Entity.DictionaryObj[] addFoldListKeyValue(Entity.DictionaryObj[] formKeyValue) {
		if (foldListPresenter == null || foldListPresenter.getValue() == null) {
			return formKeyValue;
		}
		Object v = foldListPresenter.getValue();
		if (!(v instanceof Entity.DictionaryObj[])) {
			return formKeyValue;
		}
		Entity.DictionaryObj[] add = (Entity.DictionaryObj[]) v;
		Entity.DictionaryObj[] base = formKeyValue == null ? new Entity.DictionaryObj[0] : formKeyValue;
		Entity.DictionaryObj[] r = new Entity.DictionaryObj[base.length + add.length];
		System.arraycopy(base, 0, r, 0, base.length);
		System.arraycopy(add, 0, r, base.length, add.length);
		return r;
	}

	/**
	 * 按 io 标记过滤：只留 io 为 flag 的项
	 */
	public String[] filterIO(String[] items, String[] ios, String flag) {
		if (items == null) {
			return new String[0];
		}
		Vector<String> out = new Vector<String>();
		for (int i = 0; i < items.length; i++) {
			if (ios != null && i < ios.length && flag.equalsIgnoreCase(ios[i].trim())) {
				out.addElement(items[i]);
			}
		}
		return out.toArray(new String[out.size()]);
	}

	/**
	 * 把本地表中多行数据(每行 列名->值)转成 key/value 数组
	 */
	public Vector<Entity.DictionaryObj[]> constructFormValue(ArrayList<HashMap> data) {
		Vector<Entity.DictionaryObj[]> result = new Vector<Entity.DictionaryObj[]>();
		if (data == null) {
			return result;
		}
		for (HashMap row : data) {
			Entity.DictionaryObj[] objs = new Entity.DictionaryObj[row.size()];
			int i = 0;
			for (Object k : row.keySet()) {
				Object v = row.get(k);
				objs[i++] = new Entity.DictionaryObj(v == null ? "" : v.toString(), k.toString());
			}
			result.addElement(objs);
		}
		return result;
	}

	/**
	 * 数据源输入字段及其当前值(io="i" 项)
	 */
	public Entity.DictionaryObj[] getQueryKeyValueIOByDS(String dsid) {
		return getQueryKeyValueByIO(dsid);
	}

	/**
	 * 流程关联：link 中的流程ID
	 */
	public String getUUID(String link) {
		if (link == null) {
			return null;
		}
		String s = link.trim();
		int i = s.lastIndexOf(':');
		return i >= 0 ? s.substring(i + 1).trim() : s;
	}

	/**
	 * 数据行转成树节点：{Vector<TreeNode>, 找到的指定节点(无则null)}
	 */
	public Object[] getTree(Entity.RowObj[] rows, String nodeKey, String parentKey, String titleKey, String appointid) {
		Vector<TreeNode> nodes = new Vector<TreeNode>();
		String found = null;
		if (rows != null) {
			for (Entity.RowObj row : rows) {
				if (row == null || row.Values == null) {
					continue;
				}
				String node = "", parent = "", name = "";
				for (Entity.DictionaryObj d : row.Values) {
					if (d.Itemcode == null) {
						continue;
					}
					if (d.Itemcode.equals(nodeKey)) node = d.Itemname;
					if (d.Itemcode.equals(parentKey)) parent = d.Itemname;
					if (d.Itemcode.equals(titleKey)) name = d.Itemname;
				}
				TreeNode tn = new TreeNode(node, parent, name, null);
				tn.setField(row.Values);
				nodes.addElement(tn);
				if (appointid != null && appointid.length() > 0 && appointid.equals(parent)) {
					found = appointid;
				}
			}
		}
		return new Object[]{nodes, found};
	}

	/**
	 * 检查必填项，有未填写的控件时提示并返回 false
	 */
	public boolean checkSubmitValue(int se) {
		for (IPresenter p : getAllPrsenters()) {
			if (p != null && p.showSubmitTips(se)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 用查询结果给控件赋值
	 */
	public void upDataFromQuery(Entity.DictionaryObj[] values) {
		if (values == null) {
			return;
		}
		for (IPresenter p : getAllPrsenters()) {
			updateDataValue(values, p);
		}
	}

	// ---------------- 本地SQL ----------------

	private String localTable(String tb) {
		return RichTextDB.TB_NAME_TOP + AppContext.getInstance().getEAccount() + (tb == null ? "" : tb.replaceAll(",", ""));
	}

	/**
	 * 执行数据源定义中 index 位置的SQL(表单给定的SQL原样执行，表名换成本地实际表名)
	 * 返回 1 成功，0 无SQL，3 数据库错误
	 */
	private int runDefinedSQL(String ds, int index, boolean tip) {
		Object[] row = findDataSource(ds);
		if (row == null || row.length <= index || row[index] == null || "".equals(row[index])) {
			if (tip && row == null) {
				showToastSysMes("数据源未定义");
			}
			return 0;
		}
		String tb = (String) row[1];
		String sql = ConditionUtil.replaceTb((String) row[index], tb, localTable(tb));
		boolean ok = true;
		for (String s : sql.split(";")) {
			if (s.trim().length() > 0) {
				ok &= EtionDB.get().execSQL(s);
			}
		}
		if (!ok && tip) {
			showToastSysMes("本地数据操作失败");
		}
		return ok ? 1 : 3;
	}

	public int execPriorSQL(String ds, String vt, boolean tip, int se) {
		return runDefinedSQL(ds, 10, tip);
	}

	public int execPriorSQL(String ds, String vt, boolean tip, int se, boolean isAdd) {
		return runDefinedSQL(ds, 10, tip);
	}

	public int execPriorSQL(String ds, String vt, boolean tip, int se, boolean isAdd, Entity.DictionaryObj[] values) {
		// SQL中的 #key# 取这一行的值
		Object[] def = findDataSource(ds);
		if (values != null && def != null && def[10] != null && ((String) def[10]).contains("#")) {
			Entity.RowObj row = new Entity.RowObj();
			row.Values = values;
			return execSQL(ds, row, tip, se) ? 1 : 3;
		}
		return runDefinedSQL(ds, 10, tip);
	}

	public int execExtSQL(String ds, String vt, boolean tip, int se, boolean isAdd) {
		return runDefinedSQL(ds, 11, tip);
	}

	/**
	 * 执行数据源的SQL；row 不为空时SQL中的 #key# 换成该行的值(作为参数传入)；成功返回 true
	 */
	public boolean execSQL(String ds, Entity.RowObj row, boolean tip, int se) {
		Object[] def = findDataSource(ds);
		if (def == null || def[10] == null || "".equals(def[10])) {
			if (tip) {
				showToastSysMes("数据源未定义");
			}
			return false;
		}
		String tb = (String) def[1];
		String sql = ConditionUtil.replaceTb((String) def[10], tb, localTable(tb));
		Vector<Object> args = new Vector<Object>();
		if (row != null && row.Values != null) {
			Pattern p = Pattern.compile("#(\\w+)#");
			Matcher m = p.matcher(sql);
			StringBuffer sb = new StringBuffer();
			while (m.find()) {
				String v = "";
				for (Entity.DictionaryObj d : row.Values) {
					if (m.group(1).equalsIgnoreCase(d.Itemcode)) {
						v = d.Itemname;
						break;
					}
				}
				args.addElement(v);
				m.appendReplacement(sb, "?");
			}
			m.appendTail(sb);
			sql = sb.toString();
		}
		boolean ok;
		if (args.isEmpty()) {
			ok = EtionDB.get().execSQL(sql);
		} else {
			ok = EtionDB.get().update(sql, args.toArray());
		}
		if (!ok && tip) {
			showToastSysMes("本地数据操作失败");
		}
		return ok;
	}

	/**
	 * 本地表中是否有主键列值相同的行；找到时记在 objRowAndIndex
	 */
	public boolean findRowByKeyvalue(Entity.DictionaryObj[] values, String tableName, String[] keys) {
		if (values == null || keys == null) {
			return false;
		}
		String[] vals = new String[keys.length];
		for (int i = 0; i < keys.length; i++) {
			vals[i] = "";
			for (Entity.DictionaryObj d : values) {
				if (d != null && keys[i].equalsIgnoreCase(d.Itemcode)) {
					vals[i] = d.Itemname;
					break;
				}
			}
		}
		objRowAndIndex = RichTextDB.findRowByKeyvalue(AppContext.getInstance().getEAccount(), tableName, keys, vals);
		return objRowAndIndex != null;
	}

	/**
	 * 把一行写入数据源的本地表(表不存在时按数据源字段建表)；isAdd 为 false 时先按主键删除原行
	 */
	private boolean writeLocal(String ds, Entity.DictionaryObj[] values, boolean tip, boolean replace) {
		IOMap io = getIOMap(ds, tip, 0, null);
		if (io == null || values == null) {
			return false;
		}
		String tb = localTable(io.tableName);
		EtionDB db = EtionDB.get();
		if (!db.isTableExits(tb)) {
			StringBuilder sb = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(tb)
					.append(" ( id_DB integer primary key AUTOINCREMENT");
			for (String f : io.dataI) {
				sb.append(", ").append(f).append(" VARCHAR");
			}
			sb.append(")");
			db.creatTable(sb.toString(), tb);
		}
		if (replace && io.dataO.length > 0) {
			StringBuilder where = new StringBuilder();
			String[] args = new String[io.dataO.length];
			for (int i = 0; i < io.dataO.length; i++) {
				if (i > 0) where.append(" and ");
				where.append(io.dataO[i]).append("=?");
				args[i] = valueOf(values, io.dataO[i]);
			}
			db.delete(tb, where.toString(), args);
		}
		ContentValues cv = new ContentValues();
		for (String f : io.dataI) {
			cv.put(f, valueOf(values, f));
		}
		boolean ok = db.save(tb, cv);
		if (!ok && tip) {
			showToastSysMes("本地数据保存失败");
		}
		return ok;
	}

	private static String valueOf(Entity.DictionaryObj[] values, String key) {
		for (Entity.DictionaryObj d : values) {
			if (d != null && key.equalsIgnoreCase(d.Itemcode)) {
				return d.Itemname == null ? "" : d.Itemname;
			}
		}
		return "";
	}

	// isAdd 为 true(新增或更新)时先按主键删除原行，为 false 时只新增
	public boolean insertDataSource(String ds, Entity.DictionaryObj[] values, boolean tip, boolean isAdd, int se) {
		return writeLocal(ds, values, tip, isAdd);
	}

	public boolean insertDataSource(String ds, Entity.DictionaryObj[] values, boolean tip, boolean isAdd, int se, boolean replace) {
		return writeLocal(ds, values, tip, replace || isAdd);
	}

	public boolean insertDataSource(String ds, String c_id, int st, String dm, Entity.DictionaryObj[] values, boolean tip, boolean isAdd, int se) {
		return writeLocal(ds, values, tip, isAdd);
	}

	public boolean insertDataSource(String ds, ArrayList<HashMap> rows, boolean tip, boolean isAdd, int se) {
		boolean ok = true;
		for (Entity.DictionaryObj[] v : constructFormValue(rows)) {
			ok &= writeLocal(ds, v, tip, isAdd);
		}
		return ok;
	}

	public boolean updateDataSource(String ds, Entity.DictionaryObj[] values, boolean tip, boolean isAdd, int se) {
		return writeLocal(ds, values, tip, true);
	}

	public boolean updateDataSource(String ds, String c_id, int st, String dm, Entity.DictionaryObj[] values, boolean tip, boolean isAdd, int se) {
		return writeLocal(ds, values, tip, true);
	}

	// ---------------- 数据源请求 ----------------

	/**
	 * 请求数据源并写入本地表 / 更新表单；返回 0 成功 1 超时 3 数据库错误 7 网络失败
	 */
	public int requestDataSource(int bpriont, String ds, String id, int st, String dm, Entity.DictionaryObj[] formKeyValue,
			boolean tip, String ds2, boolean priont, int se) {
		return DataSourceCallBack(ds, st, dm, formKeyValue, tip, ds2, se)[0];
	}

	/**
	 * 同 requestDataSource，返回 {结果码, 命令id}；命令id 取返回数据中的 command 项(没有时为0)，
	 * 调用方据此触发同id的菜单事件
	 */
	public int[] DataSourceCallBack(String ds, int st, String dm, Entity.DictionaryObj[] formKeyValue, boolean tip, String ds2, int se) {
		Entity.DictionaryObj[] query = getQueryKeyValueByIO(ds);
		AppException ae = new AppException();
		Entity.DataSourceMessageOutputObj out = Util.requestDataSource(ds, addUserNumber(query), enterprisenumber, ae);
		if (out == null) {
			if (tip) {
				showToastSysMes("获取数据失败");
			}
			return new int[]{ae.isTimeOut() ? 1 : 7, 0};
		}
		int command = 0;
		String c = findItem(out.backupfields, "command");
		if (c == null && out.Values != null && out.Values.length > 0) {
			c = findItem(out.Values[0].Values, "command");
		}
		try {
			command = c == null ? 0 : Integer.parseInt(c.trim());
		} catch (NumberFormatException e) {
			command = 0;
		}
		if (out.Values == null || out.Values.length == 0) {
			return new int[]{0, command};
		}
		Object[] def = findDataSource(ds);
		if (def != null && def[1] != null && !"".equals(def[1])) {
			// 返回的每一行都是数据(optdatasource 的记录没有表头行)，用从第一行写起的写法
			if (!RichTextDB.writeDataSource(EtionDB.get(), out, (String) def[1], AppContext.getInstance().getEAccount())) {
				return new int[]{3, command};
			}
			return new int[]{0, command};
		}
		upDataFromQuery(out.Values[0].Values);
		return new int[]{0, command};
	}

	private static String findItem(Entity.DictionaryObj[] items, String code) {
		if (items != null) {
			for (Entity.DictionaryObj d : items) {
				if (d != null && code.equalsIgnoreCase(d.Itemcode)) {
					return d.Itemname;
				}
			}
		}
		return null;
	}

	/**
	 * 按数据源查询并用第一行结果更新表单
	 */
	public boolean updateFromQuery(int eAccount, String ds, Entity.DictionaryObj[] formKeyValue, String sr, int se) {
		try {
			Entity.RowObj[] rows = getdata(eAccount, ds, 1, getQueryKeyValueByIO(ds), true, null);
			if (rows == null || rows.length == 0) {
				return false;
			}
			upDataFromQuery(rows[0].Values);
			return true;
		} catch (AppException e) {
			return false;
		}
	}

	// ---------------- 发送队列 ----------------

	/**
	 * 把数据源提交放入发送队列(先写文件，成功后加入队列)
	 */
	public boolean saveOrsendCurrQueue(Entity.DatasourceMessageInputObj dsmi, String localTableName, int st, boolean tip, boolean isUpoladEnc, int se) {
		if (dsmi == null || dsmi.DataSourceID == null) {
			return false;
		}
		Entity.WorkflowMessageObj messageobj = new Entity.WorkflowMessageObj();
		messageobj.datasourceid = UUID.fromString(dsmi.DataSourceID);
		messageobj.keyvalue = dsmi.Values;
		messageobj.filecontents = dsmi.backupfields;
		messageobj.workflowid = workflowid;
		messageobj.workflowname = getTitle();
		Entity.DictionaryObj type = new Entity.DictionaryObj(isUpoladEnc ? "1" : "0", "isUpoladEnc");
		messageobj.backupfields = new Entity.DictionaryObj[]{new Entity.DictionaryObj(localTableName, "tableName"), type};

		SendQueue sq = new SendQueue();
		sq.workflowid = UUID.randomUUID();
		sq.sendtime = new java.util.Date(ConditionUtil.getTimeMillis());
		sq.sendstate = 2;
		sq.messageobj = messageobj;
		sq.formid = workflowid;
		sq.workflowname = getTitle();
		sq.enterpriseNumber = enterprisenumber;
		if (sendQueueRemark != null) {
			sq.remark = sendQueueRemark;
			sendQueueRemark = null;
		}
		Vector<String> files = mImageID != null && !mImageID.isEmpty() ? mImageID : sendFiles;
		sendFiles = null;
		if (files != null && !files.isEmpty()) {
			sq.filename = files.toArray(new String[files.size()]);
			// 每个文件的 id: 文件名 "控件id,uuid" 或 "_recorder_uuid" 中的 uuid
			sq.fileUUID = new UUID[sq.filename.length];
			for (int i = 0; i < sq.filename.length; i++) {
				String id = sq.filename[i].substring(sq.filename[i].lastIndexOf(',') + 1).replace("_recorder_", "");
				try {
					sq.fileUUID[i] = UUID.fromString(id);
				} catch (IllegalArgumentException e) {
					sq.fileUUID[i] = UUID.randomUUID();
				}
			}
		}
		if (FileManager.writeSendQueueToFile(AppContext.getInstance().getEAccount(), sq, true)) {
			sq.messageobj = null;
			Handle.addQueue(sq);
			return true;
		}
		if (tip) {
			showToastSysMes("保存发送数据失败");
		}
		return false;
	}

	/**
	 * 提交表单数据到服务器(经发送队列)；放入队列成功时返回 true
	 */
	public boolean uploadTransaction(int st, int se, Entity.DictionaryObj[] formKeyValue, String ds2, String vt) {
		String ds = ds2 != null && ds2.length() > 0 ? ds2 : (wfmobj != null && wfmobj.datasourceid != null ? wfmobj.datasourceid.toString() : null);
		if (ds == null) {
			return false;
		}
		Entity.DatasourceMessageInputObj dsmi = new Entity.DatasourceMessageInputObj();
		dsmi.DataSourceID = ds;
		dsmi.Values = updateCPImageKeyValue(addUserNumber(formKeyValue));
		dsmi.OperateType = 0;
		dsmi.Conditions = "";
		IOMap io = getIOMap(ds, false, 0, null);
		sendFiles = getFormFiles();
		return saveOrsendCurrQueue(dsmi, io != null ? io.tableName : "", st, true, false, se);
	}

	/** 本次表单提交带上传的文件(表单自身控件的文件)，由 saveOrsendCurrQueue 取用 */
	private Vector<String> sendFiles;

	/**
	 * 表单自身控件(拍照、AI拍照、签名、录音)保存的待上传文件名: "控件id,uuid" 或 "_recorder_uuid"
	 */
	public Vector<String> getFormFiles() {
		Vector<String> names = new Vector<String>();
		for (IPresenter p : getAllPrsenters()) {
			String f = null;
			if (p instanceof CpimagePresenter) {
				f = ((CpimagePresenter) p).getImageFileName();
			} else if (p instanceof com.ixrenix.quarora.widget.presenters.CpAIPhotoPresenter) {
				f = ((com.ixrenix.quarora.widget.presenters.CpAIPhotoPresenter) p).getImageFileName();
			} else if (p instanceof com.ixrenix.quarora.widget.presenters.SignPresenter) {
				f = ((com.ixrenix.quarora.widget.presenters.SignPresenter) p).getFileName();
			} else if (p instanceof com.ixrenix.quarora.widget.presenters.NRecordingPresenter) {
				f = ((com.ixrenix.quarora.widget.presenters.NRecordingPresenter) p).getFileName();
			}
			addFileNames(names, f);
		}
		return names;
	}

	/** 把以 "|" 连接的文件名逐个加入 names */
	private static void addFileNames(Vector<String> names, String joined) {
		if (joined != null) {
			for (String name : joined.split("\\|")) {
				if (name.length() > 0) {
					names.addElement(name);
				}
			}
		}
	}

	public boolean addLocalDateSourec(String ds, Entity.DictionaryObj[] values, boolean tip, int se) {
		return writeLocal(ds, values, tip, false);
	}

	public boolean updateLocalDate(String ds, String id, int st, String dm, Entity.DictionaryObj[] values, boolean tip, int se) {
		return writeLocal(ds, values, tip, true);
	}

	/**
	 * 按数据源主键(io="o")删除本地表中与表单值相同的行
	 */
	public boolean deleteLocalDateSourec(String ds, Entity.DictionaryObj[] values, boolean tip, int se) {
		IOMap io = getIOMap(ds, tip, 0, null);
		if (io == null || values == null || io.dataO.length == 0) {
			return false;
		}
		String tb = localTable(io.tableName);
		EtionDB db = EtionDB.get();
		if (!db.isTableExits(tb)) {
			return true;
		}
		StringBuilder where = new StringBuilder();
		String[] args = new String[io.dataO.length];
		for (int i = 0; i < io.dataO.length; i++) {
			if (i > 0) where.append(" and ");
			where.append(io.dataO[i]).append("=?");
			args[i] = valueOf(values, io.dataO[i]);
		}
		boolean ok = db.delete(tb, where.toString(), args);
		if (!ok && tip) {
			showToastSysMes("本地数据删除失败");
		}
		return ok;
	}

	/**
	 * 把数据源本地表中的数据放入发送队列上传到 ds2(为空时用 ds)
	 */
	public boolean uploadDateSourec(String ds, String id, int st, String dm, Entity.DictionaryObj[] values, String ds2, boolean tip, int se) {
		IOMap io = getIOMap(ds, tip, 0, null);
		if (io == null) {
			return false;
		}
		Entity.DataSourceMessageOutputObj local = RichTextDB.readDataSource(AppContext.getInstance().getEAccount(), io.tableName);
		if (local == null || local.Values == null || local.Values.length == 0) {
			if (tip) {
				showToastSysMes("没有需要上传的数据");
			}
			return false;
		}
		Entity.DictionaryObj[] rows = new Entity.DictionaryObj[local.Values.length];
		for (int i = 0; i < rows.length; i++) {
			rows[i] = new Entity.DictionaryObj();
			rows[i].backupfields = local.Values[i].Values;
		}
		Entity.DatasourceMessageInputObj dsmi = new Entity.DatasourceMessageInputObj();
		dsmi.DataSourceID = ds2 != null && ds2.length() > 0 ? ds2 : ds;
		dsmi.Values = values;
		dsmi.OperateType = 0;
		dsmi.Conditions = "";
		dsmi.backupfields = rows;
		return saveOrsendCurrQueue(dsmi, io.tableName, st, tip, false, se);
	}

	/**
	 * 关联跳转：打开目标流程的表单(row 为带过去的参数)
	 */
	public void loadNavigation(final UUID target, final Entity.RowObj row, final int ts) {
		if (target == null) {
			return;
		}
		Navigation.getInstance().setRowObj(row);
		if (rtxOperation != null) {
			rtxOperation.gotoNextNodeOfWorkflow(target, row, ts);
			return;
		}
		if (!(context instanceof RtxFragmentActivity)) {
			return;
		}
		final RtxFragmentActivity activity = (RtxFragmentActivity) context;
		runOnUi(new Runnable() {
			@Override
			public void run() {
				RichTextFragment mfrag = new RichTextFragment(target, enterprisenumber, getTitle(), false);
				if (row != null && row.Values != null) {
					Bundle args = new Bundle();
					for (Entity.DictionaryObj d : row.Values) {
						if (d != null && d.Itemcode != null) {
							args.putString(d.Itemcode, d.Itemname);
						}
					}
					mfrag.setArguments(args);
				}
				activity.setCurrentFragment(mfrag);
				FragmentNavigation.getInstance().addFragmentToStack(target.toString(), R.id.rtx_main,
						row != null ? row.Values : null, mfrag, activity);
			}
		});
	}

	/**
	 * 询问对话框：确定时 result.Key、取消时 result.Value 被赋值(调用方轮询等待)
	 */
	public void alter(final KeyValuePair result, final String title, final String mes, final String yes, final String no) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				if (!(context instanceof Activity) || ((Activity) context).isFinishing()) {
					result.Value = no;
					return;
				}
				new AlertDialog.Builder(context)
						.setTitle(title)
						.setMessage(mes)
						.setCancelable(false)
						.setPositiveButton(yes, new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(android.content.DialogInterface dialog, int which) {
								result.Key = yes;
							}
						})
						.setNegativeButton(no, new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(android.content.DialogInterface dialog, int which) {
								result.Value = no;
							}
						})
						.show();
			}
		});
	}

	/**
	 * 取值："$key#"/"#key#" 换成表单中的值，普通文本原样返回；结果为空时返回 null
	 */
	public String findPicTypeAndStoreGuid(String value) {
		if (value == null) {
			return null;
		}
		String v = new ConditionUtil(this).replaceValue(value);
		if (v == null || v.length() == 0 || v.equals(value) && (value.indexOf('#') >= 0)) {
			return null;
		}
		return v;
	}

	/**
	 * AI拍照控件(键 k)的照片先上传到文件服务器(与发送队列相同的分片上传，在调用者的后台线程)，
	 * 结果以广播 xw.etion.action.aiupload.succeed(imgUrl: 第一张照片的文件名)/failed 通知；
	 * st 不为 0 时须在线
	 */
	public void uploadTransactionForAI(int st, String k) {
		Vector<String> files = new Vector<String>();
		for (IPresenter p : getAllPrsenters()) {
			if (p instanceof com.ixrenix.quarora.widget.presenters.CpAIPhotoPresenter && k != null && k.equalsIgnoreCase(p.getKey())) {
				addFileNames(files, ((com.ixrenix.quarora.widget.presenters.CpAIPhotoPresenter) p).getImageFileName());
			}
		}
		boolean ok = !files.isEmpty() && (st == 0 || AppContext.getInstance().isOnLine());
		SendQueue progress = new SendQueue();
		progress.workflowid = UUID.randomUUID();
		progress.workflowname = getTitle();
		int sent = 0;
		for (int i = 0; ok && i < files.size(); i++) {
			String name = files.elementAt(i);
			byte[] data = FileManager.getFileData(AppContext.getInstance().getEAccount() + "Images", name);
			if (data == null) {
				ok = false;
				break;
			}
			UploadFileManager upload = new UploadFileManager(AppContext.getInstance().getEAccount(), name, enterprisenumber,
					workflowid, UUID.fromString(name.substring(name.lastIndexOf(',') + 1)), data);
			ok = upload.upload(sent, sent + data.length, progress);
			sent += data.length;
		}
		Intent intent = new Intent(ok ? "xw.etion.action.aiupload.succeed" : "xw.etion.action.aiupload.failed");
		if (ok) {
			intent.putExtra("imgUrl", files.firstElement());
		}
		LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
	}

	/**
	 * 流程跳到下一节点(由所在界面完成)
	 */
	public void gotoNextNodeOfWorkflow(UUID next, Entity.RowObj row, int mode) {
		loadNavigation(next, row, mode);
	}

	// ---------------- 新版界面(RtxOperation)的生命周期 ----------------

	private Bundle viewStateBundle;
	private static final String STATE_SCROLL_Y = "rtx_scroll_y";

	/**
	 * 恢复保存的控件值(界面重建时)
	 */
	public void setViewStateObjects(Entity.DictionaryObj[] values) {
		if (values != null) {
			upDataFromQuery(values);
		}
	}

	public void setViewStateBundle(Bundle bundle) {
		this.viewStateBundle = bundle;
	}

	/**
	 * 保存界面状态(滚动位置)
	 */
	public Bundle saveState() {
		Bundle b = new Bundle();
		b.putInt(STATE_SCROLL_Y, getScrollY());
		return b;
	}

	public int getScrollY() {
		ScrollView sv = getSvLinearLayout();
		return sv != null ? sv.getScrollY() : 0;
	}

	public void smoothScrollView(final int scrollY) {
		final ScrollView sv = getSvLinearLayout();
		if (sv != null) {
			sv.post(new Runnable() {
				@Override
				public void run() {
					sv.smoothScrollTo(0, scrollY);
				}
			});
		}
	}

	/**
	 * 界面返回结果交给发起请求的 listener
	 */
	public void handleActivityResult(String tag, ActivityResult result) {
		if (result != null) {
			dispatchActivityResult(result.requestCode, result.resultCode, result.data);
		}
	}

	/**
	 * 对话框被强制关闭：停止事件执行
	 */
	public void dialogForceCancelled() {
		eventDispatcher = null;
		destroyDialog();
	}

	public void onCreate(Bundle savedInstanceState) {
		Bundle state = savedInstanceState != null ? savedInstanceState : viewStateBundle;
		if (state != null && state.containsKey(STATE_SCROLL_Y)) {
			smoothScrollView(state.getInt(STATE_SCROLL_Y));
		}
		viewStateBundle = null;
	}

	public void onSaveInstanceState(Bundle outState) {
		if (outState != null) {
			outState.putAll(saveState());
		}
	}

	public void onResume() {
	}

	public void onPause() {
		rtxStop();
	}

	public void destroyWorld() {
		rtxDestroy();
	}

	/**
	 * 自动查询结果的一行填入表单
	 */
	public void updateQuiryResult(Entity.RowObj row) {
		if (row != null) {
			upDataFromQuery(row.Values);
		}
	}

	// ---------------- 查询表单 ----------------

	private String queryDataSource() {
		if (wfmobj != null && wfmobj.datasourceid != null) {
			return wfmobj.datasourceid.toString();
		}
		Vector<Object[]> dataMap = rtxBean.getDataMap();
		return dataMap != null && !dataMap.isEmpty() ? (String) dataMap.elementAt(0)[0] : null;
	}

	private Entity.RowObj[] query(Entity.DictionaryObj[] conditions) {
		String ds = queryDataSource();
		if (ds == null) {
			return null;
		}
		try {
			return getdata(AppContext.getInstance().getEAccount(), ds, 1, conditions, true, null);
		} catch (AppException e) {
			return null;
		}
	}

	/**
	 * 以表单当前值为条件查询
	 */
	public Entity.RowObj[] quiryForm() {
		return query(generateKeyValues(true));
	}

	/**
	 * 查询条件(表单当前值)对应的结果
	 */
	public Entity.RowObj[] checkInquiry() {
		return quiryForm();
	}

	/**
	 * 以列表中选中的一行为条件查询
	 */
	public Entity.RowObj[] quiryFormByDataList(Entity.RowObj row) {
		return query(row != null ? row.Values : null);
	}

	/**
	 * 查询结果：一行时填入表单，多行时标记 quiryResultMore
	 */
	public void quiryFromResult(Entity.RowObj[] rows, int page) {
		getQuiryView(rows);
	}

	public void quiryFromResultForDateListView(Entity.RowObj[] rows, boolean isDataList, int page) {
		getQuiryView(rows);
	}

	public void getQuiryView(Entity.RowObj[] rows) {
		if (rows == null || rows.length == 0) {
			quiryResultMore = false;
			showToastSysMes("没有查询到数据");
			return;
		}
		quiryResultMore = rows.length > 1;
		upDataFromQuery(rows[0].Values);
	}

	/**
	 * 图表按钮的数据交给图表界面；无图表时返回 false
	 */
	public boolean generateChartSeris() {
		if (chartButton == null || chartButton.chart_gc == null) {
			return false;
		}
		AppContext.getInstance().setChart_gc(chartButton.chart_gc);
		return true;
	}
}
