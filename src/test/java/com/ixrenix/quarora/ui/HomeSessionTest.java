package com.ixrenix.quarora.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.UUID;
import java.util.concurrent.ThreadPoolExecutor;

import ixrenix.software.easyinfo.logic.AppContext;

/** UpdateSessionService keeps the session alive and logs in again with the stored password once it has expired. */
@RunWith(RobolectricTestRunner.class)
public class HomeSessionTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(LoginFlowTest.SERVER_PORT);
        server.start();
    }

    @After
    public void stopServer() throws Exception {
        // the main frame's background work still under way (the tiles' counts after their 1 s wait, the login
        // reminder's data source) ends here, against this test's server, not the next test's: a new process has none
        java.lang.reflect.Field commands = com.ixrenix.quarora.util.CommandTask.class.getDeclaredField("COMMAND_EXECUTOR");
        commands.setAccessible(true);
        ThreadPoolExecutor tasks = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR, frame = (ThreadPoolExecutor) commands.get(null);
        long end = System.currentTimeMillis() + 15000;
        while ((tasks.getActiveCount() > 0 || frame.getActiveCount() > 0) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        server.stop();
        HomeSendQueueTest.leaveSession();
    }

    @Test
    public void expiredSessionIsReplacedByANewLogin() throws Exception {
        HomeBusinessTest.pointGatewayAtStandIn();
        HomeSendQueueTest.loginToMainFrame();
        UUID first = UserProxy.getSession();
        assertEquals(Integer.valueOf(20001), server.store().sessionUser(first));

        // started as Android starts the declared service
        ServiceController<UpdateSessionService> service = Robolectric.buildService(UpdateSessionService.class).create();
        int before = server.requestCount();
        service.startCommand(0, 1);
        awaitRequests(before + 2);
        assertEquals(first, UserProxy.getSession());

        // the stand-in drops the session: the next refresh logs in again
        server.store().closeSession(first);
        service.startCommand(0, 2);
        long end = System.currentTimeMillis() + 15000;
        while (first.equals(UserProxy.getSession()) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        UUID second = UserProxy.getSession();
        assertNotEquals(first, second);
        assertEquals(Integer.valueOf(20001), server.store().sessionUser(second));
        assertTrue(AppContext.getInstance().isOnLine());
    }

    private void awaitRequests(int n) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (server.requestCount() < n && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        assertTrue(server.requestCount() >= n);
    }
}
