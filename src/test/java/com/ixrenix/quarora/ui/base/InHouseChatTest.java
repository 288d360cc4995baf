package com.ixrenix.quarora.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.ixrenix.quarora.message.XmppPushTest;
import com.ixrenix.quarora.message.InfoTabTest;
import com.ixrenix.quarora.networktoolbox.software.binaryprotocol.ProtocolStream;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.standin.XmppStandIn;
import com.ixrenix.quarora.ui.ChatActivity;
import com.ixrenix.quarora.ui.EtionService;
import com.ixrenix.quarora.ui.LoginActivity;
import com.ixrenix.quarora.ui.LoginFlowTest;
import com.ixrenix.quarora.ui.LoginProcessActivity;

import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.util.Base64;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/** In-house chat (ChatActivity, from the address tab's contact details): a text to 李四 goes through the send queue
 *  to the platform, which keeps it and pushes it to 李四 over XMPP as a chat message (70); 李四's answer, pushed to
 *  the user as 70, shows in the open chat. 李四, opening the chat on a device that has none of it, gets the history
 *  from the platform. */
@RunWith(RobolectricTestRunner.class)
@org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
public class InHouseChatTest {

	private StandInServer server;
	private XmppStandIn xmpp;
	private ServiceController<EtionService> etionService;
	private XMPPConnection other;

	@Before
	public void startServer() throws Exception {
		ixrenix.software.easyinfo.logic.AppContext.setAppContextNULL();
		com.ixrenix.basedatabase.user.UserProxy.destroy();
		server = InfoTabTest.startStandIn();
		// the device has its storage card (the send queue's files)
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
	}

	@After
	public void stop() {
		if (other != null) other.disconnect();
		if (etionService != null) etionService.destroy();
		if (xmpp != null) xmpp.stop();
		server.stop();
		FormEngineTest.logout();
		com.ixrenix.quarora.ui.HomeSendQueueTest.leaveSession();
		ixrenix.software.easyinfo.logic.AppContext.setAppContextNULL();
		com.ixrenix.basedatabase.user.UserProxy.destroy();
	}

	@Test
	public void textReachesTheOtherUserAndTheAnswerShows() throws Exception {
		xmpp = XmppPushTest.startXmpp(server);
		// 李四 on his own device, logged in to the XMPP server
		final List<Entity.MessageInstanceObj> his = Collections.synchronizedList(new ArrayList<Entity.MessageInstanceObj>());
		other = new XMPPConnection("127.0.0.1", XmppStandIn.PORT);
		other.connect();
		other.getChatManager().addChatListener((chat, local) -> chat.addMessageListener(
				(c, m) -> his.add(Entity.getmessageinstanceobj(new ProtocolStream(Base64.decode(m.getBody()))))));
		other.login("20002@127.0.0.1", XmppStandIn.PASSWORD, "20002");
		ViewPagerIndicatorActivity frame = InfoTabTest.loginToMainFrame();
		etionService = XmppPushTest.connectXmpp(xmpp, 20001);

		ChatActivity chat = AddressListTest.openChat(AddressListTest.openContact(frame, "李四"));
		String circle = chat.getIntent().getStringExtra("Circleid");
		AddressListTest.send(chat, "明天九点开会");
		InfoTabTest.waitFor(() -> his.size() == 1, 20000);
		assertEquals("明天九点开会", server.store().chats.get(0).get("xwcontent"));
		assertEquals("张三", server.store().chats.get(0).get("xwtitle"));
		Entity.MessageInstanceObj got = his.get(0);
		assertEquals(70, got.messagetype);
		assertEquals(20001, got.sender);
		assertEquals("明天九点开会", got.content);
		assertEquals(circle, got.extendid.toString().toUpperCase());

		// 李四 answers in the same chat
		Entity.MessageInstanceObj answer = new Entity.MessageInstanceObj();
		answer.messageid = UUID.randomUUID();
		answer.parentmessageid = UUID.randomUUID();
		answer.extendid = got.extendid;
		answer.title = "李四";
		answer.content = "收到";
		answer.sender = 20002;
		answer.receiver = 20001;
		answer.sendtime = new Date();
		answer.replytime = answer.sendtime;
		answer.status = 1;
		answer.messagetype = 70;
		answer.targettype = 3;
		answer.enterprisenumber = 10001;
		assertTrue(xmpp.push(answer));
		InfoTabTest.waitFor(() -> AddressListTest.shown(chat).contains("收到"), 10000);
		assertEquals(java.util.Arrays.asList("明天九点开会", "收到"), AddressListTest.shown(chat));
	}

	@Test
	public void theHistoryComesFromThePlatform() throws Exception {
		ViewPagerIndicatorActivity frame = InfoTabTest.loginToMainFrame();
		AddressListTest.send(AddressListTest.openChat(AddressListTest.openContact(frame, "李四")), "明天九点开会");
		InfoTabTest.waitFor(() -> server.store().chats.size() == 1, 20000);

		// 李四 logs in on a device of his own and opens his chat with 张三
		FormEngineTest.logout();
		com.ixrenix.quarora.ui.HomeSendQueueTest.leaveSession();
		ixrenix.software.easyinfo.logic.AppContext.setAppContextNULL();
		com.ixrenix.basedatabase.user.UserProxy.destroy();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		LoginFlowTest.typeAndLogin(login, "13800000002", "654321");
		Intent process = LoginFlowTest.awaitStart(LoginProcessActivity.class, 2000);
		Robolectric.buildActivity(LoginProcessActivity.class, process).setup();
		Intent main = LoginFlowTest.awaitStart(ViewPagerIndicatorActivity.class, 30000);
		ViewPagerIndicatorActivity his = Robolectric.buildActivity(ViewPagerIndicatorActivity.class, main).setup().get();
		ChatActivity chat = AddressListTest.openChat(AddressListTest.openContact(his, "张三"));
		InfoTabTest.waitFor(() -> AddressListTest.shown(chat).contains("明天九点开会"), 10000);
	}
}
