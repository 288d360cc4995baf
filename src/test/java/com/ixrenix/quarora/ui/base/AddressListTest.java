package com.ixrenix.quarora.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListAdapter;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dalex.EnterpriseOrgSturctDALEx;
import com.ixrenix.quarora.host.Touch;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.LoginActivity;
import com.ixrenix.quarora.ui.LoginFlowTest;
import com.ixrenix.quarora.ui.LoginProcessActivity;
import com.ixrenix.quarora.ui.bean.ContactBean;
import com.ixrenix.quarora.widget.CustomerDynamicListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The address tab: the enterprise directory from the stand-in, after login, on a phone-sized screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class AddressListTest {

	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		// the app starts afresh, logged out, whatever ran before in this JVM
		ixrenix.software.easyinfo.logic.AppContext.setAppContextNULL();
		com.ixrenix.basedatabase.user.UserProxy.destroy();
		// the device has its storage card (the send queue's files)
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
		for (int i = 0; ; i++) {
			server = new StandInServer(10300);
			try {
				server.start();
				return;
			} catch (java.net.BindException e) {
				if (i > 600)
					throw e;
				Thread.sleep(200);
			}
		}
	}

	@After
	public void stopServer() {
		server.stop();
		// the chat message queued here is not left for later tests in this JVM
		com.ixrenix.control.Handle.send.removeAllElements();
		// the next test starts the app afresh, logged out
		ixrenix.software.easyinfo.logic.AppContext.setAppContextNULL();
		com.ixrenix.basedatabase.user.UserProxy.destroy();
	}

	/** Asserts that the view shows whole within the 360x640 window. */
	public static void assertOnScreen(android.view.View v) {
		int[] at = new int[2];
		v.getLocationInWindow(at);
		android.graphics.Rect r = new android.graphics.Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
		String name = v.getId() == android.view.View.NO_ID ? v.toString() : v.getResources().getResourceEntryName(v.getId());
		assertTrue(name + " is not shown", v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
		assertTrue(name + " at " + r + " is not within the 360x640 window", new android.graphics.Rect(0, 0, 360, 640).contains(r));
	}

	/** Taps the main frame's tab of the given page, in the icon bar below its pages, and waits for the page. */
	public static void openTab(ViewPagerIndicatorActivity frame, int page) {
		android.view.ViewGroup main = (android.view.ViewGroup) frame.mViewpPager.getParent();
		android.view.View tab = null;
		for (int i = 0; i < main.getChildCount(); i++)
			if (main.getChildAt(i) instanceof com.viewpagerindicator.IconPageIndicator)
				tab = ((com.viewpagerindicator.IconPageIndicator) main.getChildAt(i)).getTab(page);
		Touch.tap(tab);
		frames(frame.getWindow().getDecorView());
		assertEquals(page * frame.mViewpPager.getWidth(), frame.mViewpPager.getScrollX());
	}

	/** Draws the window's frames for most of a second, as a device does: a pager's or a bar's scroll goes on to its end. */
	public static void frames(android.view.View root) {
		android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(root.getWidth(), root.getHeight(), android.graphics.Bitmap.Config.ARGB_8888));
		for (int i = 0; i < 40; i++) {
			root.draw(canvas);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
		}
	}

	/** The names the address tab's enterprise contacts list, once the stand-in's members are in; the tab is tapped. */
	static List<String> enterpriseContacts(ViewPagerIndicatorActivity frame) throws Exception {
		openTab(frame, 2);
		AddressListFragment address = (AddressListFragment) frame.getCurrentFragment();
		CustomerDynamicListView view = (CustomerDynamicListView) address.enterpriseContactsFragment.getView().findViewById(R.id.ctd_lv);
		List<String> names = new ArrayList<String>();
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end && names.size() < 4) {
			shadowOf(Looper.getMainLooper()).idle();
			names.clear();
			ListAdapter a = view.getCustomerDynamicListView().getAdapter();
			for (int i = 0; a != null && i < a.getCount(); i++) {
				Object o = a.getItem(i);
				if (o instanceof ContactBean)
					names.add(((ContactBean) o).getName());
			}
			Thread.sleep(50);
		}
		return names;
	}

	/** The address tab's row of a contact, the list scrolled as a finger does until it shows the middle of the row. */
	static android.view.View contactRow(ViewPagerIndicatorActivity frame, String name) throws Exception {
		enterpriseContacts(frame);
		AddressListFragment address = (AddressListFragment) frame.getCurrentFragment();
		android.widget.ListView list = ((CustomerDynamicListView) address.enterpriseContactsFragment.getView().findViewById(R.id.ctd_lv)).getCustomerDynamicListView();
		Touch.settle();
		android.view.View row = null;
		for (int tries = 0; row == null && tries < 20; tries++) {
			for (int i = 0; i < list.getChildCount(); i++) {
				android.view.View r = list.getChildAt(i);
				android.widget.TextView n = r.findViewById(R.id.contact_name);
				android.view.View click = r.findViewById(R.id.rl_click);
				android.graphics.Rect shown = new android.graphics.Rect();
				int[] at = new int[2];
				if (n != null && name.equals(n.getText().toString()) && click.getGlobalVisibleRect(shown)) {
					click.getLocationInWindow(at);
					if (shown.contains(at[0] + click.getWidth() / 2, at[1] + click.getHeight() / 2))
						row = r;
				}
			}
			if (row == null) {
				list.scrollListBy(list.getHeight() / 2);
				Touch.settle();
			}
		}
		assertTrue(name + " is not listed", row != null);
		return row;
	}

	/** Taps a contact on the address tab and returns the contact's details screen. */
	static com.ixrenix.quarora.ui.ContactEnterpriseDetailActivity openContact(ViewPagerIndicatorActivity frame, String name) throws Exception {
		android.view.View row = contactRow(frame, name);
		Touch.tap(row.findViewById(R.id.rl_click));
		Intent open = LoginFlowTest.awaitStart(com.ixrenix.quarora.ui.ContactEnterpriseDetailActivity.class, 2000);
		com.ixrenix.quarora.ui.ContactEnterpriseDetailActivity details = Robolectric.buildActivity(com.ixrenix.quarora.ui.ContactEnterpriseDetailActivity.class, open).setup().get();
		Touch.settle();
		return details;
	}

	/** 网络消息 on a contact's details: the private chat with the contact. */
	static com.ixrenix.quarora.ui.ChatActivity openChat(com.ixrenix.quarora.ui.ContactEnterpriseDetailActivity details) throws Exception {
		Touch.tap(details.findViewById(R.id.tv_netmessage));
		Intent chat = LoginFlowTest.awaitStart(com.ixrenix.quarora.ui.ChatActivity.class, 5000);
		return Robolectric.buildActivity(com.ixrenix.quarora.ui.ChatActivity.class, chat).setup().get();
	}

	/** Types a text in a chat's box and taps send. */
	static void send(com.ixrenix.quarora.ui.ChatActivity chat, String text) {
		android.view.ViewGroup box = (android.view.ViewGroup) chat.findViewById(R.id.messageInputToolBox);
		((android.widget.EditText) box.getChildAt(0)).setText(text);
		Touch.tap(box.getChildAt(1));
	}

	/** The texts a chat shows. */
	static List<String> shown(com.ixrenix.quarora.ui.ChatActivity chat) {
		shadowOf(Looper.getMainLooper()).idle();
		ListAdapter a = ((android.widget.ListView) chat.findViewById(R.id.lv_chat)).getAdapter();
		List<String> texts = new ArrayList<String>();
		for (int i = 0; i < a.getCount(); i++)
			if (a.getItem(i) instanceof com.ixrenix.quarora.ui.bean.MessageBean)
				texts.add(((com.ixrenix.quarora.ui.bean.MessageBean) a.getItem(i)).getContent());
		return texts;
	}

	@Test
	public void addressTabListsTheEnterpriseMembers() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		LoginFlowTest.typeAndLogin(login, "13800000001", "123456");
		Intent process = LoginFlowTest.awaitStart(LoginProcessActivity.class, 2000);
		Robolectric.buildActivity(LoginProcessActivity.class, process).setup();
		Intent main = LoginFlowTest.awaitStart(ViewPagerIndicatorActivity.class, 30000);
		ViewPagerIndicatorActivity frame = Robolectric.buildActivity(ViewPagerIndicatorActivity.class, main).setup().get();

		List<String> names = enterpriseContacts(frame);
		// the address tab's entries lie on the phone's screen
		android.view.View tab = frame.getCurrentFragment().getView();
		assertOnScreen(tab.findViewById(R.id.rl_contact));
		assertOnScreen(tab.findViewById(R.id.rl_notice));
		// with three or more contacts below them, whole in the list's shown part
		Touch.settle();
		android.widget.ListView list = ((CustomerDynamicListView) tab.findViewById(R.id.ctd_lv)).getCustomerDynamicListView();
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < list.getChildCount(); i++) {
			android.view.View name = list.getChildAt(i).findViewById(R.id.contact_name);
			android.graphics.Rect r = new android.graphics.Rect();
			if (name != null && name.getGlobalVisibleRect(r) && r.height() == name.getHeight()) {
				assertOnScreen(name);
				shown.add(((android.widget.TextView) name).getText().toString());
			}
		}
		assertTrue(shown.toString(), shown.size() >= 3);
		assertTrue(names.toString(), names.contains("张三"));
		assertTrue(names.toString(), names.contains("李四"));
		assertEquals(3, new EnterpriseOrgSturctDALEx().queryCount());

		// 李四's call picture with its word, beside the name, calls the mobile
		android.widget.ImageView callPicture = contactRow(frame, "李四").findViewById(R.id.address_call);
		assertTrue(callPicture.getDrawable() != null);
		assertEquals("电话", ((android.widget.TextView) ((android.view.ViewGroup) callPicture.getParent()).getChildAt(1)).getText().toString());
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		Touch.tap(callPicture);
		assertEquals("tel:13800000002", shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

		// tapping 李四 opens the contact's details; 网络消息 opens a private chat whose message goes to the send queue
		com.ixrenix.quarora.ui.ContactEnterpriseDetailActivity details = openContact(frame, "李四");
		assertEquals("李四", ((android.widget.TextView) details.findViewById(R.id.tv_name)).getText().toString());
		assertEquals("13800000002", ((android.widget.TextView) details.findViewById(R.id.tv_mobilephone)).getText().toString());
		// the contact's name, mobile, call, message, sync and chat lie on the phone's screen
		for (int id : new int[] { R.id.tv_name, R.id.tv_mobilephone, R.id.iv_mobilephone, R.id.iv_message, R.id.tv_telephone, R.id.ll_synccontact, R.id.tv_netmessage })
			assertOnScreen(details.findViewById(id));
		// the phone icon calls the mobile
		shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.CALL_PHONE);
		Touch.tap(details.findViewById(R.id.iv_mobilephone));
		Intent call = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:13800000002", call.getDataString());

		com.ixrenix.quarora.ui.ChatActivity chatScreen = openChat(details);
		String circle = chatScreen.getIntent().getStringExtra("Circleid");
		assertEquals("20002", new com.ixrenix.quarora.dalex.ChatGroupDALEx().getUserNumber(circle));
		com.ixrenix.quarora.dalex.ChatMessageDALEx messages = new com.ixrenix.quarora.dalex.ChatMessageDALEx();
		send(chatScreen, "   "); // blank: nothing is sent
		assertEquals(0, messages.queryMessageCount(circle));
		send(chatScreen, "明天九点开会");
		send(chatScreen, "收到请回复");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(2, messages.queryMessageCount(circle));

		// the platform takes both: their bubbles show sent (state 1) and their stored status is "2"
		com.ixrenix.quarora.message.InfoTabTest.waitFor(() -> bubbles(chatScreen).equals(java.util.Arrays.asList("明天九点开会 1", "收到请回复 1")), 30000);
		for (com.ixrenix.quarora.ui.bean.ChatMessageEntity m : messages.queryMessageByCircleId(circle, 10))
			assertEquals("2", m.getMessageStatus());
		// 李四 leaves the enterprise: the platform refuses the next text, whose bubble shows failed (state 2)
		server.store().user(20002).enterprises = new int[0];
		send(chatScreen, "还在吗");
		com.ixrenix.quarora.message.InfoTabTest.waitFor(() -> bubbles(chatScreen).contains("还在吗 (!) 2"), 30000);
	}

	/** Each bubble of a chat as it shows, with its state (0 sending, 1 sent, 2 failed). */
	private static List<String> bubbles(com.ixrenix.quarora.ui.ChatActivity chat) {
		android.widget.ListView list = (android.widget.ListView) chat.findViewById(R.id.lv_chat);
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) instanceof com.ixrenix.quarora.ui.bean.MessageBean)
				out.add(((android.widget.TextView) ((android.view.ViewGroup) list.getAdapter().getView(i, null, list)).getChildAt(1)).getText()
						+ " " + ((com.ixrenix.quarora.ui.bean.MessageBean) list.getAdapter().getItem(i)).getState());
		return out;
	}
}
