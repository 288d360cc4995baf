package com.ixrenix.quarora.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import com.ixrenix.control.Handle;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.config.Consts;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol.SystemManagerService;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.ui.base.ViewPagerIndicatorActivity;
import com.ixrenix.quarora.widget.presenters.IPresenter;

import com.ixrenix.quarora.widget.TreeNode;
import com.ixrenix.quarora.widget.models.CalendarAttributes;
import com.ixrenix.quarora.widget.models.NormalListAttributes;
import com.ixrenix.quarora.widget.presenters.NormalListPresenter;
import com.ixrenix.quarora.widget.presenters.TableFramLayoutPresenter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.Vector;
import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.workflow.Rtx;
import ixrenix.software.easyinfo.logic.workflow.RtxXmlParser;

/**
 * 表单条件/表达式工具，以及发送队列提醒、服务器时间、企业服务器地址(负载)等公共功能
 */
public class ConditionUtil {

	/** 企业号 -> 该企业的服务器(负载服务器返回) */
	public static Map<Integer, Entity.EnterpriseServerObj> EMAP = null;
	/** 是否允许显示发送队列提醒(主框架运行时为true) */
	public static boolean canSendQueueManager = false;
	/** 是否有事件正在执行 */
	public static boolean IS_RUN = false;
	/** 为true时不再执行后续联动事件 */
	public static boolean IS_LINKED = false;

	private static final int SERVER_CONFIG = 7;			//服务器类型:企业网关
	private static final int CHECK_IP_PERIOD = 10 * 60 * 1000;	//重新获取服务器地址的周期
	private static Timer checkIpTimer = null;
	private static final String QUEUE_CHANNEL_ID = "send_queue";	//发送队列提醒的通知渠道

	private Rtx rtx;

	public ConditionUtil(Rtx rtx) {
		this.rtx = rtx;
	}

	/**
	 * 列表显示项：显示值及其显示方式
	 */
	public static class ListItem implements java.io.Serializable {
		private static final long serialVersionUID = 1L;
		public String value;
		public int model;

		public ListItem(String value, int model) {
			this.value = value;
			this.model = model;
		}
	}

