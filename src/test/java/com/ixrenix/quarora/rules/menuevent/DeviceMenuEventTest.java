package com.ixrenix.quarora.rules.menuevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.telephony.SmsManager;
import android.widget.TextView;

import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.base.FormEngineTest;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.widget.views.SmsView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowSmsManager;

/** Help, send SMS and parse bluetooth XML, run from the menu of the shop notice form stubs/server/data/form/inspnotice. */
@RunWith(RobolectricTestRunner.class)
public class DeviceMenuEventTest {

    private StandInServer server;
    private RtxFragmentActivity form;

    @Before
    public void openNoticeForm() throws Exception {
        server = FormEngineTest.startLoggedIn();
        form = FormEngineTest.openTile(server, "巡检通知");
    }

    @After
    public void stopServer() {
        server.stop();
        FormEngineTest.logout();
    }

    private static String latestMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null || !d.isShowing() ? null : ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    @Test
    public void helpEndsItsMenuItemSoTheStepsAfterItDoNotRun() throws Exception {
        FormEngineTest.runMenu(form, "帮助", 1000);
        assertNull(latestMessage());
    }

    @Test
    public void bluetoothCommandsAreReadAndTheMenuItemGoesOn() throws Exception {
        FormEngineTest.runMenu(form, "读蓝牙指令", 1000);
        assertEquals("蓝牙指令已读", latestMessage());
    }

    @Test
    public void smsGoesToTheTypedNumberAndWithoutANumberNothingIsSent() throws Exception {
        SmsView sms = FormEngineTest.views(form.findViewById(android.R.id.content), SmsView.class).get(0);
        ShadowSmsManager device = shadowOf(SmsManager.getDefault());
        // the device's SmsManager outlives the test: forget what an earlier test of this JVM sent
        device.clearLastSentTextMessageParams();
        sms.getContentView().setText("人民路店今天巡检");
        FormEngineTest.runMenu(form, "发短信", 1000);
        assertNull(device.getLastSentTextMessageParams());

        sms.getNumberView().setText("13900000003");
        FormEngineTest.runMenu(form, "发短信", 1000);
        assertEquals("13900000003", device.getLastSentTextMessageParams().getDestinationAddress());
        assertEquals("人民路店今天巡检", device.getLastSentTextMessageParams().getText());
    }
}
