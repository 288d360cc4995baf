/*
 * Shows the shared Handle.send queue as a list and lets the user reorder, pause, resume, delete or
 * inspect its items. onCreate captures the host activity and a Handler bound to this fragment, and
 * onCreateView builds the list, whose adapter reads Handle.send on every call. Taps open a details
 * activity, long presses open a four-button dialog, and the menu* methods act on the item whose
 * workflowid is held in selectedWorkflowid. Each queue action sets Handle.sendwait true while it
 * runs, then in its finally block sets it false and calls Handle.sendnotify(). Other threads ask
 * for redraws through refreshSendQueueListByHandle and refreshPercentagByHandle, which post to the
 * handler.
 */
package com.ixrenix.quarora.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.ixrenix.control.Handle;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;
import com.ixrenix.quarora.util.ConditionUtil;

import java.util.Vector;

import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.SendQueue;
import ixrenix.software.easyinfo.logic.SendQueueManager;

/**
 * Implements Handler.Callback so that messages posted to handler arrive in handleMessage on the
 * thread whose looper the handler was built on.
 */
public class SendQueueManagerFragment extends SherlockFragment implements Handler.Callback{
	BasicSherlockActivity activity;
	/**
	 * Message and action codes. handleMessage acts only on REFRESH and REFRESHPERCENTAG, and
	 * sysMesPositiveButtonEvent acts only on DELQUEUE.
	 */
	final int REFRESH = 0;
	final int SENDNOW = 1;
	final int DELQUEUE = 2;
	final int VIEWDETAILS = 3;
	final int RESEND = 4;
	final int STOPSEND = 5;
	final int REFRESHPERCENTAG = 7;
	public Handler handler;
	
	private ListView listview;
	/**
	 * Holds whether Handle.send had items at the last onCreateView or refreshSendQueueList.
	 * Clicks, long presses and the queue actions check it before doing anything.
	 */
	boolean listhasData = true;
	
	View frameView;
	private SendQueueAdapter adapter = null;
	private Toast toast;
	private TextView emptertv = null;
	/**
	 * The workflowid of the item that the menu actions and the delete confirmation work on. It is
	 * set by list selection and by showChoseDialog.
	 */
	private String selectedWorkflowid;
	public AlertDialog alert = null;  
	public boolean alertIsShow = false;
	private Dialog buider;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		// activity is assigned in onCreate, which the fragment lifecycle runs before onCreateView,
		// so it is already set here.
		listview = new ListView(activity);
		listview.setCacheColorHint(0);
		frameView = LayoutInflater.from(activity).inflate(R.layout.viewpage_app_frame_layout, null);
		
		emptertv = new TextView(activity);
		emptertv.setText("发送队列为空");
		emptertv.setPadding(2, 8, 2, 8);
		
		// The empty-queue label and listhasData start in step with the queue. refreshSendQueueList
		// keeps them in step after that.
		if (Handle.send.size() > 0) {
			emptertv.setVisibility(View.GONE);
			listhasData = true;
		} else {
			emptertv.setVisibility(View.VISIBLE);
			listhasData = false;
		}