	/**
	 * 当前时间：已同步服务器时间(Consts.CLOCK==1)时，用同步时的服务器时间加上之后的开机时长，否则用本机时间
	 */
	public static long getTimeMillis() {
		if (Consts.CLOCK == 1 && AppContext.getContext() != null) {
			try {
				SharedPreferences sp = AppContext.getContext().getSharedPreferences(Consts.REALTIME, Context.MODE_PRIVATE);
				return SystemClock.elapsedRealtime() - sp.getLong(Consts.SYSTEMCLOCKTIME, 0L) + sp.getLong(Consts.SERVERTIME, 0L);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return System.currentTimeMillis();
	}

	/**
	 * 负载查询参数：{Itemname:"1,企业号", Itemcode:"enterprise"}
	 */
	public static Entity.DictionaryObj getContantParams(int enterpriseNumber) {
		return new Entity.DictionaryObj("1," + enterpriseNumber, "enterprise");
	}

	/**
	 * 登录前根据默认企业号向负载服务器获取该企业的服务器，记入EMAP并设置企业服务器IP
	 */
	public static void getServerIpByEnterprise() {
		try {
			int ent = Integer.parseInt(Consts.default_enterprise_number.trim());
			Entity.EnterpriseServerObj[] servers = null;
			String[] ips = new String[]{Consts.BESTENTERPRISESERVERS_IP_1, Consts.BESTENTERPRISESERVERS_IP_2};
			for (String ip : ips) {
				if (ip == null || ip.length() == 0) {
					continue;
				}
				SystemManagerService sms = new SystemManagerService(ip, Consts.BESTENTERPRISESERVERS_PORT, null);
				Object[] objs = sms.getbestenterpriseservers(0, 0, new Entity.DictionaryObj[]{getContantParams(ent)},
						ip, String.valueOf(Consts.BESTENTERPRISESERVERS_PORT));
				if (objs != null && objs[4] instanceof Entity.EnterpriseServerObj[]) {
					servers = (Entity.EnterpriseServerObj[]) objs[4];
					break;
				}
			}
			if (servers == null) {
				return;
			}
			Map<Integer, Entity.EnterpriseServerObj> map = new HashMap<Integer, Entity.EnterpriseServerObj>();
			for (Entity.EnterpriseServerObj obj : servers) {
				if (obj != null && SERVER_CONFIG == obj.servertype && !map.containsKey(obj.enterprisenumber)) {
					map.put(obj.enterprisenumber, obj);
				}
			}
			EMAP = map;
			Entity.EnterpriseServerObj kv = map.get(ent);
			if (kv != null) {
				Consts.setEnterpriseIP(kv.ipaddress, kv.port);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 定时(10分钟)重新向负载服务器获取企业服务器地址
	 */
	public static synchronized void startCheckIp() {
		cancelTimer();
		checkIpTimer = new Timer();
		checkIpTimer.schedule(new TimerTask() {
			@Override
			public void run() {
				if (Consts.default_enterprise_number != null && Consts.default_enterprise_number.trim().length() > 0) {
					getServerIpByEnterprise();
				}
			}
		}, 0, CHECK_IP_PERIOD);
	}

	public static synchronized void cancelTimer() {
		if (checkIpTimer != null) {
			checkIpTimer.cancel();
			checkIpTimer = null;
		}
	}

	/**
	 * 发送队列提醒：通知栏显示待发送的业务数
	 */
	public static void sendQueueMessage() {
		Context context = AppContext.getContext();
		if (!canSendQueueManager || context == null) {
			return;
		}
		try {
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			int count = Handle.send == null ? 0 : Handle.send.size();
			if (count <= 0) {
				nm.cancel(R.string.app_name);
				return;
			}
			Intent intent = new Intent(context, ViewPagerIndicatorActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			PendingIntent pi = PendingIntent.getActivity(context, 0, intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
			Notification.Builder builder;
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				nm.createNotificationChannel(new NotificationChannel(QUEUE_CHANNEL_ID,
						context.getString(R.string.app_name), NotificationManager.IMPORTANCE_LOW));
				builder = new Notification.Builder(context, QUEUE_CHANNEL_ID);
			} else {
				builder = new Notification.Builder(context);
			}
			Notification notification = builder
					.setSmallIcon(R.drawable.icon)
					.setContentTitle(context.getString(R.string.app_name))
					.setContentText("发送队列中有" + count + "条业务待发送")
					.setContentIntent(pi)
					.setOngoing(true)
					.build();
			nm.notify(R.string.app_name, notification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 发送队列中读取不到的业务已被删除时提醒
	 */
	public static void sendQueueErrorMessage(String workflowname) {
		Context context = AppContext.getContext();
		if (context == null) {
			return;
		}
		try {
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = new Notification.Builder(context)
					.setSmallIcon(R.drawable.icon)
					.setContentTitle(context.getString(R.string.app_name))
					.setContentText("“" + workflowname + "”数据读取失败，已从发送队列中删除")
					.setAutoCancel(true)
					.build();
			nm.notify(R.drawable.icon_addpic_unfocused, notification);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 取消发送队列提醒
	 */
	public static void cancelQueueMessage() {
		Context context = AppContext.getContext();
		if (context == null) {
			return;
		}
		try {
			NotificationManager nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(R.string.app_name);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static double add(double v1, double v2) {
		return new BigDecimal(Double.toString(v1)).add(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	public static double sub(double v1, double v2) {
		return new BigDecimal(Double.toString(v1)).subtract(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	public static double multi(double v1, double v2) {
		return new BigDecimal(Double.toString(v1)).multiply(new BigDecimal(Double.toString(v2))).doubleValue();
	}

	/**
	 * 除法，除数为0时抛出ArithmeticException(调用者据此提示)
	 */
	public static double div(double v1, double v2) {
		if (v2 == 0) {
			throw new ArithmeticException("/ by zero");
		}
		return new BigDecimal(Double.toString(v1)).divide(new BigDecimal(Double.toString(v2)), 10, BigDecimal.ROUND_HALF_UP).doubleValue();
	}

	/**
	 * 把SQL中的表名(整词，不分大小写)替换为实际表名
	 */
	public static String replaceTb(String sql, String tableName, String realName) {
		if (sql == null || tableName == null || tableName.length() == 0) {
			return sql;
		}
		Pattern p = Pattern.compile("(?i)(?<![\\w])" + Pattern.quote(tableName) + "(?![\\w])");
		return p.matcher(sql).replaceAll(Matcher.quoteReplacement(realName));
	}

	/**
	 * 是否为表达式引用 "le:key"
	 */
	public static boolean isExpression(String str) {
		return str != null && str.startsWith("le:") && str.length() > 3;
	}

	/**
	 * 属性值为 "le:key" 时取表达式解析结果，否则原样返回
	 */
	public static String getExpressionValue(Rtx rtx, ExpressionParser ep, String value) {
		if (isExpression(value) && rtx != null && ep != null) {
			String exp = rtx.leMap.get(value.substring(3));
			if (exp != null) {
				return ep.parse(exp);
			}
		}
		return value;
	}

	/**
	 * 以一行数据解析表达式，结果显示在 textView 上
	 */
	public static void parseExpressionValue(TextView textView, Rtx rtx, Entity.DictionaryObj[] field, String exp) {
		textView.setText(new ExpressionParser(rtx, field).parse(exp));
	}

	/**
	 * 可见性: "1" 隐藏，其它(控件属性的缺省值 "0")显示
	 */
	public static void initVi(Rtx rtx, IPresenter presenter, ExpressionParser ep, String vi) {
		String v = getExpressionValue(rtx, ep, vi);
		presenter.setVi(v);
		if (v != null && presenter.getView() instanceof View) {
			((View) presenter.getView()).setVisibility("1".equals(v.trim()) ? View.GONE : View.VISIBLE);
		}
	}

	/** 可编辑性 */
	public static void initRd(Rtx rtx, IPresenter presenter, ExpressionParser ep, String rd) {
		presenter.setRd(getExpressionValue(rtx, ep, rd));
	}

	/** 必填 */
	public static void initQvalue(Rtx rtx, IPresenter presenter, ExpressionParser ep, String q) {
		presenter.setQ(getExpressionValue(rtx, ep, q));
	}

	/** 红色必填标志 */
	public static void initNa(Rtx rtx, IPresenter presenter, ExpressionParser ep, String na) {
		presenter.setNa(getExpressionValue(rtx, ep, na));
	}

	/**
	 * 记录当前获得焦点的控件
	 */
	public static void setFocusWidget(Rtx rtx, IPresenter presenter) {
		rtx.focusWidget = presenter;
		rtx.getRtxBean().setFocusWidget(presenter);
	}

	/**
	 * 依次执行事件(菜单名或 "menu:xx"/"lk:xx")
	 */
	public static void startEvent(Rtx rtx, String[] events) {
		if (rtx == null || events == null) {
			return;
		}
		for (String event : events) {
			if (event != null && event.trim().length() > 0) {
				rtx.ItemEvent(event.trim());
			}
		}
	}

	/**
	 * 取表单中key对应的值，取不到返回""
	 */
	public String getValueForKey(String key) {
		// 不含newKey，避免newKey取值时再次进入这里
		java.util.Vector<Entity.DictionaryObj> values = new RtxXmlParser(rtx).generateKeyValuesVector(false, true);
		if (values != null) {
			for (Entity.DictionaryObj obj : values) {
				if (obj != null && key.equalsIgnoreCase(obj.Itemcode)) {
					return obj.Itemname == null ? "" : obj.Itemname;
				}
			}
		}
		return "";
	}

	public static void exectueEvents(Rtx rtx, String[] events) {
		startEvent(rtx, events);
	}

	public static void exectueSingleEvent(Rtx rtx, String event) {
		startEvent(rtx, new String[]{event});
	}

	public static void executeSingleEvent(Rtx rtx, String event) {
		startEvent(rtx, new String[]{event});
	}

	// ================= 关联跳转(H) =================

	private String h;									//关联：目标流程ID，或 "条件:目标ID" 以;分隔
	private int sucCode = 1;							//parseH结果：1 成功 0 条件不符合 2 表达式格式错误 3 目标不存在
	private boolean sendParam = false;					//跳转时是否传递参数
	private Entity.DictionaryObj[] field;				//当前行的字段
	private Vector<Entity.DictionaryObj> listSendParCode;	//跳转时传递的参数

	public void setH(String h) {
		this.h = h;
	}

	public String getH() {
		return h;
	}

	public int getSucCode() {
		return sucCode;
	}

	public void setSendParam(boolean sendParam) {
		this.sendParam = sendParam;
	}

	public void setField(Entity.DictionaryObj[] field) {
		this.field = field;
	}

	public void setListSendParCode(Vector<Entity.DictionaryObj> listSendParCode) {
		this.listSendParCode = listSendParCode;
	}

	/**
	 * 跳转时带给目标表单的一行参数
	 */
	public Entity.RowObj getParamObj() {
		Entity.RowObj row = new Entity.RowObj();
		if (listSendParCode != null) {
			row.Values = listSendParCode.toArray(new Entity.DictionaryObj[listSendParCode.size()]);
		} else {
			row.Values = field;
		}
		return row;
	}

	/**
	 * 分析H：返回第一个条件成立的目标流程ID；失败时返回null，原因见 getSucCode
	 */
	public UUID parseH() {
		sucCode = 3;
		if (h == null || h.trim().length() == 0) {
			return null;
		}
		boolean conditionFailed = false;
		for (String item : h.split(";")) {
			item = item.trim();
			if (item.length() == 0) {
				continue;
			}
			String target = item;
			int i = item.lastIndexOf(':');
			if (i > 0) {
				String condition = item.substring(0, i);
				target = item.substring(i + 1).trim();
				ExpressionParser ep = new ExpressionParser(rtx, field != null ? field : rtx.generateKeyValues(true));
				String res;
				try {
					res = ep.parse(condition);
				} catch (Exception e) {
					sucCode = 2;
					return null;
				}
				if (!isTrue(res)) {
					conditionFailed = true;
					continue;
				}
			}
			try {
				UUID uuid = UUID.fromString(target);
				sucCode = 1;
				return uuid;
			} catch (IllegalArgumentException e) {
				sucCode = 2;
				return null;
			}
		}
		sucCode = conditionFailed ? 0 : 3;
		return null;
	}

	private static boolean isTrue(String res) {
		return res != null && ("1".equals(res.trim()) || "true".equalsIgnoreCase(res.trim()));
	}

	/**
	 * 条件表达式在 ep 的字段上是否成立
	 */
	public boolean parseCondition(String condition, ExpressionParser ep) {
		if (condition == null || ep == null) {
			return false;
		}
		return isTrue(ep.parse(condition));
	}

	// ================= 取值替换 =================

	private static final Pattern KEY_PATTERN = Pattern.compile("[$#]?([^$#;|\\s]+)#");

	/**
	 * 取字符串中的关键字("$key#" 或 "#key#")；strip 为 true 时去掉 $ 和 #
	 */
	public List<String> getRegularMatch(String str, boolean strip) {
		List<String> result = new ArrayList<String>();
		if (str == null) {
			return result;
		}
		Matcher m = KEY_PATTERN.matcher(str);
		while (m.find()) {
			result.add(strip ? m.group(1) : m.group());
		}
		if (result.isEmpty()) {
			result.add(strip ? str.replace("$", "").replace("#", "") : str);
		}
		return result;
	}

	/**
	 * 把字符串中的关键字换成表单中对应的值
	 */
	public String replaceValue(String str) {
		return replaceValue(str, rtx.generateKeyValues(true));
	}

	public String replaceValue(String str, Entity.DictionaryObj[] values) {
		if (str == null) {
			return null;
		}
		Matcher m = KEY_PATTERN.matcher(str);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			String v = null;
			if (values != null) {
				for (Entity.DictionaryObj obj : values) {
					if (obj != null && m.group(1).equalsIgnoreCase(obj.Itemcode)) {
						v = obj.Itemname == null ? "" : obj.Itemname;
						break;
					}
				}
			}
			m.appendReplacement(sb, Matcher.quoteReplacement(v != null ? v : m.group()));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	private static String valueOf(Entity.DictionaryObj[] values, String key) {
		if (values != null && key != null) {
			for (Entity.DictionaryObj obj : values) {
				if (obj != null && key.equalsIgnoreCase(obj.Itemcode)) {
					return obj.Itemname == null ? "" : obj.Itemname;
				}
			}
		}
		return "";
	}

	// ================= 列表数据 =================

	/**
	 * 普通列表：每行数据一个节点(节点值取 listId 列，显示名取 ti 列)
	 */
	public Vector<TreeNode> getNormalListValue(Entity.RowObj[] rows, NormalListPresenter presenter) {
		Vector<TreeNode> v = new Vector<TreeNode>();
		if (rows == null) {
			return v;
		}
		NormalListAttributes attr = presenter.getAttributes();
		// 标题项 ti 与网格列表相同：逗号分隔，每项中的 $字段# 换成该行的值
		String[] tis = attr.getTi() == null || attr.getTi().length() == 0 ? new String[0] : attr.getTi().split(",");
		for (Entity.RowObj row : rows) {
			if (row == null || row.Values == null) {
				continue;
			}
			Vector<ListItem> items = new Vector<ListItem>();
			for (String ti : tis) {
				if (ti.trim().length() == 0) {
					continue;
				}
				String text = ti;
				for (Entity.DictionaryObj obj : row.Values) {
					if (obj != null && obj.Itemcode != null) {
						text = text.replace("$" + obj.Itemcode + "#", obj.Itemname == null ? "" : obj.Itemname);
					}
				}
				items.addElement(new ListItem(text, 0));
			}
			TreeNode tn = new TreeNode(valueOf(row.Values, attr.getListId()), "", items.isEmpty() ? "" : items.get(0).value, attr.getH());
			tn.setDataStr(items);
			tn.setField(row.Values);
			v.addElement(tn);
		}
		return v;
	}

	/**
	 * 日历：每行数据一个节点(节点值取 listId 列，日期取 datekey 列，状态取 stat 列)
	 */
	public Vector<TreeNode> getCalendarValue(Entity.RowObj[] rows, CalendarAttributes attr) {
		Vector<TreeNode> v = new Vector<TreeNode>();
		if (rows == null) {
			return v;
		}
		for (Entity.RowObj row : rows) {
			if (row == null || row.Values == null) {
				continue;
			}
			TreeNode tn = new TreeNode(valueOf(row.Values, attr.getListId()), "", valueOf(row.Values, attr.getStat()), null);
			tn.setCalenderDate(valueOf(row.Values, attr.getDatekey()));
			tn.setCalenderStat(valueOf(row.Values, attr.getStat()));
			tn.setField(row.Values);
			v.addElement(tn);
		}
		return v;
	}

	/**
	 * 表格：每行数据按显示字段(dc)生成单元格；v 为 "le:x" 时用表达式计算
	 */
	public List<TableFramLayoutPresenter.Row> getTableDate(Entity.RowObj[] rows, TableFramLayoutPresenter presenter,
			Map<String, String> leMap, ExpressionParser ep) {
		List<TableFramLayoutPresenter.Row> list = new ArrayList<TableFramLayoutPresenter.Row>();
		if (rows == null) {
			return list;
		}
		List<TableFramLayoutPresenter.Dc> dcs = presenter.getDc();
		String keyCol = presenter.getPc() != null ? presenter.getPc().getCi() : null;
		for (Entity.RowObj row : rows) {
			if (row == null || row.Values == null) {
				continue;
			}
			TableFramLayoutPresenter.Cell[] cells = new TableFramLayoutPresenter.Cell[dcs.size()];
			for (int i = 0; i < cells.length; i++) {
				TableFramLayoutPresenter.Dc dc = dcs.get(i);
				Object value = valueOf(row.Values, dc.getCi());
				if (dc.getV() != null && dc.getV().startsWith("le:") && leMap != null && leMap.get(dc.getV().substring(3)) != null) {
					value = new ExpressionParser(rtx, row.Values).parse(leMap.get(dc.getV().substring(3)));
				}
				int type;
				try {
					type = Integer.parseInt(dc.getM());
				} catch (Exception e) {
					type = TableFramLayoutPresenter.Cell.DEFAULT;
				}
				cells[i] = new TableFramLayoutPresenter.Cell(value, dc.getCi(), type, dc.getFocus(), dc.getH(), dc.getTf(), dc.getNa());
			}
			list.add(new TableFramLayoutPresenter.Row(cells, valueOf(row.Values, keyCol), row.Values));
		}
		return list;
	}

	// ================= 事件 =================

	public void startEventTask(Rtx rtx, String[] events) {
		startEvent(rtx, events);
	}

	/**
	 * 点击控件：先执行当前焦点控件的值改变事件(之后执行 curevent)，再把焦点交给被点击的控件
	 */
	public static void onclickByOnChange(Rtx rtx, IPresenter presenter, String[] curevent) {
		if (rtx == null) {
			return;
		}
		IPresenter focus = rtx.focusWidget;
		if (focus != null && focus != presenter && focus.isHasChangeEvent()) {
			focus.onChange(rtx, curevent);
		} else {
			startEvent(rtx, curevent);
		}
		rtx.focusWidget = presenter;
		rtx.getRtxBean().setFocusWidget(presenter);
	}
}
