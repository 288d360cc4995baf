/*
 * Shows the communication tab: a prompt text or, once the IM connection is up, the conversation
 * list view, plus entry points to contacts, notices and starting a chat. Connection state arrives
 * through two local broadcasts that are registered in onCreate and unregistered in onDestroy. The
 * status broadcast becomes a message for mhandler, which redraws the page or shows a failure text.
 * Opening contacts runs as event 513: loadCustomContactList finds a BusinessHomeFragment, and
 * UICore.eventTask leads to execute. execute copies that fragment's contact rows into ContactBean
 * objects and sends message 513 back to mhandler, which starts ContactsActivity.
 */
package com.ixrenix.quarora.ui.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.LayoutInflater;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuInflater;
import com.actionbarsherlock.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrenix.control.WorkflowManager;
import com.ixrenix.im.CommunicationMgr;
import com.ixrenix.im.ConversionListMgr;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.ui.ContactsActivity;
import com.ixrenix.quarora.ui.InformationNoticeActivity;
import com.ixrenix.quarora.ui.SelectContactsActivity;
import com.ixrenix.quarora.ui.bean.ContactBean;
import com.ixrenix.quarora.ui.fragment.BusinessHomeFragment;
import com.ixrenix.quarora.util.BasicUIEvent;
import com.ixrenix.quarora.util.UICore;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;

import java.util.ArrayList;
import java.util.List;

public class CommunicationFragment extends BasicFragment implements View.OnClickListener, BasicUIEvent {

	public static final String TAG = "CommunicationFragment";
	/**
	 * Host activity, cast in onCreate; the fragment must live in a ViewPagerIndicatorActivity or
	 * the cast throws ClassCastException.
	 */
	protected ViewPagerIndicatorActivity mActivity;
	private View view;
	private RelativeLayout rl_contact, rl_notice, rl_backlog;
	private FrameLayout rl_content_container;
	private TextView rl_content_empty_hint;// 通讯页面显示的提示语句
	private TextView tv_msgtips_notice, tv_msgtips_backlog;
	private ConversionListMgr conversationList = null;

	private IntentFilter intentFilter;
	
