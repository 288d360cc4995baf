package com.ixrenix.quarora.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import com.drarivio.executordaemontask.common.receiver.DaemonAlarmReceiver;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.host.Touch;
import com.ixrenix.quarora.standin.FormCommands;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.base.FormEngineTest;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** A fired sign-up reminder shows; the user signs in on the attendance form (its home tile), which goes to the stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class SignRemindAttendanceTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = FormEngineTest.startServer(10300);
    }

    @After
    public void stopServer() {
        server.stop();
        FormEngineTest.logout();
    }

    @Test
    public void firedReminderShowsAndTheAttendanceFormSignsInOnTheServer() throws Exception {
        FormEngineTest.login();
        // what an earlier test of this JVM left in the stored send queue was restored at login, ahead of this test's item
        com.ixrenix.control.Handle.send.removeAllElements();
        ixrenix.software.easyinfo.logic.SendQueueManager.deleteSendQueue(20001);
        Context app = RuntimeEnvironment.getApplication();

        // With the user's attendance rules from login (sign-up 09:00 every day, reminded 5
        // minutes before), the sign-up alarm fires: the reminder shows.
        new DaemonAlarmReceiver().onReceive(app, new Intent(DaemonAlarmReceiver.ACTION_SIGN_UP_REMIND));
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(nm).getNotification(13));

        // The reminder opens nothing when tapped: the user opens 考勤签到 from its home tile, signs in and submits.
        RtxFragmentActivity form = FormEngineTest.openTile(server, "考勤签到");
        Touch.tap(form.findViewById(R.id.sign_textview));
        FormEngineTest.editTexts(form.findViewById(android.R.id.content)).get(0).setText("准时到岗");
        FormEngineTest.runMenu(form, "提交", 200);
        FormCommands.FormStore store = FormCommands.store(server);
        long end = System.currentTimeMillis() + 30000;
        while (store.submissions.isEmpty() && System.currentTimeMillis() < end) {
            FormEngineTest.idle(50);
        }
        assertEquals(1, store.submissions.size());
        FormCommands.Submission s = store.submissions.get(0);
        String sign = FormCommands.FormStore.value(s, "sign");
        assertTrue(sign, sign.matches("0;\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        assertEquals("准时到岗", FormCommands.FormStore.value(s, "note"));
        assertEquals(20001, s.user);
    }
}
