package com.ixrenix.quarora.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Environment;

import com.ixrenix.quarora.applogsystem.AppLogSystem;
import com.ixrenix.quarora.applogsystem.model.Consts;
import com.ixrenix.quarora.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Mobile logs the app keeps are sent to the log server named by the LOG_SERVER_* settings at the next login. */
@RunWith(RobolectricTestRunner.class)
public class HomeAppLogTest {

    private StandInServer server;
    private StandInServer logServer;

    @Before
    public void startServers() throws Exception {
        server = new StandInServer(LoginFlowTest.SERVER_PORT);
        server.start();
        logServer = new StandInServer(Consts.LOG_SERVER_PORT);
        logServer.start();
    }

    @After
    public void stopServers() {
        server.stop();
        logServer.stop();
        HomeSendQueueTest.leaveSession();
    }

    private static void log(String message) {
        Map<String, String> content = new HashMap<String, String>();
        content.put("customMessage", message);
        AppLogSystem.getInstance().saveMobileLog(1, Consts.MOBILE_LOG_TOPIC.DOWNLOAD_FAILED, content);
    }

    @Test
    public void keptLogsReachTheLogServerAtTheNextLogin() throws Exception {
        assertEquals("127.0.0.1", Consts.LOG_SERVER_IP);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        HomeSendQueueTest.loginToMainFrame();
        log("离线数据下载失败");
        log("业务表单下载失败");

        HomeSendQueueTest.leaveSession();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginFlowTest.typeAndLogin(login, "13800000001", "123456");
        Intent process = LoginFlowTest.awaitStart(LoginProcessActivity.class, 2000);
        Robolectric.buildActivity(LoginProcessActivity.class, process).setup();
        LoginFlowTest.awaitStart(com.ixrenix.quarora.ui.base.ViewPagerIndicatorActivity.class, 30000);

        long end = System.currentTimeMillis() + 10000;
        while (logServer.store().mobileLogs().size() < 2 && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        List<String> got = logServer.store().mobileLogs();
        assertEquals(got.toString(), 2, got.size());
        assertTrue(got.get(0), got.get(0).startsWith("topic=download_failed enterprise=10001"));
        assertTrue(got.get(0), got.get(0).contains("离线数据下载失败"));
        assertTrue(got.get(1), got.get(1).contains("业务表单下载失败"));
        // the main server received none of them
        assertTrue(server.store().mobileLogs().toString(), server.store().mobileLogs().isEmpty());
    }
}
