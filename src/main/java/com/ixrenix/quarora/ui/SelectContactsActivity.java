/*
 * Lists the enterprise's contacts with checkboxes so the user can pick people to start a chat with
 * or add to an existing conversation. onCreate reads the launch intent, builds the list, then
 * queues event 337 (download from the server) or 368 (load locally first) through
 * UICore.eventTask, which ends in execute. execute and its helpers never touch views; they post
 * messages to m_handler, and handleMessage updates the progress bar, adapter and empty view.
 * Selection lives in mSelectedLists, shared with the adapter, and is mirrored in each contact
 * row's "status" column ("0", "1", "2").
 */
package com.ixrenix.quarora.ui;

import android.content.ContentValues;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.im.CommunicationMgr;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dalex.EnterpriseContactDALEx;
import com.ixrenix.quarora.dalex.EnterpriseOrgSturctDALEx;
import com.ixrenix.quarora.dalex.TimeDALEx;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.ui.adapter.EnterpriseContactsAdapter;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;
import com.ixrenix.quarora.ui.bean.ContactBean;
import com.ixrenix.quarora.ui.contact.presenter.XwOrganstructPresenter;
import com.ixrenix.quarora.ui.interfaces.CustomerDynamicIView;
import com.ixrenix.quarora.ui.interfaces.ICheckBoxSelectListener;
import com.ixrenix.quarora.util.ContactsUtil;
import com.ixrenix.quarora.util.UICore;
import com.ixrenix.quarora.util.Util;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;
import com.ixrenix.quarora.widget.ClearableEditText;
import com.ixrenix.quarora.widget.CustomerDynamicListView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.quarora.baseutils.StringUtil;

import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.Contact;

public class SelectContactsActivity extends BasicSherlockActivity implements Handler.Callback, CustomerDynamicIView, ICheckBoxSelectListener{

	/**
	 * Bound to this activity as its callback; execute and the download helpers send messages 338,
	 * 339, 343 and 370 through it so that handleMessage does the view updates.
	 */
	private Handler m_handler;
	private XwOrganstructPresenter m_XwOrganstructPresenter;
	/**
	 * Read once in onCreate; zero makes initData show a message and load nothing.
	 */
	private int defaultEnterpriseNumber;
	/**
	 * Set from TimeDALEx's check of "ADDRESS_LIST"; true sends initData down the server download
	 * path (337) instead of the local one (368).
	 */
	boolean mbIsTodayFirst = false;
	private CustomerDynamicListView mCustomerDynamicListView = null;
	private EnterpriseContactsAdapter mEnterpContactsAdapter;
	private RelativeLayout mNullLayout;
	private TextView mTv_noData;
	private PopupWindow mPop = null;
	private ClearableEditText mSearchEText;
	private boolean mbRefreshCompleted = true;
	/**
	 * The same instance is handed to the adapter, so updateContactAdpter clears and refills it in
	 * place instead of replacing it.
	 */
	private List<ContactBean> mContactsDateList;
	/**
	 * Shared with the adapter at construction; onActivityResult replaces it with a database query
	 * and passes the new list back through setSelectedLists.
	 */
	private List<ContactBean> mSelectedLists = null;
	public static final int BACK_REFRUSH_ACTIVITY=3;
	public static final int FINISH_ACTIVITY=2;
	private final int REQUEST_CODE=1;	
	/**
	 * Written into a contact row's status column to mark it unselectable: the current user, and
	 * when opened from conversation settings, the existing members.
	 */
	public static final String CONTACT_DISABLE_SELECT_STATUS = "2";
    private String intent_from = null;
    private String targetId = null;
    private String conversationType = null;
    /**
     * Raw member ids from the intent; setCurrentMembers converts each with RCUserIdToEAcount
     * before comparing it to a contact number.
     */
    private ArrayList<String> currentMemberIds = null;
    /**
     * Filled by setCurrentMembers with contacts already in the conversation;
     * OnSelectedDetermineEvent appends them to the selection before starting the discussion.
     */
    private List<ContactBean> CurrentMembersContact = null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The handler and enterprise number must exist before initData queues work that posts to
		// m_handler and reads defaultEnterpriseNumber; initView runs first so the adapter exists
		// when results arrive.
		super.onCreate(savedInstanceState);
		setActivityStyle(ACTIVITY_STYLE_CLOSE_ONLY);
		setContentView(R.layout.activity_select_contacts);
		this.setTitle(R.string.salesman_select);

