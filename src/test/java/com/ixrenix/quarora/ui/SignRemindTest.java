package com.ixrenix.quarora.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarivio.executordaemontask.common.receiver.DaemonAlarmReceiver;
import com.ixrenix.basedatabase.checkwork.CheckWorkConfigProvider;
import com.ixrenix.basedatabase.loadbalance.LoadBalanceProxy;
import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.standin.SysCommands;
import com.ixrenix.quarora.ui.base.ViewPagerIndicatorActivity;

import ixrenix.software.easyinfo.logic.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

/** Attendance sign reminders: the setting goes to the stand-in and sets the exact alarms. */
@RunWith(RobolectricTestRunner.class)
public class SignRemindTest {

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
        LoadBalanceProxy.deleteLoadBalanceInfo(RuntimeEnvironment.getApplication());
    }

    private static List<String> alarmActions() {
        AlarmManager am = (AlarmManager) RuntimeEnvironment.getApplication().getSystemService(Context.ALARM_SERVICE);
        List<String> actions = new ArrayList<String>();
        for (ShadowAlarmManager.ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            actions.add(shadowOf(a.operation).getSavedIntent().getAction());
        }
        return actions;
    }

    private static void pick(int rowId) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(rowId).performClick();
    }

    private static void awaitToast(String text) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (text.equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast())) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no toast " + text);
    }

    @Test
    public void rulesFromLoginSetTheSignUpAlarmAndTheSettingGoesToServerAndSetsTheSignOutAlarm() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginFlowTest.typeAndLogin(login, "13800000001", "123456");
        Intent process = LoginFlowTest.awaitStart(LoginProcessActivity.class, 2000);
        Robolectric.buildActivity(LoginProcessActivity.class, process).setup();
        LoginFlowTest.awaitStart(ViewPagerIndicatorActivity.class, 30000);
        assertEquals(20001, UserProxy.getEAccount());

        // Opened as Android would through the manifest (nothing in the app opens it), with the
        // user's attendance rules from the stand-in's business config: reminded 5 minutes before
        // sign-up, not after sign-out.
        SignRemindActivity screen = Robolectric.buildActivity(SignRemindActivity.class).setup().get();
        assertEquals(screen.getString(R.string.five_minute_remind),
                ((TextView) screen.findViewById(R.id.pre_remind_time_setBtn)).getText().toString());
        assertEquals(screen.getString(R.string.no_remind),
                ((TextView) screen.findViewById(R.id.later_remind_time_setBtn)).getText().toString());
        // Scheduled at login from those rules: the sign-up alarm only.
        List<String> actions = alarmActions();
        assertTrue(actions.toString(), actions.contains(DaemonAlarmReceiver.ACTION_SIGN_UP_REMIND));
        assertTrue(actions.toString(), !actions.contains(DaemonAlarmReceiver.ACTION_SIGN_OUT_REMIND));

        // The user turns on the reminder 10 minutes after sign-out.
        screen.findViewById(R.id.sign_out_remind_rel).performClick();
        pick(R.id.ten_remind_rel);
        awaitToast(screen.getString(R.string.submit_completed));

        SysCommands.State state = SysCommands.state(server.store());
        assertEquals(Integer.valueOf(10), state.attendanceRemind.get("20001:2"));
        assertEquals("10", new CheckWorkConfigProvider(screen).getCheckWorkConfigEntity(20001).offworkDate);
        // Both reminders on: both exact alarms are set.
        actions = alarmActions();
        assertTrue(actions.toString(), actions.contains(DaemonAlarmReceiver.ACTION_SIGN_UP_REMIND));
        assertTrue(actions.toString(), actions.contains(DaemonAlarmReceiver.ACTION_SIGN_OUT_REMIND));

        // The alarm fires: the reminder shows.
        new DaemonAlarmReceiver().onReceive(screen, new Intent(DaemonAlarmReceiver.ACTION_SIGN_UP_REMIND));
        NotificationManager nm = (NotificationManager) screen.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(13));
    }
}
