package com.ixrenix.quarora.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.ixrenix.control.WorkflowManager;
import com.ixrenix.quarora.dalex.EnterpriseDataDALEx;
import com.ixrenix.quarora.host.Touch;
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

/** The offline data screen lists the stand-in's data files and downloads them; a file the server cannot serve ends "download failed", and a home tile then offers the offline data screen. */
@RunWith(RobolectricTestRunner.class)
public class OfflineDataTest {

    private static final String CUSTOMER = "0f0e0d0c-1111-4a61-9a51-0d5f6f2b0b01";
    private static final String PRODUCT = "0f0e0d0c-1111-4a61-9a51-0d5f6f2b0b02";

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

    private static List<String> awaitText(android.app.Activity screen, String text, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        List<String> shown = new ArrayList<String>();
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            shown.clear();
            HomeBusinessTest.collectTexts(screen.getWindow().getDecorView(), shown);
            if (shown.contains(text)) {
                List<android.view.View> hits = new ArrayList<android.view.View>();
                HomeBusinessTest.findText(screen.getWindow().getDecorView(), text, hits);
                com.ixrenix.quarora.ui.base.AddressListTest.assertOnScreen(hits.get(0));
                return shown;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + text + " in " + shown);
    }

    private static String awaitFlag(String fileId, String flag, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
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
    public void offlineFilesAreListedAndAnUnservedFileEndsDownloadFailed() throws Exception {
        HomeBusinessTest.pointGatewayAtStandIn();
        ViewPagerIndicatorActivity frame = HomeSendQueueTest.loginToMainFrame();
        MyCompanyFrament home = HomeBusinessTest.homeOf(frame);
        HomeBusinessTest.awaitTiles(home, 30000);
        // the system tab's 企业数据 learns the enterprise's files (none is downloaded yet)
        com.ixrenix.quarora.ui.base.AddressListTest.openTab(frame, 3);
        com.ixrenix.quarora.ui.base.MediaFormTest.tapOnScreen(frame.findViewById(com.ixrenix.quarora.R.id.tv_enterprise_data));
        awaitText(Robolectric.buildActivity(EnterpriseDataActivity.class, LoginFlowTest.awaitStart(EnterpriseDataActivity.class, 2000)).setup().get(), "客户档案", 20000);
        com.ixrenix.quarora.ui.base.AddressListTest.openTab(frame, 0);
        // with offline data not downloaded, a home tile asks first and "前往更新" opens the offline data screen
        // (a tile of a wall built again as it was tapped takes no touch: the finger taps the new wall's)
        for (int i = 0; i < 5 && !Touch.tapIfShown(com.ixrenix.quarora.ui.base.FormEngineTest.homeTile(frame, "客户拜访")); i++) {
        }
        Touch.tap(HomeBusinessTest.dialogSaying(frame.getString(com.ixrenix.quarora.R.string.offline_data_notice))
                .getButton(android.content.DialogInterface.BUTTON_NEGATIVE));
        OffLineFileManagerActivity screen = Robolectric.buildActivity(OffLineFileManagerActivity.class,
                LoginFlowTest.awaitStart(OffLineFileManagerActivity.class, 2000)).setup().get();

        // the enterprise's files in use are listed; the disabled one is not
        List<String> shown = awaitText(screen, "客户档案", 20000);
        assertFalse(shown.toString(), shown.contains("旧价格表"));
        // the workflow row and the two files in use
        RecyclerView list = (RecyclerView) screen.findViewById(com.ixrenix.quarora.R.id.rc_view);
        assertEquals(3, list.getAdapter().getItemCount());

        // "update": the stand-in has exported neither file, so both end failed (5)
        Touch.tap(com.ixrenix.quarora.ui.base.FormEngineTest.inTopBar(screen, screen.getString(com.ixrenix.quarora.R.string.ui_eda_update)));
        assertEquals("5", awaitFlag(CUSTOMER, "5", 20000));
        assertEquals("5", awaitFlag(PRODUCT, "5", 20000));
        // the workflows are downloaded in the same run: the "表单" row ends complete
        long end = System.currentTimeMillis() + 20000;
        while (!"3".equals(WorkflowManager.getInstance().getWorkflowLocalStatus()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("3", WorkflowManager.getInstance().getWorkflowLocalStatus());
        awaitText(screen, screen.getResources().getTextArray(com.ixrenix.quarora.R.array.download_status)[4].toString(), 5000);
    }
}