		m_handler = new Handler(this);
		defaultEnterpriseNumber = UserProxy.getEnterpriseNumber();
		getIntentfromActy(getIntent());
		initView();
		initData();
	}

	@Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		if (menu != null) {
			// Cleared each time so that only one search item exists; its id 385 is the one
			// onOptionsItemSelected matches.
			menu.clear();
			menu.add(0, 385, 0, "搜索联系人").setIcon(R.drawable.img_blue_search).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);		
		}
		return true;
	}
	
	@Override
	@Instrumented
	public boolean onOptionsItemSelected(MenuItem item) {
		VdsAgent.onOptionsItemSelected(this, item);
        if(item.getItemId()==android.R.id.home){
        	// Resets every contact's stored selection status to "0" before closing, so marks don't
        	// carry into the next visit.
        	ContactsUtil.updateContactsSelectedStatus("0");										
        	finish();
        	VdsAgent.handleClickResult(true);
            return true;
        }
        else if(item.getItemId() == 385)
        {
        	searchPopWindow();
        	VdsAgent.handleClickResult(true);
			return true;
        }
		// Any other item goes to the base class; each branch reports its outcome to
		// VdsAgent.handleClickResult.
		boolean result = super.onOptionsItemSelected(item);
		VdsAgent.handleClickResult(result);
		return result;
	}
	
	// 从会话设置进入时，记录当前会话及已有成员，已有成员不能再被选择
	private void getIntentfromActy(Intent data)
	{
		// Only "CONVERSATION_SETTING" stores target, type and member ids; "ACTIONBAR_MENU" and any
		// other value leave those fields null.
		intent_from = data.getStringExtra("FROM");
		if("CONVERSATION_SETTING".equals(intent_from)){
			targetId = data.getStringExtra("TARGETID");
			conversationType = data.getStringExtra("CONVERSATTIONTYPE");
			currentMemberIds = data.getStringArrayListExtra("CURRENT_MEMBERS");		
		}
		else if("ACTIONBAR_MENU".equals(intent_from)){
		}
	}
		
	@Override
	protected void onResume() {
		super.onResume();
	}

	private void initView() {
		mNullLayout = (RelativeLayout) findViewById(R.id.rl_nulllayout);
		mTv_noData = (TextView) findViewById(R.id.tv_nodata);
		mCustomerDynamicListView = (CustomerDynamicListView)findViewById(R.id.ctd_lv);
		mCustomerDynamicListView.setmCustomerDynamicIView(this);
		DisplayMetrics dm = new DisplayMetrics();  
		getWindowManager().getDefaultDisplay().getMetrics(dm);  
		// The full screen width is handed to the list widget for its side bar.
		int widthPixels= dm.widthPixels;
		mCustomerDynamicListView.setSideBarWidthPixels(widthPixels);
		// The confirm action starts disabled because nothing is selected yet.
		mCustomerDynamicListView.setDetermineClickStatus(false);

		mContactsDateList = new ArrayList<ContactBean>();
		mSelectedLists = new ArrayList<ContactBean>();
		mEnterpContactsAdapter = new EnterpriseContactsAdapter(SelectContactsActivity.this, mContactsDateList, mSelectedLists);
		mEnterpContactsAdapter.setIsDisplayCheckBoxSelect(true);
		mEnterpContactsAdapter.setICheckBoxSelectListener(this);
		mCustomerDynamicListView.getCustomerDynamicListView().setAdapter(mEnterpContactsAdapter);
	}

	private void initData() {	
		m_XwOrganstructPresenter = new XwOrganstructPresenter();		
		m_XwOrganstructPresenter.setEAccountNumber(UserProxy.getEAccount());
		m_XwOrganstructPresenter.setEnterpriseNumber(UserProxy.getEnterpriseNumber());

		if (defaultEnterpriseNumber == 0) {		
			setSysMes("当前没有默认企业，请设置！");
		} else {
			// Both branches clear mbRefreshCompleted before queuing; 337 downloads structure and
			// contacts from the server, 368 tries local data first.
			mbIsTodayFirst = TimeDALEx.get().check("ADDRESS_LIST");
			if(mbIsTodayFirst){
				mbRefreshCompleted = false;
				UICore.eventTask(SelectContactsActivity.this, SelectContactsActivity.this, 337, null, null);
			}
			else{					
				mbRefreshCompleted = false;
				UICore.eventTask(SelectContactsActivity.this, SelectContactsActivity.this, 368, null, null);
			}
		}
	}
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 338:
			// arg1 1 carries a non-empty contact list in obj; any other value shows the empty
			// view.
			if(msg.arg1 == 1)
			{
				showContentView();
				List<ContactBean> datelist = (List<ContactBean>) msg.obj;	
				updateContactAdpter(datelist);						
				System.out.print("显示数据界面--------------"+datelist.size());
			}
			else {
				showNullView();
			}
			break;

		case 339:	
			// Ends the pull-to-refresh animation; sent by dropdownRefreshCompeleted.
			mCustomerDynamicListView.getCustomerDynamicListView().onRefreshComplete();
			System.out.print("下拉刷新结束");
			break;
			
		case 343:
			// Progress protocol: arg1 1 shows the bar at arg2, 2 sets arg2 then hides it after a
			// failure, 3 only updates the percentage, 4 hides it. The title is always applied,
			// even when null as getContactsFromLocal sends it.
			String title = (String) msg.obj;
			mCustomerDynamicListView.getCustomProgressBar().setProgressTitle(title);
			if(msg.arg1 == 1){
				mCustomerDynamicListView.getCustomProgressBar().setProgress(msg.arg2);
				mCustomerDynamicListView.getCustomProgressBar().setVisibility(View.VISIBLE);	
			}
			else if(msg.arg1 == 2){						
				mCustomerDynamicListView.getCustomProgressBar().setProgress(msg.arg2);
				mCustomerDynamicListView.getCustomProgressBar().setVisibility(View.GONE);
			}
			else if(msg.arg1 == 3){
				mCustomerDynamicListView.getCustomProgressBar().setProgress(msg.arg2);
			}
			else if(msg.arg1 == 4){
				mCustomerDynamicListView.getCustomProgressBar().setVisibility(View.GONE);
			}
			break;
			
		case 370:
			List<ContactBean> tmpLists;
			// arg1 1 replaces the displayed list with the matches; on no match the current list is
			// left unchanged.
			if(msg.arg1 == 1)	{
				tmpLists = (List<ContactBean>) msg.obj;		
				updateContactAdpter(tmpLists);
				System.out.print("模糊查询显示数据界面，查询结果有--------------" + tmpLists.size() +"：条数据");
			}
			else {
				System.out.print("无匹配的查询结果--------");
			}
			break;
			
		default:
			break;
		}
		// Returning false also lets the Handler's own handleMessage run, which for the plain
		// Handler built in onCreate does nothing.
		return false;
	}
	
    @Override
    public void execute(int mes, Object obj) {
    	super.execute(mes, obj);	
    	switch (mes) {
    	case 337:
    		// First-of-day path: always goes to the server, then marks the load finished.
    		mbIsTodayFirst = false;
    		getContactFromServer();
    		mbRefreshCompleted = true;
    		break;
    		
    	case 340:
    		// Downloads again, then ends the pull-to-refresh through message 339 and asks
    		// CommunicationMgr to refresh user info.
    		mbRefreshCompleted = true;
            getContactFromServer();
    		dropdownRefreshCompeleted();
    		CommunicationMgr.getInstance().RefreshAllUserInfo();
    		break;
    		
    	case 370:
    		// obj is the search text queued by fuzzyQueryByName; arg1 1 with the list on a match,
    		// 2 otherwise.
    		String searchContent = (String) obj;
    		EnterpriseContactDALEx dal = new EnterpriseContactDALEx();  
    		List<ContactBean> list = dal.queryContactsInfoBy(searchContent, true);	
    		Message msg = m_handler.obtainMessage(370);
    		if(list.size() > 0){
    			msg.arg1 = 1;
    			msg.obj = list;
    		}
    		else{
    			msg.arg1 = 2;
    		}				
    		msg.sendToTarget();
    		break;

    	case 368:
    		String title = "正在获取企业组织架构数据，请稍候。。。";
    		m_handler.obtainMessage(343,1,0,title).sendToTarget();
    		// Contacts are read locally only when the local organisation structure was found;
    		// otherwise a failure title is shown with arg1 2.
    		if(getOrganStructFromLocal()){
    			title = "正在获取企业组织通讯录数据，请稍候。。。";
    			m_handler.obtainMessage(343,1,0,title).sendToTarget();
    			getContactsFromLocal();
    		}else{
    			title = "获取企业组织架构数据失败。";
    			m_handler.obtainMessage(343,2,0,title).sendToTarget();
    		}
    		mbRefreshCompleted = true;
    		break;
    	default:
			break;
    	}
    }

	private void updateContactAdpter(List<ContactBean> datelist)
	{
		// Refilled in place so the adapter's reference stays valid.
		if(mContactsDateList != null)
		{
			mContactsDateList.clear();
			mContactsDateList.addAll(datelist);
		}
		// From conversation settings the current user and existing members become unselectable;
		// from the action bar menu only the current user is, and the loop stops at the first
		// match.
		if ("CONVERSATION_SETTING".equals(intent_from)) {
			ContactIsEnable();
		}
		else if("ACTIONBAR_MENU".equals(intent_from)){
		for(ContactBean con: mContactsDateList) {
			String contactId = Integer.toString(con.getContactnumber());
			 	if(contactId.equals(Integer.toString(UserProxy.getEAccount())))
			 	{
			 		con.setSelectEnableEnable(false);
			 		updateContactDBStatusByNode(con,CONTACT_DISABLE_SELECT_STATUS);
			 		break;
			 	} 	
			 }	
		}
		mEnterpContactsAdapter.notifyDataSetChanged();
		// Rebuilds the letter index that OnSideBarViewClickEvent uses to jump to a section.
		mEnterpContactsAdapter.updateAlphasLetters();
	}
	private void ContactIsEnable() {
		setCurrentMembers(currentMemberIds, mContactsDateList);
	}
	/**
	 * Contacts are downloaded only after the structure download succeeds, and the per-node counts
	 * are updated whether or not the contact download did, using the structure just stored in the
	 * presenter. If the structure fails nothing further is posted.
	 */
	private void getContactFromServer() {
		String title = "正在获取企业组织架构数据，请稍候。。。";
		m_handler.obtainMessage(343,1,0,title).sendToTarget();
		if(downOrganStructFromServer()){
			title = "正在获取企业组织通讯录数据，请稍候。。。";
			m_handler.obtainMessage(343,1,0,title).sendToTarget();
			if(downContactsFromServer("A0","1","1")){
				displayContactData();
			}else{
				title = "获取企业组织通讯录数据失败。。。";
				m_handler.obtainMessage(343,2,0,title).sendToTarget();
			}
			updateOrganStructDBContactsCount();
		}
	}

	private void getContactsFromLocal() {
		EnterpriseContactDALEx dal = new EnterpriseContactDALEx();  
		List<ContactBean> tmpLists= dal.queryAllContactsInfoByPinyin(true);
		// A non-empty local table is shown and the bar hidden; an empty one falls back to a server
		// download.
		if(tmpLists.size() > 0){
			Log.v("Contacts##########", "从本地获取通讯录成功->总计："+ tmpLists.size() + "条");
			Message msg = m_handler.obtainMessage(338);
			msg.arg1=1;
			msg.obj = tmpLists;
			msg.sendToTarget(); 
			m_handler.obtainMessage(343,4,0,null).sendToTarget();
		}
		else{
			Log.v("Contacts##########", "从本地获取通讯录失败，再次从服务器下载通讯录数据！");
			String title = "从本地获取通讯录失败，再次从服务器下载通讯录数据！";			
			m_handler.obtainMessage(343,1,0,title).sendToTarget();			
			if(downContactsFromServer("A0","1","1")){
				displayContactData();
			}else{
				title = "从服务器下载通讯录失败";
				m_handler.obtainMessage(343,2,0,title).sendToTarget();
			}
		}
	}	
	/**
	 * 从服务器分页下载通讯录，并保存到本地数据库。
	 * @return 联系人数为0时返回false
	 */
	private boolean downContactsFromServer(String nodecode,String nodetype,String detailtype) {
		String title;
		try {
			int nPagenum = 1;
			int nEachCount = 100; //获取记录每次最大为100条数据.
			int nDownloadCount = 0;
			Contact cont = new Contact(); 
			Entity.ContactObj[] objs = new Entity.ContactObj[nEachCount];
			// Three item-code/value pairs form the filter, passed both to the count call and to
			// every page request.
			Entity.DictionaryObj[] condition = new Entity.DictionaryObj[3];
			Entity.DictionaryObj dictionary0 = new Entity.DictionaryObj();
			dictionary0.Itemcode = "nodecode";
			dictionary0.Itemname = nodecode;
			condition[0] = dictionary0;			
			Entity.DictionaryObj dictionary1 = new Entity.DictionaryObj();
			dictionary1.Itemcode = "nodetype";			
			dictionary1.Itemname = nodetype;
			condition[1] = dictionary1;
			Entity.DictionaryObj dictionary2 = new Entity.DictionaryObj();
			dictionary2.Itemcode = "detailtype";			
			dictionary2.Itemname = detailtype;
			condition[2] = dictionary2;			
			
			// Page count traced: 80 contacts gives 1 page; 250 gives 250/100+1 = 3 pages; 0, or
			// any negative count, leaves 0 and the method reports failure.
			int nContactsCount = cont.getEntcontactsCountbyCondition(UserProxy.getEnterpriseNumber(),UserProxy.getEAccount(),condition);
			if(nContactsCount > 0 && nContactsCount <= 100){
				nDownloadCount = 1;
			}else if(nContactsCount > 100){
				nDownloadCount = nContactsCount / nEachCount + 1;
			}else if(nContactsCount == 0){
				nDownloadCount = 0;   //企业没通讯录
			}
			
			if (nDownloadCount > 0){
				boolean isDelete = true;
				for(int i = 0; i < nDownloadCount; i ++)
				{
					nPagenum = i + 1;
					objs = new Entity.ContactObj[nEachCount];
					// Pages are requested as 1..n, each with up to 100 records.
					objs = cont.getEntContactByCondition(UserProxy.getEnterpriseNumber(), UserProxy.getEAccount(),UserProxy.getSession(),condition,nPagenum,nEachCount);
					// Percentage after each page, e.g. with 3 pages: 33, 66, 100.
					int nCurrentProgressnum = (i+1)*100/nDownloadCount;
					title = "正在获取企业组织通讯录数据，请稍候。。。";
					m_handler.obtainMessage(343,3,nCurrentProgressnum,title).sendToTarget();
					// The local table is cleared once, only after the first page is fetched, so a
					// failed count or first request leaves the old local contacts in place.
					if(isDelete){
						EnterpriseContactDALEx ecDal = new EnterpriseContactDALEx();
						ecDal.clearTable();
						isDelete = false;
					}
					EnterpriseContactDALEx ecDal = new EnterpriseContactDALEx();
					ecDal.save(objs,m_XwOrganstructPresenter);
				}
				title = "获取通讯录数据完成";
				m_handler.obtainMessage(343,4,100,title).sendToTarget();
			} else{
				Log.v("Log---------", "没有下载到通讯录 或联系人数为0，或者 网络失败...");
				title = "下载通讯录数据失败。。。";
				m_handler.obtainMessage(343,2,0,title).sendToTarget();
				return false;
			}
		} catch (Exception e) {
			Log.d("Downloading contacts from server:", "exception: " + e.getMessage());
			return false;
		}
		finally{
			Log.d("Downloading contacts from server:", "finally: ");
		}		
		return true;
	}
	private void updateOrganStructDBContactsCount(){
		// Called only after downOrganStructFromServer succeeded, so the presenter holds non-null
		// directory objects. Each node gets the count of contacts with its node code written to
		// xw_totalcontacts as a string; nodes with a blank code are skipped.
		Entity.DirectoryObj[] objs = m_XwOrganstructPresenter.getDirectotyObj();
		EnterpriseContactDALEx mEnterpriseContactDALEx = new EnterpriseContactDALEx();
		EnterpriseOrgSturctDALEx mEnterpriseOrgSturctDALEx = new EnterpriseOrgSturctDALEx();
		for (Entity.DirectoryObj obj : objs) {
			String nodeCode = obj.nodecode;
			int Count;
			if(StringUtil.isNotBlank(nodeCode)){
				Count = mEnterpriseContactDALEx.queryContactCount(nodeCode);
			}else{
				Count = 0;
			}			
			ContentValues value = new ContentValues();
			value.put("xw_totalcontacts", Count+"");
			if(StringUtil.isNotBlank(nodeCode)){
				mEnterpriseOrgSturctDALEx.updateNode(nodeCode,value);
			}			
		}
	}
	private void dropdownRefreshCompeleted(){
		m_handler.obtainMessage(339).sendToTarget();
	}
	private boolean downOrganStructFromServer(){
		boolean bResult = true;
		// Passes true, where getOrganStructFromLocal passes false; the result is stored in the
		// presenter even when null, and only non-null arrays are saved.
		Entity.DirectoryObj[] objs = m_XwOrganstructPresenter.getContactsDirs(true);
		m_XwOrganstructPresenter.setDirectotyObj(objs);
		if(objs == null)
		{
			bResult = false;
		}
		else
		{
			m_XwOrganstructPresenter.saveOrganStructToLocal(objs);
		}
		return bResult;
	}
	private boolean getOrganStructFromLocal(){
		boolean bResult = false;
		// A non-null structure is saved through saveOrganStructToLocalDB and counts as success,
		// letting the 368 path go on to local contacts.
		Entity.DirectoryObj[] objs = m_XwOrganstructPresenter.getContactsDirs(false);
		m_XwOrganstructPresenter.setDirectotyObj(objs);				
		if(objs != null)
		{
			m_XwOrganstructPresenter.saveOrganStructToLocalDB(objs);
			bResult = true;
		}
		return bResult;
	}
	
	private void displayContactData(){
		// Reads back what downContactsFromServer just saved; an empty result posts 338 with arg1
		// 2, which shows the empty view.
		EnterpriseContactDALEx dal = new EnterpriseContactDALEx();  
		List<ContactBean> tmpLists= dal.queryAllContactsInfoByPinyin(true);
		System.out.print("通讯录数据查询出总共："+tmpLists.size()+" ：条数据");
		if(tmpLists.size() > 0)
		{
			Message msg = m_handler.obtainMessage(338);
			msg.arg1=1;
			msg.obj = tmpLists;
			msg.sendToTarget();
		}else{
			Message msg = m_handler.obtainMessage(338);
			msg.arg1=2;
			msg.sendToTarget();
		}
	}

	private void showNullView(){
		mNullLayout.setVisibility(View.VISIBLE);
		// The empty-view text is the third entry of R.array.statistic_status.
		mTv_noData.setText(QuaroraApplication.getInstance().getResources().getStringArray(R.array.statistic_status)[2]);
		mCustomerDynamicListView.setVisibility(View.GONE);
	}
	
	private void showContentView(){
		mNullLayout.setVisibility(View.GONE);
		mCustomerDynamicListView.setVisibility(View.VISIBLE);
	}

	@Override
	public void OnSideBarViewClickEvent(String name) {

		// -1 means no contact starts with that letter; otherwise the header views are added to the
		// position so the jump lands on the right row.
		int position = mEnterpContactsAdapter.getAlphasLetterPostion(name);
		if(position != -1){		
			if(mCustomerDynamicListView.getCustomerDynamicListView().getHeaderViewsCount() > 0){
				mCustomerDynamicListView.getCustomerDynamicListView().setSelectionFromTop(position + mCustomerDynamicListView.getCustomerDynamicListView().getHeaderViewsCount(),0);//点击后滚动到相对顶部0像素的位置
			}else{
				mCustomerDynamicListView.getCustomerDynamicListView().setSelectionFromTop(position,0);//点击后滚动到相对顶部0像素的位置
				Log.v("onClick", "position------"+ position);
			}
		}
	}

	@Override
	public void OnGroupStructClickEvent() {
		// Opens the organisation structure screen with display type 1 and the current selection
		// count, forwarding the conversation extras so the same member rules apply there; its
		// result comes back to onActivityResult under REQUEST_CODE.
		Intent intent = new Intent(this,OrganizationStructActivity.class);
		intent.putExtra("ac_display_type",1);
		intent.putExtra("select_count",mSelectedLists.size());
        if ("CONVERSATION_SETTING".equals(intent_from)) {
          	intent.putExtra("FROM","CONVERSATION_SETTING");
    		intent.putExtra("TARGETID",targetId);
    		intent.putExtra("CONVERSATTIONTYPE",conversationType);
    		intent.putStringArrayListExtra("CURRENT_MEMBERS", currentMemberIds);
        }
		startActivityForResult(intent,REQUEST_CODE);
	}

	@Override
	public void OnSelectedDetermineEvent() {
		List<ContactBean> mSelectedLists =this.mSelectedLists;
		// Nothing happens with an empty selection. In conversation mode the existing members are
		// added into the shared selection list itself before the discussion starts.
		if(this.mSelectedLists.size()==0) return;
        if ("CONVERSATION_SETTING".equals(intent_from)) {
            this.mSelectedLists.addAll(CurrentMembersContact);
        	CommunicationMgr.getInstance().startDiscussion(SelectContactsActivity.this,this.mSelectedLists, conversationType, targetId);
        }
        else {
        	 CommunicationMgr.getInstance().startChat(SelectContactsActivity.this, this.mSelectedLists);
        }
	}

	@Override
	public void OnSelectedCancelEvent() {
		// Clears the in-memory selection and resets every row's stored status to "0", then shows
		// "已选：0个" and disables confirm.
		showToastTips("取消所有选择！");
		mSelectedLists.clear();
		mEnterpContactsAdapter.notifyDataSetChanged();
		ContactsUtil.updateContactsDBNodeStatus("0");
		mCustomerDynamicListView.setSelectedResultDisplay("已选：0个",3);
		mCustomerDynamicListView.setDetermineClickStatus(false);		
	}

	@Override
	public void updateSelectedNumbers() {
		showToastTips("已经选择了多少 ："+ mSelectedLists.size() + " 人");
		// The count drives the confirm button: 0 disables it, anything else enables it, and the
		// label reads e.g. "已选：3个".
		int nTotalSelectedPerson = mSelectedLists.size();
		if(nTotalSelectedPerson == 0){
			mCustomerDynamicListView.setDetermineClickStatus(false);				
		}else{
			mCustomerDynamicListView.setDetermineClickStatus(true);				
		}
		String sTmp = "已选：" + nTotalSelectedPerson+"个";
		mCustomerDynamicListView.setSelectedResultDisplay(sTmp,3);
	}

	@Override
	public void updateDBStatus(ContactBean node, String status) {
		// Adapter callback; every checkbox status change is persisted through the same row update.
		updateContactDBStatusByNode(node, status);
	}
	public void setCurrentMembers(List<String> membersId,List<ContactBean> sourceList)
	{
		// The list is reused and emptied on each call, so it reflects only the latest data. For
		// every contact the current user is disabled, and each member id is mapped with
		// RCUserIdToEAcount and compared as text with the contact number, e.g. a contact 1024
		// matches an id mapping to "1024". The current user enters CurrentMembersContact only when
		// also listed as a member.
		if(CurrentMembersContact == null)
		{
			CurrentMembersContact = new ArrayList<ContactBean>();			
		}
		else 
		{
			CurrentMembersContact.clear();
		}
		for(ContactBean con:sourceList)
		{		
			String contactId = Integer.toString(con.getContactnumber());
		 	if(contactId.equals(Integer.toString(UserProxy.getEAccount())))
		 	{
		 		con.setSelectEnableEnable(false);
		 		updateContactDBStatusByNode(con,CONTACT_DISABLE_SELECT_STATUS);
		 	
		 	}
		 	for(String id:membersId)
		 	{
		 		if(AppContext.getInstance().RCUserIdToEAcount(id).equals(contactId))
		 		{
		 			con.setSelectEnableEnable(false);
		 			CurrentMembersContact.add(con);
		 			updateContactDBStatusByNode(con,CONTACT_DISABLE_SELECT_STATUS);
		 		}
		 	}
		}
	}
	private void updateContactDBStatusByNode(ContactBean contact,String statusValue){
		EnterpriseContactDALEx mEnterpriseContactDALEx = new EnterpriseContactDALEx();
		ContentValues values = new ContentValues();
		values.put("status", statusValue);
		// Rows are matched by node code and user name, both quoted by sqlEscapeString; every row
		// sharing that pair receives the status.
		String whereClause = "xw_nodecode =" + DatabaseUtils.sqlEscapeString(String.valueOf(contact.getNodecode())) + " and xw_username =" + DatabaseUtils.sqlEscapeString(String.valueOf(contact.getName()));
		mEnterpriseContactDALEx.updateNode(values,whereClause);	  		
	}
			
	private void searchPopWindow(){
		// A fresh layout is inflated on each call; the popup is created once, dismissed if already
		// showing, then given the new content.
		View layout = getLayoutInflater().inflate(R.layout.layout_search_contact, null);
		if(mPop == null){				
			// -1 and -2 are MATCH_PARENT width and WRAP_CONTENT height; true makes it focusable so
			// the search field receives input.
			mPop = new PopupWindow(layout, -1, -2,true);
		}
		if(mPop.isShowing()){
			mPop.dismiss();
		}
		mPop.setContentView(layout);

		ColorDrawable cd=new ColorDrawable(getResources().getColor(R.color.trans_white));
		mPop.setBackgroundDrawable(cd);
		mPop.update();

		mPop.setOutsideTouchable(true);
		mPop.setFocusable(true);
		mPop.setAnimationStyle(R.style.Animations_PopDownMenu_Center);
		// The popup is placed just below the combined action bar and status bar height.
		int nHight = Util.getActionAndStatusBarHeight(this);
		mSearchEText = (ClearableEditText)layout.findViewById(R.id.filter_edit);

		PopupWindow mPop = this.mPop;
		ClearableEditText mSearchEText = this.mSearchEText;
		// mPop is a PopupWindow here, so the VdsAgent.showAtLocation branch is the one taken.
		if (!(mPop instanceof PopupWindow)) {
			mPop.showAtLocation(getWindow().getDecorView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, nHight);
		} else {
			VdsAgent.showAtLocation(mPop, getWindow().getDecorView(), Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, nHight);
		}
		// Each edit queues a search with the whole current text; a new listener is attached to the
		// field inflated in this call.
		mSearchEText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				fuzzyQueryByName(s.toString());

			}
		});

		mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {

			}
		});
	}
	private void fuzzyQueryByName(String str)
	{
		// Queues event 370 with the text as obj; execute queries and posts the matches back.
		UICore.eventTask(SelectContactsActivity.this, SelectContactsActivity.this, 370 , null, str);
	}
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // FINISH_ACTIVITY closes this screen too; BACK_REFRUSH_ACTIVITY rebuilds the selection
        // from rows stored with status "1" and refreshes the label and confirm button. Other
        // result codes change nothing.
        if(requestCode == REQUEST_CODE){
            switch(resultCode)
            {
            case FINISH_ACTIVITY:
            	finish();
            	break;
            case BACK_REFRUSH_ACTIVITY:
            	EnterpriseContactDALEx ecDal = new EnterpriseContactDALEx();
        		// Replaces the field with a new list, so the adapter must be given it again
        		// through setSelectedLists.
        		mSelectedLists  = ecDal.queryContactsByStatus("1");
        		mEnterpContactsAdapter.setSelectedLists(mSelectedLists);
        		mEnterpContactsAdapter.notifyDataSetChanged();
        		String strResult = "已选：" + mSelectedLists.size() + "个";
        		mCustomerDynamicListView.setSelectedResultDisplay(strResult,3);
        		mCustomerDynamicListView.setDetermineClickStatus(mSelectedLists.size()==0?false:true);
            	break;
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
