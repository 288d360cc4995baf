package com.ixrenix.quarora.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrenix.im.CommunicationMgr;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.host.Touch;
import com.ixrenix.quarora.standin.ImTokenServer;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.EtionService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;

import io.rong.imkit.RongActivity;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.message.TextMessage;

/** The address tab's conversation list (CommunicationFragment's first page, ConversionListMgr): a text 20002 sent
 *  shows under 20002's name with its unread count; a tap clears the count and opens the kit's conversation screen,
 *  which shows the text and sends the answer typed there to 20002. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ImConversationListTest {

	private StandInServer server;
	private ImTokenServer tokens;
	private ServiceController<EtionService> etionService;

	@After
	public void stop() {
		ImConnectTest.leaveIm(etionService, tokens, server);
	}

	@Test
	public void aReceivedTextShowsInTheConversationListAndIsAnsweredThere() throws Exception {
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
		etionService = ImConnectTest.connectIm();
		assertTrue(CommunicationMgr.isConnectRCSuccess);

		AddressListTest.openTab(frame, 2);
		AddressListFragment address = (AddressListFragment) frame.getCurrentFragment();
		FrameLayout content = (FrameLayout) address.getView().findViewById(R.id.rl_content_container);
		ListView list = (ListView) content.getChildAt(0);
		assertEquals(1, list.getAdapter().getCount());
		Touch.settle();
		TextView row = (TextView) list.getChildAt(0);
		assertEquals("李四 (1)  下午拜访客户", row.getText().toString());
		// the recent-chat list's row lies on the phone's screen
		AddressListTest.assertOnScreen(row);

		// a tap reads the conversation: unread cleared, the kit's conversation screen opens (as the manifest declares it)
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		Touch.tap(row);
		Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("10001_20002", chat.getData().getQueryParameter("targetId"));
		assertEquals(0, RongIMClient.getInstance().getConversationList().get(0).getUnreadMessageCount());
		assertEquals(RongActivity.class.getName(),
				RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(chat, 0).activityInfo.name);
		RongActivity screen = Robolectric.buildActivity(RongActivity.class, chat).setup().get();
		assertEquals("李四", screen.getTitle().toString());
		View root = screen.findViewById(android.R.id.content);
		ListView messages = FormEngineTest.views(root, ListView.class).get(0);
		assertEquals(1, messages.getAdapter().getCount());
		assertEquals("李四: 下午拜访客户", messages.getAdapter().getItem(0));

		// the answer typed there reaches 20002, unread
		FormEngineTest.views(root, EditText.class).get(0).setText("好的，我也去");
		Touch.tap(FormEngineTest.views(root, Button.class).stream().filter(b -> "发送".equals(b.getText().toString())).findFirst().get());
		assertEquals(2, messages.getAdapter().getCount());
		other = RongIMClient.connect(Base64.encodeToString(("10001_20002:" + CommunicationMgr.APP_KEY).getBytes("UTF-8"),
				Base64.NO_WRAP), CommunicationMgr.APP_KEY, null);
		Conversation c = other.getConversationList().get(0);
		assertEquals("10001_20001", c.getTargetId());
		assertEquals("好的，我也去", ((TextMessage) c.getLatestMessage()).getContent());
		assertEquals(1, c.getUnreadMessageCount());
	}
}
