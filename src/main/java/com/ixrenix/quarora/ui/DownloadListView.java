/*
 * A ListView of the download tasks held by the DownloadManage singleton. When that list exists,
 * the view adds a header showing the save path and an adapter. The adapter builds one row per task
 * up front and binds the row's widgets and the handler into the task, so each task can update its
 * own title, progress bar, label and buttons. The adapter is registered with DownloadManage, which
 * may hold null when there is no list.
 */
package com.ixrenix.quarora.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dalex.DownloadDALEx;
import com.ixrenix.quarora.util.DownloadManage;
import com.ixrenix.quarora.util.DownloadTask;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import ixrenix.software.easyinfo.dc.FileOperation;

public class DownloadListView extends ListView {
	
	/**
	 * Pre-built rows in the order of the download list; init rebuilds the whole list.
	 */
	private List<View> showView=null;
	private DownloadListAdapter adapter=null;
	private Context context=null;
	private Handler handler=null;
	
	public DownloadListView(Context context,Handler handler) {
		super(context);
		this.context=context;
		this.handler=handler;
		if (DownloadManage.get().getDownloadList() != null) {
			TextView title = new TextView(this.context);
			title.setText("保存路径:" + FileOperation.PATH
					+ DownloadManage.get().getSaveDirPath());
			this.addHeaderView(title);
			adapter = new DownloadListAdapter();
			this.setAdapter(adapter);
		}
		setChildrenDrawingCacheEnabled(false);
		DownloadManage.get().setDownloadAdapter(adapter);
	}
	
	public class DownloadListAdapter extends BaseAdapter
	{
		/**
		 * Requires the context to be an Activity, because the inflater is taken from it.
		 */
		private LayoutInflater inflater=((Activity)context).getLayoutInflater();
		
		public DownloadListAdapter()
		{
			this.init();
		}
		
		/**
		 * Each call inflates new rows and rebinds every task to the new widgets, so the rows built
		 * earlier stop receiving updates.
		 */
		public void init(){
			//界面放置列表
			Iterator<DownloadTask> iter=DownloadManage.get().getDownloadList().iterator();
			showView=new ArrayList<View>();

			while(iter.hasNext())
			{
				View convertView=inflater.inflate(R.layout.download, null);
				final DownloadTask task=iter.next();
				task.setTitle((TextView) convertView.findViewById(R.id.download_title));
				task.setBar((ProgressBar)convertView.findViewById(R.id.download_bar));
				task.setPercent((TextView)convertView.findViewById(R.id.download_result));
				task.setDownloadBt((Button)convertView.findViewById(R.id.download));
				task.setStopBt((Button)convertView.findViewById(R.id.stop));
				task.setHandler(handler);
			
				task.getTitle().setText(task.getFileName());
				// A task progress of 0 falls back to the stored progress for its encoded URL.
				// Values of 100 or more are clamped to 100 and set the task state to 1; for
				// example, a stored 120 shows as 100.
				int progressnum =task.getProgress(); 	
				if(progressnum==0)
				{
					progressnum= DownloadDALEx.get().getProgress(task.getDownloadEncodeUrl());
				}
				if (progressnum>=100){
					progressnum=100;
					task.setState(1);
				}
				task.setProgress(progressnum);
				task.getBar().setProgress(progressnum);
				// The button text depends only on the running code: 206 or 204 selects one label,
				// and any other value selects the other.
				if(206==task.getRunning()||204==task.getRunning())
					task.getDownloadBt().setText("暂停");
				else
					task.getDownloadBt().setText("下载");
				// The checks run in priority order: running -1, then running 204, then response
				// 202, then response 201. Only when none of these apply is the percent shown; for
				// example, running 0 with response 201 and progress 40 shows the failure label
				// rather than "40%".
				if(-1==task.getRunning())
					task.getPercent().setText("暂停");
				else if(204==task.getRunning())
					task.getPercent().setText("等待");
				else if((206!=task.getRunning()&&204!=task.getRunning())&&202==task.getResponseCode())
					task.getPercent().setText("暂停");
				else if((206!=task.getRunning())&&(201==task.getResponseCode()))
				{task.getPercent().setText("失败");
					task.getDownloadBt().setText("重新下载");
				}
				else
					task.getPercent().setText(progressnum+"%");
				
				// The action runs on ACTION_DOWN, and returning false leaves the button's normal
				// touch handling in place.
				task.getDownloadBt().setOnTouchListener(new OnTouchListener(){
					@Override
					public boolean onTouch(View v, MotionEvent event) {
						if(event.getAction()==MotionEvent.ACTION_DOWN)
						{
							task.restartOrPauseDownload();
						}
						return false;
					}
				});				
				// Asks for confirmation with the file name; only the confirm button stops the
				// task, while cancel just closes the dialog.
				task.getStopBt().setOnTouchListener(new OnTouchListener(){
					@Override
					public boolean onTouch(View v, MotionEvent event) {						
						if(event.getAction()==MotionEvent.ACTION_DOWN)
						{
							AlertDialog dlg = new AlertDialog.Builder(context).setTitle("提示").create();	 
							LinearLayout layout =new	LinearLayout(context);
							layout.setLayoutParams(
									new	LinearLayout.LayoutParams(	ViewGroup.LayoutParams.FILL_PARENT,
									ViewGroup.LayoutParams.FILL_PARENT));
							layout.setGravity(Gravity.CENTER);
							TextView text =new TextView(context);
							text.getPaint().setFakeBoldText(true);
							text.setText("是否删除"+task.getFileName()+" ?");
							layout.addView(text);
							dlg.setView(layout);
							dlg.setButton(	"确定",
													new	DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog,int	which) {
															dialog.dismiss();
															task.stopDownload();
														}
												});
									dlg.setButton2(	"取消",
													new	DialogInterface.OnClickListener() {
														public void onClick(DialogInterface dialog,int	which) {
															dialog.dismiss();											
														}
												});
									dlg.show();
						}
						return false;
					}
				});
	
				showView.add(convertView);
			}
		}
		 
		@Override
		public int getCount() {
			return showView.size();
		}

		@Override
		public Object getItem(int position) {
			return showView.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * convertView is ignored; the same pre-built row is returned for each position, so the
		 * widgets bound into each task stay the ones on screen.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return showView.get(position);
		}
		
	}

}
