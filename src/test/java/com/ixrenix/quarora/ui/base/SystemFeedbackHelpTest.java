package com.ixrenix.quarora.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.standin.SysCommands;
import com.ixrenix.quarora.ui.FeedBackActivity;
import com.ixrenix.quarora.util.Help;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

/** System tab items left by SystemTabTest: feedback sent through the send queue, and help. */
@RunWith(RobolectricTestRunner.class)
public class SystemFeedbackHelpTest {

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
    public void feedbackIsRefusedWhenBlankAndOtherwiseSentToTheServer() throws Exception {
        ViewPagerIndicatorActivity frame = FormEngineTest.login();
        // what an earlier test of this JVM left in the stored send queue was restored at login, ahead of this test's item
        com.ixrenix.control.Handle.send.removeAllElements();
        ixrenix.software.easyinfo.logic.SendQueueManager.deleteSendQueue(20001);
        AddressListTest.openTab(frame, 3);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        assertEquals(Help.class.getName(), SystemTabTest.click(frame, R.id.help_url).getComponent().getClassName());
        Intent open = SystemTabTest.click(frame, R.id.tv_feed_back);
        FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class, open).setup().get();
        ((EditText) screen.findViewById(R.id.feedback_content)).setText("   ");
        MediaFormTest.tapOnScreen(screen.findViewById(R.id.feedback_send));
        assertEquals(screen.getString(R.string.feedback_empty), ShadowToast.getTextOfLatestToast());

        ((EditText) screen.findViewById(R.id.feedback_content)).setText("拜访表单希望增加门店照片");
        MediaFormTest.tapOnScreen(screen.findViewById(R.id.feedback_send));
        assertTrue(screen.isFinishing());
        List<Map<String, String>> got = SysCommands.state(server.store()).feedback;
        long end = System.currentTimeMillis() + 30000;
        while (got.isEmpty() && System.currentTimeMillis() < end) {
            FormEngineTest.idle(100);
        }
        assertEquals(1, got.size());
        assertEquals("拜访表单希望增加门店照片", got.get(0).get("xwcontent"));
        assertEquals("20001", got.get(0).get("xwsender"));
        assertEquals("999999999", got.get(0).get("enterprise"));
        assertEquals("20001", got.get(0).get("session user"));
    }
}
