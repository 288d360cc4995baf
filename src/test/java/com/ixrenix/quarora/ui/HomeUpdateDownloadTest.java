package com.ixrenix.quarora.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.TextView;

import com.ixrenix.quarora.standin.HomeFileServer;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.util.DownloadManage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import ixrenix.software.easyinfo.dc.FileOperation;

/** The version check at login finds a newer build; the app downloads it from the HTTP side into the download tab. */
@RunWith(RobolectricTestRunner.class)
public class HomeUpdateDownloadTest {

    /** The port of UPDATE_URL in configs.xml. */
    static final int UPDATE_PORT = 10380;

    private StandInServer server;
    private HomeFileServer files;

    @Before
    public void startServers() throws Exception {
        server = new StandInServer(LoginFlowTest.SERVER_PORT);
        server.store().updateBuildno = 99999;
        server.store().updateVersionno = 2;
        server.store().updateVersionname = "2.0";
        server.store().updateUrl = "quarora-2.0.apk";
        server.start();
        files = new HomeFileServer(UPDATE_PORT);
        files.start();
    }

    @After
    public void stopServers() {
        server.stop();
        files.stop();
        HomeSendQueueTest.leaveSession();
    }

    public static AlertDialog awaitDialogSaying(String message, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof AlertDialog && d.isShowing()) {
                    TextView m = d.findViewById(android.R.id.message);
                    if (m != null && message.equals(m.getText().toString())) {
                        return (AlertDialog) d;
                    }
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no dialog " + message);
    }

    @Test
    public void newerVersionIsDownloadedFromTheStandIn() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginFlowTest.typeAndLogin(login, "13800000001", "123456");
        Intent process = LoginFlowTest.awaitStart(LoginProcessActivity.class, 2000);
        Robolectric.buildActivity(LoginProcessActivity.class, process).setup();

        com.ixrenix.quarora.host.Touch.tap(awaitDialogSaying("检测到有更新程序，是否现在更新", 30000)
                .getButton(AlertDialog.BUTTON_POSITIVE));
        Intent tab = LoginFlowTest.awaitStart(DownloadTabActivty.class, 5000);

        byte[] expected = Files.readAllBytes(Paths.get(HomeFileServer.FILE_DIR, "quarora-2.0.apk"));
        File done = new FileOperation(DownloadManage.get().getSaveDirPath(), null).getDownloadFile("quarora-2.0.apk");
        long end = System.currentTimeMillis() + 20000;
        while (!(done.exists() && done.length() == expected.length) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertArrayEquals(expected, Files.readAllBytes(done.toPath()));

        // the downloaded file is listed on the download tab
        DownloadTabActivty downloads = Robolectric.buildActivity(DownloadTabActivty.class, tab).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        com.viewpagerindicator.TabPageIndicator tabs = (com.viewpagerindicator.TabPageIndicator) downloads.findViewById(com.ixrenix.quarora.R.id.indicator);
        com.ixrenix.quarora.ui.base.AddressListTest.frames(downloads.getWindow().getDecorView());
        assertEquals(downloads.getString(com.ixrenix.quarora.R.string.download_tab_done), tabs.getTab(1).getTextView().getText().toString());
        com.ixrenix.quarora.ui.base.AddressListTest.assertOnScreen(tabs.getTab(1).getTextView());
        com.ixrenix.quarora.host.Touch.tap(tabs.getTab(1));
        com.ixrenix.quarora.ui.base.AddressListTest.frames(downloads.getWindow().getDecorView());
        List<String> shown = new ArrayList<String>();
        HomeBusinessTest.collectTexts(downloads.getWindow().getDecorView(), shown);
        assertTrue(shown.toString(), shown.toString().contains("quarora-2.0.apk"));
        com.ixrenix.quarora.ui.base.AddressListTest.assertOnScreen(com.ixrenix.quarora.ui.base.FormEngineTest.views(downloads.getWindow().getDecorView(), TextView.class)
                .stream().filter(v -> v.isShown() && v.getText().toString().contains("quarora-2.0.apk")).findFirst().get());
    }
}
