package com.ixrenix.quarora.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.view.View;

import com.ixrenix.control.Handle;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.config.Consts;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol.SystemManagerService;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.ui.base.ViewPagerIndicatorActivity;
import com.ixrenix.quarora.widget.presenters.IPresenter;

import java.math.BigDecimal;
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
			Notification notification = new Notification.Builder(context)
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
	 * 可见性: "0" 隐藏，其它显示
	 */
	public static void initVi(Rtx rtx, IPresenter presenter, ExpressionParser ep, String vi) {
		String v = getExpressionValue(rtx, ep, vi);
		presenter.setVi(v);
		if (v != null && presenter.getView() instanceof View) {
			((View) presenter.getView()).setVisibility("0".equals(v.trim()) ? View.GONE : View.VISIBLE);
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
}
