package com.ixrenix.quarora.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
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
import org.robolectric.android.controller.ServiceController;

import java.util.HashMap;
import java.util.Map;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

/** IM chat: two contacts chosen on the picker make a discussion named after its members; a text sent
 *  there reaches both other members' discussion conversations. */
@RunWith(RobolectricTestRunner.class)
public class ImDiscussionChatTest {

	private StandInServer server;
	private ImTokenServer tokens;
	private ServiceController<EtionService> etionService;

	@After
	public void stop() {
		System.clearProperty("standin.data");
		ImConnectTest.leaveIm(etionService, tokens, server);
	}

	@Test
	public void twoChosenContactsMakeADiscussionThatDeliversToBoth() throws Exception {
		// the enterprise has a third member, 王五 (20003)
		System.setProperty("standin.data", "stubs/server/data/discussion/users.properties");
		server = FormEngineTest.startServer(10300);
		tokens = new ImTokenServer(server.store(), CommunicationMgr.APP_KEY, CommunicationMgr.APP_SECRET);
		tokens.start();
		CommunicationMgr.isConnectRCSuccess = false;
		ViewPagerIndicatorActivity frame = FormEngineTest.login();
		etionService = ImConnectTest.connectIm();
		assertTrue(CommunicationMgr.isConnectRCSuccess);

		// 王五 is new to this device's address list: an address list an earlier test of this JVM kept today is not current
		com.ixrenix.quarora.dalex.TimeDALEx.get().delete(com.ixrenix.quarora.dalex.TimeDALEx.ADDRESS_LIST);
		// the address tab's 聊天 opens the picker
		SelectContactsActivity picker = ImSelectContactsTest.openPicker(frame);
		CustomerDynamicListView view = (CustomerDynamicListView) picker.findViewById(R.id.ctd_lv);
		ListView list = view.getCustomerDynamicListView();
		Map<String, View> rows = new HashMap<String, View>();
		long end = System.currentTimeMillis() + 20000;
		while (rows.size() < 2 && System.currentTimeMillis() < end) {
			Touch.settle();
			for (int i = 0; i < list.getChildCount(); i++) {
				TextView n = list.getChildAt(i).findViewById(R.id.contact_name);
				if (n != null && ("李四".equals(n.getText().toString()) || "王五".equals(n.getText().toString())))
					rows.put(n.getText().toString(), list.getChildAt(i));
			}
			Thread.sleep(50);
		}
		Touch.tap(rows.get("李四").findViewById(R.id.cb_select));
		Touch.tap(rows.get("王五").findViewById(R.id.cb_select));
		Button ok = FormEngineTest.views(view, Button.class).stream().filter(b -> "确定".equals(b.getText().toString())).findFirst().get();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		Touch.tap(ok);
		shadowOf(Looper.getMainLooper()).idle();
		Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		Uri uri = chat.getData();
		assertEquals("/conversation/discussion", uri.getPath());
		assertEquals("张三,李四,王五", uri.getQueryParameter("title"));
		String discussion = uri.getQueryParameter("targetId");

		// the discussion screen sends the typed text
		View root = Robolectric.buildActivity(io.rong.imkit.RongActivity.class, chat).setup().get().findViewById(android.R.id.content);
		FormEngineTest.views(root, android.widget.EditText.class).get(0).setText("周五例会改到三点");
		Touch.tap(FormEngineTest.views(root, Button.class).stream().filter(b -> "发送".equals(b.getText().toString())).findFirst().get());

		// both other members find it in the discussion, unread
		for (String member : new String[] { "10001_20002", "10001_20003" }) {
			RongIMClient other = RongIMClient.connect(Base64.encodeToString((member + ":" + CommunicationMgr.APP_KEY).getBytes("UTF-8"),
					Base64.NO_WRAP), CommunicationMgr.APP_KEY, null);
			Conversation c = other.getConversationList().get(0);
			assertEquals(Conversation.ConversationType.DISCUSSION, c.getConversationType());
			assertEquals(discussion, c.getTargetId());
			assertEquals("张三,李四,王五", c.getConversationTitle());
			assertEquals("周五例会改到三点", ((TextMessage) c.getLatestMessage()).getContent());
			assertEquals(1, c.getUnreadMessageCount());
		}
	}
}
