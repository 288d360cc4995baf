package com.ixrenix.quarora.util.asmackim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.CheckBox;

import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.host.Touch;
import com.ixrenix.quarora.message.MqttPushTest;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.EtionService;
import com.ixrenix.quarora.ui.HomeSendQueueTest;
import com.ixrenix.quarora.ui.LoginActivity;
import com.ixrenix.quarora.ui.LoginFlowTest;
import com.ixrenix.quarora.ui.LoginProcessActivity;
import com.ixrenix.quarora.ui.OffLineFileManagerActivity;
import com.ixrenix.quarora.ui.SystemSettingActivity;
import com.ixrenix.quarora.ui.base.FormEngineTest;
import com.ixrenix.quarora.ui.base.ViewPagerIndicatorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.UUID;

import ixrenix.software.easyinfo.logic.AppContext;

/** The enterprise-contact keep-alive logs in again once the session has expired; the newer services then use the new session. */
@RunWith(RobolectricTestRunner.class)
public class KeepAliveSessionTest {

    private StandInServer server;
    private ServiceController<EtionService> etion;

    @Before
    public void start() throws Exception {
        server = new StandInServer(10300);
        server.start();
    }

    @After
    public void stop() {
        if (etion != null) etion.destroy();
        server.stop();
        HomeSendQueueTest.leaveSession();
    }

    /** Logs in from the launcher as 13800000001 with a mounted storage card. */
    public static com.ixrenix.quarora.ui.base.ViewPagerIndicatorActivity login() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginFlowTest.typeAndLogin(login, "13800000001", "123456");
        Robolectric.buildActivity(LoginProcessActivity.class, LoginFlowTest.awaitStart(LoginProcessActivity.class, 2000)).setup();
        ViewPagerIndicatorActivity frame = Robolectric.buildActivity(ViewPagerIndicatorActivity.class, LoginFlowTest.awaitStart(ViewPagerIndicatorActivity.class, 30000)).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return frame;
    }

    /** Opens the offline data screen and returns its row count once the server's file list is in (or after 20 s). */
    public static int offlineRows() throws InterruptedException {
        OffLineFileManagerActivity screen = Robolectric.buildActivity(OffLineFileManagerActivity.class).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.rc_view);
        long end = System.currentTimeMillis() + 20000;
        while (list.getAdapter().getItemCount() < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        return list.getAdapter().getItemCount();
    }

    @Test
    public void reLoginOfTheKeepAliveRenewsTheSessionOfTheNewerServices() throws Exception {
        ViewPagerIndicatorActivity frame = login();
        // the user keeps 企业联络 connected (系统设置 in the system tab's top bar), and the service the main frame asked for starts
        com.ixrenix.quarora.ui.base.AddressListTest.openTab(frame, 3);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Touch.tap(FormEngineTest.inTopBar(frame, "系统设置"));
        SystemSettingActivity settings = Robolectric.buildActivity(SystemSettingActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        Touch.tap(settings.findViewById(R.id.setting_keep_xmpp));
        assertTrue(((CheckBox) settings.findViewById(R.id.setting_keep_xmpp)).isChecked());
        etion = Robolectric.buildService(EtionService.class, MqttPushTest.startedService(EtionService.class)).create();
        UUID first = UserProxy.getSession();

        // the stand-in drops the session; the keep-alive's next tick logs in again
        server.store().closeSession(first);
        etion.get().asmackIM.new UpdateSessionTask().run();
        UUID second = AppContext.getInstance().getSessionID();
        assertNotEquals(first, second);
        assertEquals(second, UserProxy.getSession());

        // the enterprise's file list (a newer service; 企业数据 on the system tab) gets its two files in use
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        com.ixrenix.quarora.ui.base.MediaFormTest.tapOnScreen(frame.findViewById(R.id.tv_enterprise_data));
        android.app.Activity data = Robolectric.buildActivity(com.ixrenix.quarora.ui.EnterpriseDataActivity.class,
                LoginFlowTest.awaitStart(com.ixrenix.quarora.ui.EnterpriseDataActivity.class, 2000)).setup().get();
        for (String file : new String[] {"客户档案", "产品目录"}) {
            android.widget.TextView row = null;
            for (long end = System.currentTimeMillis() + 20000; row == null && System.currentTimeMillis() < end; Thread.sleep(20)) {
                Touch.settle();
                row = FormEngineTest.views(data.getWindow().getDecorView(), android.widget.TextView.class).stream()
                        .filter(v -> v.isShown() && file.equals(v.getText().toString())).findFirst().orElse(null);
            }
            org.junit.Assert.assertNotNull(file, row);
            com.ixrenix.quarora.ui.base.AddressListTest.assertOnScreen(row);
        }
    }
}
