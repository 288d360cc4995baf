package com.ixrenix.quarora.rules.menuevent;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.ixrenix.base.communication.PushService;
import com.ixrenix.quarora.standin.PushStandIn;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.EtionService;
import com.ixrenix.quarora.ui.base.FormEngineTest;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Push message (op 52), run from the menu of the shop notice form stubs/server/data/form/inspnotice:
 *  the pushes of the form's shop (data source insppush) reach the push platform stand-in for each receiver
 *  (other users than the one logged in, so nothing comes back to this app's message box). */
@RunWith(RobolectricTestRunner.class)
public class PushMsgMenuEventTest {

    private StandInServer server;
    private PushStandIn push;
    private ServiceController<EtionService> etionService;
    private ServiceController<PushService> service;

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

    /** the messages the push platform keeps for a user, each as short content/content */
    private static String kept(String user) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:8093/api/im/offlineMsManager/getOfflineMassages").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("operatorId", user);
        try (OutputStream os = c.getOutputStream()) {
            os.write(("{\"lastMsgId\":\"0\",\"topics\":[\"" + PushStandIn.pushTopic(user) + "\"]}").getBytes(StandardCharsets.UTF_8));
        }
        StringBuilder sb = new StringBuilder();
        for (JsonElement m : JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8))
                .getAsJsonObject().getAsJsonArray("data")) {
            sb.append(sb.length() > 0 ? "," : "").append(m.getAsJsonObject().get("sm").getAsString())
                    .append('/').append(m.getAsJsonObject().get("m").getAsString());
        }
        return sb.toString();
    }

    @Test
    public void eachPushOfTheShopGoesToItsReceivers() throws Exception {
        server = FormEngineTest.startLoggedIn();
        push = new PushStandIn(server.store());
        push.start();
        // the app's push service, started after login as on a device
        Intent etion = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        etionService = Robolectric.buildService(EtionService.class, etion).create();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        service = Robolectric.buildService(PushService.class, started).create().startCommand(0, 1);

        RtxFragmentActivity form = FormEngineTest.openTile(server, "巡检通知");
        FormEngineTest.editTexts(form.findViewById(android.R.id.content)).get(0).setText("S01");
        FormEngineTest.runMenu(form, "推送", 200);
        long end = System.currentTimeMillis() + 20000;
        while (kept("20002").split(",").length < 2 && System.currentTimeMillis() < end) {
            FormEngineTest.idle(100);
        }
        // S02's push is not sent; the first push has two receivers
        assertEquals("巡检提醒/人民路店今天巡检,整改提醒/人民路店价格标签待整改", kept("20002"));
        assertEquals("巡检提醒/人民路店今天巡检", kept("20003"));
    }
}
