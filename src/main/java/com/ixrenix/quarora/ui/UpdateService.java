/*
 * Supplies the rows of an app widget's list. The service hands the widget host a factory that
 * loads information records from a per-account table and turns one page of them into rows. The
 * table name is built from the enterprise and account values read through SystemSettingDALEx.
 * Paging comes from MyAppWidget: VIEW_COUNT rows per page and getIndex() as the current page,
 * which getCount and getViewAt both use to offset into the loaded list. Records are loaded in the
 * constructor and again in onCreate, and onDataSetChanged reloads nothing.
 */
package com.ixrenix.quarora.ui;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;
import android.widget.RemoteViews;
import android.widget.RemoteViewsService;
import android.widget.Toast;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dalex.InfoNotiObjDALEx;
import com.ixrenix.quarora.dalex.SystemSettingDALEx;
import com.ixrenix.quarora.util.MyAppWidget;

import java.util.ArrayList;
import java.util.List;

/**
 * 小部件 服务，即继承RemoteViewServic，需要实现RemoteViewsFactory，数据需要在RemoteViewsFactory 中写
 * */
@SuppressLint("NewApi")
@TargetApi(11)
public class UpdateService extends RemoteViewsService
{
	@Override
	public void onStart(Intent intent, int startId)
	{
		super.onCreate();
	}

	@Override
	public IBinder onBind(Intent intent)
	{
		return super.onBind(intent);
	}

	@TargetApi(11)
	@Override
	public RemoteViewsFactory onGetViewFactory(Intent intent) {
		// A new factory is built on each call, using the application context; the intent is passed
		// in but the constructor does not read it.
		return new ListRemoteViewsFactory(this.getApplicationContext(), intent);
	}

	/**
	 * 适配器类 ，提供数据填充具体view，或是数据更改后mylistview的改变
	 * */
	@SuppressLint("NewApi")
	class ListRemoteViewsFactory implements RemoteViewsFactory
	{
		private final Context mContext;
		private List<InfoNotiObjDALEx.InformationObj> informationList;
		private ArrayList<InfoNotiObjDALEx.InformationObj> resultList;
		private SystemSettingDALEx ssd;
		private String TB_NAME;
		public ListRemoteViewsFactory(Context context, Intent intent)
		{
			Toast.makeText(context, "1234", 500).show();
			ssd = new SystemSettingDALEx(context);
			// For example, enterprise "e1" and account "a2" give the table name
			// "DB_e1_a2_infonoti_tb"; an empty string is passed as the argument to both getters.
			TB_NAME = "DB_" +ssd.getEnterprise("")+ "_" +ssd.getEccount("")+"_infonoti_tb";
			InfoNotiObjDALEx infoDALEx = new InfoNotiObjDALEx(context,TB_NAME);
			informationList = infoDALEx.getInformationList();

			// The rows are copied into their own ArrayList, so clearing resultList in onDestroy
			// leaves informationList untouched.
			resultList = new ArrayList<InfoNotiObjDALEx.InformationObj>(informationList);
			mContext = context;
			/*
			 * 当前线程没有Looper对象时，先用prepare()准备一个
			 * */
			if (Looper.myLooper() == null) {
				Looper.prepare();
			}
		}


		/**
		 * 只在创建时候调用一次，主要用于一些数据的绑定。
		 * */
		@Override
		public void onCreate()
		{
			Toast.makeText(mContext, "5678", 500).show();
			ssd = new SystemSettingDALEx(mContext);
			TB_NAME = "DB_" +ssd.getEnterprise("")+ "_" +ssd.getEccount("")+"_infonoti_tb";
			InfoNotiObjDALEx infoDALEx = new InfoNotiObjDALEx(mContext,TB_NAME);
			informationList = infoDALEx.getInformationList();
			resultList = new ArrayList<InfoNotiObjDALEx.InformationObj>(informationList);
		}

		/**
		 * 通过 AppWidgetManager.notifyAppWidgetViewDataChanged方法刷新的时候会调用。
		 * */
		@Override
		public void onDataSetChanged() {
		
		}

		/**
		 * 销毁时清空数据。
		 * */
		@Override
		public void onDestroy() {
			resultList.clear();
		}

		/**
		 * 返回列表个数
		 * */
		@Override
		public int getCount() {
			// ori is the index of the first record on the current page. For example, VIEW_COUNT 5
			// and page 2 give ori 10: with 13 records the count is 13 - 10 = 3, and with 20
			// records it is capped at 5.
			int ori = MyAppWidget.VIEW_COUNT * MyAppWidget.getIndex();
			return (resultList.size() - ori) < MyAppWidget.VIEW_COUNT?
					(resultList.size() - ori) : MyAppWidget.VIEW_COUNT;
		}

		/**
		 * 根据给定的位置返回具体view
		 * */
		@Override
		public RemoteViews getViewAt(int position) {
			RemoteViews rv = null;
			if (position < 0 || position >= resultList.size()) {  
	            return null;  
	        } else {
	        	// The position counts from the start of the page, so it gets the same offset as
	        	// getCount. With VIEW_COUNT 5 and page 2, position 1 reads element 11. Only the
	        	// record's title is shown.
	        	String content = resultList.get(MyAppWidget.VIEW_COUNT * MyAppWidget.getIndex() + position).infoNotiObj.title;

				rv = new RemoteViews(mContext.getPackageName(), R.layout.widget_list_item);
				
				Intent intent = new Intent();
				
				intent.setComponent(new ComponentName(getPackageName(), "com.ixrenix.quarora.ui.AboutActivity"));	        
				
				// A fill-in intent only has an effect once it is merged with a pending intent
				// template set on the widget's collection view.
				rv.setOnClickFillInIntent(R.id.widget_list_item_layout, intent);
				
				rv.setTextViewText(R.id.widget_list_item_tv, content);
			}  
	        
			return rv;
		}
		


		/**
		 * 返回null，使用默认的加载布局
		 */
		@Override
		public RemoteViews getLoadingView() {
			return null;
		}

		/**
		 * 返回视图类型的数量。
		 * */
		@Override
		public int getViewTypeCount()
		{
			return 1;
		}
		
		@Override
		public long getItemId(int position)
		{
			// Ids are page positions, not records, so with hasStableIds true the same id can refer
			// to a different record after the page changes.
			return position;
		}

		@Override
		public boolean hasStableIds()
		{
			return true;
		}
	}
}
