package com.ixrenix.quarora.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.ixrenix.basedatabase.loadbalance.LoadBalanceProxy;
import com.ixrenix.quarora.dalex.SystemSettingDALEx;
import com.ixrenix.quarora.message.activity.BusinessMessageActivity;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.standin.InfoCommands;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.standin.XmppStandIn;
import com.ixrenix.quarora.ui.EtionService;
import com.ixrenix.quarora.ui.base.ViewPagerIndicatorActivity;
import com.ixrenix.quarora.ui.bean.EventMsgEntity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Date;
import java.util.UUID;
import java.util.function.BooleanSupplier;

/** XMPP (enterprise contact) push: with the setting on, the app logs in to the XMPP server after
 *  login; a message for the user is decoded, acknowledged to the enterprise server (13943) and
 *  kept in the waiting list, and the same message again is not handled twice; a business message
 *  (80) is acknowledged and listed under business messages. */
@RunWith(RobolectricTestRunner.class)
public class XmppPushTest {

	private StandInServer server;
	private XmppStandIn xmpp;
	private ServiceController<EtionService> etionService;

	@After
	public void stop() {
		if (etionService != null) etionService.destroy();
		if (xmpp != null) xmpp.stop();
		if (server != null) server.stop();
		com.ixrenix.quarora.ui.HomeSendQueueTest.leaveSession();
		ixrenix.software.easyinfo.logic.AppContext.setAppContextNULL();
		com.ixrenix.basedatabase.user.UserProxy.destroy();
	}

	private static void await(BooleanSupplier done, long millis) throws Exception {
		long end = System.currentTimeMillis() + millis;
		while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue("timed out", done.getAsBoolean());
	}

	/** The XMPP server of configs.xml (XMPP_SERVER_IP/PORT/DOMAIN) on the stand-in's store, and 企业联络 turned on in
	 *  the settings, as the user does, before login. */
	public static XmppStandIn startXmpp(StandInServer server) throws Exception {
		LoadBalanceProxy.deleteLoadBalanceInfo(RuntimeEnvironment.getApplication());
		XmppStandIn xmpp = new XmppStandIn(server.store(), "127.0.0.1");
		xmpp.start();
		new SystemSettingDALEx(RuntimeEnvironment.getApplication()).saveXmppPreferences(1);
		return xmpp;
	}

	/** Starts the app's service after login, as the main frame asks, and waits until it is logged in to XMPP as the user. */
	public static ServiceController<EtionService> connectXmpp(XmppStandIn xmpp, int user) throws Exception {
		Intent etion = MqttPushTest.startedService(EtionService.class);
		assertNotNull(etion);
		ServiceController<EtionService> service = Robolectric.buildService(EtionService.class, etion).create();
		await(() -> xmpp.isOnline(user), 20000);
		com.ixrenix.quarora.ui.base.FormEngineTest.idle(1000);
		return service;
	}

	@Test
	public void messageArrivesIsAcknowledgedAndKept() throws Exception {
		ixrenix.software.easyinfo.logic.AppContext.setAppContextNULL();
		com.ixrenix.basedatabase.user.UserProxy.destroy();
		server = InfoTabTest.startStandIn();
		xmpp = startXmpp(server);
		InfoTabTest.loginToMainFrame();
		etionService = connectXmpp(xmpp, 20001);

		Entity.MessageInstanceObj m = new Entity.MessageInstanceObj();
		m.messageid = UUID.randomUUID();
		m.title = "周五前提交月报";
		m.content = "请各位于周五前提交本月工作月报";
		m.sender = 20002;
		m.receiver = 20001;
		m.sendtime = new Date();
		m.replytime = new Date();
		m.important = 1;
		m.messagetype = 3;
		m.enterprisenumber = 10001;
		final int before = InfoCommands.receipts(20001).size();
		assertTrue(xmpp.deliver(20001, "20002@127.0.0.1", m));
		// acknowledged first, then kept
		await(() -> new ixrenix.software.easyinfo.dc.model.MessageDALEx().getMessgeList(m) != null, 10000);
		assertEquals(before + 1, InfoCommands.receipts(20001).size());
		assertEquals(Integer.valueOf(2), InfoCommands.receipts(20001).get(before));

		// delivered again: already kept, so not acknowledged twice
		assertTrue(xmpp.deliver(20001, "20002@127.0.0.1", m));
		com.ixrenix.quarora.ui.base.FormEngineTest.idle(1500);
		assertEquals(before + 1, InfoCommands.receipts(20001).size());
	}

	@Test
	public void businessMessagePushedIsListedUnderBusinessMessages() throws Exception {
		ixrenix.software.easyinfo.logic.AppContext.setAppContextNULL();
		com.ixrenix.basedatabase.user.UserProxy.destroy();
		server = InfoTabTest.startStandIn();
		xmpp = startXmpp(server);
		ViewPagerIndicatorActivity frame = InfoTabTest.loginToMainFrame();
		etionService = connectXmpp(xmpp, 20001);

		// a workflow event of 李四's for the user: instance|workflow|workflow name|sender|sender name|created|updated
		Entity.MessageInstanceObj m = new Entity.MessageInstanceObj();
		m.messageid = UUID.randomUUID();
		m.title = "李四";
		m.content = "9a0e0001-0000-4000-8000-000000000009|6b1f6f0e-0c11-4a61-9a51-0d5f6f2b0a01|客户拜访|20002|李四|2026-12-14 10:00:00|2026-12-14 10:00:00";
		m.sender = 20002;
		m.receiver = 20001;
		m.sendtime = new Date();
		m.replytime = m.sendtime;
		m.messagetype = 80;
		m.enterprisenumber = 10001;
		final int before = InfoCommands.receipts(20001).size();
		assertTrue(xmpp.push(m));
		await(() -> new com.ixrenix.quarora.dalex.EventMessageDALEx().getMoreMessageEntries(100, 0).size() == 1, 10000);
		await(() -> InfoCommands.receipts(20001).size() == before + 1, 10000);

		BusinessMessageActivity screen = Robolectric.buildActivity(BusinessMessageActivity.class, BusinessMessageTest.tapBusinessRow(frame)).setup().get();
		ListView list = (ListView) com.ixrenix.quarora.ui.base.FormEngineTest.views(screen.findViewById(android.R.id.content), ListView.class).get(0);
		InfoTabTest.idle();
		EventMsgEntity listed = null;
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			if (list.getAdapter().getItem(i) instanceof EventMsgEntity)
				listed = (EventMsgEntity) list.getAdapter().getItem(i);
		assertNotNull(listed);
		assertEquals("9a0e0001-0000-4000-8000-000000000009", listed.getWorkflowinstanceid());
		assertEquals("李四", listed.getSendername());
		assertEquals("客户拜访", listed.getReceEventname());
	}
}
