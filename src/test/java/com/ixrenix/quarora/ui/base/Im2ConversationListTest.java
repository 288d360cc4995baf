package com.ixrenix.quarora.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.util.Base64;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrenix.im.CommunicationMgr;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.standin.ImTokenServer;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.EtionService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

/** The conversation list (CommunicationFragment's first page, ConversionListMgr; nothing in the app hosts the
 *  fragment, so the test adds it to the main frame it casts its activity to): a text 20002 sent shows with its
 *  unread count, and a tap clears the count and opens the conversation. */
@RunWith(RobolectricTestRunner.class)
public class Im2ConversationListTest {

	private StandInServer server;
	private ImTokenServer tokens;
	private ServiceController<EtionService> etionService;

	@After
	public void stop() {
		Info13ImConnectTest.leaveIm(etionService, tokens, server);
	}

	@Test
	public void aReceivedTextShowsInTheConversationList() throws Exception {
		// 20002 on its own device writes to 20001 before 20001 is online
		RongIMClient other = RongIMClient.connect(Base64.encodeToString(("10001_20002:" + CommunicationMgr.APP_KEY).getBytes("UTF-8"),
				Base64.NO_WRAP), CommunicationMgr.APP_KEY, null);
		other.sendMessage(Conversation.ConversationType.PRIVATE, "10001_20001", TextMessage.obtain("下午拜访客户"));
		other.logout();

		server = FormEngineTest.startServer(10300);
		tokens = new ImTokenServer(server.store(), CommunicationMgr.APP_KEY, CommunicationMgr.APP_SECRET);
		tokens.start();
		CommunicationMgr.isConnectRCSuccess = false;
		ViewPagerIndicatorActivity frame = FormEngineTest.login();
		etionService = Info13ImConnectTest.connectIm();
		assertTrue(CommunicationMgr.isConnectRCSuccess);

		CommunicationFragment communication = new CommunicationFragment();
		frame.getSupportFragmentManager().beginTransaction().add(android.R.id.content, communication).commitNow();
		FrameLayout content = (FrameLayout) communication.getView().findViewById(R.id.rl_content_container);
		ListView list = (ListView) content.getChildAt(0);
		assertEquals(1, list.getAdapter().getCount());
		TextView row = (TextView) list.getAdapter().getView(0, null, list);
		assertEquals("10001_20002 (1)  下午拜访客户", row.getText().toString());

		// a tap reads the conversation: unread cleared, the kit's conversation screen opens
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		list.performItemClick(row, 0, 0);
		Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("10001_20002", chat.getData().getQueryParameter("targetId"));
		assertEquals(0, RongIMClient.getInstance().getConversationList().get(0).getUnreadMessageCount());
	}
}
