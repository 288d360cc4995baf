package com.ixrenix.quarora.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.base.ViewPagerIndicatorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Start, login and refused login, from the launcher against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class LoginFlowTest {

    /** The port configs.xml names for the enterprise server. */
    static final int SERVER_PORT = 10300;

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(SERVER_PORT);
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    public static void typeAndLogin(Activity login, String account, String password) {
        ((EditText) login.findViewById(R.id.login_edit_account)).setText(account);
        ((EditText) login.findViewById(R.id.login_edit_pwd)).setText(password);
        com.ixrenix.quarora.host.Touch.tap(login.findViewById(R.id.login_btn));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the app starts an activity of the given class, or fails. */
    public static Intent awaitStart(Class<?> cls, long millis) throws InterruptedException {
        // returns as soon as the start is seen; a slow or loaded machine gets at least a minute
        long end = System.currentTimeMillis() + Math.max(millis, 60000);
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
                return next;
            }
            Thread.sleep(20);
        }
        // what the app showed instead: the latest dialog and toast
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        throw new AssertionError("no start of " + cls.getSimpleName() + "; dialog: "
                + (d == null ? null : shadowOf(d).getMessage()) + "; toast: " + ShadowToast.getTextOfLatestToast());
    }

    public static AlertDialog awaitDialog(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
            if (d != null && d.isShowing()) {
                return d;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no dialog");
    }

    @Test
    public void startShowsAccountPasswordAndLoginButton() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        com.ixrenix.quarora.host.Touch.settle();
        for (int id : new int[] {R.id.login_edit_account, R.id.login_edit_pwd, R.id.login_btn}) {
            com.ixrenix.quarora.ui.base.AddressListTest.assertOnScreen(login.findViewById(id));
        }
        assertTrue(login.findViewById(R.id.login_edit_account) instanceof EditText);
        assertTrue(login.findViewById(R.id.login_edit_pwd) instanceof EditText);
        assertTrue(login.findViewById(R.id.login_btn) instanceof Button);
    }

    @Test
    public void loginOpensMainFrameWithFourTabs() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        typeAndLogin(login, "13800000001", "123456");
        Intent process = awaitStart(LoginProcessActivity.class, 2000);
        Robolectric.buildActivity(LoginProcessActivity.class, process).setup();
        Intent main = awaitStart(ViewPagerIndicatorActivity.class, 30000);

        ViewPagerIndicatorActivity frame =
                Robolectric.buildActivity(ViewPagerIndicatorActivity.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(4, frame.mViewpPager.getAdapter().getCount());
        com.ixrenix.quarora.ui.base.AddressListTest.openTab(frame, 3);
        assertEquals(3, frame.mViewpPager.getCurrentItem());
    }

    @Test
    public void wrongPasswordIsRefusedAndLoginComesBack() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        typeAndLogin(login, "13800000001", "000000");
        Intent process = awaitStart(LoginProcessActivity.class, 2000);
        Robolectric.buildActivity(LoginProcessActivity.class, process).setup();

        AlertDialog error = awaitDialog(30000);
        TextView message = error.findViewById(android.R.id.message);
        assertEquals("密码错误，请重新输入", message.getText().toString());
        com.ixrenix.quarora.host.Touch.tap(error.getButton(AlertDialog.BUTTON_POSITIVE));
        awaitStart(LoginActivity.class, 2000);
    }

    @Test
    public void emptyFieldShowsMessageAndSendsNothing() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        typeAndLogin(login, "13800000001", "");
        assertEquals(login.getString(R.string.idropw_null), ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertEquals(0, server.requestCount());
    }
}
