/*
 * Lists the current account's history transactions and lets the user delete one entry or all of
 * them. UICore.eventTask is called with this fragment as its execute, preExecute and postExecute
 * callbacks. On GETHISTORYLIST, execute runs getSendQueueList, which reads items from
 * HistroyAffairDALEx, turns each one into a String[] row and posts the rows to myhandler.
 * handleMessage then makes those rows the new arraylist and rebuilds the ListView. Rows follow the
 * order of items, so selectIndex, set by selection or long press, picks the entry that
 * deleteCurrSendQueue removes.
 */
package com.ixrenix.quarora.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockFragment;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dalex.HistroyAffairDALEx;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;
import com.ixrenix.quarora.ui.base.UILogicHelper;
import com.ixrenix.quarora.util.BasicUIEvent;
import com.ixrenix.quarora.util.PostExecuteEvent;
import com.ixrenix.quarora.util.PreExecuteEvent;
import com.ixrenix.quarora.util.UICore;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import ixrenix.software.easyinfo.logic.AppContext;

public class ViewHistroyAffairFragment extends SherlockFragment implements Handler.Callback,BasicUIEvent,PostExecuteEvent,PreExecuteEvent
{
	final int GETHISTORYLIST = 0;
	final int OPENAFFAIRS = 1;
	BasicSherlockActivity activity;
	private List<HistroyAffairDALEx.HistroyAffairItem> items = null;
	/**
	 * run starts true and is cleared once a list view has been built; refreshSendQueueListByHandle
	 * only reloads after that.
	 */
	private boolean run = true;
	private LinearLayout bodyViewGroup = null;
	private List<Object> arraylist = new ArrayList<Object>();
	private View frameView = null;
	private Dialog buider;
	private String workflowname = null;
	private int selectIndex = 0;
	private Handler myhandler = null;
	private ListView list = null;
	//当前是否有数据
	public boolean listhasData = true;
	
	public ViewHistroyAffairFragment()
	{
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		activity = (BasicSherlockActivity) getSherlockActivity();
		
		myhandler = new Handler(this);
		// Loading starts here, before onCreateView. The first view may be built from the empty
		// initial arraylist and is rebuilt when the loaded rows arrive.
		UICore.eventTask(this, activity, this, this, GETHISTORYLIST, "请稍候...", null);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		frameView = LayoutInflater.from(activity).inflate(R.layout.viewpage_app_frame_layout, null);
		// 页面显示
		selectIndex = 0;
		getSendQueueListView();
		return frameView;
	}
	
	public void refreshSendQueueListByHandle()
	{
		if (!run)
		{
			new Thread()
			{
				@Override
				public void run()
				{
					getSendQueueList();
				}
			}.start();
		}
	}

