package com.ixrenix.quarora.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.ixrenix.control.Handle;
import com.ixrenix.quarora.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import ixrenix.software.easyinfo.logic.AppContext;

/** Connectivity changes reach the manifest's receivers: offline mode, then back online with a session refresh. */
@RunWith(RobolectricTestRunner.class)
public class HomeNetworkTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(LoginFlowTest.SERVER_PORT);
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
        HomeSendQueueTest.leaveSession();
    }

    @Test
    public void losingAndRegainingTheNetworkSwitchesOfflineAndBack() throws Exception {
        HomeSendQueueTest.loginToMainFrame();
        Context app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = cm.getActiveNetworkInfo();
        assertTrue(AppContext.getInstance().isOnLine());

        shadowOf(cm).setActiveNetworkInfo(null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(AppContext.getInstance().isOnLine());
        assertFalse(NetstateReceiver.NETCONNECTED);

        int before = server.requestCount();
        shadowOf(cm).setActiveNetworkInfo(wifi != null ? wifi : ShadowNetworkInfo.newInstance(
                NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(AppContext.getInstance().isOnLine());
        assertTrue(NetstateReceiver.NETCONNECTED);
        assertNotNull(Handle.sendthread);
        // the session refresh (updatesession) reaches the stand-in
        long end = System.currentTimeMillis() + 10000;
        while (server.requestCount() == before && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(server.requestCount() > before);
    }
}
