package com.ixrenix.quarora;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrenix.im.CommunicationMgr;
import com.ixrenix.quarora.standin.HomeFileServer;
import com.ixrenix.quarora.standin.ImTokenServer;
import com.ixrenix.quarora.standin.MediaHttpServer;
import com.ixrenix.quarora.standin.PushStandIn;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.standin.XmppStandIn;
import com.ixrenix.quarora.ui.LoginActivity;
import com.ixrenix.quarora.ui.LoginProcessActivity;
import com.ixrenix.quarora.ui.base.ViewPagerIndicatorActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command (not part of the test run): starts the stand-in server on the port
 * configs.xml names and the app's other stand-in servers, then the app from its launcher under Robolectric, and prints what the screen
 * shows. With -Dlogin=ACCOUNT:PASSWORD it also logs in and prints the main frame.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        StandInServer server = new StandInServer(10300);
        server.start();
        // the app's other servers: uploads, update files, attachments, shelf photos and the flow engine (workflowUrl), push, IM tokens, information files
        StandInServer uploads = new StandInServer(com.ixrenix.quarora.config.Consts.UPLOAD_PORT, server.store());
        uploads.start();
        HomeFileServer files = new HomeFileServer(10380);
        files.start();
        MediaHttpServer media = new MediaHttpServer(MediaHttpServer.PORT, server.store());
        media.start();
        PushStandIn push = new PushStandIn(server.store());
        push.start();
        ImTokenServer tokens = new ImTokenServer(server.store(), CommunicationMgr.APP_KEY, CommunicationMgr.APP_SECRET);
        tokens.start();
        HomeFileServer infoFiles = new HomeFileServer(com.ixrenix.quarora.standin.BusinessMessageCommands.FILE_PORT, java.nio.file.Paths.get(com.ixrenix.quarora.standin.BusinessMessageCommands.FILE_DIR));
        infoFiles.start();
        // the app-log server and the XMPP server that configs.xml names
        StandInServer logs = new StandInServer(com.ixrenix.quarora.applogsystem.model.Consts.LOG_SERVER_PORT, server.store());
        logs.start();
        XmppStandIn xmpp = new XmppStandIn(server.store(), "127.0.0.1");
        xmpp.start();
        // the host's part: a phone has its storage card mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try {
            Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            print(login);
            String credentials = System.getProperty("login");
            if (credentials == null || !credentials.contains(":")) {
                return;
            }
            String[] ap = credentials.split(":", 2);
            ((EditText) login.findViewById(R.id.login_edit_account)).setText(ap[0]);
            ((EditText) login.findViewById(R.id.login_edit_pwd)).setText(ap[1]);
            login.findViewById(R.id.login_btn).performClick();
            Intent process = com.ixrenix.quarora.ui.LoginFlowTest.awaitStart(LoginProcessActivity.class, 2000);
            print(Robolectric.buildActivity(LoginProcessActivity.class, process).setup().get());
            Intent main = com.ixrenix.quarora.ui.LoginFlowTest.awaitStart(ViewPagerIndicatorActivity.class, 30000);
            print(Robolectric.buildActivity(ViewPagerIndicatorActivity.class, main).setup().get());
        } finally {
            xmpp.stop();
            logs.stop();
            infoFiles.stop();
            tokens.stop();
            push.stop();
            media.stop();
            files.stop();
            uploads.stop();
            server.stop();
        }
    }

    private static void print(Activity activity) {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        System.out.println("=== " + activity.getClass().getSimpleName() + " : " + activity.getTitle());
        print(activity.getWindow().getDecorView(), "");
    }

    private static void print(View v, String indent) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = v.getId() > 0 ? safeName(v) : "";
        if (v instanceof TextView) {
            TextView t = (TextView) v;
            String text = t.getText().length() > 0 ? t.getText().toString() : "(" + t.getHint() + ")";
            System.out.println(indent + v.getClass().getSimpleName() + " " + id + " \"" + text + "\"");
        } else if (!id.isEmpty()) {
            System.out.println(indent + v.getClass().getSimpleName() + " " + id);
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                print(g.getChildAt(i), indent + "  ");
            }
        }
    }

    private static String safeName(View v) {
        try {
            return "#" + v.getResources().getResourceEntryName(v.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }
}
