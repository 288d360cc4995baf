package com.ixrenix.quarora.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.PopupWindow;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.host.Touch;
import com.ixrenix.quarora.standin.MediaHttpServer;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.CameraAlbumActivity;
import com.ixrenix.quarora.ui.DrawLayerActivity;
import com.ixrenix.quarora.widget.presenters.CpAIPhotoPresenter;
import com.ixrenix.quarora.widget.views.CpAIPhotoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayOutputStream;
import java.io.File;

/** A photo picked from the album (not taken): the album screen hands it back, the form compresses and keeps it. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MediaAlbumTest {

    private StandInServer server;
    private MediaHttpServer http;

    @Before
    public void start() throws Exception {
        server = FormEngineTest.startServer(10300);
        http = new MediaHttpServer(MediaHttpServer.PORT);
        http.start();
        FormEngineTest.login();
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(
                new File(ixrenix.software.easyinfo.dc.FileOperation.PATH).getParentFile().toPath());
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 80000, 80000);
    }

    @After
    public void stop() {
        http.stop();
        server.stop();
        FormEngineTest.logout();
        FormEngineTest.deleteTree(new File(ixrenix.software.easyinfo.dc.FileOperation.PATH));
    }

    @Test
    public void photoPickedFromTheAlbumIsCompressedAndKept() throws Exception {
        RtxFragmentActivity form = FormEngineTest.openTile(server, "门店采集");
        CpAIPhotoPresenter photo = MediaFormTest.presenter(form, CpAIPhotoPresenter.class);
        RecyclerView list = ((CpAIPhotoView) photo.getView()).getRecyclerView();
        View add = list.getChildAt(0).findViewById(R.id.item_cpaiphoto_image);

        // "add photo" offers the camera and the album; 取消 closes the pop-up
        MediaFormTest.tapOnScreen(add);
        PopupWindow choices = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        Touch.tap(FormEngineTest.viewWithText(choices.getContentView(), "取消"));
        assertFalse(choices.isShowing());

        // tap "add photo" again, choose the album
        MediaFormTest.tapOnScreen(add);
        Touch.tap(FormEngineTest.viewWithText(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "从相册中选择"));
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(CameraAlbumActivity.class.getName(), pick.intent.getComponent().getClassName());

        // the album screen asks Android's picker; the user picks one picture (a content uri)
        CameraAlbumActivity album = Robolectric.buildActivity(CameraAlbumActivity.class, pick.intent).setup().get();
        ShadowActivity.IntentForResult gallery = shadowOf(album).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_GET_CONTENT, gallery.intent.getAction());
        Bitmap picture = Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.YELLOW);
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 95, jpeg);
        Uri picked = Uri.parse("content://media/external/images/media/7");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
                .registerInputStream(picked, new java.io.ByteArrayInputStream(jpeg.toByteArray()));
        shadowOf(album).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertTrue(album.isFinishing());
        shadowOf(form).receiveResult(pick.intent, shadowOf(album).getResultCode(), shadowOf(album).getResultIntent());

        // compressed on a worker, then kept in the widget and shown on the layer screen
        ShadowActivity.IntentForResult layers = null;
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            FormEngineTest.idle(50);
            layers = shadowOf(form).getNextStartedActivityForResult();
            if (layers != null && layers.intent.getComponent() != null
                    && DrawLayerActivity.class.getName().equals(layers.intent.getComponent().getClassName())) break;
        }
        assertEquals(DrawLayerActivity.class.getName(), layers.intent.getComponent().getClassName());
        String file = photo.getImageFileName();
        assertTrue(file, file.length() > 0 && !file.contains("|"));
        File kept = new File(ixrenix.software.easyinfo.dc.FileOperation.PATH + com.ixrenix.basedatabase.user.UserProxy.getEAccount()
                + "Images", file + ".jpeg");
        assertTrue(kept.getPath(), kept.length() > 0);
        // compressed: fewer bytes than the picture picked
        assertTrue(kept.length() + " < " + jpeg.size(), kept.length() < jpeg.size());
    }
}
