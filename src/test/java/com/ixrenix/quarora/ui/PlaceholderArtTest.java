package com.ixrenix.quarora.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.base.MyCompanyFrament;
import com.ixrenix.quarora.util.PushMessageHandle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.lang.reflect.Field;

/** Placeholder art that the code decodes with BitmapFactory is an image: native graphics decodes it as a device does. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaceholderArtTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(LoginFlowTest.SERVER_PORT);
        server.start();
        HomeBusinessTest.pointGatewayAtStandIn();
    }

    @After
    public void stopServer() {
        server.stop();
        HomeSendQueueTest.leaveSession();
    }

    private static Bitmap iconOf(View tile) {
        return ((BitmapDrawable) ((ImageView) tile.findViewById(R.id.item_icon)).getDrawable()).getBitmap();
    }

    private static void touch(View v, int action) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, 1, 1, 0));
    }

    @Test
    public void homeTilesShowTheirIconsAndTheFirstRowItsBackdrop() throws Exception {
        MyCompanyFrament home = HomeBusinessTest.homeOf(HomeSendQueueTest.loginToMainFrame());
        HomeBusinessTest.awaitTiles(home, 30000);
        View visit = HomeBusinessTest.tileNamed(home.getView(), "客户拜访");
        Bitmap b = iconOf(visit);
        // the first row's backdrop, theme_bkg_1st_row, framing the visit icon (theme_visit_manager_orange)
        assertEquals(0xFF5686BF, b.getPixel(0, 0));
        assertEquals(0xFFBF56B2, b.getPixel(b.getWidth() / 2, b.getHeight() / 2));
        touch(visit, MotionEvent.ACTION_DOWN);
        assertEquals(0xFF6BB276, iconOf(visit).getPixel(0, 0));
        touch(visit, MotionEvent.ACTION_CANCEL);
        assertEquals(0xFF5686BF, iconOf(visit).getPixel(0, 0));
        // below the first row a tile shows its icon alone: DMS订货 matches no name, theme_default
        Bitmap dms = iconOf(HomeBusinessTest.tileNamed(home.getView(), "DMS订货"));
        assertEquals(48, dms.getWidth());
        assertEquals(0xFFBF56A5, dms.getPixel(0, 0));
    }

    @Test
    public void aPushedMessagesNotificationShowsTheAppIcon() throws Exception {
        HomeSendQueueTest.loginToMainFrame();
        PushMessageHandle.handleMQttMessage(new String[]{"1", "审批提醒", "{\"type\":\"2\",\"content\":\"张三的请假申请待审批\"}"});
        Context app = RuntimeEnvironment.getApplication();
        NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        long end = System.currentTimeMillis() + 10000;
        while (shadowOf(nm).getNotification(1002) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        Notification n = shadowOf(nm).getNotification(1002);
        Bitmap large = ((BitmapDrawable) n.getLargeIcon().loadDrawable(app)).getBitmap();
        assertEquals(0xFFBF569F, large.getPixel(large.getWidth() / 2, large.getHeight() / 2)); // notify_icon
    }

    /** The avatar logo, the selected contact row, a product without a picture, the notifications and any tile icon. */
    @Test
    public void everyPlaceholderTheCodeDecodesIsABitmap() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        int[] named = {R.drawable.default_logo_content, R.drawable.highlight_item,
                R.drawable.ordermm_pictures_failed, R.drawable.notify_icon};
        for (int id : named) {
            assertNotNull(res.getResourceEntryName(id), BitmapFactory.decodeResource(res, id));
        }
        for (Field f : R.drawable.class.getFields()) {
            if (f.getName().startsWith("theme_")) {
                assertNotNull(f.getName(), BitmapFactory.decodeResource(res, f.getInt(null)));
            }
        }
    }
}
