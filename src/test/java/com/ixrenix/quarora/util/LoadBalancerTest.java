package com.ixrenix.quarora.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.ixrenix.basedatabase.loadbalance.LoadBalanceInfo;
import com.ixrenix.basedatabase.loadbalance.LoadBalanceProvider;
import com.ixrenix.basedatabase.loadbalance.LoadBalanceProxy;
import com.ixrenix.basedatabase.utils.DatabaseHelper;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.HomeSendQueueTest;
import com.ixrenix.quarora.util.asmackim.KeepAliveSessionTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** With load balancing on, the gateway that the balancer (stand-in data) names for the user's enterprise is saved and used. */
@RunWith(RobolectricTestRunner.class)
public class LoadBalancerTest {

    private StandInServer server;
    /** The enterprise's gateway of stubs/server/data/sys/account.properties, on the same data. */
    private StandInServer gateway;

    @Before
    public void start() throws Exception {
        server = new StandInServer(10300);
        server.start();
        gateway = new StandInServer(10301, server.store());
        gateway.start();
    }

    @After
    public void stop() {
        LoadBalancer.getInstance().destroyLoadBalancer();
        gateway.stop();
        server.stop();
        HomeSendQueueTest.leaveSession();
    }

    @Test
    public void theEnterprisesGatewayFromTheBalancerIsSavedAndUsed() throws Exception {
        // load balancing on (configs.xml isFuzai, kept as LoadBalancing; no settings screen offers it)
        ContentValues on = new ContentValues();
        on.put("name", "LoadBalancing");
        on.put("value", "true");
        DatabaseHelper.getInstance(RuntimeEnvironment.getApplication()).insertOnConflict("configs", null, on, SQLiteDatabase.CONFLICT_REPLACE);

        KeepAliveSessionTest.login();
        // saved (LoadBalanceProxy.saveLoadBalanceInfo) by the balancer's first run after login
        long end = System.currentTimeMillis() + 20000;
        while (LoadBalanceProxy.getLoadBalanceInfo(RuntimeEnvironment.getApplication()).gatewayPort != 10301 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        LoadBalanceInfo saved = LoadBalanceProxy.getLoadBalanceInfo(RuntimeEnvironment.getApplication());
        assertEquals("127.0.0.1", saved.gatewayIP);
        assertEquals(10301, saved.gatewayPort);
        assertEquals(LoadBalanceProvider.GATEWAY_TYPE_MULTI_TENANT, saved.gatewayType);
        assertEquals(10300, saved.loadBalancePort);

        // the offline file list goes to that gateway
        int before = gateway.requestCount();
        assertEquals(3, KeepAliveSessionTest.offlineRows());
        assertTrue(gateway.requestCount() > before);
    }
}