		ViewGroup bodyViewGroup = (ViewGroup) frameView.findViewById(R.id.my_body);
		bodyViewGroup.addView(emptertv);
		LinearLayout.LayoutParams layout = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT);
		
		adapter = new SendQueueAdapter();
		// The queue is sorted before the adapter first reads it.
		Handle.sort();
		listview.setAdapter(adapter);
		// 响应listview中的item点击事件
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> adapter, View v, int position,
					long id) {
				 if(listhasData){
					 // Every row is a MyTextView made by SendQueueAdapter.getView, so this cast
					 // gets back the row's SendQueue.
					 display(((MyTextView)v).getSq());
				 }

			}
		});
		listview.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1,
					int index, long arg3) {
				selectedWorkflowid = ((MyTextView)arg1).getSq().workflowid.toString();
			}

			@Override
			public void onNothingSelected(AdapterView<?> arg0) {

			}
		});
		listview.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				if (listhasData) {
					
					// Long press stores the item's id through showChoseDialog. The delete button's
					// confirmation depends on that id being stored.
					showChoseDialog(((MyTextView)arg1).getSq());
				}
				return true;
			}
		});
		bodyViewGroup.addView(listview, layout);
		return frameView;
	}
	
	/**
	 * 根据事务id，获取发送队列项
	 * 
	 * @param workid
	 * @return
	 */
	private SendQueue getSendQueue(String workid) {
		// Walks Handle.send in order and returns the first non-null item whose workflowid string
		// equals workid. It returns null when workid is null, the queue is empty or nothing
		// matches.
		SendQueue sq;
		if (workid != null) {
			int l = Handle.send.size();
			if (l > 0) {
				for (int i = 0; i < l; i++) {
					sq = Handle.send.elementAt(i);
					if(sq !=null && workid.equals(sq.workflowid.toString())){
						return sq;
					}
				}
			}
		}
		return null;
	}
	
	/**
	 * 查看发送队列事务详细信息
	 * @param sq
	 */
	public void display(SendQueue sq) {
		try {
			// Passes the item's fields to ViewDetailsSendQueueActivity. "index" is the 1-based
			// queue position, so the third element sends 3.
			if(Handle.send.size()>0){
				Intent intent = new Intent(activity,ViewDetailsSendQueueActivity.class);
				Bundle mBundle = new Bundle();  
				mBundle.putString("workflowname",sq.workflowname);
				mBundle.putString("sendtime",sq.sendtime+"");
				mBundle.putInt("sendstate",sq.sendstate);
				mBundle.putInt("failtime",sq.failtime);
				mBundle.putString("formid",sq.formid.toString());
				mBundle.putString("workflowid",sq.workflowid.toString());
				mBundle.putStringArray("imagename",sq.filename);
				mBundle.putInt("index",Handle.send.indexOf(sq)+1);
				
				intent.putExtras(mBundle);
				startActivity(intent);	
			}else{
				showToast(activity, false, "发送队列为空");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	/**
	 * Reuses one Toast instance and inflates a fresh richtoast view on each call. The error icon
	 * is set only when isErrorIcon is true.
	 */
	public void showToast (Activity activity,boolean isErrorIcon,String message) {
		  if(toast==null){
			  toast = new Toast(activity);
		  }
	      View toastView = activity.getLayoutInflater().inflate(R.layout.richtoast, null);
	      TextView messageView = (TextView)toastView.findViewById(R.id.message);
	      messageView.setText(message);
	      if(isErrorIcon){
	    	  ImageView iv = (ImageView) toastView.findViewById(R.id.icon);
		      iv.setImageResource(R.drawable.my_dialog_err_icon);
	      }
	      toast.setView(toastView);
	      toast.setDuration(Toast.LENGTH_LONG);
	      toast.show();
	}
	/*
	 * 长按发送队列项弹出自定义窗体
	 */
	private void showChoseDialog(SendQueue sq) {
		// Stores the id first, because the delete button reaches the item again through
		// selectedWorkflowid, not through the button tag.
		selectedWorkflowid = sq.workflowid.toString();
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		params.width = 180;
		LinearLayout linearLayout = new LinearLayout(activity);
		linearLayout.setLayoutParams(params);  
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		  
		Button button = new Button(activity);
		button.setText("优先发送");
		button.setTag(sq);
		button.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				sendNow((SendQueue) v.getTag());
				buider.dismiss();
			}
		});
		Button button2 = new Button(activity);
		button2.setText("删除记录");
		button2.setTag(sq);
		button2.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {
				buider.dismiss();
				// Delete closes this dialog and asks for confirmation. A "yes" answer runs
				// sysMesPositiveButtonEvent(DELQUEUE), which looks the item up again by
				// selectedWorkflowid.
				showChoseMes("确定删除记录吗", DELQUEUE);
			}
		});
		
		Button button3 = new Button(activity);
		button3.setText("继续发送");
		
		button3.setTag(sq);
		button3.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {

				reSend((SendQueue)v.getTag());
				buider.dismiss();
				 
			}
		});
		
		Button button4 = new Button(activity);
		button4.setText("暂停发送");
		
		button4.setTag(sq);
		button4.setOnClickListener(new View.OnClickListener(){

			public void onClick(View v) {

				stopSend((SendQueue)v.getTag());
				buider.dismiss();
			}
		});
		 
		linearLayout.addView(button);
		linearLayout.addView(button2);
		linearLayout.addView(button3);
		linearLayout.addView(button4);
		
		// buider is replaced on every long press, and each button's handler dismisses whichever
		// dialog it holds.
		buider = new Dialog(activity,R.style.FullHeightDialog);
		buider.setContentView(linearLayout, params);
		buider.show();

	}
	 
	public void dismess(){
		if(buider!=null&&buider.isShowing())
		buider.dismiss();
	}
	
	/**
	 * 刷新发送队列listview
	 * 
	 */
	public void refreshSendQueueList(boolean isNotify,boolean sort) {
		
		// This method uses emptertv, so onCreateView must have run first. isNotify calls
		// Handle.sendnotify() and sort calls Handle.sort() before the adapter is told to redraw.
		if(isNotify){
			Handle.sendnotify();
		}
		if(sort){
			Handle.sort();
		}
		if (Handle.send.size() > 0) {
			emptertv.setVisibility(View.GONE);
			listhasData = true;
		} else {
			emptertv.setVisibility(View.VISIBLE);
			listhasData = false;
		}
		
		if(adapter!=null){
			adapter.notifyDataSetChanged();
			Handle.send.size();
		}
	}
	public void sysMesPositiveButtonEvent(int what){
		
		switch (what) {
		 
		case DELQUEUE:
			SendQueue sq = getSendQueue(selectedWorkflowid);
			deleteQueue(sq);
			break;
		 
		default:
			break;
		}
	}
	
	/**
	 * 异步发出刷新发送队列listview的请求
	 * 
	 */
	public void refreshSendQueueListByHandle() {
		// Handler(Callback) in onCreate binds to the main looper, so this lets background code
		// trigger list updates on the UI thread.
		handler.sendMessage(Message.obtain(handler, REFRESH));
	}
	
	/**
	 * 异步发出刷新发送队列当前发送项的请求
	 */
	public void refreshPercentagByHandle() {
		handler.sendMessage(Message.obtain(handler, REFRESHPERCENTAG));
	}
	
	/**
	 * 刷新当前发送进度
	 */
	private void refreshPercentag() {
		// Acts only when the queue head has sendstate 4. It then rewrites the text of list child 0
		// to show the head's name and percentag.
		if (listview != null && Handle.send.size() > 0
				&& Handle.send.elementAt(0).sendstate == 4) {
			SendQueue queue = Handle.send.elementAt(0);
			View v = listview.getChildAt(0);
			if (v != null&&queue != null) {
				try{
				((MyTextView) v).setText("序列1   发送中    "
						+ queue.workflowname + "   " + queue.percentag);
				}catch(Exception ex){
					ex.printStackTrace();
				}
			}

		}

	}
	
	/**
	 * 刷新
	 */
	public void menuRefresh() {
		try {
			refreshSendQueueList(true, true);
		} catch (Exception e) {
			e.printStackTrace();
		}finally{

			// Runs even when the refresh throws, so Handle.sendwait never stays true after a
			// manual refresh.
			Handle.sendwait = false;
			Handle.sendnotify();
		}
	}
	
	/**
	 * 优先发送
	 */
	public void menuSendnow() {
		SendQueue sq = getSendQueue(selectedWorkflowid);
		sendNow(sq);
	}
 
	private void sendNow(SendQueue sq) {
		try {
			// A return inside the try still runs the finally block, so every early exit below
			// resets Handle.sendwait and calls sendnotify.
			if(!listhasData){
				showToast(activity,false,"发送队列为空");
				return;
			}
			 
			Handle.sendwait = true;
			// An item that has left the queue, including a null result from getSendQueue, gives an
			// indexOf below zero and stops here.
			if (Handle.send.indexOf(sq)<0) {
				showToast(activity,true,"当前选择的事务已经不存在队列中");
				return;
			}
			 
			// "".endsWith(x) is true only when x is empty, so this rejects a null or empty id.
			if (selectedWorkflowid == null || ("").endsWith(selectedWorkflowid)) {
				showToast(activity,true,"未选中事务");
				return;
			}
			//只有暂停发送、发送失败或等待发送才能插队
			if(sq.sendstate!=2&&sq.sendstate!=3&&sq.sendstate!=0)
	    	{
	    		 
	    		showToast(activity,true,"该状态不能设置优先级");
	    		return;
	    	}
			
			// When the head of the queue is being sent (state 4), it stays first and the chosen
			// item is placed right after it.
			if(4==Handle.send.elementAt(0).sendstate)
	    	{
	    		//靠前的也在发送中
	    		SendQueue currobj = sq;
				currobj.sendstate=2;
				Vector<SendQueue> temp = new Vector <SendQueue>();
				// Builds a new vector. Example: queue [A(4), B(0), C(2)] with C chosen gives [A,
				// C(2), B].
				temp.add(Handle.send.elementAt(0));
				temp.add(currobj);
				int l = Handle.send.size();
				// The loop starts at 1 so the head, already in temp, is not added twice. The
				// chosen item is skipped by workflowid.
				for (int i = 1; i < l; i++) 
				{
					SendQueue currobj1=Handle.send.elementAt(i);
					if(!sq.workflowid.toString().equals(currobj1.workflowid.toString()))
					temp.add(currobj1);
					 
				}
				// Handle.send is replaced as a whole rather than changed in place.
				Handle.send = temp;
				System.out.println("重新启动线程");
	    	}
	    	else
	    	{
			SendQueue currobj = sq;
			currobj.sendstate=2;
			Vector<SendQueue> temp = new Vector <SendQueue>();
			// With no item in state 4 at the head, the chosen item goes first. Example: [B(0),
			// C(3), D(2)] with C chosen gives [C(2), B, D].
			temp.add(currobj);
			for (int i = 0; i < Handle.send.size(); i++) 
			{
				SendQueue currobj1=Handle.send.elementAt(i);
				if(!sq.workflowid.toString().equals(currobj1.workflowid.toString()))
				temp.add(currobj1);
				 
			}
			Handle.send = temp;
			System.out.println("重新启动线程");
	    	}
			
		    
			refreshSendQueueList(true, true);
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{

			Handle.sendwait = false;
			Handle.sendnotify();
		}
	}
	
	/**
	 * 删除
	 */
	public void menuDelQueue() {
		SendQueue sq = getSendQueue(selectedWorkflowid);
		deleteQueue(sq);
	}
	
	private void deleteQueue(SendQueue sq) {
		try {
			/**判断发送队列是否为空*/
			if(!listhasData){
				showToast(activity,false,"发送队列为空");
				return;
			}
			 
			/**设置发送状态*/
			Handle.sendwait = true;
			/**判断发送队列中是否有当前选中项*/
			if (Handle.send.indexOf(sq)<0) {
				showToast(activity,true,"当前选择的事务已经不存在队列中");
				return;
			}
			/**判断有记录项*/
			if (selectedWorkflowid == null || ("").endsWith(selectedWorkflowid)) {
				showToast(activity,true,"未选中事务");
				return;
			}
			
			// Items in state 4 are refused, matching the message that an item being sent cannot be
			// deleted.
			if (sq.sendstate == 4)
			{
				showToast(activity,true,"发送中事务不能删除");
				return;
			}
			else
			 {
				// Removes the item from the in-memory queue and redraws the list. Only then does
				// it delete the stored copy for the current account and call
				// ConditionUtil.sendQueueMessage().
				Handle.send.remove(sq);

				refreshSendQueueList(true, true);
				SendQueueManager.delete(AppContext.getInstance().getEAccount(), sq);
				
				ConditionUtil.sendQueueMessage();
				
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{

			Handle.sendwait = false;
			Handle.sendnotify();
		}

	}
	
	/**
	 * 继续发送
	 */
	public void menuResend() {
		SendQueue sq = getSendQueue(selectedWorkflowid);
		reSend(sq);
	}
	
	private void reSend(SendQueue sq) {
		try {
			if(!listhasData){
				showToast(activity,false,"发送队列为空");
				return;
			}
			 
			Handle.sendwait = true;
			if (Handle.send.indexOf(sq)<0) {
				showToast(activity,true,"当前选择的事务已经不存在队列中");
				return;
			}
			 
			if (selectedWorkflowid == null || ("").endsWith(selectedWorkflowid)) {
				showToast(activity,true,"未选中事务");
				return;
			}
			
			// Only states 3 and 0 move to 2. Any other state only shows a message.
			if (sq.sendstate == 3 || sq.sendstate == 0) {
				sq.sendstate = 2;
				refreshSendQueueList(true, true);
			} else {
				showToast(activity,true,"继续发送只对暂停或失败有效");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{

			Handle.sendwait = false;
			Handle.sendnotify();
		}

	}
	
	/**
	 * 查看详细
	 */
	public void menuViewDetail() {
		try {
			// Unlike the other actions, this one has no listhasData check. The indexOf check also
			// catches an empty queue.
			Handle.sendwait = true;
			SendQueue sq = getSendQueue(selectedWorkflowid);
			if (Handle.send.indexOf(sq)<0) {
				showToast(activity,true,"当前选择的事务已经不存在队列中");
				return;
			}
			 
			if (selectedWorkflowid == null || ("").endsWith(selectedWorkflowid)) {
				showToast(activity,true,"未选中事务");
				return;
			}
			 
			display(sq);
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{

			Handle.sendwait = false;
			Handle.sendnotify();
		}
		 

	}
	
	/**
	 * 暂停发送
	 */
	public void menuStopsend() {
		SendQueue sq = getSendQueue(selectedWorkflowid);
		stopSend(sq);
	}
	
	private void stopSend(SendQueue sq) {
		try {
			System.out.println("暂停发送");
			if(!listhasData){
				showToast(activity,false,"发送队列为空");
				return;
			}
			 
			Handle.sendwait = true;
			if (Handle.send.indexOf(sq)<0) {
				showToast(activity,true,"当前选择的事务已经不存在队列中");
				return;
			}
			 
			if (selectedWorkflowid == null || ("").endsWith(selectedWorkflowid)) {
				showToast(activity,true,"未选中事务");
				return;
			}
			 
			// Only states 2 and 0 move to 3. The refresh then re-sorts the queue and notifies.
			if (sq.sendstate == 2
					|| sq.sendstate == 0) {
				sq.sendstate = 3;
				refreshSendQueueList(true, true);
			} else {

				showToast(activity,true,"暂停只对失败或待发送有效");
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}finally{

			Handle.sendwait = false;
			Handle.sendnotify();
		}

	}
	
	/**
	 * 系统提示对话框
	 * @param message
	 * @param what
	 */
	public void showChoseMes(String message, final int what) {

		// 生成一个AlertDialog.Builder
		AlertDialog.Builder alert = new AlertDialog.Builder(activity);
		// alertIsShow stops a second confirmation from stacking on an open one. The yes, no and
		// cancel paths each clear it.
		if (!alertIsShow) {
			alertIsShow = true;
			// 设置对话框的图标
			alert.setIcon(R.drawable.alert_dialog_icon);
			alert.setTitle("系统信息");// 标题
			alert.setMessage(message);// 内容
			// 添加按钮

			alert.setPositiveButton("是",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							sysMesPositiveButtonEvent(what);
							alertIsShow = false;
						}
					});

			alert.setNegativeButton("否",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int whichButton) {
							alertIsShow = false;
						}
					});

			alert.setOnCancelListener(new DialogInterface.OnCancelListener() {

				@Override
				public void onCancel(DialogInterface arg0) {
					alertIsShow = false;
				}
			});

			alert.show();

		}

	}
	
	/**
	 * 异步刷新
	 */
    @Override
    public boolean handleMessage(Message msg) {
    	// Messages that arrive while the host activity is finishing are dropped. Returning false
    	// lets the Handler also run its own handleMessage.
    	if(!this.activity.isFinishing()){

		switch (msg.what)
        {
		case REFRESH:
			refreshSendQueueList(false, false);
			 
			break;

		case REFRESHPERCENTAG:
			refreshPercentag();
			 
			break;
        }
    	}
        return false;
    }
	
	/**
	 * listview适配器
	 */
	class SendQueueAdapter extends BaseAdapter {

		public SendQueueAdapter() {
		}

		@Override
		public int getCount() {
			// Reads Handle.send on each call, so a replaced vector, such as the one sendNow
			// builds, shows up on the next notifyDataSetChanged.
			return Handle.send == null ? 0 : Handle.send.size();
		}

		@Override
		public SendQueue getItem(int position) {
			SendQueue queue = null;
			try {
				// A position outside the vector throws, and that exception is swallowed, so
				// getItem returns null instead.
				queue = Handle.send.elementAt(position);

			} catch (Exception e) {

			}
			return queue;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View layout = null;
			if(convertView == null){
				// Recycled rows are reused. Only their SendQueue and text are reset.
				layout = new MyTextView(SendQueueManagerFragment.this.activity);
			}else{
				layout = convertView;
			}
			((MyTextView)layout).setSq(getItem(position));
			return layout;
		}

	}

	class MyTextView extends TextView{
		private SendQueue sq = null;
		public MyTextView(Context context){
			super(context);
			this.setPadding(2, 8, 2, 8);
		}
		public SendQueue getSq() {
			return sq;
		}
		public void setSq(SendQueue sq) {
			this.sq = sq;
			// With a null item the row keeps its old text, while its sq becomes null.
			if(sq!=null){
				this.setText(sq.showText);
			}
		}
	}
	@Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);  
        activity = (BasicSherlockActivity) getSherlockActivity() ;
        // Created here so that refreshSendQueueListByHandle and refreshPercentagByHandle work as
        // soon as the fragment exists, even before its view does.
        handler= new Handler(this);
    }
}
