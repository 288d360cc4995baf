package com.ixrenix.quarora.util;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dalex.InfoNotiObjDALEx;
import com.ixrenix.quarora.dalex.SystemSettingDALEx;
import com.ixrenix.quarora.ui.UpdateService;

import java.util.ArrayList;
import java.util.List;

/**
 * Home-screen widget that pages through notification records VIEW_COUNT items at a time.
 */
public class MyAppWidget extends AppWidgetProvider {

	public static final String BT_LEFT_ACTION = "com.ixrenix.quarora.BT_LEFT_ACTION";
	public static final String BT_RIGHT_ACTION = "com.ixrenix.quarora.BT_RIGHT_ACTION";
	public static final String BT_REFRESH_ACTION = "com.ixrenix.quarora.BT_REFRESH_ACTION";
	public static final String BT_ENABLE_ACTION = "com.ixrenix.quarora.BT_ACTION_ENABLE";
	// 当前页索引
	public static int index = 0;

	AppWidgetManager appWidgetManager;

	// 每页显示条目
	public static int VIEW_COUNT = 3;

	private List<InfoNotiObjDALEx.InformationObj> informationList;
	private ArrayList<InfoNotiObjDALEx.InformationObj> resultList;
	public String TB_NAME;
	private SystemSettingDALEx ssd;
	public static int page = 0;

	@Override
	public void onDeleted(Context context, int[] appWidgetIds) {

		System.out.println("调用onDeleted");
		super.onDeleted(context, appWidgetIds);
	}

	@Override
	public void onDisabled(Context context) {

		super.onDisabled(context);
	}

	@Override
	public void onEnabled(Context context) {
		super.onEnabled(context);
		Toast.makeText(context, "Brodcast0", Toast.LENGTH_SHORT).show();
	}

	/**
	 * 接收消息
	 */
	@Override
	@SuppressLint("NewApi")
	public void onReceive(Context context, Intent intent) {
		appWidgetManager = AppWidgetManager.getInstance(context);
		ssd = new SystemSettingDALEx(context);
		// The table name depends on the current enterprise and account, so it is rebuilt on each
		// broadcast.
		TB_NAME = "DB_" + ssd.getEnterprise("") + "_" + ssd.getEccount("")
				+ "_infonoti_tb";
		InfoNotiObjDALEx ssddalex = new InfoNotiObjDALEx(context, TB_NAME);
		informationList = ssddalex.getInformationList();
		resultList = new ArrayList<InfoNotiObjDALEx.InformationObj>(informationList); // 数据源
		// Ceiling division. For example, 7 items / 3 per page gives 2 < 2.33, so there are 3
		// pages; 6 items give exactly 2.
		page = (resultList.size() / VIEW_COUNT < (double)resultList.size()/VIEW_COUNT)? resultList.size() / VIEW_COUNT + 1:resultList.size() / VIEW_COUNT;
		Toast.makeText(context, "recive---" + resultList.size() + "企业号"+ ssd.getEnterprise("") + "e号" + ssd.getEccount(""),
				Toast.LENGTH_SHORT).show();
		String action = intent.getAction();
		// action may be null for some broadcasts, which would throw here.
		if (action.equals(BT_REFRESH_ACTION)) {
			Toast.makeText(context, "refresh", Toast.LENGTH_SHORT).show();
			refreshListView(context, appWidgetManager);
		} else if (action.equals(BT_RIGHT_ACTION)) {
			Toast.makeText(context, "reight", Toast.LENGTH_SHORT).show();
			rightView(context, appWidgetManager, resultList);
		} else if (action.equals(BT_LEFT_ACTION)) {
			Toast.makeText(context, "left", Toast.LENGTH_SHORT).show();
			leftView(context, appWidgetManager, resultList);

		}
		// Passed on to the base class so the standard update, enable and delete callbacks are
		// still dispatched.
		super.onReceive(context, intent);
	}

	/**
	 * 更新方法
	 */
	@Override
	@SuppressLint("NewApi")
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		ssd = new SystemSettingDALEx(context);
		TB_NAME = "DB_" + ssd.getEnterprise("") + "_" +ssd.getEccount("")
				+ "_infonoti_tb";

