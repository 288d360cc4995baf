package com.ixrenix.quarora.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.util.Base64;

import com.ixrenix.im.CommunicationMgr;
import com.ixrenix.quarora.standin.ImTokenServer;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.EtionService;
import com.ixrenix.quarora.ui.SelectContactsActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import io.rong.imkit.RongIM;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

/** IM chat: in the private conversation the picker opens, a text goes to the other user's conversation
 *  (last message, unread); the other user's answer comes in through the app's receive listener and
 *  RongCloudMessageManager raises the chat notification. */
@RunWith(RobolectricTestRunner.class)
public class ImChatMessageTest {

	private StandInServer server;
	private ImTokenServer tokens;
	private ServiceController<EtionService> etionService;

	@After
	public void stop() {
		ImConnectTest.leaveIm(etionService, tokens, server);
	}

	@Test
	public void textToAContactArrivesAndTheAnswerIsNotified() throws Exception {
		server = FormEngineTest.startServer(10300);
		tokens = new ImTokenServer(server.store(), CommunicationMgr.APP_KEY, CommunicationMgr.APP_SECRET);
		tokens.start();
		CommunicationMgr.isConnectRCSuccess = false;
		FormEngineTest.login();
		etionService = ImConnectTest.connectIm();
		assertTrue(CommunicationMgr.isConnectRCSuccess);

		// one contact chosen on the picker: a private conversation with 20002
		Intent pick = new Intent(RuntimeEnvironment.getApplication(), SelectContactsActivity.class);
		pick.putExtra("FROM", "ACTIONBAR_MENU");
		SelectContactsActivity picker = Robolectric.buildActivity(SelectContactsActivity.class, pick).setup().get();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		CommunicationMgr.getInstance().startChat(picker, "20002");
		String target = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData().getQueryParameter("targetId");
		assertEquals("10001_20002", target);

		// the conversation screen sends the typed text
		assertNotNull(RongIM.getInstance().getRongIMClient().sendMessage(Conversation.ConversationType.PRIVATE, target,
				TextMessage.obtain("明天九点开会")));

		// 20002 on its own device finds the conversation with the text unread, and answers
		RongIMClient other = RongIMClient.connect(Base64.encodeToString(("10001_20002:" + CommunicationMgr.APP_KEY).getBytes("UTF-8"),
				Base64.NO_WRAP), CommunicationMgr.APP_KEY, null);
		Conversation c = other.getConversationList().get(0);
		assertEquals("10001_20001", c.getTargetId());
		assertEquals("明天九点开会", ((TextMessage) c.getLatestMessage()).getContent());
		assertEquals(1, c.getUnreadMessageCount());
		other.sendMessage(Conversation.ConversationType.PRIVATE, "10001_20001", TextMessage.obtain("收到"));

		NotificationManager nm = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
		Notification n = null;
		long end = System.currentTimeMillis() + 10000;
		while ((n = shadowOf(nm).getNotification(0x100103)) == null && System.currentTimeMillis() < end)
			Thread.sleep(50);
		assertNotNull(n);
		assertEquals("收到", shadowOf(n).getContentText().toString());
	}
}
