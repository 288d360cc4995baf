package com.ixrenix.quarora.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ixrenix.basedatabase.loadbalance.LoadBalanceProxy;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.config.Consts;
import com.ixrenix.quarora.host.Touch;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.standin.SysCommands;
import com.ixrenix.quarora.ui.base.ViewPagerIndicatorActivity;

import ixrenix.software.easyinfo.logic.AppContext;
import java.util.UUID;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The login screen's other buttons (configs.xml's is_login_more): gateway setting, reset password, apply for trial, about, quick experience, hotline. */
@RunWith(RobolectricTestRunner.class)
public class LoginExtrasTest {

    private StandInServer server;
    private StandInServer other;
    private String serverIp, enterpriseIp;
    private int serverPort, enterprisePort, uploadPort, proxyTestPort;

    @Before
    public void start() throws Exception {
        AppContext.setAppContextNULL();
        serverIp = Consts.SERVER_IP;
        serverPort = Consts.SERVER_PORT;
        enterpriseIp = Consts.ENTERPRICE_IP;
        enterprisePort = Consts.ENTERPRICE_PORT;
        uploadPort = Consts.UPLOAD_PORT;
        proxyTestPort = Consts.PROXY_UP_TEST_PORT;
        server = new StandInServer(LoginFlowTest.SERVER_PORT);
        server.start();
    }

    @After
    public void stop() {
        server.stop();
        // Leave no login state to later tests in this JVM.
        AppContext.setAppContextNULL();
        if (other != null) {
            other.stop();
        }
        Consts.SERVER_IP = serverIp;
        Consts.SERVER_PORT = serverPort;
        Consts.ENTERPRICE_IP = enterpriseIp;
        Consts.ENTERPRICE_PORT = enterprisePort;
        Consts.UPLOAD_PORT = uploadPort;
        Consts.PROXY_UP_TEST_PORT = proxyTestPort;
        LoadBalanceProxy.deleteLoadBalanceInfo(RuntimeEnvironment.getApplication());
    }

    private static Intent click(Activity a, int id) throws Exception {
        com.ixrenix.quarora.ui.base.MediaFormTest.tapOnScreen(a.findViewById(id));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Taps a button of the login screen's 更多 pop-up. */
    private static Intent clickMore(LoginActivity login, int id) throws Exception {
        click(login, R.id.login_more);
        Touch.tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(id));
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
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

    static String awaitCode(SysCommands.State state, String mobile) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            String code = state.safeCodes.get(mobile);
            if (code != null) {
                return code;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no code for " + mobile);
    }

    static void loginToMainFrame(String account, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginFlowTest.typeAndLogin(login, account, password);
        Intent process = LoginFlowTest.awaitStart(LoginProcessActivity.class, 2000);
        Robolectric.buildActivity(LoginProcessActivity.class, process).setup();
        LoginFlowTest.awaitStart(ViewPagerIndicatorActivity.class, 30000);
    }

    @Test
    public void gatewaySetOnTheGatewayScreenIsUsedByTheNextLoginFromTheSameScreen() throws Exception {
        other = new StandInServer(10301);
        other.start();
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        Intent open = clickMore(screen.get(), R.id.login_setup);
        assertEquals(NewNetCheckActivity.class.getName(), open.getComponent().getClassName());

        screen.pause().stop();
        NewNetCheckActivity setup = Robolectric.buildActivity(NewNetCheckActivity.class, open).setup().get();
        click(setup, R.id.btn_change_mode);
        type(setup, R.id.et_server_ip, "127.0.0.1");
        type(setup, R.id.et_server_port, "");
        click(setup, R.id.btn_confirm);
        assertEquals(setup.getString(R.string.ui_nnc_select_gateway_and_input_ip_port), ShadowToast.getTextOfLatestToast());
        assertFalse(setup.isFinishing());
        type(setup, R.id.et_server_port, "10301");
        click(setup, R.id.btn_confirm);
        assertTrue(setup.isFinishing());

        screen.restart().resume(); // back on the login screen
        LoginFlowTest.typeAndLogin(screen.get(), "13800000001", "123456");
        Robolectric.buildActivity(LoginProcessActivity.class, LoginFlowTest.awaitStart(LoginProcessActivity.class, 2000)).setup();
        LoginFlowTest.awaitStart(ViewPagerIndicatorActivity.class, 30000);
        // the session the app logged in with is the new gateway's, not the first server's
        UUID session = AppContext.getInstance().getSessionID();
        assertNotNull(other.store().sessionUser(session));
        assertNull(server.store().sessionUser(session));
    }

    @Test
    public void gatewayTypedOnTheGatewayScreenIsKeptWhenItIsConfirmedAgain() throws Exception {
        other = new StandInServer(10301);
        other.start();
        ActivityController<LoginActivity> screen = Robolectric.buildActivity(LoginActivity.class).setup();
        Intent open = clickMore(screen.get(), R.id.login_setup);
        screen.pause().stop();
        NewNetCheckActivity setup = Robolectric.buildActivity(NewNetCheckActivity.class, open).setup().get();
        click(setup, R.id.btn_change_mode);
        type(setup, R.id.et_server_ip, "localhost");
        type(setup, R.id.et_server_port, "10301");
        click(setup, R.id.btn_confirm);
        // opened again, the screen shows that gateway, none of its list; 确定 keeps it
        setup = Robolectric.buildActivity(NewNetCheckActivity.class, open).setup().get();
        click(setup, R.id.btn_confirm);
        assertTrue(setup.isFinishing());

        screen.restart().resume();
        LoginFlowTest.typeAndLogin(screen.get(), "13800000001", "123456");
        Robolectric.buildActivity(LoginProcessActivity.class, LoginFlowTest.awaitStart(LoginProcessActivity.class, 2000)).setup();
        LoginFlowTest.awaitStart(ViewPagerIndicatorActivity.class, 30000);
        assertNotNull("logged in at the typed gateway", other.store().sessionUser(AppContext.getInstance().getSessionID()));
    }

    @Test
    public void resetPasswordWithSmsCodeThenNewPasswordLogsIn() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent open = click(login, R.id.login_foget_password);
        ResetPasswordActivity reset = Robolectric.buildActivity(ResetPasswordActivity.class, open).setup().get();
        type(reset, R.id.r_e_number, "13800000002");
        click(reset, R.id.r_get_code_btn);
        String code = awaitCode(SysCommands.state(server.store()), "13800000002");

        type(reset, R.id.r_security_code, code);
        type(reset, R.id.r_new_password, "qwe123");
        type(reset, R.id.r_again_password, "qwe124");
        click(reset, R.id.r_summit);
        assertEquals(reset.getString(R.string.ui_rp_password_dont_match), ShadowToast.getTextOfLatestToast());

        type(reset, R.id.r_again_password, "qwe123");
        click(reset, R.id.r_summit);
        awaitToast(reset.getString(R.string.ui_rp_submited), 15000);
        assertEquals("qwe123", server.store().findByLogin("13800000002").password);

        loginToMainFrame("13800000002", "qwe123");
    }

