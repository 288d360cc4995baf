package com.ixrenix.quarora.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.host.Touch;
import com.ixrenix.quarora.ui.base.MediaFormTest;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.standin.StandInStore;
import com.ixrenix.quarora.standin.SysCommands;
import com.ixrenix.quarora.ui.base.ViewPagerIndicatorActivity;

import ixrenix.software.easyinfo.logic.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** From the login screen: an unknown number is offered registration (SMS code, then the password the stand-in sends); quick experience logs in with a trial account. */
@RunWith(RobolectricTestRunner.class)
public class RegisterQuickTest {

    private StandInServer server;

    @Before
    public void start() throws Exception {
        AppContext.setAppContextNULL();
        server = new StandInServer(LoginFlowTest.SERVER_PORT);
        server.start();
    }

    @After
    public void stop() {
        server.stop();
        AppContext.setAppContextNULL();
        UserProxy.destroy();
    }

    @Test
    public void unknownNumberRegistersWithTheSmsCodeThenLogsIn() throws Exception {
        String mobile = "13900000027";
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginFlowTest.typeAndLogin(login, mobile, "123456");
        Intent process = LoginFlowTest.awaitStart(LoginProcessActivity.class, 2000);
        Robolectric.buildActivity(LoginProcessActivity.class, process).setup();
        AlertDialog ask = LoginFlowTest.awaitDialog(30000);
        assertTrue(((TextView) ask.findViewById(android.R.id.message)).getText().toString().endsWith("是否立即注册"));
        Touch.tap(ask.getButton(AlertDialog.BUTTON_POSITIVE));
        Intent open = LoginFlowTest.awaitStart(RegisterUserActivity.class, 2000);

        RegisterUserActivity register = Robolectric.buildActivity(RegisterUserActivity.class, open).setup().get();
        ((EditText) register.findViewById(R.id.register_mobile)).setText(mobile);
        MediaFormTest.tapOnScreen(register.findViewById(R.id.register_get_code));
        String code = LoginExtrasTest.awaitCode(SysCommands.state(server.store()), mobile);

        // a wrong code is refused and makes no account
        ((EditText) register.findViewById(R.id.register_code)).setText(code.equals("000000") ? "111111" : "000000");
        MediaFormTest.tapOnScreen(register.findViewById(R.id.register_submit));
        LoginExtrasTest.awaitToast(register.getString(R.string.register_failed), 15000);
        assertNull(server.store().findByLogin(mobile));

        ((EditText) register.findViewById(R.id.register_code)).setText(code);
        MediaFormTest.tapOnScreen(register.findViewById(R.id.register_submit));
        LoginExtrasTest.awaitToast(register.getString(R.string.register_done), 15000);
        assertTrue(register.isFinishing());

        // the password comes by SMS; the new account logs in
        LoginExtrasTest.loginToMainFrame(mobile, SysCommands.state(server.store()).passwords.get(mobile));
        assertEquals(server.store().findByLogin(mobile).number, AppContext.getInstance().getEAccount());
    }

    @Test
    public void quickExperienceLogsInWithATrialAccount() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        View quick = login.findViewById(R.id.login_quick_experience);
        assertEquals(View.VISIBLE, quick.getVisibility());
        MediaFormTest.tapOnScreen(quick);
        Intent open = LoginFlowTest.awaitStart(QuickExperience.class, 2000);
        Robolectric.buildActivity(QuickExperience.class, open).setup();
        Intent process = LoginFlowTest.awaitStart(LoginProcessActivity.class, 15000);
        Robolectric.buildActivity(LoginProcessActivity.class, process).setup();
        LoginFlowTest.awaitStart(ViewPagerIndicatorActivity.class, 30000);

        List<StandInStore.User> users = server.store().users();
        StandInStore.User trial = users.get(users.size() - 1);
        assertEquals("体验用户", trial.name);
        assertEquals(trial.number, AppContext.getInstance().getEAccount());
    }
}
