package com.ixrenix.quarora.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrenix.im.CommunicationMgr;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.host.Touch;
import com.ixrenix.quarora.standin.ImTokenServer;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.EtionService;
import com.ixrenix.quarora.ui.SelectContactsActivity;
import com.ixrenix.quarora.widget.CustomerDynamicListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;

/** IM chat: once the chat module is connected, the address tab's menu item 聊天 opens the contact picker, and
 *  choosing a contact there opens a private conversation with that contact. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class Info13SelectContactsTest {

	private StandInServer server;
	private ImTokenServer tokens;
	private ServiceController<EtionService> etionService;

	@After
	public void stop() {
		Info13ImConnectTest.leaveIm(etionService, tokens, server);
	}

	@Test
	public void chosenContactOpensAPrivateConversation() throws Exception {
		server = FormEngineTest.startServer(10300);
		tokens = new ImTokenServer(server.store(), CommunicationMgr.APP_KEY, CommunicationMgr.APP_SECRET);
		tokens.start();
		CommunicationMgr.isConnectRCSuccess = false;
		ViewPagerIndicatorActivity frame = FormEngineTest.login();
		etionService = Info13ImConnectTest.connectIm();
		assertTrue(CommunicationMgr.isConnectRCSuccess);

		// the address tab's action bar item 聊天
		AddressListTest.openTab(frame, 2);
		com.actionbarsherlock.internal.view.menu.MenuBuilder menu = new com.actionbarsherlock.internal.view.menu.MenuBuilder(frame);
		frame.onPreparePanel(android.view.Window.FEATURE_OPTIONS_PANEL, null, menu);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		assertTrue(frame.onMenuItemSelected(android.view.Window.FEATURE_OPTIONS_PANEL, FormEngineTest.menuItem(menu, "聊天")));
		Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SelectContactsActivity.class.getName(), pick.getComponent().getClassName());
		SelectContactsActivity picker = Robolectric.buildActivity(SelectContactsActivity.class, pick).setup().get();
		CustomerDynamicListView view = (CustomerDynamicListView) picker.findViewById(R.id.ctd_lv);
		ListView list = view.getCustomerDynamicListView();
		View row = null;
		long end = System.currentTimeMillis() + 20000;
		while (row == null && System.currentTimeMillis() < end) {
			Touch.settle();
			for (int i = 0; i < list.getChildCount(); i++) {
				TextView n = list.getChildAt(i).findViewById(R.id.contact_name);
				if (n != null && "李四".equals(n.getText().toString()))
					row = list.getChildAt(i);
			}
			Thread.sleep(50);
		}
		// nothing chosen: "确定" does nothing
		Button ok = FormEngineTest.views(view, Button.class).stream().filter(b -> "确定".equals(b.getText().toString())).findFirst().get();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		Touch.tap(ok);
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// the row's box, in the place of its call button, is ticked
		CheckBox box = (CheckBox) row.findViewById(R.id.cb_select);
		Touch.tap(box);
		assertTrue(box.isChecked());
		Touch.tap(ok);
		shadowOf(Looper.getMainLooper()).idle();
		Intent conversation = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Uri uri = conversation.getData();
		assertEquals("/conversation/private", uri.getPath());
		assertEquals("10001_20002", uri.getQueryParameter("targetId"));
		assertEquals("李四", uri.getQueryParameter("title"));
		assertTrue(picker.isFinishing());
	}
}
