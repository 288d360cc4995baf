/*
 * Shows the details of one send-queue entry that arrives in the launching intent's extras.
 * onCreate copies the extras into a fresh SendQueue plus the index and time fields. initUI then
 * builds five black TextViews in a vertical LinearLayout: order, workflow name, state text, submit
 * time and send count. It places them inside the my_body container of app_frame_layout and makes
 * that frame the content view.
 */
package com.ixrenix.quarora.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;

import java.util.UUID;

import ixrenix.software.easyinfo.logic.SendQueue;

public class ViewDetailsSendQueueActivity extends BasicSherlockActivity implements Handler.Callback
{
	SendQueue sq = new SendQueue();
	int index;
	String time = null;
	
	private View frameView;

	protected void onDestroy()
	{
		super.onDestroy();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// This runs before the extras are read, so it prints the field of the instance created
		// when the activity was constructed.
		System.out.println("sq..failtime  " + sq.failtime);
		
		sq = new SendQueue();
		Bundle bundle = getIntent().getExtras();
		sq.workflowname = bundle.getString("workflowname");
		sq.failtime = bundle.getInt("failtime");
		time = bundle.getString("sendtime");
		sq.sendstate = bundle.getInt("sendstate");
		// UUID.fromString throws if the extra is missing or not a valid UUID string, so workflowid
		// and formid must both be present and valid for onCreate to finish.
		sq.workflowid = UUID.fromString(bundle.getString("workflowid"));
		sq.formid = UUID.fromString(bundle.getString("formid"));
		sq.filename = bundle.getStringArray("imagename");
		
		index = bundle.getInt("index");
		
		frameView = LayoutInflater.from(this).inflate(R.layout.app_frame_layout, null);
		initUI();
	}
	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}
	private void initUI()
	{
		String state = "";
		
		// Only the codes 0, 2, 3 and 4 have a label. Any other value, such as 1, leaves state
		// empty, so that row shows only its caption.
		switch(sq.sendstate)
		{
		case 0:
			state = "失败";
			break;
		case 2:
			state = "待发送";
			break;
		case 3:
			state = "暂停";
			break;
		case 4:
			state = "发送中";
			break;
		default:
			
		}
		
		LinearLayout linear = new LinearLayout(this);
		linear.setOrientation(LinearLayout.VERTICAL);
		
		TextView tv1 = new TextView(this);
		tv1.setText("发送次序："+index);
		tv1.setTextColor(Color.rgb(0, 0, 0));
		
		TextView tv2 = new TextView(this);
		tv2.setText("事务名称："+sq.workflowname);
		tv2.setTextColor(Color.rgb(0, 0, 0));
		
		TextView tv3 = new TextView(this);
		tv3.setText("发送状态："+state);
		tv3.setTextColor(Color.rgb(0, 0, 0));
		
		TextView tv4 = new TextView(this);
		tv4.setText("提交时间："+time);
		tv4.setTextColor(Color.rgb(0, 0, 0));
		
		TextView tv5 = new TextView(this);
		tv5.setText("发送次数："+sq.failtime);
		tv5.setTextColor(Color.rgb(0, 0, 0));
		
		linear.addView(tv1);
		linear.addView(tv2);
		linear.addView(tv3);
		linear.addView(tv4);
		linear.addView(tv5);
		
		ViewGroup bodyViewGroup = (ViewGroup)frameView.findViewById(R.id.my_body);
		bodyViewGroup.addView(linear);
		// setContentView runs after the rows are added to my_body, so the frame is shown with its
		// body already filled.
		setContentView(frameView);
	}
}
