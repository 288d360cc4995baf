package com.ixrenix.quarora.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.host.Touch;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.base.FormEngineTest;
import com.ixrenix.quarora.ui.base.ViewPagerIndicatorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import com.ixrenix.quarora.wxapi.WXEntryActivity;

import java.io.File;
import java.io.FileOutputStream;

/** Screens of the media part that nothing in the app opens, started through the manifest after login. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MediaScreensTest {

    private StandInServer server;

    @Before
    public void startAndLogin() throws Exception {
        server = new StandInServer(LoginFlowTest.SERVER_PORT);
        server.start();
        loginToMainFrame();
    }

    /** Logs in from the login screen; once online (an earlier test in this JVM), login goes straight to the main frame. */
    public static void loginToMainFrame() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginFlowTest.typeAndLogin(login, "13800000001", "123456");
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null && next.getComponent().getClassName().equals(LoginProcessActivity.class.getName())) {
            Robolectric.buildActivity(LoginProcessActivity.class, next).setup();
            LoginFlowTest.awaitStart(ViewPagerIndicatorActivity.class, 30000);
        } else {
            assertEquals(ViewPagerIndicatorActivity.class.getName(), next.getComponent().getClassName());
        }
    }

    @After
    public void stopServer() {
        server.stop();
        // Statics outlive a test in this JVM: go offline as a lost network does, so the next login starts afresh.
        ixrenix.software.easyinfo.logic.AppContext.getInstance().setOnLine(false);
    }

    private static File whitePhoto(String name) throws Exception {
        Bitmap white = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        white.eraseColor(Color.WHITE);
        File f = new File(RuntimeEnvironment.getApplication().getFilesDir(), name);
        FileOutputStream out = new FileOutputStream(f);
        white.compress(Bitmap.CompressFormat.JPEG, 100, out);
        out.close();
        return f;
    }

    /** Draws with a finger on the view where it shows in its window (points relative to the view). */
    public static void stroke(View v, float[][] points) {
        long t = SystemClock.uptimeMillis();
        int[] at = new int[2];
        v.getLocationInWindow(at);
        for (int i = 0; i < points.length; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN
                    : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + i, action, at[0] + points[i][0], at[1] + points[i][1], 0));
        }
    }

    private static int redPixels(File f) throws Exception {
        java.io.FileInputStream in = new java.io.FileInputStream(f);
        Bitmap b = BitmapFactory.decodeStream(in);
        in.close();
        int n = 0;
        for (int y = 0; y < b.getHeight(); y++) {
            for (int x = 0; x < b.getWidth(); x++) {
                int p = b.getPixel(x, y);
                if (Color.red(p) > 180 && Color.green(p) < 120 && Color.blue(p) < 120) {
                    n++;
                }
            }
        }
        return n;
    }

    /** The image editor's button that a word labels (the word lies under it, in its cell), as a user finds it. */
    private static View labelled(Activity screen, String word) {
        for (TextView label : FormEngineTest.views(screen.findViewById(android.R.id.content), TextView.class)) {
            if (word.contentEquals(label.getText())) {
                return FormEngineTest.views((View) label.getParent(), ImageButton.class).get(0);
            }
        }
        throw new AssertionError("no button labelled " + word);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void editImageDrawsInRedAndSavesOnBack() throws Exception {
        File photo = whitePhoto("shelf.jpeg");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditImageActivity.class)
                .putExtra("imagePath", photo.getPath());
        EditImageActivity edit = Robolectric.buildActivity(EditImageActivity.class, intent).setup().get();

        // the colours show once 颜色 is tapped; red is chosen
        View red = labelled(edit, "红");
        assertFalse(red.isShown());
        Touch.tap(labelled(edit, "颜色"));
        Touch.tap(red);
        assertTrue(red.isSelected());
        View tuYa = ((LinearLayout) edit.findViewById(R.id.image_zoom_view_layout)).getChildAt(0);
        stroke(tuYa, new float[][]{{2, 2}, {30, 30}, {60, 60}, {120, 120}});

        edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertTrue(ask.isShowing());
        Touch.tap(ask.getButton(AlertDialog.BUTTON_POSITIVE));
        shadowOf(Looper.getMainLooper()).idle();

        assertTrue(edit.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());
        assertTrue("stroke saved into the photo", redPixels(photo) > 0);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void editImageUnchangedClosesWithoutAskingAndMarkIsKept() throws Exception {
        File photo = whitePhoto("door.jpeg");
        long size = photo.length();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EditImageActivity.class)
                .putExtra("imagePath", photo.getPath());
        EditImageActivity edit = Robolectric.buildActivity(EditImageActivity.class, intent).setup().get();

        Touch.tap(labelled(edit, "备注"));
        Intent markIntent = shadowOf(edit).getNextStartedActivity();
        assertEquals(MarkActivity.class.getName(), markIntent.getComponent().getClassName());
        MarkActivity mark = Robolectric.buildActivity(MarkActivity.class, markIntent).setup().get();
        ((EditText) mark.findViewById(R.id.mark_text)).setText("货架第二层");
        Touch.tap(mark.findViewById(R.id.mark_ok));
        shadowOf(edit).receiveResult(markIntent, shadowOf(mark).getResultCode(), shadowOf(mark).getResultIntent());
        assertEquals("货架第二层", edit.getSharedPreferences("CPImage", 0).getString(photo.getPath(), null));

        edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(edit.isFinishing());
        assertEquals(size, photo.length());
    }

    @Test
    public void onlineServiceOpensItsStandIn() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NewOnlineServiceActivity.class);
        NewOnlineServiceActivity online = Robolectric.buildActivity(NewOnlineServiceActivity.class, intent).setup().get();
        View content = ((android.view.ViewGroup) online.findViewById(android.R.id.content)).getChildAt(0);
        String shown = ((TextView) content).getText().toString();
        assertTrue(shown, shown.contains("Online service is not available"));
    }

    @Test
    public void weChatResponseIsToldAndEntryCloses() {
        String[] shown = new String[2];
        int[] codes = {0, -3};
        for (int i = 0; i < codes.length; i++) {
            Intent resp = new Intent(RuntimeEnvironment.getApplication(), WXEntryActivity.class)
                    .putExtra("_wxapi_command_type", 2).putExtra("_wxapi_baseresp_errcode", codes[i]);
            WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, resp).setup().get();
            assertTrue(entry.isFinishing());
            shown[i] = ShadowToast.getTextOfLatestToast();
        }
        assertEquals("发送成功", shown[0]);
        assertEquals("未知错误", shown[1]);
    }
}
