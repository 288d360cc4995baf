package com.ixrenix.quarora.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixrenix.control.TopicManager;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dalex.EnterpriseThemeObj;
import com.ixrenix.quarora.standin.HomeFileServer;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.util.DownloadManage;

import ixrenix.software.easyinfo.logic.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The system tab's theme update: the package comes from the stand-in's HTTP side and is applied. */
@RunWith(RobolectricTestRunner.class)
public class SystemThemeUpdateTest {

    private StandInServer server;
    private HomeFileServer files;

    @Before
    public void startServers() throws Exception {
        AppContext.setAppContextNULL();
        server = new StandInServer(10300);
        server.start();
        files = new HomeFileServer(10380);
        files.start();
    }

    @After
    public void stopServers() {
        DownloadManage.pauseAllTask();
        DownloadManage.get().getDownloadList().clear();
        server.stop();
        files.stop();
        AppContext.setAppContextNULL();
        com.ixrenix.basedatabase.user.UserProxy.destroy();
    }

    @Test
    public void updateThemeDownloadsAndAppliesThePackage() throws Exception {
        // The device has its storage card in, where the theme package is kept.
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        ViewPagerIndicatorActivity frame = SystemTabTest.loginToSystemTab("13800000001", "123456");
        MediaFormTest.tapOnScreen(frame.findViewById(R.id.tv_update_theme));
        long end = System.currentTimeMillis() + 20000;
        EnterpriseThemeObj theme = null;
        while ((theme == null || !"春季主题".equals(theme.getXwtopicname())) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            theme = AppContext.getInstance().getTheme();
            Thread.sleep(20);
        }
        assertNotNull(theme);
        assertEquals("春季主题", theme.getXwtopicname());
        assertEquals("3", theme.getXwbuildno());
        // The package's pictures are now the theme's: the logo the frame shows comes from them.
        assertNotNull(TopicManager.getTopicPicDrawable("xwlogopic"));
        // The user restarts later; the client now has build 3, so a second search finds nothing newer.
        com.ixrenix.quarora.host.Touch.tap(com.ixrenix.quarora.ui.HomeUpdateDownloadTest.awaitDialogSaying("企业主题已更新，确认后重新启动" + frame.getString(R.string.app_name), 20000).getButton(android.app.AlertDialog.BUTTON_NEGATIVE));
        MediaFormTest.tapOnScreen(frame.findViewById(R.id.tv_update_theme));
        com.ixrenix.quarora.ui.HomeUpdateDownloadTest.awaitDialogSaying("没有可更新的主题包", 15000);
    }

    @Test
    public void myAccountShowsTheAccountAndOpensThePasswordChange() throws Exception {
        ViewPagerIndicatorActivity frame = SystemTabTest.loginToSystemTab("13800000001", "123456");
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        android.content.Intent open = SystemTabTest.click(frame, R.id.tv_myaccount);
        assertEquals(com.ixrenix.quarora.ui.MyAccountActivity.class.getName(), open.getComponent().getClassName());
        com.ixrenix.quarora.ui.MyAccountActivity account = org.robolectric.Robolectric.buildActivity(com.ixrenix.quarora.ui.MyAccountActivity.class, open).setup().get();
        com.ixrenix.quarora.host.Touch.settle();
        AddressListTest.assertOnScreen(account.findViewById(R.id.my_account_number));
        assertEquals("帐号：20001", ((android.widget.TextView) account.findViewById(R.id.my_account_number)).getText().toString());
        MediaFormTest.tapOnScreen(account.findViewById(R.id.my_account_change_pwd));
        android.content.Intent change = shadowOf(account).getNextStartedActivity();
        assertEquals(com.ixrenix.quarora.ui.ModifyPasswordActivity.class.getName(), change.getComponent().getClassName());
    }
}
