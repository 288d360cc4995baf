package com.ixrenix.quarora.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ixrenix.base.communication.PushService;
import com.ixrenix.quarora.message.bean.MqttMessageBean;
import com.ixrenix.quarora.message.database.MessageDALEx;
import com.ixrenix.quarora.push.QuaroraNotificationReceiver;
import com.ixrenix.quarora.standin.PushStandIn;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.EtionService;
import com.ixrenix.quarora.ui.base.FormEngineTest;
import com.ixrenix.quarora.ui.base.ViewPagerIndicatorActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/** MQTT push: after login the app's push service connects to the push platform and its broker;
 *  messages for the user (kept while it was away, and live) are stored, notified, and the
 *  notification opens the main frame. */
@RunWith(RobolectricTestRunner.class)
public class MqttPushTest {

    private StandInServer server;
    private PushStandIn push;
    private ServiceController<PushService> service;
    private ServiceController<EtionService> etionService;

    @After
    public void stop() {
        if (service != null) service.destroy();
        if (etionService != null) etionService.destroy();
        if (push != null) push.stop();
        if (server != null) server.stop();
        FormEngineTest.logout();
        com.ixrenix.quarora.ui.HomeSendQueueTest.leaveSession();
        ixrenix.software.easyinfo.logic.AppContext.setAppContextNULL();
        com.ixrenix.basedatabase.user.UserProxy.destroy();
    }

    private static void await(BooleanSupplier done, long millis) throws Exception {
        long end = System.currentTimeMillis() + millis;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /** The next service the app asked Android to start of this class (others are passed over). */
    public static Intent startedService(Class<?> type) {
        Intent i;
        while ((i = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            if (type.getName().equals(i.getComponent().getClassName())) return i;
        }
        return null;
    }

    @Test
    public void pushedMessagesAreStoredNotifiedAndOpenTheApp() throws Exception {
        server = FormEngineTest.startServer(10300);
        push = new PushStandIn(server.store());
        push.start();
        // kept by the platform while the user was away
        push.push("20001", "订单提醒", "{\"type\":\"1\",\"content\":\"订单 A001 已发货|2026-12-14 08:00:00\"}");

        ViewPagerIndicatorActivity frame = FormEngineTest.login();
        Context app = RuntimeEnvironment.getApplication();
        Intent etion = startedService(EtionService.class);
        assertNotNull(etion);
        etionService = Robolectric.buildService(EtionService.class, etion).create();
        Intent started = startedService(PushService.class);
        assertNotNull(started);
        service = Robolectric.buildService(PushService.class, started).create().startCommand(0, 1);

        await(() -> push.subscriptions().contains(PushStandIn.pushTopic("20001")), 20000);
        // a message without a type is dropped (the user does not receive plain MQTT pushes)
        push.push("20001", "无类型", "{\"content\":\"忽略\"}");
        push.push("20001", "审批提醒", "{\"type\":\"2\",\"content\":\"张三的请假申请待审批\"}");

        MessageDALEx box = new MessageDALEx();
        await(() -> box.queryActualTypeMsgList(2) != null && !box.queryActualTypeMsgList(2).isEmpty(), 20000);
        List<MqttMessageBean> orders = box.queryActualTypeMsgList(1);
        assertEquals(1, orders.size());
        assertEquals("订单 A001 已发货", orders.get(0).getContent());
        assertEquals("2026-12-14 08:00:00", orders.get(0).getTime());
        assertEquals("张三的请假申请待审批", box.queryActualTypeMsgList(2).get(0).getContent());
        assertEquals(1, box.queryActualTypeReadCount(1));
        assertEquals(0, box.queryActualTypeReadCount(-1));

        // stored first, then notified
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        await(() -> shadowOf(nm).getNotification(1002) != null, 5000);
        Notification n = shadowOf(nm).getNotification(1002);
        assertEquals("审批提醒", shadowOf(n).getContentText().toString());

        // tapping it while the main frame is on top opens the screen the message names
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app, ViewPagerIndicatorActivity.class);
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        Intent tap = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(QuaroraNotificationReceiver.class.getName(), tap.getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        new QuaroraNotificationReceiver().onReceive(app, tap);
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null, 5000);
        assertEquals(ViewPagerIndicatorActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }
}
