package com.ixrenix.quarora.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.host.Touch;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.ContactEnterpriseDetailActivity;
import com.ixrenix.quarora.ui.LoginFlowTest;
import com.ixrenix.quarora.widget.CustomerDynamicListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.List;

/** Address tab: search for a contact; a contact's details -> save to the phone's contacts. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AddressContactsTest {

	/** The phone's contacts app (a device part): keeps the rows the app inserts. */
	public static class PhoneContacts extends ContentProvider {
		static final List<ContentValues> raw = new ArrayList<ContentValues>();
		static final List<ContentValues> data = new ArrayList<ContentValues>();

		@Override public boolean onCreate() { return true; }
		@Override public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return null; }
		@Override public String getType(Uri u) { return null; }
		@Override public int delete(Uri u, String s, String[] a) { return 0; }
		@Override public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
		@Override
		public Uri insert(Uri uri, ContentValues values) {
			List<ContentValues> table = uri.getPath().startsWith("/raw_contacts") ? raw : data;
			table.add(new ContentValues(values));
			return ContentUris.withAppendedId(uri, table.size());
		}
	}

	private StandInServer server;

	@After
	public void stopServer() {
		if (server != null) server.stop();
		com.ixrenix.control.Handle.send.removeAllElements();
		ixrenix.software.easyinfo.logic.AppContext.setAppContextNULL();
		com.ixrenix.basedatabase.user.UserProxy.destroy();
	}

	private static String value(String mime, String column) {
		for (ContentValues v : PhoneContacts.data)
			if (mime.equals(v.getAsString(ContactsContract.Data.MIMETYPE)))
				return v.getAsString(column);
		return null;
	}

	@Test
	public void contactIsSavedToThePhonesContacts() throws Exception {
		ixrenix.software.easyinfo.logic.AppContext.setAppContextNULL();
		com.ixrenix.basedatabase.user.UserProxy.destroy();
		server = FormEngineTest.startServer(10300);
		Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_CONTACTS);

		ViewPagerIndicatorActivity frame = loginToMainFrame();
		ContactEnterpriseDetailActivity details = AddressListTest.openContact(frame, "李四");

		// asked first; "否" saves nothing
		Touch.tap(details.findViewById(R.id.ll_synccontact));
		Touch.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(PhoneContacts.raw.isEmpty());

		Touch.tap(details.findViewById(R.id.ll_synccontact));
		Touch.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, PhoneContacts.raw.size());
		assertEquals("李四", value(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE,
				ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME));
		assertEquals("13800000002", value(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE,
				ContactsContract.CommonDataKinds.Phone.NUMBER));
	}

	private static List<String> listed(CustomerDynamicListView view) {
		List<String> names = new ArrayList<String>();
		android.widget.ListAdapter a = view.getCustomerDynamicListView().getAdapter();
		for (int i = 0; a != null && i < a.getCount(); i++)
			if (a.getItem(i) instanceof com.ixrenix.quarora.ui.bean.ContactBean)
				names.add(((com.ixrenix.quarora.ui.bean.ContactBean) a.getItem(i)).getName());
		return names;
	}

	@Test
	public void searchNarrowsTheContactsByNameOrPinyin() throws Exception {
		ixrenix.software.easyinfo.logic.AppContext.setAppContextNULL();
		com.ixrenix.basedatabase.user.UserProxy.destroy();
		server = FormEngineTest.startServer(10300);
		ViewPagerIndicatorActivity frame = loginToMainFrame();
		AddressListTest.openTab(frame, 2);
		AddressListFragment address = (AddressListFragment) frame.getCurrentFragment();
		final CustomerDynamicListView view = (CustomerDynamicListView) address.enterpriseContactsFragment.getView().findViewById(R.id.ctd_lv);
		long end = System.currentTimeMillis() + 20000;
		while (listed(view).size() < 2 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue(listed(view).toString(), listed(view).containsAll(java.util.Arrays.asList("张三", "李四")));

		// the action bar's search item beside 聊天 (an icon, named by its description) opens the search field
		Touch.tap(FormEngineTest.inTopBar(frame, "搜索联系人"));
		android.widget.EditText field = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.filter_edit);
		Touch.settle();
		AddressListTest.assertOnScreen(field);

		field.setText("李");
		FormEngineTest.idle(800);
		assertEquals(java.util.Collections.singletonList("李四"), listed(view));
		field.setText("zhang");
		FormEngineTest.idle(800);
		assertEquals(java.util.Collections.singletonList("张三"), listed(view));
		field.setText("王五");
		FormEngineTest.idle(800);
		assertTrue(listed(view).toString(), listed(view).isEmpty());
	}

	private static List<String> names(android.widget.ListView list) {
		List<String> names = new ArrayList<String>();
		for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) instanceof com.ixrenix.quarora.ui.bean.ContactBean)
				names.add(((com.ixrenix.quarora.ui.bean.ContactBean) list.getAdapter().getItem(i)).getName());
		return names;
	}

	/** the row of the list that shows the name, on the screen */
	private static android.view.View at(android.widget.ListView list, String name) {
		Touch.settle();
		for (int i = 0; i < list.getChildCount(); i++) {
			android.widget.TextView title = list.getChildAt(i).findViewById(R.id.tv_title);
			if (title != null && name.equals(title.getText().toString())) {
				AddressListTest.assertOnScreen(title);
				return list.getChildAt(i);
			}
		}
		throw new AssertionError(name + " is not listed");
	}

	@Test
	public void organisationTreeOpensADepartmentAndAMember() throws Exception {
		ixrenix.software.easyinfo.logic.AppContext.setAppContextNULL();
		com.ixrenix.basedatabase.user.UserProxy.destroy();
		server = FormEngineTest.startServer(10300);
		ViewPagerIndicatorActivity frame = loginToMainFrame();
		AddressListTest.openTab(frame, 2);
		AddressListFragment address = (AddressListFragment) frame.getCurrentFragment();
		CustomerDynamicListView view = (CustomerDynamicListView) address.enterpriseContactsFragment.getView().findViewById(R.id.ctd_lv);
		long end = System.currentTimeMillis() + 20000;
		while (listed(view).size() < 2 && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		// "组织架构" above the list
		Touch.tap(view.getChildAt(0));
		Intent open = LoginFlowTest.awaitStart(com.ixrenix.quarora.ui.OrganizationStructActivity.class, 2000);
		com.ixrenix.quarora.ui.OrganizationStructActivity org =
				Robolectric.buildActivity(com.ixrenix.quarora.ui.OrganizationStructActivity.class, open).setup().get();
		FormEngineTest.idle(500);
		android.widget.ListView left = (android.widget.ListView) org.findViewById(R.id.lv_left);
		android.widget.ListView right = (android.widget.ListView) org.findViewById(R.id.lv_right);
		assertEquals(java.util.Arrays.asList("销售部", "行政部"), names(left));

		// 行政部 has no members; 销售部 has two
		Touch.tap(at(left, "行政部"));
		FormEngineTest.idle(500);
		assertTrue(names(right).toString(), names(right).isEmpty());
		Touch.tap(at(left, "销售部"));
		FormEngineTest.idle(500);
		assertTrue(names(right).toString(), names(right).containsAll(java.util.Arrays.asList("张三", "李四")));

		Touch.tap(at(right, "李四"));
		Intent details = LoginFlowTest.awaitStart(ContactEnterpriseDetailActivity.class, 2000);
		assertEquals("李四", ((com.ixrenix.quarora.ui.bean.ContactBean) details.getSerializableExtra("contacts")).getName());
	}

	private static ViewPagerIndicatorActivity loginToMainFrame() throws Exception {
		com.ixrenix.quarora.ui.LoginActivity login = Robolectric.buildActivity(com.ixrenix.quarora.ui.LoginActivity.class).setup().get();
		LoginFlowTest.typeAndLogin(login, "13800000001", "123456");
		Intent process = LoginFlowTest.awaitStart(com.ixrenix.quarora.ui.LoginProcessActivity.class, 2000);
		Robolectric.buildActivity(com.ixrenix.quarora.ui.LoginProcessActivity.class, process).setup();
		Intent main = LoginFlowTest.awaitStart(ViewPagerIndicatorActivity.class, 30000);
		ViewPagerIndicatorActivity frame = Robolectric.buildActivity(ViewPagerIndicatorActivity.class, main).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return frame;
	}
}
