package com.ixrenix.quarora.rules.menuevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.base.FormEngineTest;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The form's WeChat share menu: the store name goes to WeChat as a text message. */
@RunWith(RobolectricTestRunner.class)
public class MediaShareTest {

    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = FormEngineTest.startServer(10300);
        FormEngineTest.login();
    }

    @After
    public void stop() {
        server.stop();
        FormEngineTest.logout();
    }

    /** Chooses the share menu's choice that the word names, by touch. */
    private static Intent shareWith(RtxFragmentActivity form, String word) throws Exception {
        ShadowToast.reset();
        FormEngineTest.runMenu(form, "分享门店", 300);
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        com.ixrenix.quarora.host.Touch.tap(FormEngineTest.views(chooser.getWindow().getDecorView(), android.widget.TextView.class).stream()
                .filter(t -> word.contentEquals(t.getText())).findFirst().get());
        long end = System.currentTimeMillis() + 5000;
        Intent sent = null;
        while (sent == null && ShadowToast.getLatestToast() == null && System.currentTimeMillis() < end) {
            FormEngineTest.idle(50);
            sent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return sent;
    }

    @Test
    public void storeNameIsSharedToWeChatOnceInstalledAndABlankNameIsRefused() throws Exception {
        RtxFragmentActivity form = FormEngineTest.openTile(server, "门店采集");
        FormEngineTest.runMenu(form, "分享门店", 300);
        assertEquals(form.getString(R.string.wx_err_no_text), ShadowToast.getTextOfLatestToast());

        FormEngineTest.editTexts(form.findViewById(android.R.id.content)).get(0).setText("华东超市");
        assertNull(shareWith(form, "微信好友"));
        assertEquals(form.getString(R.string.wx_err_no_install), ShadowToast.getTextOfLatestToast());

        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weChat);
        Intent sent = shareWith(form, "微信朋友圈");
        assertEquals("com.tencent.mm", sent.getComponent().getPackageName());
        assertEquals("华东超市", sent.getStringExtra("_wxtextobject_text"));
        assertEquals(1, sent.getIntExtra("_wxapi_sendmessagetowx_req_scene", -1));
        assertNull(ShadowToast.getLatestToast());
    }
}
