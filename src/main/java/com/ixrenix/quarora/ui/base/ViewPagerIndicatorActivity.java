/*
 * Main screen activity that hosts four fragment pages in a swipeable pager with an icon tab strip,
 * keeps the action bar title and options menu in step with the selected page, and shows badges and
 * red points for pending work. Broadcasts from the push, send-queue, download and enterprise-data
 * flows set or clear flags persisted through SystemSettingDALEx. Those flags drive the "more" tab
 * badge and red points on SystemFragment. Background work is queued with UICore.eventTask and
 * arrives in execute, which posts its outcome to handler so logo swaps, theme downloads, finishing
 * and the return to login run as UI updates. currentFragment is shared state written by
 * initViewPager, onPageSelected and both setCurrentFragment overloads, and read by the title, menu
 * and receiver logic.
 */
package com.ixrenix.quarora.ui.base;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragment;
import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.view.SubMenu;
import com.readystatesoftware.viewbadger.BadgeView;
import com.viewpagerindicator.IndexCustomViewPager;
import com.viewpagerindicator.IconPageIndicator;
import com.viewpagerindicator.LazyViewPager;
import com.ixrenix.control.Handle;
import com.ixrenix.control.TopicManager;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.config.Consts;
import com.ixrenix.quarora.dalex.EnterpriseDataDALEx;
import com.ixrenix.quarora.dalex.EnterpriseDataFileObj;
import com.ixrenix.quarora.dalex.SystemSettingDALEx;
import com.ixrenix.quarora.data.EtionFragmentPagerAdapter;
import com.ixrenix.quarora.ui.EtionService;
import com.ixrenix.quarora.ui.LoginActivity;
import com.ixrenix.quarora.util.BasicUIEvent;
import com.ixrenix.quarora.util.ConditionUtil;
import com.ixrenix.quarora.util.DownloadManage;
import com.ixrenix.quarora.util.DownloadTask;
import com.ixrenix.quarora.util.MainPageMsgCounterUtil;
import com.ixrenix.quarora.util.ThemePackUtil;
import com.ixrenix.quarora.util.UICore;
import com.ixrenix.quarora.util.Util;

import java.util.List;

import ixrenix.software.easyinfo.dc.FileOperation;
import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.UserAccount;

/**
 * 系统主框架
 * 
 *
 */
