package com.ixrenix.quarora.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.RemoteViewsService;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dalex.InfoNotiObjDALEx;
import com.ixrenix.quarora.dalex.SystemSettingDALEx;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.util.MyAppWidget;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.Date;
import java.util.UUID;

/** The home-screen widget pages through the local notices of the logged-in user. */
@RunWith(RobolectricTestRunner.class)
public class HomeWidgetTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(LoginFlowTest.SERVER_PORT);
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
        HomeSendQueueTest.leaveSession();
        MyAppWidget.index = 0;
    }

    @Test
    public void widgetShowsNoticesAndPagesWithItsButtons() throws Exception {
        HomeSendQueueTest.loginToMainFrame();
        Context app = RuntimeEnvironment.getApplication();
        SystemSettingDALEx ssd = new SystemSettingDALEx(app);
        String table = "DB_" + ssd.getEnterprise("") + "_" + ssd.getEccount("") + "_infonoti_tb";
        InfoNotiObjDALEx notices = new InfoNotiObjDALEx(app, table);
        for (int i = 1; i <= 4; i++) {
            Entity.InfoNotiObj n = new Entity.InfoNotiObj();
            n.infonotiid = UUID.randomUUID();
            n.title = "通知" + i;
            n.createdate = new Date(1700000000000L + i * 60000L);
            notices.saveInfomation(n);
        }

        ShadowAppWidgetManager widgets = shadowOf(AppWidgetManager.getInstance(app));
        int id = widgets.createWidget(MyAppWidget.class, R.layout.widget_layout);
        View widget = widgets.getViewFor(id);
        assertEquals("1/2", ((TextView) widget.findViewById(R.id.widget_page)).getText().toString());

        // the right button's broadcast, as the widget host sends it
        app.sendBroadcast(new Intent(MyAppWidget.BT_RIGHT_ACTION).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, MyAppWidget.getIndex());

        // the list service shows the one notice of the last page, the oldest
        UpdateService service = Robolectric.buildService(UpdateService.class).create().get();
        RemoteViewsService.RemoteViewsFactory list = service.onGetViewFactory(new Intent());
        list.onCreate();
        assertEquals(1, list.getCount());
        View row = list.getViewAt(0).apply(app, null);
        assertEquals("通知1", ((TextView) row.findViewById(R.id.widget_list_item_tv)).getText().toString());

        // right again on the last page stays on it
        app.sendBroadcast(new Intent(MyAppWidget.BT_RIGHT_ACTION).setPackage(app.getPackageName()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, MyAppWidget.getIndex());
        list = service.onGetViewFactory(new Intent());
        list.onCreate();
        assertEquals(1, list.getCount());
    }
}
