package com.ixrenix.quarora.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.util.Base64;

import com.ixrenix.im.CommunicationMgr;
import com.ixrenix.quarora.standin.ImTokenServer;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.EtionService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import io.rong.imlib.RongIMClient;
import net.quarora.baseutils.SPUtils;

/** IM chat (RongCloud) connects after login: a stale stored token is refused, a new one is taken
 *  from the stand-in's token API and the user is connected. */
@RunWith(RobolectricTestRunner.class)
public class ImConnectTest {

	private StandInServer server;
	private ImTokenServer tokens;
	private org.robolectric.android.controller.ServiceController<EtionService> etionService;

	@After
	public void stop() {
		ImConnectTest.leaveIm(etionService, tokens, server);
	}

	/** Stops the IM test's service and servers and leaves no IM connection, conversation or login state behind. */
	static void leaveIm(org.robolectric.android.controller.ServiceController<EtionService> etionService, ImTokenServer tokens, StandInServer server) {
		if (etionService != null) etionService.destroy();
		if (tokens != null) tokens.stop();
		if (server != null) server.stop();
		CommunicationMgr.isConnectRCSuccess = false;
		RongIMClient.reset();
		FormEngineTest.logout();
		com.ixrenix.quarora.ui.HomeSendQueueTest.leaveSession();
		ixrenix.software.easyinfo.logic.AppContext.setAppContextNULL();
		com.ixrenix.basedatabase.user.UserProxy.destroy();
	}

	/** Starts the app's service after login, as the main frame does, and waits for IM chat to connect. */
	static org.robolectric.android.controller.ServiceController<EtionService> connectIm() throws Exception {
		org.robolectric.android.controller.ServiceController<EtionService> etionService = Robolectric.buildService(EtionService.class,
				com.ixrenix.quarora.message.MqttPushTest.startedService(EtionService.class)).create();
		long end = System.currentTimeMillis() + 20000;
		while (!CommunicationMgr.isConnectRCSuccess && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		return etionService;
	}

	@Test
	public void staleTokenIsReplacedFromTheStandInAndChatConnects() throws Exception {
		server = FormEngineTest.startServer(10300);
		tokens = new ImTokenServer(server.store(), CommunicationMgr.APP_KEY, CommunicationMgr.APP_SECRET);
		tokens.start();
		CommunicationMgr.isConnectRCSuccess = false;
		// a token kept from another app key
		SPUtils.putString(RuntimeEnvironment.getApplication(), "default", "10001_20001",
				Base64.encodeToString("10001_20001:OLD_KEY".getBytes("UTF-8"), Base64.NO_WRAP));

		FormEngineTest.login();
		etionService = connectIm();
		assertTrue(CommunicationMgr.getInstance().getIMLoginStatusTxt(), CommunicationMgr.isConnectRCSuccess);
		assertEquals(Collections.singletonList("10001_20001"), tokens.issued);
		String token = SPUtils.getString(RuntimeEnvironment.getApplication(), "default", "10001_20001", "default");
		assertEquals("10001_20001:" + CommunicationMgr.APP_KEY, new String(Base64.decode(token, Base64.NO_WRAP), "UTF-8"));
		assertEquals("10001_20001", RongIMClient.getInstance().getCurrentUserId());
	}
}
