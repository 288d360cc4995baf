/*
 * Hosts a DownloadedListView that fills the body of the shared frame layout. The activity captured
 * in onCreate is used in onCreateView both for the inflater and to build the list, which relies on
 * onCreate having run first, as the fragment lifecycle ensures.
 */
package com.ixrenix.quarora.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.actionbarsherlock.app.SherlockFragment;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;

public class DownloadedFragment extends SherlockFragment {
	BasicSherlockActivity activity;
	private DownloadedListView downloaded=null;
	
	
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
		downloaded = new DownloadedListView(activity);
		bodyViewGroup.addView(downloaded, layout);	
		return v;
	}

}