public class ViewPagerIndicatorActivity extends BasicSherlockActivity implements
		BasicUIEvent, LazyViewPager.OnPageChangeListener,UILogicHelper ,Handler.Callback{
	
	/**
	 * Tag keys for setCurrentFragment(String); TAB_MAP matches a branch that picks no fragment,
	 * and TAB_SERVICE and TAB_MORE match no branch, so all three return false there.
	 */
	public static final String TAB_ADDRESS = "address";
	public static final String TAB_COMPANY = "company";
	public static final String TAB_INFO = "info";
	public static final String TAB_MAP = "map";
	public static final String TAB_SERVICE = "service";
	public static final String TAB_SYSTEM = "system";
	public static final String TAB_MORE="more";
	
	/**
	 * Task codes passed to UICore.eventTask and dispatched in execute, which shares one switch
	 * with REFRESE and logout, so these values must stay distinct from those.
	 */
	private static final int EXEU_GET_ALL_MESSAGE=18;
	private static final int EXEU_REFRESH_THEME = 23;
	private static final int EXEU_SYN_SERVER_TIME = 24;

	private static final int XW_SHAKE = 100;

	/**
	 * The page the user is looking at; title changes, menu preparation, options handling and the
	 * info badge all decide by it. It starts as the company page.
	 */
	private SherlockFragment currentFragment = null;

	public int informationSeletctedItem;
	
	
	
	private Menu menu;

	public View loadingView;
	public View reloadView;
	public TextView loading;
	public ImageView ivNewsCount;
	public boolean isReloading = false;

	/**
	 * 资讯中心
	 */
	public InformationIndexFragment etionFragment = null;

	/**
	 * 通讯录
	 */
	private AddressListFragment addressListFragment = null;
	/**
	 * 我的企业-首页
	 */
	private MyCompanyFrament myCompanyFrament = null;
	/**
	 * 系统更多页
	 */
	private SystemFragment systemFragment = null;

	/**
	 * Static reference assigned in onCreate to the most recently created instance; doRefreshThreme
	 * builds its toast with it.
	 */
	public static Context context;

	public PopupWindow pop;

	public Handler rtxhandler;

	protected Toast toast;
	
	private IconPageIndicator mIndicator;
	static PagerAdapter mPagerAdapter;
	private EtionFragmentPagerAdapter mAdapter;
	public IndexCustomViewPager mViewpPager;
	
	
	/**
	 * 信息系统Badge
	 */
	private BadgeView infoBadge;
	/**
	 * Attached to tabs 0 and 2 in initViewPager, but no text or background is set on them there.
	 */
	private BadgeView infoBadge1;
	private BadgeView infoBadge3;
	/**
	 * 更多系统Badge
	 */
	private BadgeView systemBadge;
	
	/**
	 * The one receiver currently registered; registerBrocast replaces it and onDestroy unregisters
	 * and clears it.
	 */
	private InformationBroadcastReceiver receiver;

	private EnterpriseDataDALEx edDALEx;
	
	/**
	 * Filled by cancellEnterpriseDataRedPoint with the records of the default enterprise.
	 */
	private List<EnterpriseDataFileObj> edfObjList;
	
	/**
	 * Handler whose callback is this activity's handleMessage, separate from the anonymous handler
	 * field below.
	 */
	private Handler myhandler;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setActionBarStyle(179);
		getSupportActionBar().setHomeButtonEnabled(false);
		
		// onReceive runs on the main thread only after onCreate returns, so the badges and
		// fragments it touches exist by the time a broadcast is handled.
		registerBrocast();
		
		context = ViewPagerIndicatorActivity.this;
		AppContext.setContext(ViewPagerIndicatorActivity.this);
		// Online: start the service and fetch messages. Offline: only sync the server time as a
		// background task.
		if(AppContext.getInstance().isOnLine())
			startService();
		else
			//无网路连接更新系统时间
			UICore.eventTask(this, this, EXEU_SYN_SERVER_TIME, null, null);
		
		// execute sets this back to false on the REFRESE path and, when FORCE_EMINIMIZE is 1, on
		// the logout path.
		ConditionUtil.canSendQueueManager = true;
		rtxhandler = new Handler();
		defaultEnterpriseNumber = AppContext.getInstance().getDefaultEnterprise();
		setContentView(R.layout.activity_main);
		initViewPager();
		if (!FileOperation.checkSDcard()) {
			setSysMes("暂无可用储存卡或存储卡给占用!部分功能无法使用 ！！");
		}
		// Page index 1 is the information page, because initViewPager adds it second; a launch
		// intent with info=true opens there.
		if(getIntent()!=null&&getIntent().getBooleanExtra("info", false)){
			mViewpPager.setCurrentItem(1);
		}
		myhandler = new Handler(this);
		// Used by cancellEnterpriseDataRedPoint when a succeed broadcast arrives.
		edDALEx = new EnterpriseDataDALEx();
	}
	
	@Override
	protected void onNewIntent(Intent intent) {
		// Only intents carrying info=true act. If another page is showing, it switches to the
		// information page; if that page is already current, it reads "messatetype" (default 0),
		// where 1 reloads the notification list and 2 the file list from local data, and other
		// values do nothing.
		super.onNewIntent(intent);
		if(intent==null||!intent.getBooleanExtra("info",false))
			return;
		if(currentFragment!=etionFragment){
			mViewpPager.setCurrentItem(1);
		}else{
			int messagetype = intent.getIntExtra("messatetype",0);
			if(messagetype == 1){
				 if(etionFragment.inforNotiFragment!=null)
					 etionFragment.inforNotiFragment.refreshInformationListFromLocal();
			}else if(messagetype ==2 ){
				 if(etionFragment.infoFileFragment!=null)
					 etionFragment.infoFileFragment.refreshInformationFileListFromLocal();
			}
		}
	}
	
	
	
	/**
	 * 筛选单位默认为默认单位
	 */
	public int defaultEnterpriseNumber;
	

	public static final int DOWN_MANAGER = 258;
	public static final int ENTERPRISE_DATA = 257;
	
	public static final int DownLoadTopic = 261;
	public static final int REFRESE = 259;
	public static final int SEND_QUEUE = 260;
	
	/**
	 * 刷新主题
	 */
	public static final int refreshTheme = 262;

	public static final int COMPANY_DOWNLOAD_WORK = 19;
	public static final int COMPANY_DOWNLOAD_ENTERPRISE = 20;
	public static final int topicdownload = 277;

	protected static final int SETONLINE = 21;
	protected static final int SETOFFLINE = 22;
	public static final int SYSTEM_SETTING = 29;

	private boolean firstShake = true;

	boolean isGetSmsCommand = false;

	/**
	 * Starts EtionService, then queues the EXEU_GET_ALL_MESSAGE task through UICore.
	 */
	private void startService() {
		Intent i = new Intent(this, EtionService.class);
		startService(i);
		UICore.eventTask(this, this, EXEU_GET_ALL_MESSAGE, null, null);
	}

	/**
	 * Shows a toast and queues EXEU_REFRESH_THEME; execute then runs refreshEnterpriseTheme, which
	 * replies through handler with DownLoadTopic or refreshTheme, and both close the dialog.
	 */
	public void doRefreshThreme() {
		Toast.makeText(context, "正在查找可用的主题包...", Toast.LENGTH_LONG).show();
		UICore.eventTask(this, this, EXEU_REFRESH_THEME, null, null);
	}

	/**
	 * Created while the activity is constructed on the main thread, so work posted from execute,
	 * setOnline and setOffline runs there. Any exception in a case is printed and swallowed.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message message) {
			try {
				switch (message.what) {
				case SETONLINE:
					// A logo from the theme pack wins; the built-in online logo is used only when
					// the theme gives none.
					Drawable drawable_on = TopicManager.getTopicPicDrawable("xwlogopic");
					if (drawable_on != null) {
						setLogo(drawable_on);
					} else {
						setLogo(R.drawable.logo_on);
					}
					break;
				case SETOFFLINE:
					Drawable drawable = TopicManager.getTopicPicDrawable("xwlogopicoff");
					if (drawable != null) {
						setLogo(drawable);
					} else {
						setLogo(R.drawable.logo_off);
					}
					break;
				// Sent by execute after it has logged out, stopped queues and quit, so finishing
				// is the last step.
				case REFRESE:
					ViewPagerIndicatorActivity.this.finish();
					break;
				case DownLoadTopic:
					destroyDialog();
					// obj is the theme package URL from refreshEnterpriseTheme, handed to
					// DownloadManage as a new task.
					DownloadManage.get().addTask((String) message.obj, null);
					break;
				case refreshTheme:
					destroyDialog();
					setSysMes((String) message.obj);
					break;
				case logout:
					// 返回登录页
					Intent intent = new Intent(ViewPagerIndicatorActivity.this, LoginActivity.class);
					// With CLEAR_TOP, an existing LoginActivity in the task is brought forward and
					// the activities above it are finished; this activity also finishes itself.
					intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					startActivity(intent);
					ViewPagerIndicatorActivity.this.finish();
					break;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
	};

	/**
	 * The system badge shows when any of the three persisted flags is "1", the value the receiver
	 * writes. The receiver is then re-registered; registerBrocast drops the previous one first.
	 */
	protected void onResume() {
		super.onResume();
		AppContext.setContext(this);
		SystemSettingDALEx ssd = new SystemSettingDALEx(AppContext.getContext());
		if(ssd.getSendQueue("").equals("1")||ssd.getEnterpriseData("").equals("1")||ssd.getDownTask("").equals("1"))
			systemBadge.show();
		else
			systemBadge.hide();
		
		registerBrocast();
	}
	
	public void hideInformation(){
		infoBadge.hide();
	}
	
	protected void onPause() {
		super.onPause();
	}

	/**
	 * Unregistering errors are printed and ignored. Setting receiver to null keeps a later
	 * registerBrocast from unregistering it a second time.
	 */
	protected void onDestroy() {
		try {
			super.onDestroy();
			if (receiver != null) {
				unregisterReceiver(receiver);
				receiver = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Null is ignored, and passing the instance already current changes nothing.
	 */
	public void setCurrentFragment(SherlockFragment currentFragment) {
		if(currentFragment!=null&&this.currentFragment!=currentFragment)
			this.currentFragment = currentFragment;
	}
	
	/**
	 * Picks the cached fragment for the tag or builds a new one, and swaps it into
	 * home_main_layout. commitAllowingStateLoss lets the commit go through even after state was
	 * saved. Returns true only when a fragment was chosen and nothing threw.
	 */
	public boolean setCurrentFragment(String tag) {
		try {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();
			SherlockFragment fragment = null;
			if (TAB_ADDRESS.equals(tag)) {
				if (addressListFragment != null)
					fragment = addressListFragment;
				else
					fragment = new AddressListFragment(this);
			} else if (TAB_COMPANY.equals(tag)) {
				if (myCompanyFrament != null) {
					fragment = myCompanyFrament;
				} else {
					fragment = new MyCompanyFrament(this);
				}
			} else if (TAB_INFO.equals(tag)) {
				if (etionFragment != null) {
					fragment = etionFragment;
				} else {
					fragment = new InformationIndexFragment(this);
				}
			} else if (TAB_MAP.equals(tag)) {
			} else if (TAB_SYSTEM.equals(tag)) {
				if (systemFragment != null) {
					fragment = systemFragment;
				} else {
					fragment = new SystemFragment(this);
				}
			}
			if (fragment != null) {
				ft.replace(R.id.home_main_layout, fragment, tag);
				ft.commitAllowingStateLoss();
				this.currentFragment =fragment;
				return true;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return false;
	}

	public SherlockFragment getCurrentFragment() {
		return this.currentFragment;
	}

	/**
	 * Home always moves the task to the background. Back asks for exit confirmation only when
	 * FORCE_EMINIMIZE is 1 and another Consts flag is 0; otherwise it also moves the task back.
	 * Returns false for every key.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_HOME) {
			UICore.getInstance().gotoBackground(ViewPagerIndicatorActivity.this);
			moveTaskToBack(true);
		}
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if(Consts.ZOOMLION ==0&&1 ==Consts.FORCE_EMINIMIZE)
				showExitMess("确定退出系统吗");
			else{
				UICore.getInstance().gotoBackground(ViewPagerIndicatorActivity.this);
				moveTaskToBack(true);
			}
		}
		return false;
	}
	

	public boolean onTouchEvent(MotionEvent event) {

		return super.onTouchEvent(event);
	}

	/**
	 * Consumes every trackball event here, so none reach the views.
	 */
	public boolean dispatchTrackballEvent(MotionEvent ev) {
		return true;
	}

	/**
	 * Looks up a theme URL for the account and default enterprise. A non-empty URL posts
	 * DownLoadTopic; null or empty posts refreshTheme with a notice. If the lookup throws, nothing
	 * is posted.
	 */
	private void refreshEnterpriseTheme() {
		try {
			String downloadUrl = ThemePackUtil.getThemeDownloadUrlForVp(AppContext.getInstance().getEAccount(), AppContext.getInstance().getDefaultEnterprise());

			if (downloadUrl != null && !"".equals(downloadUrl)) {
				handler.sendMessage(Message.obtain(handler, DownLoadTopic, downloadUrl));
			} else {
				handler.sendMessage(Message.obtain(handler, refreshTheme, "没有可更新的主题包"));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 服务恢复在线
	 */
	public void setOnline() {
		// The online flag is set before posting, so anything reading AppContext sees the new state
		// before the logo changes.
		AppContext.getInstance().setOnLine(true);
		handler.sendMessage(Message.obtain(handler, SETONLINE));
	}

	/**
	 * 服务异常
	 */
	public void setOffline() {
		AppContext.getInstance().setOnLine(false);
		handler.sendMessage(Message.obtain(handler, SETOFFLINE));
	}

	@Override
	public void showTips() {
		try {
			if(Consts.FORCE_EMINIMIZE ==1){
				showExitMess("确定退出系统吗");
			}
			else{
				onUserLeaveHint();
				moveTaskToBack(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Sent through AppContext's context; this class registers no receiver for "update_workflow" or
	 * "update_address".
	 */
	public void sendBroadcast() {
		Intent intent = new Intent();
		intent.setAction("update_workflow");
		AppContext.getContext().sendBroadcast(intent);
	}
	
	public void sendBroadcastToAddress() {
		Intent intent = new Intent();
		intent.setAction("update_address");
		AppContext.getContext().sendBroadcast(intent);
	}
	@Override
	public void execute(int mes, Object obj) {
		switch (mes) {
		case EXEU_REFRESH_THEME:
			refreshEnterpriseTheme();
			break;
		case EXEU_SYN_SERVER_TIME:
			Util.synServerTime();
			break;
		case REFRESE:
			AppContext.systemState = false;
			AppContext.appStart = false;
			if (AppContext.getInstance().isOnLine() && AppContext.getInstance().getSessionID() != null && !AppContext.getInstance().getSessionID().toString().equals("")) {
				UserAccount ua = new UserAccount();
				ua.loginOut();
			}
			try {
				ConditionUtil.canSendQueueManager = false;
				DownloadManage.pauseAllTask();
				ConditionUtil.cancelQueueMessage();
			} catch (Exception e) {
				e.printStackTrace();
			}
			UICore.getInstance().quitapp();
			handler.sendEmptyMessage(REFRESE);
			break;
		// Clears the theme and cancels the app's notifications, using resource ids as notification
		// ids. When FORCE_EMINIMIZE is 1, it quits, pauses downloads and logs out if online. It
		// then blocks this thread, polling Handle.islock every two seconds until it is true,
		// before it empties Handle.send and cancels queued messages. Every path ends by posting
		// logout, which opens the login screen.
		case logout:
			AppContext.getInstance().setTheme(null);
			NotificationManager nm = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
			nm.cancel(R.drawable.icon);
			nm.cancel(R.drawable.icon_addpic_unfocused);
			nm.cancel(R.string.app_name);
			nm.cancel(R.drawable.stat_sys_download_anim0);
			if (Consts.FORCE_EMINIMIZE == 1) {
				UICore.getInstance().quitapp();
				DownloadManage.pauseAllTask();
				if (AppContext.getInstance().isOnLine()) {
					UserAccount ua = new UserAccount();
					ua.loginOut();
				}
				while (!Handle.islock){
					try {
						Thread.sleep(2000L);
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}

				if (Handle.send != null)
					Handle.send.removeAllElements();
				ConditionUtil.canSendQueueManager = false;
				ConditionUtil.cancelQueueMessage();
			}
			handler.sendEmptyMessage(logout);
			break;
		}
	}

	@Override
	public void sysMesPositiveButtonEvent(int what) {
	}
	
	public void setTitle(String title ,SherlockFragment fragment){
		// Only the visible fragment may change the title, so background pages cannot overwrite it.
		// The dropdown arrow appears only for a non-empty title on a page whose PopupWindowHelper
		// reports it can show.
		if(fragment!=null&&fragment==getCurrentFragment()){
			setTitle(title);
			if(title!=null&&!"".equals(title)){
				if(fragment instanceof PopupWindowHelper&&((PopupWindowHelper) fragment).canWindowShow()){
					((TextView)findViewById(R.id.top_title)).setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(R.drawable.title_bg_nor), null);
				}else{
					((TextView)findViewById(R.id.top_title)).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
				}	
			}else{
				((TextView)findViewById(R.id.top_title)).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
			}
		}
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int position) {
		// The adapter's item at the selected position becomes current. Pages that implement
		// PopupWindowHelper refresh their own title. Other pages get a fixed title for the info
		// and system pages and lose the dropdown arrow, and selecting the system page re-registers
		// the receiver.
		currentFragment = (BasicFragment) mAdapter.getItem(position);
		if(currentFragment instanceof PopupWindowHelper){
			((PopupWindowHelper)currentFragment).refreshTitle();
		}else{
			
			if (currentFragment instanceof InformationIndexFragment) {
				setTitle("资讯中心");
			} else if (currentFragment instanceof SystemFragment) {
				setTitle("更多");
				registerBrocast();
			}
			((TextView)findViewById(R.id.top_title)).setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
		}
		// menu is the one stored by onPrepareOptionsMenu, so the new page can adjust the menu that
		// is shown.
		getCurrentFragment().onPrepareOptionsMenu(menu); 
	}

	/**
	 * Page order is company 0, information 1, address 2, system 3; the badge tab indexes and the
	 * setCurrentItem(1) calls rely on it. An offscreen limit of 3 keeps all four pages alive, so
	 * their fields stay usable when they are not visible.
	 */
	private void initViewPager() {
		myhandler = new Handler(this);
		mIndicator = (IconPageIndicator) findViewById(R.id.indicator);
		mViewpPager = (IndexCustomViewPager) findViewById(R.id.viewpager);

		mAdapter = new EtionFragmentPagerAdapter(getSupportFragmentManager(), this);

		myCompanyFrament = (MyCompanyFrament) mAdapter.addFragment("", MyCompanyFrament.class, null, R.drawable.button_home);
		MainPageMsgCounterUtil.setFragmentIns(myCompanyFrament);
		etionFragment = (InformationIndexFragment) mAdapter.addFragment("", InformationIndexFragment.class, null, R.drawable.button_info);
		addressListFragment = (AddressListFragment) mAdapter.addFragment("", AddressListFragment.class, null, R.drawable.button_address);
		systemFragment = (SystemFragment) mAdapter.addFragment("", SystemFragment.class, null, R.drawable.button_more);

		currentFragment = myCompanyFrament;

		mViewpPager.setAdapter(mAdapter);
		mIndicator.setViewPager(mViewpPager);
		mIndicator.setOnPageChangeListener(this);
		mViewpPager.setOffscreenPageLimit(3);
		mViewpPager.setDisableShuffle(true);
		// A title tap opens the current page's popup only when that page implements
		// PopupWindowHelper and reports that it can show.
		getTitleView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(currentFragment!=null&&currentFragment instanceof 
							PopupWindowHelper&&
							((PopupWindowHelper)currentFragment).canWindowShow()){
					
					((PopupWindowHelper)currentFragment).openPopupWindow(ViewPagerIndicatorActivity.this);
				}
			}
		});
		// Each badge is bound to a tab by index, so tab 1 carries the information badge and tab 3
		// the system badge.
		infoBadge1 =new BadgeView(this, mIndicator.getTab(0));
		infoBadge = new BadgeView(this, mIndicator.getTab(1));
		infoBadge3 = new BadgeView(this, mIndicator.getTab(2));
      
        infoBadge.setText("NEW");
        infoBadge.setTextSize(10f);
        infoBadge.setBackgroundResource(R.drawable.badge_red_shape);
        
        systemBadge = new BadgeView(this, mIndicator.getTab(3));
        systemBadge.setTextSize(10f);
        systemBadge.setBackgroundResource(R.drawable.badge_red_shape);
        systemBadge.setText("NEW");
	}
	
	/**
	 * Contract for pages with a title dropdown: canWindowShow gates both the arrow and the tap,
	 * refreshTitle runs when the page is selected, and openPopupWindow runs on a title tap.
	 */
	public static interface PopupWindowHelper{
		boolean canWindowShow();
		void setTitle(CharSequence title);
		void refreshTitle();
		void openPopupWindow(ViewPagerIndicatorActivity context);
	}

	/**
	 * 事件消息列表页面：有新的事件消息时刷新列表
	 */
	public static interface EventMsgUIView{
		void updateEventMessageList();
	}
	
	public void clearMenu(){
		if(menu!=null)
			menu.clear();
	}
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// The menu is kept so clearMenu and onPageSelected can reach it later. The overflow
		// sub-menu is added only when the menu does not already hold it.
		this.menu = menu;
		// The sub-menu has no id, so the title is the only way to find it; returning true keeps
		// the menu shown.
		for (int i = 0; i < menu.size(); i++) {
			if (TextUtils.equals("Action Item", menu.getItem(i).getTitle()))
				return true;
		}
		SubMenu addMenu= menu.addSubMenu("Action Item");
		MenuItem item = addMenu.getItem();
		item.setIcon(R.drawable.abs__ic_menu_moreoverflow_holo);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// currentFragment is typed SherlockFragment, so this test fails only when it is null, and
		// then the result is false.
		if(currentFragment instanceof SherlockFragment){
			return currentFragment.onOptionsItemSelected(item);
		}
		return false;
	}
	
	/**
	 * Callback for myhandler: REFRESE makes the pager's adapter refresh its pages. It returns
	 * false, so the Handler's own handleMessage still runs.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what){
			case REFRESE:
				mViewpPager.getAdapter().notifyDataSetChanged();
		}
		return false;
	}
	//发送队列退出队列
	private void cancellSendQueueRedPoint(){
		SystemSettingDALEx sSDALEx = new SystemSettingDALEx(AppContext.getContext());
		sSDALEx.saveSendQueue("");
		systemFragment.send_queue_red_point.setVisibility(View.GONE);
	}
	//下载管理退出队列
	private void cancellDownLoadManagerRedPoint(){
		// Clears the flag only when every task has finished; an empty list counts as finished.
		List<DownloadTask>  downloadList = DownloadManage.get().getDownloadList();
		boolean download_sucess = true;
		for(DownloadTask downloadTask : downloadList){
			// 200 表示下载完成
			if(downloadTask.running != DownloadTask.DOWN_SUCCEED){
				download_sucess = false;
				break;
			}
		}
		if(download_sucess){
			SystemSettingDALEx sSDALEx = new SystemSettingDALEx(AppContext.getContext());
			sSDALEx.saveDownTask("");
			systemFragment.download_service_red_point.setVisibility(View.GONE);
		}		
	}
		
		//企业数据退出队列
		private void cancellEnterpriseDataRedPoint(){
			// Clears the flag only when every record's parse flag ends with "3"; an empty list
			// also counts as done. Otherwise the flag and red point stay.
			edfObjList = edDALEx.queryAll(AppContext.getInstance().getDefaultEnterprise());
			boolean downLoad_finse = true;
			for (EnterpriseDataFileObj edf : edfObjList) {
				if (!edf.getPraseFlag().endsWith("3")) {
					downLoad_finse = false;
					break;
				}
			}
			SystemSettingDALEx ssd = new SystemSettingDALEx(AppContext.getContext());
			if (downLoad_finse) {
				ssd.saveEnterpriseData("");
				systemFragment.enterprise_data_red_point.setVisibility(View.GONE);
			}
		}
	
	/**
	 * 接收消息推送发过来的通知
	 */
	public void registerBrocast() {
		// An IllegalArgumentException from unregistering a receiver that is no longer registered
		// is printed and ignored. A fresh receiver then replaces it, so repeated calls from
		// onCreate, onResume and onPageSelected leave a single registration.
		if (receiver != null) {
			try {
				unregisterReceiver(receiver);
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			}
		}
		receiver = new InformationBroadcastReceiver();
		IntentFilter intentFilter = new IntentFilter();
		// The three "broadcast" actions raise red points, the three "succeed" actions clear them,
		// and receive_information drives the information badge.
		intentFilter.addAction("xw.etion.action.send.broadcast");
		intentFilter.addAction("xw.etion.action.download.broadcast");
		intentFilter.addAction("xw.etion.action.enterprise.data.broadcast");
		//小红点广播
		intentFilter.addAction("xw.etion.action.download.succeed");
		intentFilter.addAction("xw.etion.action.send.succeed");
		intentFilter.addAction("xw.etion.action.enterprise.succeed");
		
		intentFilter.addAction("receive_information");
		registerReceiver(receiver, intentFilter);
	}
	
	
	
	/**
	 * For receive_information it shows the info badge unless the info page is current, tells the
	 * company page to show its count, and marks and refreshes the info page's first or second
	 * inner tab for message type 1 or 2. Each raise action then shows the system badge, saves "1"
	 * and shows its red point. Each succeed action runs the clearing helpers.
	 */
	public class InformationBroadcastReceiver extends BroadcastReceiver { 
	      @Override 
	        public void onReceive(Context context, Intent intent) {
	         try{
	        	if(intent.getAction().equals("receive_information")){
	        		int messagetype =intent.getIntExtra("messagetype", 0); 
		            if(!(getCurrentFragment() instanceof InformationIndexFragment)){
		        		infoBadge.show();
		            }
		        	if(myCompanyFrament!= null){
		        		myCompanyFrament.showInfoCount(true);
		        	}
		        	// Returning here skips the system-flag checks, none of which match
		        	// receive_information anyway.
		        	if(etionFragment == null){
		        		return;
		        	}
		        	if(messagetype == 1){
		        		etionFragment.mIndicator.getTab(0)
						.setTextViewDrawable(null, null, getResources()
						.getDrawable(R.drawable.red_point), null);
		        		if(etionFragment.inforNotiFragment!=null)
		        			etionFragment.inforNotiFragment.refreshInformationListFromLocal();
		        	}else if(messagetype ==2 ){
		        		etionFragment.mIndicator.getTab(1)
						.setTextViewDrawable(null, null, getResources()
						.getDrawable(R.drawable.red_point), null);
		        		if(etionFragment.infoFileFragment!=null)
			        		etionFragment.infoFileFragment.refreshInformationFileListFromLocal();
		        	}
	        	}
	        	//获取系统设置
	        	SystemSettingDALEx ssd = new SystemSettingDALEx(AppContext.getContext());
	        	if(intent.getAction().equals("xw.etion.action.enterprise.data.broadcast")){
	        		systemBadge.show();
	        		ssd.saveEnterpriseData("1");
	        		systemFragment.enterprise_data_red_point.setVisibility(View.VISIBLE);
	        	}
	        	if(intent.getAction().equals("xw.etion.action.send.broadcast")){
	        		systemBadge.show();
	        		ssd.saveSendQueue("1");
	        		systemFragment.send_queue_red_point.setVisibility(View.VISIBLE);
	        	}
	        	if(intent.getAction().equals("xw.etion.action.download.broadcast")){
	        		systemBadge.show();	
	        		ssd.saveDownTask("1");
	        		systemFragment.download_service_red_point.setVisibility(View.VISIBLE);
	        	}
	        	if(intent.getAction().equals("xw.etion.action.download.succeed")){
	        		// A finished download also rechecks enterprise data, whose files arrive
	        		// through the same downloads.
	        		cancellDownLoadManagerRedPoint();
	        		cancellEnterpriseDataRedPoint();
	        	}
	        	if(intent.getAction().equals("xw.etion.action.send.succeed")){
	        		cancellSendQueueRedPoint();
	        	}
	        	if(intent.getAction().equals("xw.etion.action.enterprise.succeed")){
	        		cancellEnterpriseDataRedPoint();
	        	}
	        	//没下载的任务，也没有发送队列，还咩有企业数据，消除badge
	        	if(ssd.getDownTask("").equals("")&&ssd.getSendQueue("").equals("")&&ssd.getEnterpriseData("").equals("")){
	        		systemBadge.hide();
	        	}	
	         }catch (Exception e) {
			   e.printStackTrace();
	        }
	    }	
	}
}
