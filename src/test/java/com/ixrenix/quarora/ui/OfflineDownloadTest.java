package com.ixrenix.quarora.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.os.Looper;

import com.ixrenix.quarora.dalex.EnterpriseDataDALEx;
import com.ixrenix.quarora.standin.HomeFileServer;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.base.MyCompanyFrament;
import com.ixrenix.quarora.ui.base.ViewPagerIndicatorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import ixrenix.software.easyinfo.dc.EtionDB;

/** Offline data: on the offline data screen the user updates; the exported file comes from the HTTP side into the local table, the unexported one ends failed. */
@RunWith(RobolectricTestRunner.class)
public class OfflineDownloadTest {

    private static final String CUSTOMER = "0f0e0d0c-1111-4a61-9a51-0d5f6f2b0b01";
    private static final String PRODUCT = "0f0e0d0c-1111-4a61-9a51-0d5f6f2b0b02";

    private StandInServer server;
    private HomeFileServer files;

    @Before
    public void startServers() throws Exception {
        server = new StandInServer(LoginFlowTest.SERVER_PORT);
        server.start();
        files = new HomeFileServer(10380);
        files.start();
    }

    @After
    public void stopServers() {
        files.stop();
        server.stop();
        HomeSendQueueTest.leaveSession();
    }

    private static String awaitFlag(String fileId, String flag) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        String now = null;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            now = new EnterpriseDataDALEx().queryByFileId(fileId, "downflag");
            if (flag.equals(now)) {
                return now;
            }
            Thread.sleep(20);
        }
        return now;
    }

    @Test
    public void exportedFileIsDownloadedIntoTheLocalTable() throws Exception {
        HomeBusinessTest.pointGatewayAtStandIn();
        ViewPagerIndicatorActivity frame = HomeSendQueueTest.loginToMainFrame();
        MyCompanyFrament home = HomeBusinessTest.homeOf(frame);
        HomeBusinessTest.awaitTiles(home, 30000);
        // nothing but the home tile's notice opens the screen, and that needs a listed file: start it as Android would
        OffLineFileManagerActivity screen = Robolectric.buildActivity(OffLineFileManagerActivity.class).setup().get();

        shadowOf(screen).clickMenuItem(31);
        // 产品目录 is exported: downloaded, parsed, complete (3); 客户档案 is not: failed (5)
        assertEquals("3", awaitFlag(PRODUCT, "3"));
        assertEquals("5", awaitFlag(CUSTOMER, "5"));
        // the rows marked M are in the local table, the one marked D is not
        List<String> names = new ArrayList<String>();
        Cursor c = EtionDB.get().find("select name from DB_20001product order by code", null);
        while (c.moveToNext()) {
            names.add(c.getString(0));
        }
        c.close();
        assertEquals("[矿泉水, 方便面, 饼干]", names.toString());
        // the product's task ends on the main thread (its flag is set before): a task left running stops every later update
        long end = System.currentTimeMillis() + 20000;
        while (com.ixrenix.quarora.util.OffLineDownloadTask.getInstance().getStatus() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }
}
