package com.ixrenix.quarora.widget.presenters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.config.Consts;
import com.ixrenix.quarora.host.Touch;
import com.ixrenix.quarora.standin.MediaCommands;
import com.ixrenix.quarora.standin.MediaHttpServer;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.DrawLayerActivity;
import com.ixrenix.quarora.ui.base.FormEngineTest;
import com.ixrenix.quarora.ui.base.MediaFormTest;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.ui.photodetail.RecognitionDetailActivity;
import com.ixrenix.quarora.widget.views.CpAIPhotoView;
import com.ixrenix.quarora.widget.views.CpAIRecognitionView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/** The form's AI shelf photo: a shelf is photographed, its layers marked, the photo uploaded and analysed, the figures' detail shown. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MediaAIPhotoTest {

    private StandInServer server;
    private StandInServer uploads;
    private MediaHttpServer http;

    @Before
    public void start() throws Exception {
        server = FormEngineTest.startServer(10300);
        uploads = FormEngineTest.startServer(Consts.UPLOAD_PORT);
        http = new MediaHttpServer(MediaHttpServer.PORT);
        http.start();
        FormEngineTest.login();
        // one storage card: the one the app's file store found when it first started in this JVM
        ShadowEnvironment.setExternalStorageDirectory(new java.io.File(ixrenix.software.easyinfo.dc.FileOperation.PATH).getParentFile().toPath());
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 80000, 80000);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Robolectric.setupContentProvider(MediaFormTest.DeviceMediaStore.class, "media");
    }

    @After
    public void stop() {
        http.stop();
        uploads.stop();
        server.stop();
        FormEngineTest.logout();
    }

    /** A shelf: white, with red and blue goods on the upper half and green goods on the lower. */
    private static void shelfPhoto(String path) throws Exception {
        Bitmap shelf = Bitmap.createBitmap(120, 160, Bitmap.Config.ARGB_8888);
        shelf.eraseColor(Color.WHITE);
        Canvas c = new Canvas(shelf);
        Paint p = new Paint();
        int[][] goods = {{Color.RED, 10, 20}, {Color.BLUE, 50, 20}, {Color.GREEN, 30, 100}};
        for (int[] g : goods) {
            p.setColor(g[0]);
            c.drawRect(g[1], g[2], g[1] + 25, g[2] + 50, p);
        }
        FileOutputStream out = new FileOutputStream(path);
        shelf.compress(Bitmap.CompressFormat.JPEG, 95, out);
        out.close();
    }

    private static Button button(View root, String text) {
        for (Button b : FormEngineTest.views(root, Button.class)) {
            if (text.contentEquals(b.getText())) return b;
        }
        throw new AssertionError("no button " + text);
    }

    @Test
    public void shelfPhotoIsMarkedUploadedAndItsFiguresShown() throws Exception {
        RtxFragmentActivity form = FormEngineTest.openTile(server, "门店采集");
        CpAIPhotoPresenter ai = null;
        for (IPresenter p : form.getCurrentFragment().rtx.getAllPrsenters()) {
            if (p instanceof CpAIPhotoPresenter) ai = (CpAIPhotoPresenter) p;
        }
        RecyclerView list = ((CpAIPhotoView) ai.getView()).getRecyclerView();

        // the add-photo row has no analysis yet: its card offers no refresh
        assertFalse(((CpAIRecognitionView) list.getChildAt(0).findViewById(R.id.item_cpaiphoto_recognition)).getRefreshButton().isShown());

        // tap "add photo", choose the camera in the pop-up
        MediaFormTest.tapOnScreen(list.getChildAt(0).findViewById(R.id.item_cpaiphoto_image));
        Touch.tap(button(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "拍照"));
        // the camera writes the picture to the EXTRA_OUTPUT file and answers RESULT_OK
        ShadowActivity.IntentForResult shot = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        shelfPhoto(MediaFormTest.DeviceMediaStore.path((Uri) shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)));
        shadowOf(form).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());

        // the compressed photo opens the layer screen: three layers, confirmed
        ShadowActivity.IntentForResult layers = null;
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            FormEngineTest.idle(50);
            layers = shadowOf(form).getNextStartedActivityForResult();
            if (layers != null && layers.intent.getComponent() != null
                    && DrawLayerActivity.class.getName().equals(layers.intent.getComponent().getClassName())) break;
        }
        assertEquals(DrawLayerActivity.class.getName(), layers.intent.getComponent().getClassName());
        DrawLayerActivity draw = Robolectric.buildActivity(DrawLayerActivity.class, layers.intent).setup().get();
        View screen = draw.findViewById(android.R.id.content);
        Touch.tap(button(screen, "加一层"));
        Touch.tap(button(screen, "加一层"));
        Touch.tap(button(screen, "确定"));
        shadowOf(form).receiveResult(layers.intent, shadowOf(draw).getResultCode(), shadowOf(draw).getResultIntent());

        // the photo is uploaded, then analysed; the card shows the figures
        CpAIRecognitionView card = null;
        end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            FormEngineTest.idle(50);
            card = (CpAIRecognitionView) list.getChildAt(0).findViewById(R.id.item_cpaiphoto_recognition);
            if (card.getContainer().getVisibility() == View.VISIBLE) break;
        }
        assertEquals(View.VISIBLE, card.getContainer().getVisibility());
        String file = ai.getImageFileName();
        String photo = file.substring(file.indexOf(',') + 1) + ".jpeg";
        assertNotNull("photo uploaded", MediaCommands.uploaded(photo));

        assertEquals("排面数", card.getItem1().getText().toString());
        RecognitionDetailActivity detail = detail(card);
        MediaHttpServer.Analysis analysis = http.analysis(detail.getIntent().getStringExtra("execId"));
        assertEquals("img://" + photo, analysis.imageUrl);
        int facings = 0;
        java.util.Set<String> kinds = new java.util.HashSet<String>();
        for (java.util.List<String> layer : analysis.facings) {
            facings += layer.size();
            kinds.addAll(layer);
        }
        assertEquals(String.valueOf(facings), card.getResult1().getText().toString());
        // the detail of the facings: the layers marked, a row a kind of goods
        assertEquals("货架层数：3", ((android.widget.TextView) detail.findViewById(R.id.skucount_typenum)).getText() + ""
                + ((android.widget.TextView) detail.findViewById(R.id.recognition_skucount_num)).getText());
        assertEquals(kinds.size(), ((android.widget.ListView) detail.findViewById(R.id.recognition_skucountlistview)).getAdapter().getCount());
        // the photo opens large in a dialog, which a tap on it closes
        Touch.tap(detail.findViewById(R.id.recognition_detail_imag));
        Dialog large = ShadowDialog.getLatestDialog();
        assertTrue(large.isShowing());
        Touch.tap(large.findViewById(R.id.large_image));
        assertFalse(large.isShowing());

        // the recognition server restarted holds no analysis: the detail says it failed
        http.stop();
        http = new MediaHttpServer(MediaHttpServer.PORT);
        http.start();
        detail = detail(card);
        assertEquals(detail.getString(R.string.ai_detail_failed), ShadowToast.getTextOfLatestToast());
        assertNotNull(detail.findViewById(R.id.error));
    }

    /** Taps the card's facings figure and waits for the detail screen it opens to have its answer. */
    private static RecognitionDetailActivity detail(CpAIRecognitionView card) throws Exception {
        MediaFormTest.tapOnScreen(card.getItem1());
        Intent open = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RecognitionDetailActivity.class.getName(), open.getComponent().getClassName());
        RecognitionDetailActivity screen = Robolectric.buildActivity(RecognitionDetailActivity.class, open).setup().get();
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && screen.findViewById(R.id.recognition_skucount_num) == null
                && screen.findViewById(R.id.error) == null) {
            FormEngineTest.idle(30);
        }
        return screen;
    }
}