		// 为每一个 appwidget 组件绑定点击按钮的事件处理
		for (int i = 0; i < appWidgetIds.length; i++) {

			// The same list is loaded once for each widget id, and each load replaces the fields
			// above.
			InfoNotiObjDALEx ssddalex = new InfoNotiObjDALEx(context, TB_NAME);
			informationList = ssddalex.getInformationList();
			resultList = new ArrayList<InfoNotiObjDALEx.InformationObj>(informationList); // 数据源
			page = (resultList.size() / VIEW_COUNT < (double)resultList.size()/VIEW_COUNT) ? resultList.size() / VIEW_COUNT + 1: resultList.size() / VIEW_COUNT;
			Toast.makeText(context, "Brodcast1---" + resultList.size() + "企业号" + ssd.getEnterprise("") + "e号" + ssd.getEccount(""),
					Toast.LENGTH_SHORT).show();

			RemoteViews remoView = new RemoteViews(context.getPackageName(),
					R.layout.widget_layout);
			// The page label always restarts at 1 here, even though index is kept.
			remoView.setTextViewText(R.id.widget_page, "1"+"/"+page);
			// 绑定刷新按钮
			Intent bt_refresh_intent = new Intent()
					.setAction(BT_REFRESH_ACTION);
			// All three buttons use request code 0 with distinct actions, so their PendingIntents
			// do not overwrite each other.
			PendingIntent bt_refresh_pdintent = PendingIntent.getBroadcast(
					context, 0, bt_refresh_intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			remoView.setOnClickPendingIntent(R.id.refresh, bt_refresh_pdintent);
			// 绑定下一页按钮
			Intent bt_right_intent = new Intent().setAction(BT_RIGHT_ACTION);
			PendingIntent bt_right_pdintent = PendingIntent.getBroadcast(
					context, 0, bt_right_intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			remoView.setOnClickPendingIntent(R.id.widget_bt_right,
					bt_right_pdintent);
			// 绑定上一页按钮
			Intent bt_left_intent = new Intent().setAction(BT_LEFT_ACTION);
			PendingIntent bt_left_pdintent = PendingIntent.getBroadcast(
					context, 0, bt_left_intent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			remoView.setOnClickPendingIntent(R.id.widget_bt_left,
					bt_left_pdintent);

			// 设置 listview 的 adapter
			// intent: 对应启动服务
			Intent intent = new Intent(context, UpdateService.class);
			intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetIds[i]);
			// Puts the extras into the data URI so each widget id gets a distinct intent;
			// otherwise the system would treat the service intents as equal and reuse one adapter.
			intent.setData(Uri.parse(intent.toUri(Intent.URI_INTENT_SCHEME)));
			remoView.setRemoteAdapter(appWidgetIds[i], R.id.widget_list, intent);

			// 设置 intent 模板 :用来启动其他的activity，跳转事件
			Intent templateIntent = new Intent();
			templateIntent.setComponent(new ComponentName(
					context.getPackageName(),
					"com.ixrenix.quarora.ui.AboutActivity"));
			// Request code 1 keeps this template separate from the button broadcasts.
			PendingIntent pendingIntentTemplate = PendingIntent.getActivity(
					context, 1, templateIntent,
					PendingIntent.FLAG_UPDATE_CURRENT);
			remoView.setPendingIntentTemplate(R.id.widget_list,
					pendingIntentTemplate);
			appWidgetManager.updateAppWidget(appWidgetIds[i], remoView);
		}
		super.onUpdate(context, appWidgetManager, appWidgetIds);
	}

	/**
	 * 左移按钮
	 */
	public void leftView(Context context, AppWidgetManager appWidgetManager,
			ArrayList<InfoNotiObjDALEx.InformationObj> resultList) {
		// index changes before refresh, so the list service sees the new page.
		if (index > 0) index--;
		refreshListView(context, appWidgetManager);
		checkButton(context, appWidgetManager, resultList);
	}

	/**
	 * 右移按钮
	 */
	public void rightView(Context context, AppWidgetManager appWidgetManager,
			ArrayList<InfoNotiObjDALEx.InformationObj> resultList) {

		if (index < page - 1) index++;
		refreshListView(context, appWidgetManager);
		checkButton(context, appWidgetManager, resultList);
	}

	/**
	 * 检测按钮的状态，决定前进后退是否可点击
	 */
	@SuppressLint("NewApi")
	public void checkButton(Context context, AppWidgetManager appWidgetManager,
			ArrayList<InfoNotiObjDALEx.InformationObj> resultList) {
		int[] appWidgetIds = appWidgetManager
				.getAppWidgetIds(new ComponentName(context, MyAppWidget.class));
		RemoteViews remoView = new RemoteViews(context.getPackageName(),
				R.layout.widget_layout);
		// On the first page, left is bound to BT_ENABLE_ACTION, which onReceive does not handle,
		// so clicking it does nothing; on the last page after the first, right is bound the same way.
		String leftAction = index <= 0 ? BT_ENABLE_ACTION : BT_LEFT_ACTION;
		String rightAction = index > 0 && (resultList.size() - (index * VIEW_COUNT)) <= VIEW_COUNT
				? BT_ENABLE_ACTION : BT_RIGHT_ACTION;
		// 绑定上一页按钮
		Intent bt_left_intent = new Intent().setAction(leftAction);
		PendingIntent bt_left_pdintent = PendingIntent.getBroadcast(
				context, 0, bt_left_intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		remoView.setOnClickPendingIntent(R.id.widget_bt_left,
				bt_left_pdintent);
		// 绑定下一页按钮
		Intent bt_right_intent = new Intent().setAction(rightAction);
		PendingIntent bt_right_pdintent = PendingIntent.getBroadcast(
				context, 0, bt_right_intent,
				PendingIntent.FLAG_UPDATE_CURRENT);
		remoView.setOnClickPendingIntent(R.id.widget_bt_right,
				bt_right_pdintent);
		// Shown 1-based. For example, index 0 with 3 pages shows "1/3".
		remoView.setTextViewText(R.id.widget_page, (getIndex()+1)+"/"+page);
		appWidgetManager.partiallyUpdateAppWidget(appWidgetIds, remoView);

	}

	/**
	 * 刷新
	 */
	@SuppressLint("NewApi")
	public void refreshListView(Context context,
			AppWidgetManager appWidgetManager) {
		int[] appWidgetIds = appWidgetManager
				.getAppWidgetIds(new ComponentName(context, MyAppWidget.class));
		appWidgetManager.notifyAppWidgetViewDataChanged(appWidgetIds,
				R.id.widget_list);
	}

	public static int getIndex() {
		return index;
	}
}