	/**
	 * Set from outside: 1 or 2 shows the notice badge, 3 shows the backlog badge, and 0 shows
	 * neither; the value is also forwarded to InformationNoticeActivity.
	 */
	private int brocast_messagetype = 0;
	/**
	 * Set by loadCustomContactList and kept afterwards; execute reads the contact rows from it.
	 */
	BusinessHomeFragment mBusinessHomeFragment = null;
    private Entity.RowObj[] contactobjs = null;//指定系列的客户联系人记录
    /**
     * Set true in both outcomes of event 513.
     */
    private boolean bAssemblyComplete = false; //元素是否组装完成
    
    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment, so
     * handleMessage runs there and touches views.
     */
    private Handler mhandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // For status broadcasts, what is the status extra: 0 redraws the page, 1 shows the
            // connection failed text, and a missing extra gives -1, which matches no case; 513 is
            // posted by execute.
            switch (msg.what) {
                case 0:
                    showFirstPage();
                    break;
                case 1:
                    rl_content_empty_hint.setText("连接失败");
                    break;
                case 513:{
                	Intent intent = new Intent();
					// arg1 is 1 when contact rows were assembled and 2 when there were none.
					intent.putExtra("display_custom_contact", msg.arg1);
					intent.setClass(mActivity, ContactsActivity.class);
					startActivity(intent);
                	break;
                }
            }
        }
    };

    //监听容联联系人状态广播改变
	private BroadcastReceiver RcStatusReceiver = new BroadcastReceiver(){
		 
	    @Override  
	    public void onReceive(Context context, Intent intent) {
	    	if(intent != null){
		    	// A status change is posted to the handler so the page is redrawn on the handler's
		    	// thread; the login status text updates the hint directly.
		    	if("com.xuanxu.im.changeStatus".equals(intent.getAction())){
		    		mhandler.sendMessage(mhandler.obtainMessage(intent.getIntExtra("status", -1)));
		    	}else if("com.xuanxu.im.login_status_changed".equals(intent.getAction())){
		    		updateCommunicationPromptText(intent.getStringExtra("status_txt"));
		    	}
	    	}
	    }
	    
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// An activity that is already assigned is kept rather than replaced.
		if (mActivity == null) {
			mActivity = (ViewPagerIndicatorActivity) getActivity();
		}
		setHasOptionsMenu(true);// 需要加这一句，否则不会显示menu 菜单
		
		// Registered here and unregistered in onDestroy, so status broadcasts reach the fragment
		// for its whole life, even while it has no view.
		intentFilter = new IntentFilter();
		intentFilter.addAction("com.xuanxu.im.changeStatus");
		intentFilter.addAction("com.xuanxu.im.login_status_changed");
		// 注册本地广播监听容联状态改变
		LocalBroadcastManager.getInstance(getActivity()).registerReceiver(RcStatusReceiver, intentFilter);
		
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_communication_layout,
				container, false);
		return view;
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		rl_contact = (RelativeLayout) view.findViewById(R.id.rl_contact);
		rl_notice = (RelativeLayout) view.findViewById(R.id.rl_notice);
		rl_backlog = (RelativeLayout) view.findViewById(R.id.rl_backlog);
		rl_content_container = (FrameLayout) view.findViewById(R.id.rl_content_container);
		rl_content_empty_hint = (TextView) view.findViewById(R.id.rl_content_empty_hint);
		tv_msgtips_notice = (TextView) view.findViewById(R.id.tv_msgtips_notice);
		tv_msgtips_backlog = (TextView) view.findViewById(R.id.tv_msgtips_backlog);
		rl_contact.setOnClickListener(this);
		rl_notice.setOnClickListener(this);
		rl_backlog.setOnClickListener(this);
		
		// The badges are set only here, from the value held when the view is created; later
		// setBrocast_messagetype calls do not change them.
		if(brocast_messagetype == 1 || brocast_messagetype == 2){
			tv_msgtips_notice.setVisibility(View.VISIBLE);
		}
		if(brocast_messagetype == 3){
			tv_msgtips_backlog.setVisibility(View.VISIBLE);
		}
		
		
		showFirstPage();
	}

	@SuppressWarnings("static-access")
	private void showFirstPage() {
		// Offline mode is checked first, then the IM connection; only when both pass is the
		// conversation list built, once, and reused on later calls.
		if (CommunicationMgr.isOffLineMode) {
			rl_content_empty_hint.setText("离线登录状态下聊天功能不可用");
		} else if (!CommunicationMgr.isConnectRCSuccess) {
			rl_content_empty_hint.setText(CommunicationMgr.getInstance().getIMLoginStatusTxt());
		} else {
			if (conversationList == null) {
				conversationList = new ConversionListMgr(mActivity);
			}
			showTabContent(conversationList.getCommuFirstView());
		}
	}

	@Instrumented
	@Override
	public void onClick(View view) {
		VdsAgent.onClick(this, view);
		switch (view.getId()) {
		case R.id.rl_contact:
			startContactsActivity();
			break;
		case R.id.rl_notice:
			startInformationNoticeActivity();
			break;
		}
	}

	/**
	 * 设置对应内容
	 */
	private void showTabContent(View view) {
		// Android throws if a view that already has a parent is added, and the reused conversation
		// view may still sit in a container from an earlier call, so it is detached first; nothing
		// happens before the view exists.
		if (rl_content_container != null) {
			rl_content_container.removeAllViews();
			if(view.getParent() != null){
				((ViewGroup)view.getParent()).removeView(view);
			}
			rl_content_container.addView(view);
		}
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		// Item 260 is added only while this fragment is the current page, after clearing whatever
		// other pages left in the menu; onOptionsItemSelected matches the same id.
		if (mActivity.getCurrentFragment() instanceof CommunicationFragment
				&& menu != null) {
			menu.clear();
			menu.add(0, 260, 0,
					"聊天").setIcon(R.drawable.start_conversion_icon)
					.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
		} 
	}

	@Instrumented
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		VdsAgent.onOptionsItemSelected(this, item);
		int itemId = item.getItemId();
		switch (itemId) {
		// 260 is the chat item added in onPrepareOptionsMenu.
		case 260:
			startSelectContactsActivity();
			VdsAgent.handleClickResult(true);
			return true;
		}
		VdsAgent.handleClickResult(false);
		return false;
	}
	private void startContactsActivity(){
		loadCustomContactList();
	}
	
	private void startSelectContactsActivity() {
		// Starting a chat needs a live IM connection; otherwise only a toast is shown.
		if (!CommunicationMgr.isConnectRCSuccess) {
			Toast toast = Toast.makeText(getActivity(),
					"聊天模块没有登录,不可以发起聊天", Toast.LENGTH_SHORT);
			if (!(toast instanceof Toast)) {
				toast.show();
			}else{
				VdsAgent.showToast(toast);
			}
		} else {
			Intent intent = new Intent();
			intent.setClass(mActivity, SelectContactsActivity.class);
			intent.putExtra("FROM", "ACTIONBAR_MENU");
			startActivity(intent);
		}
	}

	private void startInformationNoticeActivity() {
		Intent intent = new Intent();
		//=======途经上个页面获取消息标识(跳转到聊天页面是收到消息发送广播)=====
		Bundle bundle = new Bundle();
    	bundle.putInt("brocast_messagetype", brocast_messagetype);
		intent.putExtras(bundle);
    	intent.setClass(mActivity, InformationNoticeActivity.class);
		// Started through the activity, so the result for request 65310 arrives in the activity's
		// onActivityResult, not this fragment's.
		getActivity().startActivityForResult(intent, 65310);
	}
	
	@Override
	public void onDestroy() {
		LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(RcStatusReceiver);
		super.onDestroy();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "onResume");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG, "onPause");
	}
	//加载客户联系人数据
  	private void loadCustomContactList(){
  		// Takes the first BusinessHomeFragment among the activity's fragments; if none has ever
  		// been found, the click does nothing.
  		FragmentManager fm = getActivity().getSupportFragmentManager();
		List<Fragment> fragments =  fm.getFragments();
		for (Fragment fragment2 : fragments) {
			if(fragment2 instanceof BusinessHomeFragment){
				mBusinessHomeFragment = (BusinessHomeFragment)fragment2;
				break;
			}
		}
    	if(mBusinessHomeFragment != null){
        	// Runs event 513, which is handled in execute.
        	UICore.eventTask(this, mActivity, 513, null, null);
    	}
    }
    	

	//组装联系人记录元素数据
    private void assemblyContactsData(Entity.RowObj[] contactobjs){
        ContactBean contact = null;
    	List<ContactBean> tmpList = new ArrayList<ContactBean>();
    	// Null rows and null entries are skipped, and each remaining row yields one bean even if
    	// no Itemcode matches; for example, xwStoreID=S1 and xwContactTel=T1 give storeId S1 and
    	// telenumber T1, with the other fields unset.
    	for (Entity.RowObj rowobjArray : contactobjs) {
    		if(rowobjArray == null) continue ;
    		Entity.DictionaryObj[] values = rowobjArray.Values;
    		contact = new ContactBean();
    		for (Entity.DictionaryObj obj : values) {
    			if(obj == null) continue ;
				if(obj.Itemcode.equals("xwStoreID"))
					contact.setStoreId(obj.Itemname);
				else if(obj.Itemcode.equals("xwStoreName"))
					contact.setContent(obj.Itemname);
				else if(obj.Itemcode.equals("xwStoreTel"))
					contact.setPhonenumber(obj.Itemname);
				else if(obj.Itemcode.equals("xwContactName"))
					contact.setName(obj.Itemname);
				else if(obj.Itemcode.equals("xwContactTel"))
					contact.setTelenumber(obj.Itemname);
				else if(obj.Itemcode.equals("xwLastVisitDate"))
					contact.setLastVisitDate(obj.Itemname);
				else if(obj.Itemcode.equals("xwVisitSummary"))
					contact.setLastVisitSummary(obj.Itemname);
			}
    		
			tmpList.add(contact);
		}
    	// The application's list is replaced only when at least one bean was built, so a batch of
    	// all-null rows keeps the previous list.
    	if(tmpList.size() > 0){
    		QuaroraApplication.setCustomerContactLists(tmpList);
    	}
	 	bAssemblyComplete = true;
    }
	
	@Override
	public void execute(int mes, Object obj) {
		switch (mes) {
		case 513:{
			// Rows come from the BusinessHomeFragment found by loadCustomContactList.
			contactobjs = mBusinessHomeFragment.getContactsObjs();
    		Message message = mhandler.obtainMessage(513);
    		if((contactobjs != null) && (contactobjs.length > 0)){
    			//组装联系人记录
    			assemblyContactsData(contactobjs);
    			message.arg1 = 1;
    		}else{
    			bAssemblyComplete = true;
    			message.arg1 = 2;
    		}
    		
		    // In both cases message 513 goes to mhandler, which starts ContactsActivity with arg1
		    // as the display flag.
		    message.sendToTarget();
			break;
		}
		default:
			break;
		}
	}
	/**
	 * Sets the title to the current workflow activity name; nothing happens while mActivity is
	 * null.
	 */
	public void updateUI() {
		if (mActivity != null) {
			mActivity.setTitle(WorkflowManager.getInstance().getActName(),
					this);
		}
	}
	/**
	 * Both badge getters return null until onViewCreated has run.
	 */
	public TextView getTv_msgtips_notice() {
		return tv_msgtips_notice;
	}

	public TextView getTv_msgtips_backlog() {
		return tv_msgtips_backlog;
	}

	public void setBrocast_messagetype(int brocast_messagetype) {
		this.brocast_messagetype = brocast_messagetype;
	}
	
	private void updateCommunicationPromptText(String text) {
		if (rl_content_empty_hint != null) {
			// Text is applied only while the hint is visible and the text is non-null; calls made
			// before the view exists are ignored.
			if (rl_content_empty_hint.getVisibility() == View.VISIBLE) {
				if (text != null) {
					rl_content_empty_hint.setText(text);
				}
			}
		}
	}
}
