package com.ixrenix.quarora.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.host.Touch;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.base.FormEngineTest;
import com.ixrenix.quarora.ui.base.ViewPagerIndicatorActivity;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Customer contacts and their details, calling a contact, the older contact screens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class CustomerContactsTest {

	private StandInServer server;

	@After
	public void stop() {
		QuaroraApplication.setCustomerContactLists(null);
		if (server != null) server.stop();
		FormEngineTest.logout();
		HomeSendQueueTest.leaveSession();
		ixrenix.software.easyinfo.logic.AppContext.setAppContextNULL();
		com.ixrenix.basedatabase.user.UserProxy.destroy();
	}

	/** Opens the older directory list over the main frame and waits until it shows the stand-in's contacts. */
	private static ContactsEnterpriseFragment openOlderContactList(ViewPagerIndicatorActivity frame) throws Exception {
		ContactsEnterpriseFragment list = new ContactsEnterpriseFragment();
		frame.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
		long end = System.currentTimeMillis() + 20000;
		while (!shows(list.getView(), "李四") && System.currentTimeMillis() < end)
			FormEngineTest.idle(100);
		assertTrue(shows(list.getView(), "李四"));
		return list;
	}

	static boolean shows(View v, String text) {
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(text))
			return true;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (shows(((ViewGroup) v).getChildAt(i), text))
					return true;
		return false;
	}

	private ViewPagerIndicatorActivity login() throws Exception {
		ixrenix.software.easyinfo.logic.AppContext.setAppContextNULL();
		com.ixrenix.basedatabase.user.UserProxy.destroy();
		server = FormEngineTest.startServer(10300);
		return FormEngineTest.login();
	}

	@Test
	public void customerContactsComeFromTheHomeDataSourceAndCallTheMobile() throws Exception {
		ViewPagerIndicatorActivity frame = login();
		HomeBusinessTest.awaitTiles(HomeBusinessTest.homeOf(frame), 30000);
		// the address tab: 客户通讯录 reads the home's 客户通讯录 data source
		com.ixrenix.quarora.ui.base.AddressListTest.openTab(frame, 2);
		com.ixrenix.quarora.ui.base.AddressListFragment address = (com.ixrenix.quarora.ui.base.AddressListFragment) frame.getCurrentFragment();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		Touch.tap(address.getView().findViewById(R.id.rl_contact));
		Intent start = LoginFlowTest.awaitStart(ContactsActivity.class, 20000);
		assertEquals(1, start.getIntExtra("display_custom_contact", 0));
		ContactsActivity contacts = Robolectric.buildActivity(ContactsActivity.class, start).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// its second tab, 客户通讯录, is tapped
		com.viewpagerindicator.TabPageIndicator tabs = (com.viewpagerindicator.TabPageIndicator) contacts.findViewById(R.id.indicator);
		com.ixrenix.quarora.ui.base.AddressListTest.frames(contacts.getWindow().getDecorView());
		assertEquals("客户通讯录", tabs.getTab(1).getTextView().getText().toString());
		Touch.tap(tabs.getTab(1));
		com.ixrenix.quarora.ui.base.AddressListTest.frames(contacts.getWindow().getDecorView());
		com.ixrenix.quarora.ui.fragment.CustomContactsFragment custom = null;
		for (android.support.v4.app.Fragment f : contacts.getSupportFragmentManager().getFragments())
			if (f instanceof com.ixrenix.quarora.ui.fragment.CustomContactsFragment)
				custom = (com.ixrenix.quarora.ui.fragment.CustomContactsFragment) f;
		assertNotNull(custom);
		ListView list = (ListView) custom.getView().findViewById(R.id.country_lvcountry);
		List<String> stores = new ArrayList<String>();
		View row = null;
		for (int i = 0; i < list.getChildCount(); i++) {
			View v = list.getChildAt(i);
			if (v.findViewById(R.id.contact_name) == null) continue;
			String t = ((TextView) v.findViewById(R.id.contact_name)).getText().toString();
			stores.add(t);
			if ("朝阳店".equals(t)) row = v;
		}
		// sorted by pinyin
		assertEquals(java.util.Arrays.asList("朝阳店", "王府井店"), stores);

		// the letter bar: W goes to 王府井店, B (no store) leaves the list where it is
		// (the finger slides from W, the bar's 24th of 27 letters, to B, its 3rd, on the window)
		View bar = custom.getView().findViewById(R.id.sidrbar);
		com.ixrenix.quarora.ui.base.AddressListTest.assertOnScreen(bar);
		int[] at = new int[2];
		bar.getLocationInWindow(at);
		float x = at[0] + bar.getWidth() / 2f;
		bar.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, at[1] + bar.getHeight() * 23.5f / 27, 0));
		assertEquals("王府井店", ((java.util.Map<?, ?>) list.getItemAtPosition(list.getSelectedItemPosition())).get("name"));
		bar.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_MOVE, x, at[1] + bar.getHeight() * 2.5f / 27, 0));
		assertEquals("王府井店", ((java.util.Map<?, ?>) list.getItemAtPosition(list.getSelectedItemPosition())).get("name"));
		bar.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, x, at[1] + bar.getHeight() * 2.5f / 27, 0));
		Touch.settle();

		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		Touch.tap(row.findViewById(R.id.rl_click));
		Intent open = LoginFlowTest.awaitStart(ContactCustomDetailsActivity.class, 2000);
		ContactCustomDetailsActivity details = Robolectric.buildActivity(ContactCustomDetailsActivity.class, open).setup().get();
		Touch.settle();
		View root = details.getWindow().getDecorView();
		assertTrue(shows(root, "赵店长"));
		assertTrue(shows(root, "朝阳店补货"));
		// the store's contact, numbers, last visit and sync lie on the phone's screen
		for (int id : new int[] { R.id.tv_name, R.id.tv_mobilephone, R.id.tv_telephone, R.id.tv_lastvisitsummary, R.id.ll_synccontact })
			com.ixrenix.quarora.ui.base.AddressListTest.assertOnScreen(details.findViewById(id));

		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
		Touch.tap(details.findViewById(R.id.tv_mobilephone));
		Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13900000022", call.getDataString());
		// 同步到本地: asked first, then the store's contact is in the phone's contacts (raw contact, name, mobile, telephone)
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CONTACTS);
		Touch.tap(details.findViewById(R.id.ll_synccontact));
		Touch.tap(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE));
		shadowOf(Looper.getMainLooper()).idle();
		List<org.robolectric.shadows.ShadowContentResolver.InsertStatement> saved = shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).getInsertStatements();
		assertEquals(4, saved.size());
		assertEquals("赵店长", saved.get(1).getContentValues().getAsString("data2"));
		assertEquals("13900000022", saved.get(2).getContentValues().getAsString(android.provider.ContactsContract.CommonDataKinds.Phone.NUMBER));
		// no telephone: nothing is dialled
		Touch.tap(details.findViewById(R.id.tv_telephone));
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void olderContactScreensShowTheirContact() throws Exception {
		ViewPagerIndicatorActivity frame = login();
		// the older directory list loads the stand-in's contacts and keeps them on the device
		long end = System.currentTimeMillis() + 20000;
		ContactsEnterpriseFragment list = openOlderContactList(frame);
		// its 组织架构 entry above the list opens the organisation tree
		Touch.tap(list.getView().findViewById(R.id.rt_group));
		LoginFlowTest.awaitStart(OrganizationStructActivity.class, 2000);
		// its pull-down refresh downloads them again and keeps them where the older detail screens read
		list.RefreshContacts();
		while (new com.ixrenix.quarora.dalex.ContactDALEx().queryByUserNumber("20002") == null && System.currentTimeMillis() < end)
			FormEngineTest.idle(100);

		Intent byNumber = new Intent(RuntimeEnvironment.getApplication(), com.ixrenix.quarora.ui.base.AddressContentActivity.class)
				.putExtra("contactnumber", 20002);
		assertTrue(shows(Robolectric.buildActivity(com.ixrenix.quarora.ui.base.AddressContentActivity.class, byNumber).setup().get()
				.getWindow().getDecorView(), "13800000002"));
		Intent details = new Intent(RuntimeEnvironment.getApplication(), com.ixrenix.quarora.ui.base.ContactDetailsActivity.class)
				.putExtra("contactnumber", 20002);
		assertTrue(shows(Robolectric.buildActivity(com.ixrenix.quarora.ui.base.ContactDetailsActivity.class, details).setup().get()
				.getWindow().getDecorView(), "13800000002"));

		// the enterprise screens list the account's enterprises, which the login keeps on the device (Handle.updateEnterpriseFromService)
		Intent first = new Intent(RuntimeEnvironment.getApplication(), ContactManagerActivity.class)
				.putExtra(ContactManagerActivity.CONTACT_TYPE, 1).putExtra(ContactManagerActivity.CONTACT_INTEX, 0);
		assertTrue(shows(Robolectric.buildActivity(ContactManagerActivity.class, first).setup().get()
				.getWindow().getDecorView(), "测试企业"));
		Intent info = new Intent(first).setClass(RuntimeEnvironment.getApplication(), ContactInfoActivity.class);
		assertTrue(shows(Robolectric.buildActivity(ContactInfoActivity.class, info).setup().get()
				.getWindow().getDecorView(), "10001"));
	}

	@Test
	public void olderContactListRefreshesAgainAfterAPullWithoutNetwork() throws Exception {
		ViewPagerIndicatorActivity frame = login();
		ContactsEnterpriseFragment list = openOlderContactList(frame);
		// pulled down without a network: only a message
		android.net.ConnectivityManager cm = (android.net.ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(android.content.Context.CONNECTIVITY_SERVICE);
		android.net.NetworkInfo net = cm.getActiveNetworkInfo();
		shadowOf(cm).setActiveNetworkInfo(null);
		list.onRefresh();
		assertEquals(frame.getString(R.string.ui_network_not_available), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		// with the network back, the next pull downloads them again, its progress bar closing when done
		shadowOf(cm).setActiveNetworkInfo(net);
		list.onRefresh();
		assertEquals(frame.getString(R.string.ui_network_not_available), org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		View progress = list.getView().findViewById(R.id.progressbar);
		long end = System.currentTimeMillis() + 20000;
		while (progress.getVisibility() == View.VISIBLE && System.currentTimeMillis() < end)
			FormEngineTest.idle(100);
		assertEquals(View.GONE, progress.getVisibility());
	}
}
