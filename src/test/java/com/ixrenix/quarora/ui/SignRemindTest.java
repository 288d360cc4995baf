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
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.drarivio.executordaemontask.common.receiver.DaemonAlarmReceiver;
import com.ixrenix.basedatabase.checkwork.CheckWorkConfigProvider;
import com.ixrenix.basedatabase.loadbalance.LoadBalanceProxy;
import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.host.Touch;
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
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlarmManager;

import java.util.ArrayList;
import java.util.List;

/** Attendance sign reminders: each choice tapped on a phone-sized screen goes to the stand-in and sets the exact alarms. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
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

    private static String text(View root, int id) {
        com.ixrenix.quarora.ui.base.AddressListTest.assertOnScreen(root.findViewById(id));
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Taps a reminder choice of the popup: it is marked, and the setting goes to the stand-in. */
    private static void pick(PopupWindow popup, int rowId, int markId) throws InterruptedException {
        org.robolectric.shadows.ShadowToast.reset();
        Touch.tap(popup.getContentView().findViewById(rowId));
        awaitToast(RuntimeEnvironment.getApplication().getString(R.string.submit_completed));
        com.ixrenix.quarora.ui.base.AddressListTest.assertOnScreen(popup.getContentView().findViewById(markId));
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
        assertEquals(screen.getString(R.string.five_minute_remind), text(screen.getWindow().getDecorView(), R.id.pre_remind_time_setBtn));
        assertEquals(screen.getString(R.string.no_remind), text(screen.getWindow().getDecorView(), R.id.later_remind_time_setBtn));
        // Scheduled at login from those rules: the sign-up alarm only.
        List<String> actions = alarmActions();
        assertTrue(actions.toString(), actions.contains(DaemonAlarmReceiver.ACTION_SIGN_UP_REMIND));
        assertTrue(actions.toString(), !actions.contains(DaemonAlarmReceiver.ACTION_SIGN_OUT_REMIND));

        // The user taps 签退: its choices show on the screen, 不提醒 marked. Each choice tapped is
        // marked, shown on the row and goes to the stand-in; at last 10 minutes after sign-out.
        SysCommands.State state = SysCommands.state(server.store());
        Touch.tap(screen.findViewById(R.id.sign_out_remind_rel));
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View choices = popup.getContentView();
        assertEquals("不提醒|5分钟后提醒|10分钟后提醒|15分钟后提醒", text(choices, R.id.no_remind_text) + "|" + text(choices, R.id.five_remind_text)
                + "|" + text(choices, R.id.ten_remind_text) + "|" + text(choices, R.id.fiveteen_remind_text));
        com.ixrenix.quarora.ui.base.AddressListTest.assertOnScreen(choices.findViewById(R.id.no_remind_image));
        pick(popup, R.id.fiveteen_remind_rel, R.id.fiveteen_remind_image);
        assertEquals(Integer.valueOf(15), state.attendanceRemind.get("20001:2"));
        assertEquals("15分钟后提醒", text(screen.getWindow().getDecorView(), R.id.later_remind_time_setBtn));
        pick(popup, R.id.five_remind_rel, R.id.five_remind_image);
        assertEquals(Integer.valueOf(5), state.attendanceRemind.get("20001:2"));
        pick(popup, R.id.no_remind_rel, R.id.no_remind_image);
        assertEquals(Integer.valueOf(0), state.attendanceRemind.get("20001:2"));
        pick(popup, R.id.ten_remind_rel, R.id.ten_remind_image);
        assertEquals("10分钟后提醒", text(screen.getWindow().getDecorView(), R.id.later_remind_time_setBtn));
        // A touch above the choices closes them.
        Touch.tap(choices);
        assertTrue(!popup.isShowing());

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

        // 签到 offers the reminders before sign-up, 5 minutes marked; 15 minutes goes to the stand-in.
        Touch.tap(screen.findViewById(R.id.sign_remind_rel));
        popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertEquals("提前15分钟提醒", text(popup.getContentView(), R.id.fiveteen_remind_text));
        com.ixrenix.quarora.ui.base.AddressListTest.assertOnScreen(popup.getContentView().findViewById(R.id.five_remind_image));
        pick(popup, R.id.fiveteen_remind_rel, R.id.fiveteen_remind_image);
        assertEquals(Integer.valueOf(15), state.attendanceRemind.get("20001:1"));
        assertEquals("提前15分钟提醒", text(screen.getWindow().getDecorView(), R.id.pre_remind_time_setBtn));
    }
}
