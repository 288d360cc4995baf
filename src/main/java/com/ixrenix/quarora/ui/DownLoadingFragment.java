/*
 * Hosts a DownloadListView in the body of the shared frame layout and passes it this fragment's
 * Handler. Download tasks post messages whose obj is the task itself, and the handler asks that
 * task to refresh its own row. The activity captured in onCreate is used later in onCreateView for
 * inflation and for the list.
 */
package com.ixrenix.quarora.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockFragment;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;
import com.ixrenix.quarora.util.DownloadTask;

public class DownLoadingFragment extends SherlockFragment{
	BasicSherlockActivity activity;
	private DownloadListView download=null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (BasicSherlockActivity) getSherlockActivity();
	}

	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LayoutInflater lf = LayoutInflater.from(activity);
		
        View v = lf.inflate(R.layout.viewpage_app_frame_layout, null);
        ViewGroup bodyViewGroup =  (ViewGroup) v.findViewById(R.id.my_body);
		LinearLayout.LayoutParams layout = new  LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT
				);
		download = new DownloadListView(activity,handler);
		bodyViewGroup.addView(download, layout);
		return v;
	}
	
	/**
	 * Created when the fragment is constructed, so it runs on the thread that constructed it.
	 * Messages are ignored until the list exists or when obj is not a DownloadTask.
	 */
	private Handler handler=new Handler()
	{
		
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			if(download!=null&&(msg.obj instanceof DownloadTask)){
				// refresh the row of the task that sent this message
			   ((DownloadTask)msg.obj).update();
			    }
			}

	};
	
}
