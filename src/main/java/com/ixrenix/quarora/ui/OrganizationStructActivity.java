/*
 * An Android screen that browses an enterprise directory as a stack of two-pane frames held in a
 * ViewFlipper, either to view contact details (display type 0) or to pick people for a chat
 * (display type 1). onCreate reads the intent and builds the first frame, then initData creates
 * the presenter and starts event task 352, whose execute stores directories and contacts on the
 * presenter and posts message 353 so handleMessage draws the head node. Tapping a department in
 * the right pane pushes a new frame and records the parent node on two presenter history lists.
 * Back key, home and right flings pop it through onBackEvent. The presenter's current page is kept
 * equal to the index of the displayed frame, and the selection count always comes from contacts
 * stored with status "1" in EnterpriseContactDALEx.
 */
package com.ixrenix.quarora.ui;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import com.actionbarsherlock.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.im.CommunicationMgr;
import com.ixrenix.im.common.CommunicationUtils;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dalex.EnterpriseContactDALEx;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.ui.base.BasicSherlockActivity;
import com.ixrenix.quarora.ui.bean.ContactBean;
import com.ixrenix.quarora.ui.contact.presenter.XwOrganstructPresenter;
import com.ixrenix.quarora.ui.contact.views.IOrganstructView;
import com.ixrenix.quarora.ui.contact.views.XwOrganStuctCustomFrame;
import com.ixrenix.quarora.ui.interfaces.ISelectedUpdateListener;
import com.ixrenix.quarora.util.BasicUIEvent;
import com.ixrenix.quarora.util.ContactsUtil;
import com.ixrenix.quarora.util.UICore;
import com.ixrenix.quarora.util.UnexpectedUtil;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 企业通讯录
 * 
 */
