package com.ixrenix.quarora.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.ixrenix.basedatabase.loadbalance.LoadBalanceProxy;
import com.ixrenix.quarora.dalex.SystemSettingDALEx;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.standin.InfoCommands;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.standin.XmppStandIn;
import com.ixrenix.quarora.ui.EtionService;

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
 *  kept in the waiting list, and the same message again is not handled twice. */
@RunWith(RobolectricTestRunner.class)
public class Info13XmppTest {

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

	@Test
	public void messageArrivesIsAcknowledgedAndKept() throws Exception {
		ixrenix.software.easyinfo.logic.AppContext.setAppContextNULL();
		com.ixrenix.basedatabase.user.UserProxy.destroy();
		LoadBalanceProxy.deleteLoadBalanceInfo(RuntimeEnvironment.getApplication());
		server = InfoTabTest.startStandIn();
		// the XMPP server of configs.xml (XMPP_SERVER_IP/PORT/DOMAIN)
		xmpp = new XmppStandIn(server.store(), "127.0.0.1");
		xmpp.start();
		// the user has turned 企业联络 on in the settings
		new SystemSettingDALEx(RuntimeEnvironment.getApplication()).saveXmppPreferences(1);

		InfoTabTest.loginToMainFrame();
		Intent etion = Info13PushTest.startedService(EtionService.class);
		assertNotNull(etion);
		etionService = Robolectric.buildService(EtionService.class, etion).create();
		await(() -> xmpp.isOnline(20001), 20000);
		com.ixrenix.quarora.ui.base.FormEngineTest.idle(1000);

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
}