    @Test
    public void applyForTrialSendsTheFormWithTheSmsCode() throws Exception {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setBackgroundDataSetting(true);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent open = click(login, R.id.login_register);
        assertEquals(ApplyUse.class.getName(), open.getComponent().getClassName());
        ApplyUse apply = Robolectric.buildActivity(ApplyUse.class, open).setup().get();
        type(apply, R.id.a_phone, "13900000009");
        click(apply, R.id.a_get_code);
        String code = awaitCode(SysCommands.state(server.store()), "13900000009");

        type(apply, R.id.a_security_code, code);
        type(apply, R.id.a_name, "王五");
        type(apply, R.id.a_email, "wangwu@example.com");
        type(apply, R.id.a_company, "");
        type(apply, R.id.a_zone, "010");
        type(apply, R.id.a_telphone, "12345678");
        click(apply, R.id.a_agreed);
        assertTrue(((CheckBox) apply.findViewById(R.id.a_agreed)).isChecked());
        click(apply, R.id.register_use);
        assertEquals("企业真实名称", ShadowToast.getTextOfLatestToast());
        assertTrue(SysCommands.state(server.store()).applications.isEmpty());

        type(apply, R.id.a_company, "示例贸易有限公司");
        com.ixrenix.quarora.ui.base.MediaFormTest.tapOnScreen(apply.findViewById(R.id.register_use));
        LoginFlowTest.awaitStart(ApplySuccess.class, 15000);
        assertEquals("已经提交", ShadowToast.getTextOfLatestToast());
        Entity.EnterpriseObj sent = SysCommands.state(server.store()).applications.get(0);
        assertEquals("示例贸易有限公司", sent.fullname);
        assertEquals("王五", sent.contactusername);
        assertEquals("010-12345678", sent.telephone);
        assertTrue(apply.isFinishing());
    }

    @Test
    public void aboutQuickExperienceAndServiceButtonsOpenTheirScreens() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertEquals(AboutActivity.class.getName(), clickMore(login, R.id.login_about).getComponent().getClassName());
        assertEquals(QuickExperience.class.getName(), click(login, R.id.login_quick_experience).getComponent().getClassName());
        assertEquals(null, clickMore(login, R.id.login_service));
        android.app.AlertDialog ask = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        Touch.tap(ask.getButton(android.app.AlertDialog.BUTTON_POSITIVE));
        Intent call = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("android.intent.action.CALL", call.getAction());
        assertTrue(call.getData().toString().startsWith("tel:"));
    }
}