	// 构建历史事务列表View
	private void getSendQueueListView()
	{

		list = new ListView(activity);

		list.setCacheColorHint(0);
		HistoryAffairAdapter adapter = new HistoryAffairAdapter();

		list.setAdapter(adapter);

		
		// When no history is found, listhasData is false, so the single placeholder row gets no
		// listeners and a long press on it cannot open the delete dialog.
		if (listhasData)
		{// 如果有数据，就显示
			list.setOnItemClickListener(new AdapterView.OnItemClickListener()
			{
				@Override
				public void onItemClick(AdapterView<?> adapter, View v, int position, long id)
				{
					
					
					
				}
			});
			
			list.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
			{

				public void onItemSelected(AdapterView<?> adapter, View arg1,
						int index, long arg3) {
					// Element 0 of a row array is the send name.
					ViewHistroyAffairFragment.this.workflowname = ((String[]) arraylist.get(index))[0];
					ViewHistroyAffairFragment.this.selectIndex = index;
				}

				public void onNothingSelected(AdapterView<?> arg0) {
				}
			});
			list.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

				public boolean onItemLongClick(AdapterView<?> adapter, View arg1,
						int arg2, long arg3) {
					ViewHistroyAffairFragment.this.workflowname = ((String[]) arraylist.get(arg2))[0];
					ViewHistroyAffairFragment.this.selectIndex = arg2;
					ViewHistroyAffairFragment.this.showChoseDialog();
					// Returning false leaves the long press unconsumed, so a normal item click may
					// also be delivered.
					return false;
				}
			});
		}

		bodyViewGroup=(LinearLayout)frameView.findViewById(R.id.my_body);
		bodyViewGroup.removeAllViews();
		
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT);
		bodyViewGroup.addView(list, layout);
		run = false;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * 是否删除历史记录对话框
	 */

	private void showChoseDialog() {
		// The dialog is built once and reused on later long presses; each button dismisses it
		// before asking for confirmation.
		if (buider == null)
		{
			android.widget.LinearLayout.LayoutParams params = new android.widget.LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params.width = 180;
			LinearLayout linearLayout = new LinearLayout(activity);
			linearLayout.setLayoutParams(params);
			linearLayout.setOrientation(LinearLayout.VERTICAL);
			Button button2 = new Button(activity);
			button2.setText("删除记录");
			button2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
						buider.dismiss();
						// Code 2 marks a single delete and code 3 a full delete in the activity's
						// confirmation prompt.
						activity.showChoseMes("确定删除记录吗", 2);
				}
			});
			Button button3 = new Button(activity);
			button3.setText("全部删除");
			button3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					buider.dismiss();
					activity.showChoseMes("确定删除记录吗", 3);
				}
			});
			linearLayout.addView(button2);
			linearLayout.addView(button3);
			buider = new Dialog(activity, R.style.FullHeightDialog);
			buider.setContentView(linearLayout, params);
		}
		buider.show();
	}

	/**
	 * 删除选中历史事务
	 */
	public void deleteCurrSendQueue() {
		HistroyAffairDALEx hf = new HistroyAffairDALEx(AppContext.getInstance().getEAccount());
		// selectIndex indexes items directly, because rows are built from items in the same order;
		// it is reset to 0 on every reload.
		String path = items.get(selectIndex).filePath;
		// The && short-circuits, so the database record is removed only if the file was deleted.
		// Either failure shows the failure message, and success reloads the list.
		if (new File(path).delete() && hf.delete(path)) {
			UICore.eventTask(this, activity, this, this, GETHISTORYLIST, "请稍候...", null);
		} else {
			activity.setSystemHanderMes(UILogicHelper.systemMes, "删除失败", 0);
		}
	}

	/**
	 * 删除所有历史事务
	 */
	public void deleteAllSendQueue() {
		HistroyAffairDALEx hf = new HistroyAffairDALEx(AppContext.getInstance().getEAccount());
		// The history records are cleared only after SystemSettingActivity.deleteSendQueue returns
		// true; on success the list reloads.
		if (SystemSettingActivity.deleteSendQueue() && hf.deleteAll()) {
			UICore.eventTask(this, activity, this, this, GETHISTORYLIST, "请稍候...", null);
		} else {
			activity.setSystemHanderMes(UILogicHelper.systemMes, "删除失败", 0);
		}
	}

	/**
	 * 调取历史事务，更新列表
	 */
	private void getSendQueueList() {
		selectIndex = 0;
		listhasData = true;
		HistroyAffairDALEx dalex = new HistroyAffairDALEx(AppContext.getInstance().getEAccount());
		items = dalex.getHistroyAffairList();
		// A fresh list is built here and assigned on the UI thread, so the adapter keeps reading
		// the old list until the view is rebuilt.
		List<Object> newlist = new ArrayList<Object>();
		if (items != null) {
			int l = items.size();
			for (int i = 0; i < l; i++) {
				HistroyAffairDALEx.HistroyAffairItem item = items.get(i);
				// Each row holds {sendName, sendTime, state text, remark}. A sendState of 0 gives
				// 失败 and any other value gives 成功, while a null remark becomes an empty string.
				// The adapter shows elements 0, 1 and 3.
				newlist.add(new String[] {
						item.sendName,
						item.sendTime,
						item.sendState == 0 ? "失败" : "成功",
						item.remark == null ? "" : item.remark });
			}
		} else {
			// A null list yields one placeholder row and clears listhasData, so the next view
			// build attaches no click listeners.
			newlist.add(new String[] { "历史事务为空", "", "", "" });
			listhasData = false;
		}
		// myhandler was created in onCreate on the UI thread, so handleMessage swaps the rows and
		// rebuilds the view there rather than on the loading thread.
		myhandler.sendMessage(Message.obtain(myhandler, GETHISTORYLIST, newlist));
	}

	class HistoryAffairAdapter extends BaseAdapter {
		public int getCount() {
			return arraylist.size();
		}

		public Object getItem(int position) {
			return arraylist.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {

			// A recycled row view is reused as it is, and only its texts are reset below.
			if (convertView == null) {
				convertView = LayoutInflater.from(activity).inflate(
						R.layout.list_layout8, null);
			}
			TextView name = (TextView) convertView.findViewById(R.id.name);
			TextView remark = (TextView) convertView.findViewById(R.id.remark);
			TextView time = (TextView) convertView.findViewById(R.id.time);

			name.setText(((String[]) arraylist.get(position))[0]);
			name.setTextColor(Color.BLACK);
			time.setText(((String[]) arraylist.get(position))[1]);
			remark.setText(((String[]) arraylist.get(position))[3]);

			return convertView;
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Messages that arrive while the activity is finishing are ignored, so no view is rebuilt
		// for a closing screen.
		if (!activity.isFinishing()) {
			switch (msg.what) {
			case GETHISTORYLIST:
				arraylist = (List<Object>) msg.obj;
				getSendQueueListView();
				break;
			}
		}
		return false;
	}

	@Override
	public void preExecute(int mes, Object obj) {
		// The loading dialog shown here is closed in postExecute through destroyDialog.
		activity.loading( "加载中...");
	}

	@Override
	public void postExecute(Object obj) {
		activity.destroyDialog();
	}

	@Override
	public void execute(int mes, Object obj) {
		switch (mes) {
		case GETHISTORYLIST:
			getSendQueueList();
			break;
        }
	}
}