public class OrganizationStructActivity extends BasicSherlockActivity
		implements Handler.Callback, IOrganstructView, BasicUIEvent,
		OnGestureListener, OnClickListener, ISelectedUpdateListener {

	/**
	 * Minimum horizontal travel, in pixels, for a fling to count; a swipe from x=300 to x=150
	 * covers 150 and qualifies.
	 */
	private static final int FLING_MIN_DISTANCE = 120;
	private ViewFlipper mViewFlipper;
	private GestureDetector detector;
	/**
	 * Bound to this activity's handleMessage; execute uses it to deliver message 353 once loading
	 * is done.
	 */
	private Handler mhander;
	private XwOrganstructPresenter m_XwOrganstructPresenter;
	private ImageView mLeftMarker;
	private int mDisplayType = 0; // 0--查看 1--选择
	private TextView mtvSelectResult = null;
	private TextView mtvDetermine = null;
	private TextView mtvCancel = null;
	/**
	 * Taken from the "select_count" extra; when nonzero it enables confirm at start and makes
	 * execute reload the stored selection.
	 */
	private int mSelectCount = 0;
	private final static String FROM = "FROM";
	private final static String CONVERSATION_SETTING = "CONVERSATION_SETTING"; // 群聊设置传参
	/**
	 * Created in initData and refilled from contacts with status "1"; onClick and startConversion
	 * read it.
	 */
	private List<ContactBean> mSelectedPersonLists = null;
	/**
	 * intent_from, targetId, conversationType and currentMemberIds are filled only when the caller
	 * passes FROM equal to CONVERSATION_SETTING.
	 */
	private String intent_from = "";
	private String targetId;
	private String conversationType;
	private ArrayList<String> currentMemberIds;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActivityStyle(ACTIVITY_STYLE_CLOSE_ONLY);
		setActionBarStyle(132);
		setContentView(R.layout.activity_orgstruct);
		setTitle(R.string.organizational_structure);
		mhander = new Handler(this);
		// The activity itself is the gesture listener; touches reach it through dispatchTouchEvent
		// and onTouchEvent.
		detector = new GestureDetector(this);
		Intent intent = getIntent();
		if (intent != null) {
			mDisplayType = intent.getIntExtra("ac_display_type", 0);
		}

		handleIntent(intent);

		// Views are built before loading starts, so message 353 finds the first frame at index 0.
		initView();
		initData();

	}

	/**
	 * The group-setting extras are read only for CONVERSATION_SETTING; otherwise they stay null
	 * and startConversion takes the plain chat path.
	 */
	private void handleIntent(Intent intent) {
		intent_from = intent.getStringExtra(FROM);
		mSelectCount = intent.getIntExtra("select_count", 0);
		if (CONVERSATION_SETTING.equals(intent_from)) {
			targetId = intent.getStringExtra("TARGETID");
			conversationType = intent.getStringExtra("CONVERSATTIONTYPE");
			currentMemberIds = intent
					.getStringArrayListExtra("CURRENT_MEMBERS");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_ok:
			// Confirm acts only with at most 500 selected; above that the tap does nothing. On
			// success it resets every stored status to "0", returns result code 2 and closes.
			if (mSelectedPersonLists.size() <= 500) {
				startConversion(mSelectedPersonLists);
				ContactsUtil.updateContactsSelectedStatus("0");
				setResult(2);
				finish();
			}
			break;

		case R.id.tv_cancel:
			// Cancel clears the current frame's selection, disables confirm, shows a count of 0
			// and resets stored statuses.
			cancelOrgStructSelected();
			setDetermineClickStatus(false);
			setSelectedResultDisplay("已选：" + 0 + "个", 3);
			ContactsUtil.updateContactsSelectedStatus("0");
			break;
		default:
			break;
		}

	}

	/**
	 * Builds a set of member ids and a list of display names. The names are the current user, then
	 * up to three contacts, then "..." once; five contacts give [me, a, b, c, "..."]. Ids from
	 * CURRENT_MEMBERS seed the set, so members already present are not added twice.
	 */
	private void startConversion(List<ContactBean> ContactList) {
		List<String> MemberIdList;
		ArrayList<String> nameList = new ArrayList<String>();
		nameList.add(UserProxy.getUserName());
		Set<String> MembersIdSet;
		if (currentMemberIds != null) {
			MembersIdSet = new HashSet<String>(currentMemberIds);
		} else {
			MembersIdSet = new HashSet<String>();
		}
		for (ContactBean contact : ContactList) {
			if (nameList.size() < 4) {
				nameList.add(contact.getName());
			} else if (nameList.size() == 4) {
				nameList.add("...");
			}
			Integer id = contact.getContactnumber();
			MembersIdSet.add(Integer.toString(id));
		}
		// The id list follows HashSet iteration order, not selection order.
		MemberIdList = new ArrayList<String>(MembersIdSet);
		// With conversation setting, the members are added to the existing discussion given by
		// conversationType and targetId. Otherwise a new chat is started, named from nameList.
		if (CONVERSATION_SETTING.equals(intent_from)) {
			CommunicationMgr.getInstance().startDiscussionByUserId(this,
					MemberIdList, conversationType, targetId);
		} else {
			CommunicationMgr
					.getInstance()
					.startChatByUserID(
							this,
							MemberIdList,
							CommunicationUtils
									.generateDisscitionName(nameList));
		}
	}

	/**
	 * Called by the frames through ISelectedUpdateListener. It rereads status "1" contacts from
	 * storage, so the label and list match what is stored, and confirm is enabled only for a
	 * nonzero count.
	 */
	@Override
	public void updateSelectedView() {
		EnterpriseContactDALEx dalex = new EnterpriseContactDALEx();

		List<ContactBean> lists = dalex.queryContactsByStatus("1");
		int nTotalSelectedPerson = lists.size();
		String sTmp = "已选：" + nTotalSelectedPerson + "个";

		setSelectedResultDisplay(sTmp, 3);
		mSelectedPersonLists.clear();
		mSelectedPersonLists.addAll(lists);

		setDetermineClickStatus(nTotalSelectedPerson != 0);

	}

	public void setSelectedResultDisplay(String strdest, int startHightLight) {
		// The 3 passed here is the length of the "已选：" prefix; the startHightLight argument is not
		// forwarded.
		SpannableString styledText = UnexpectedUtil.hightLightDisplayString(
				strdest, 3, this);
		mtvSelectResult.setText(styledText, TextView.BufferType.SPANNABLE);
	}

	private void gotoContactsDetails(ContactBean contact) {
		System.out.println("gotoAddressContent:,contactnumber:"
				+ contact.getContactnumber());
		// Passes both the contact number and the whole bean to the detail screen.
		Intent intent = new Intent(this, ContactEnterpriseDetailActivity.class);
		intent.putExtra("contactnumber", contact.getContactnumber());
		intent.putExtra("contacts", contact);
		startActivity(intent);
	}

	private void initView() {
		mViewFlipper = (ViewFlipper) findViewById(R.id.viewFlipper);
		// This first frame sits at index 0, and its selection mode follows mDisplayType == 1.
		XwOrganStuctCustomFrame m_XwOrganStructFrame = new XwOrganStuctCustomFrame(
				this, mDisplayType == 1);
		m_XwOrganStructFrame
				.setLeftOnItemClickListener(new OrgstructLtItemClickListener());
		m_XwOrganStructFrame
				.setRightOnItemClickListener(new OrgstructRtItemClickListener());
		m_XwOrganStructFrame.setISelectedUpdateListener(this);
		mViewFlipper.addView(m_XwOrganStructFrame);
		mLeftMarker = (ImageView) findViewById(R.id.iv_marker);
		setMarkerVisible(View.GONE);
		RelativeLayout rl = (RelativeLayout) findViewById(R.id.rl_bottom_view);
		// The bottom bar with confirm and cancel appears only in selection mode. In view mode the
		// flipper gets fill-width params with zero margins.
		if (mDisplayType == 1) {
			rl.setVisibility(View.VISIBLE);
		} else {
			rl.setVisibility(View.GONE);
			LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT);
			params.setMargins(0, 0, 0, 0);
			mViewFlipper.setLayoutParams(params);
		}
		mtvSelectResult = (TextView) findViewById(R.id.tv_select_result);
		mtvSelectResult.setOnClickListener(this);
		String tmp = "已选：" + mSelectCount + "个";
		setSelectedResultDisplay(tmp, 3);
		mtvDetermine = (TextView) findViewById(R.id.tv_ok);
		mtvCancel = (TextView) findViewById(R.id.tv_cancel);

		mtvDetermine.setOnClickListener(this);
		mtvCancel.setOnClickListener(this);
		setDetermineClickStatus(mSelectCount != 0 ? true : false);

	}

	/**
	 * Attaches the proxy_anim_in animation on every call, including when hiding the marker.
	 */
	private void setMarkerVisible(int Visible) {
		mLeftMarker.setVisibility(Visible);
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.proxy_anim_in);
		mLeftMarker.setAnimation(animation);
	}

	/**
	 * When enabled, the orange color is immediately replaced by the selector drawable and cancel
	 * is shown. When disabled, confirm turns grey and cancel is hidden.
	 */
	public void setDetermineClickStatus(boolean b) {
		if (b) {
			mtvDetermine.setClickable(true);
			mtvDetermine
					.setBackgroundColor(getResources().getColor(
							R.color.cl_e_orange));
			mtvDetermine.setBackgroundResource(R.drawable.bg_selector_orange);
			mtvCancel.setVisibility(View.VISIBLE);
		} else {
			mtvDetermine.setClickable(false);
			mtvDetermine.setBackgroundColor(getResources().getColor(
					R.color.cl_cancel_grey));
			mtvCancel.setVisibility(View.GONE);
		}
	}

	private void initData() {
		mSelectedPersonLists = new ArrayList<ContactBean>();
		// Account and enterprise numbers are set on the presenter before task 352 runs, so
		// execute's fetches have them.
		m_XwOrganstructPresenter = new XwOrganstructPresenter(this, this);
		m_XwOrganstructPresenter.setEAccountNumber(UserProxy.getEAccount());
		m_XwOrganstructPresenter.setEnterpriseNumber(UserProxy
				.getEnterpriseNumber());

		UICore.eventTask(this, this, 352,
				QuaroraApplication.getInstance().getResources()
						.getString(R.string.ui_osa_loading_enterprise_address_book), null);
	}

	/**
	 * updateAllData, updateRightData, updateLeftData and setSelectPostion fetch the frame at page
	 * and do nothing only when the flipper is empty; page must be a valid child index.
	 */
	@Override
	public void updateAllData(List<ContactBean> listleft,
			List<ContactBean> listright, int page) {
		if (mViewFlipper.getChildCount() > 0) {
			XwOrganStuctCustomFrame mOrg = (XwOrganStuctCustomFrame) mViewFlipper
					.getChildAt(page);
			mOrg.reloadOrganStruct(listleft, listright);
		}
	}

	@Override
	public void updateRightData(List<ContactBean> listright, int page) {
		if (mViewFlipper.getChildCount() > 0) {
			XwOrganStuctCustomFrame mOrg = (XwOrganStuctCustomFrame) mViewFlipper
					.getChildAt(page);
			mOrg.reloadRtOrganStruct(listright);
		}
	}

	@Override
	public void updateLeftData(List<ContactBean> listleft, int page) {
		if (mViewFlipper.getChildCount() > 0) {
			XwOrganStuctCustomFrame mOrg = (XwOrganStuctCustomFrame) mViewFlipper
					.getChildAt(page);
			mOrg.reloadLtOrganStruct(listleft);
		}
	}

	@Override
	public void setSelectPostion(int position, int page) {
		if (mViewFlipper.getChildCount() > 0) {
			XwOrganStuctCustomFrame mOrg = (XwOrganStuctCustomFrame) mViewFlipper
					.getChildAt(page);
			mOrg.setLtSelectPosition(position);
		}

	}

	@Override
	public boolean handleMessage(Message msg) {
		// Message 353 follows loading: it highlights the first left row of frame 0, resets the
		// page to 0 and draws the head node with no preselected node. Returning false leaves the
		// message unconsumed.
		switch (msg.what) {
		case 0:
			Toast.makeText(this,
					"I am from MultipleGroup Control..", Toast.LENGTH_SHORT)
					.show();
			break;
		case 353:
			((XwOrganStuctCustomFrame) mViewFlipper.getChildAt(0))
					.setLtSelectPosition(0);
			m_XwOrganstructPresenter.setCurrentPage(0);
			String headnode = m_XwOrganstructPresenter.getHeadNode();
			m_XwOrganstructPresenter.updateOranstructView(headnode, null);
			break;
		default:
			break;
		}
		return false;
	}

	@Override
	public void execute(int mes, Object obj) {
		// Task 352 stores directories and contacts on the presenter, then posts 353 so the view
		// update goes through the handler.
		switch (mes) {
		case 352:

			Entity.DirectoryObj dirs[] = m_XwOrganstructPresenter
					.getContactsDirs(false);
			m_XwOrganstructPresenter.setDirectotyObj(dirs);

			Entity.ContactObj arrayobj[] = m_XwOrganstructPresenter
					.getAllContacts(false);
			m_XwOrganstructPresenter.setContactsObj(arrayobj);

			mhander.obtainMessage(353).sendToTarget();
			// When the caller already had a selection, the list is preloaded from stored status
			// "1", so confirm can send it without further taps.
			if (mSelectCount > 0) {
				EnterpriseContactDALEx dalex = new EnterpriseContactDALEx();
				List<ContactBean> lists = dalex.queryContactsByStatus("1");
				mSelectedPersonLists.clear();
				mSelectedPersonLists.addAll(lists);
			}

			break;
		default:
			break;
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Home acts like back; the left marker is hidden when leaving frame 1, because the frame
		// being returned to is the root.
		if (item.getItemId() == android.R.id.home) {
			if (mViewFlipper.getDisplayedChild() == 1) {
				mLeftMarker.setVisibility(View.GONE);
			}
			onBackEvent();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every back key goes through onBackEvent, which either pops a frame or finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (mViewFlipper.getDisplayedChild() == 1) {
				mLeftMarker.setVisibility(View.GONE);
			}
			onBackEvent();
		}
		return false;
	}

	/**
	 * With history and more than one frame, it animates right, shows the previous frame, removes
	 * the frame just left and decrements the page. It then restores the parent node and
	 * preselected node at the top index and pops both lists. Example: after one push the page is 1
	 * and the history size is 1; back removes frame 1, sets page 0, reads index 0 and pops to size
	 * 0, so the next back finishes.
	 */
	private void onBackEvent() {
		int nCount = 0;
		if (m_XwOrganstructPresenter.getAllPreviousStatus().size() > 0) {
			if (mViewFlipper.getChildCount() == 1) {
				m_XwOrganstructPresenter.clearAllStatus();
				finish();
			} else {
				mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_right_in));
				mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this,
						R.anim.push_right_out));
				// showPrevious runs before removeViewAt, so the flipper is not displaying the
				// child being removed.
				mViewFlipper.showPrevious();
				mViewFlipper.removeViewAt(m_XwOrganstructPresenter
						.getCurrentPage());
				m_XwOrganstructPresenter
						.setCurrentPage(m_XwOrganstructPresenter
								.getCurrentPage() - 1);

				nCount = m_XwOrganstructPresenter.getAllPreviousStatus().size();
				String keyNode = m_XwOrganstructPresenter
						.getPreviousStatus(nCount - 1);
				String keyNode2 = m_XwOrganstructPresenter.getPreSelectNodes()
						.get(nCount - 1);

				m_XwOrganstructPresenter.updateOranstructView(keyNode, keyNode2);

				m_XwOrganstructPresenter.removePreviousStatus(nCount - 1);
				m_XwOrganstructPresenter.setLtSelectStatus(keyNode2);
				m_XwOrganstructPresenter.removePreSelectNode(nCount - 1);
			}
		} else {
			// With empty history, presenter state is cleared before closing.
			m_XwOrganstructPresenter.clearAllStatus();
			finish();
		}

	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		// Every touch is fed to the detector before normal dispatch, so flings over the lists are
		// seen while the children still receive events.
		detector.onTouchEvent(event);
		return super.dispatchTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		boolean is_fling = false;

		// Only right swipes trigger back. With e1.x=100 and e2.x=300 the difference is -200, below
		// -120, so on any frame after the first the swipe pops it and returns true. Left swipes
		// and swipes on frame 0 return false.
		if (e1.getX() - e2.getX() > FLING_MIN_DISTANCE) {
			// 向左滑动

			is_fling = false;

		} else if (e1.getX() - e2.getX() < (-FLING_MIN_DISTANCE)) {
			if (mViewFlipper.getDisplayedChild() == 0) {
				is_fling = false;
			} else {
				// 向右滑动
				if (mViewFlipper.getDisplayedChild() == 1) {
					mLeftMarker.setVisibility(View.GONE);
				}
				onBackEvent();
				is_fling = true;
			}
		}
		return is_fling;
	}

	@Override
	public void onLongPress(MotionEvent e) {
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	/**
	 * Left pane. A type 1 department tells the presenter its node (an empty code is skipped),
	 * highlights the row in the current frame and animates the right pane. A type 2 contact opens
	 * details only in view mode.
	 */
	public class OrgstructLtItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ContactBean contact = (ContactBean) parent.getAdapter().getItem(
					position);
			if (contact.getType() == 1) {
				String nodecode = contact.getNodecode();
				if (!nodecode.equals("")) {
					m_XwOrganstructPresenter.leftItemclickEvent(nodecode);
				}

				XwOrganStuctCustomFrame mOrg = (XwOrganStuctCustomFrame) mViewFlipper
						.getChildAt(m_XwOrganstructPresenter.getCurrentPage());
				mOrg.setLtSelectPosition(position);

				mOrg.setRightViewAnim();
			} else if (contact.getType() == 2
					&& mDisplayType == 0) {
				gotoContactsDetails(contact);
			}
		}
	}

	/**
	 * Right pane. A type 1 department with a non-empty code pushes a new frame wired to the same
	 * listeners and opens it.
	 */
	public class OrgstructRtItemClickListener implements OnItemClickListener {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			ContactBean contact = (ContactBean) parent.getAdapter().getItem(
					position);
			if (contact.getType() == 1) {
				String parentnode = contact.getParentnode();
				String childnode = contact.getNodecode();
				if (!childnode.equals("")) {
					XwOrganStuctCustomFrame m_XwOrganStructFrame = new XwOrganStuctCustomFrame(
							OrganizationStructActivity.this,
							mDisplayType == 1 ? true : false);
					m_XwOrganStructFrame
							.setLeftOnItemClickListener(new OrgstructLtItemClickListener());
					m_XwOrganStructFrame
							.setRightOnItemClickListener(new OrgstructRtItemClickListener());
					m_XwOrganStructFrame
							.setISelectedUpdateListener(OrganizationStructActivity.this);
					mViewFlipper.addView(m_XwOrganStructFrame);
					mViewFlipper.setInAnimation(AnimationUtils.loadAnimation(
							OrganizationStructActivity.this,
							R.anim.push_left_in));
					mViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(
							OrganizationStructActivity.this,
							R.anim.push_left_out));
					// The page is incremented along with showNext, so it keeps matching the
					// displayed child index used by getChildAt elsewhere.
					m_XwOrganstructPresenter
							.setCurrentPage(m_XwOrganstructPresenter
									.getCurrentPage() + 1);

					mViewFlipper.showNext();

					m_XwOrganstructPresenter.rightclickEvent(childnode,
							parentnode);
					// The parent node is pushed onto both history lists; onBackEvent reads these
					// entries at index nCount - 1 and pops them.
					m_XwOrganstructPresenter.savePreviousStatus(parentnode);
					m_XwOrganstructPresenter.savaPreSelectNodes(parentnode);
					m_XwOrganstructPresenter.setLtSelectStatus(childnode);

					// The marker shows that there is a level to go back to.
					setMarkerVisible(View.VISIBLE);
				}
			} else if (contact.getType() == 2
					&& mDisplayType == 0) { // 点击联系人信息，阅读时可以查看详情，选择时无效
				gotoContactsDetails(contact);
			}
		}
	}

	/**
	 * Clears the selection only in the frame at the current page and refreshes it; onClick resets
	 * the stored statuses.
	 */
	public void cancelOrgStructSelected() {
		if (mViewFlipper.getChildCount() > 0) {
			XwOrganStuctCustomFrame mOrg = (XwOrganStuctCustomFrame) mViewFlipper
					.getChildAt(m_XwOrganstructPresenter.getCurrentPage());
			mOrg.clearSelectedLists();
			mOrg.updateOrganStruct();
		}
	}

}
