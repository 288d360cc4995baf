package com.ixrenix.quarora.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.host.Touch;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.AboutActivity;
import com.ixrenix.quarora.ui.EnterpriseDataActivity;
import com.ixrenix.quarora.ui.EnterpriseListActivity;
import com.ixrenix.quarora.ui.FeedBackActivity;
import com.ixrenix.quarora.ui.LoginActivity;
import com.ixrenix.quarora.ui.LoginFlowTest;
import com.ixrenix.quarora.ui.LoginProcessActivity;
import com.ixrenix.quarora.ui.ModifyPasswordActivity;
import com.ixrenix.quarora.ui.MyAccountActivity;
import com.ixrenix.quarora.ui.NewMapActivity;
import com.ixrenix.quarora.ui.SendQueueManagerTabActivty;
import com.ixrenix.quarora.ui.SystemSettingActivity;
import com.ixrenix.quarora.ui.DownloadTabActivty;

import ixrenix.software.easyinfo.logic.AppContext;

import android.app.AlertDialog;
import com.ixrenix.quarora.ui.EtionService;
import ixrenix.software.easyinfo.dc.EtionDB;
import org.robolectric.shadows.ShadowAlertDialog;
import static org.junit.Assert.assertFalse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The main frame's system tab, reached by logging in against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class SystemTabTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        // A new process: no login state from an earlier test in this JVM.
        AppContext.setAppContextNULL();
        server = new StandInServer(10300);
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
        // Leave no login state to later tests in this JVM.
        AppContext.setAppContextNULL();
        com.ixrenix.basedatabase.user.UserProxy.destroy();
    }

    /** Launcher -> login -> main frame, showing the system tab. */
    static ViewPagerIndicatorActivity loginToSystemTab(String account, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginFlowTest.typeAndLogin(login, account, password);
        Intent process = LoginFlowTest.awaitStart(LoginProcessActivity.class, 2000);
        Robolectric.buildActivity(LoginProcessActivity.class, process).setup();
        Intent main = LoginFlowTest.awaitStart(ViewPagerIndicatorActivity.class, 30000);
        ViewPagerIndicatorActivity frame = Robolectric.buildActivity(ViewPagerIndicatorActivity.class, main).setup().get();
        AddressListTest.openTab(frame, 3);
        return frame;
    }

    static Intent click(Activity a, int id) throws Exception {
        MediaFormTest.tapOnScreen(a.findViewById(id));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static void awaitToast(String text, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (text.equals(ShadowToast.getTextOfLatestToast())) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no toast " + text + ", last " + ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void itemsOpenTheirScreens() throws Exception {
        ViewPagerIndicatorActivity frame = loginToSystemTab("13800000001", "123456");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        int[] ids = {R.id.tv_myaccount, R.id.tv_change_pwd, R.id.tv_enterprise_data, R.id.tv_change_enterprise,
                R.id.tv_feed_back, R.id.tv_about, R.id.tv_map, R.id.tv_send_queue, R.id.tv_download_service};
        Class<?>[] screens = {MyAccountActivity.class, ModifyPasswordActivity.class, EnterpriseDataActivity.class,
                EnterpriseListActivity.class, FeedBackActivity.class, AboutActivity.class, NewMapActivity.class,
                SendQueueManagerTabActivty.class, DownloadTabActivty.class};
        for (int i = 0; i < ids.length; i++) {
            Intent started = click(frame, ids[i]);
            assertNotNull(screens[i].getSimpleName(), started);
            assertEquals(screens[i].getName(), started.getComponent().getClassName());
        }
    }

    /** The 修改密码 screen that the system tab's item opens, with the old password, the new one and its confirmation typed in. */
    private static ModifyPasswordActivity modifyPassword(ViewPagerIndicatorActivity frame, String confirm) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Intent open = click(frame, R.id.tv_change_pwd);
        ModifyPasswordActivity screen = Robolectric.buildActivity(ModifyPasswordActivity.class, open).setup().get();
        ((EditText) screen.findViewById(R.id.modify_pwd_old)).setText("123456");
        ((EditText) screen.findViewById(R.id.modify_pwd_new)).setText("abc789");
        ((EditText) screen.findViewById(R.id.modify_pwd_confirm)).setText(confirm);
        return screen;
    }

    @Test
    public void modifyPasswordChangesItOnTheServer() throws Exception {
        ViewPagerIndicatorActivity frame = loginToSystemTab("13800000001", "123456");
        ModifyPasswordActivity screen = modifyPassword(frame, "abc780");
        MediaFormTest.tapOnScreen(screen.findViewById(R.id.modify_pwd_submit));
        assertEquals(screen.getString(R.string.sys_pwd_mismatch), ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.modify_pwd_confirm)).setText("abc789");
        MediaFormTest.tapOnScreen(screen.findViewById(R.id.modify_pwd_submit));
        awaitToast(screen.getString(R.string.sys_pwd_changed), 15000);
        assertTrue(screen.isFinishing());
        assertEquals("abc789", server.store().findByLogin("13800000001").password);

        // logged out, with the server gone, an offline login refuses the old password and takes the new one
        Intent back = click(frame, R.id.tv_exit);
        server.stop();
        offlineLogin(back, "123456");
        AlertDialog refused = LoginFlowTest.awaitDialog(30000);
        assertEquals(frame.getString(R.string.idropw_error), ((android.widget.TextView) refused.findViewById(android.R.id.message)).getText().toString());
        Touch.tap(refused.getButton(AlertDialog.BUTTON_POSITIVE));
        offlineLogin(LoginFlowTest.awaitStart(LoginActivity.class, 2000), "abc789");
        LoginFlowTest.awaitStart(ViewPagerIndicatorActivity.class, 30000);
    }

    @Test
    public void modifyPasswordWithTheServerGoneSaysItFailed() throws Exception {
        ModifyPasswordActivity screen = modifyPassword(loginToSystemTab("13800000001", "123456"), "abc789");
        server.stop();
        MediaFormTest.tapOnScreen(screen.findViewById(R.id.modify_pwd_submit));
        awaitToast(screen.getString(R.string.sys_pwd_change_failed), 15000);
        assertFalse(screen.isFinishing());
    }

    /** The login screen, with 离线登录 ticked, logs in with the password. */
    private static void offlineLogin(Intent loginScreen, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, loginScreen).setup().get();
        MediaFormTest.tapOnScreen(login.findViewById(R.id.login_no_link));
        assertTrue(((android.widget.CheckBox) login.findViewById(R.id.login_no_link)).isChecked());
        LoginFlowTest.typeAndLogin(login, "13800000001", password);
        Robolectric.buildActivity(LoginProcessActivity.class, LoginFlowTest.awaitStart(LoginProcessActivity.class, 2000)).setup();
    }

    @Test
    public void logoutStopsServiceAndReturnsToLogin() throws Exception {
        ViewPagerIndicatorActivity frame = loginToSystemTab("13800000002", "654321");
        // The main frame asked for its service; Android creates it.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(EtionService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(EtionService.class, service).create();
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        Intent next = click(frame, R.id.tv_exit);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(frame.isFinishing());
        assertFalse(AppContext.getInstance().isOnLine());
        Intent stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService();
        assertEquals(EtionService.class.getName(), stopped.getComponent().getClassName());
    }

    @Test
    public void clearDataDropsLocalTablesButKeepsUsers() throws Exception {
        ViewPagerIndicatorActivity frame = loginToSystemTab("13800000001", "123456");
        EtionDB db = EtionDB.get();
        db.creatTable("CREATE TABLE IF NOT EXISTS sys_probe_tb (id TEXT)", "sys_probe_tb");
        assertTrue(db.isTableExits("sys_probe_tb"));

        MediaFormTest.tapOnScreen(frame.findViewById(R.id.tv_clear_data));
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        Touch.tap(ask.getButton(AlertDialog.BUTTON_POSITIVE));
        String expected = "删除成功！请退出重新登录！";
        long end = System.currentTimeMillis() + 15000;
        String shown = null;
        while (!expected.equals(shown) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            CharSequence m = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage();
            shown = m == null ? null : m.toString();
            Thread.sleep(20);
        }
        assertEquals(expected, shown);
        db = EtionDB.get();
        assertFalse(db.isTableExits("sys_probe_tb"));
        assertTrue(db.isTableExits("user_tb"));
    }

    @Test
    public void enterpriseListShowsTheServersEnterprisesAndSettingsAreKept() throws Exception {
        ViewPagerIndicatorActivity frame = loginToSystemTab("13800000001", "123456");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Intent open = click(frame, R.id.tv_change_enterprise);
        EnterpriseListActivity list = Robolectric.buildActivity(EnterpriseListActivity.class, open).setup().get();
        android.widget.ListView rows = (android.widget.ListView) list.findViewById(R.id.enterprise_list);
        assertEquals(1, rows.getAdapter().getCount());
        assertTrue(rows.getAdapter().getItem(0).toString().contains("测试企业"));
        Touch.settle();
        AddressListTest.assertOnScreen(rows.getChildAt(0));
        Touch.tap(rows.getChildAt(0));
        assertEquals(10001, AppContext.getInstance().getDefaultEnterprise());
        assertTrue(list.isFinishing());

        // 系统设置 from the tab's menu; the setting is read back when the screen opens again
        // (the icon-only item is named by its content description)
        Touch.tap(FormEngineTest.inTopBar(frame, "系统设置"));
        Intent settings = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(SystemSettingActivity.class.getName(), settings.getComponent().getClassName());
        SystemSettingActivity screen = Robolectric.buildActivity(SystemSettingActivity.class, settings).setup().get();
        android.widget.CheckBox keep = (android.widget.CheckBox) screen.findViewById(R.id.setting_keep_xmpp);
        boolean before = keep.isChecked();
        Touch.tap(keep);
        SystemSettingActivity again = Robolectric.buildActivity(SystemSettingActivity.class, settings).setup().get();
        assertEquals(!before, ((android.widget.CheckBox) again.findViewById(R.id.setting_keep_xmpp)).isChecked());
    }

    @Test
    public void personalInfoShowsTheLoggedInUser() throws Exception {
        loginToSystemTab("13800000002", "654321");
        // The user's own contact arrives with the background user-info sync.
        long end = System.currentTimeMillis() + 25000;
        while ((android.text.TextUtils.isEmpty(com.ixrenix.basedatabase.user.UserProxy.getEnterpriseName())
                || com.ixrenix.basedatabase.user.UserProxy.getUserName() == null) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // Nothing in the app opens it; started as Android would through the manifest.
        PersonalInfoActivity info = Robolectric.buildActivity(PersonalInfoActivity.class).setup().get();
        android.support.v7.widget.RecyclerView rows = (android.support.v7.widget.RecyclerView) info.findViewById(R.id.personal_info_others);
        Touch.settle();
        java.util.List<String> values = new java.util.ArrayList<String>();
        for (int i = 0; i < rows.getChildCount(); i++) {
            android.view.View value = rows.getChildAt(i).findViewById(R.id.personal_info_others_item_value);
            AddressListTest.assertOnScreen(value);
            values.add(((android.widget.TextView) value).getText().toString());
        }
        assertEquals(java.util.Arrays.asList("李四", "20002", "13800000002", "测试企业有限公司", "10001"), values);
    }
}
