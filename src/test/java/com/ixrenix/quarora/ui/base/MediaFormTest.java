package com.ixrenix.quarora.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.ixrenix.quarora.standin.FormCommands;
import com.ixrenix.quarora.standin.MediaCommands;
import com.ixrenix.quarora.standin.MediaHttpServer;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.widget.presenters.IPresenter;
import com.ixrenix.quarora.widget.presenters.QrcodePresenter;
import com.ixrenix.quarora.widget.views.QrcodeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

/** The media widgets of the store-collection form, opened from the stand-in as a user opens it. */
@RunWith(RobolectricTestRunner.class)
public class MediaFormTest {

    private StandInServer server;
    private StandInServer uploads;
    private MediaHttpServer http;

    @Before
    public void start() throws Exception {
        server = FormEngineTest.startServer(10300);
        // the upload server (UPLOAD_PORT): the client connects to it before sending a form's files
        uploads = FormEngineTest.startServer(com.ixrenix.quarora.config.Consts.UPLOAD_PORT);
        http = new MediaHttpServer(MediaHttpServer.PORT);
        http.start();
        FormEngineTest.login();
        // one storage card: the one the app's file store found when it first started in this JVM
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageDirectory(
                new java.io.File(ixrenix.software.easyinfo.dc.FileOperation.PATH).getParentFile().toPath());
        // the storage card has room for photos (the photo widget refuses to shoot on a nearly full card)
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 80000, 80000);
        org.robolectric.Robolectric.setupContentProvider(DeviceMediaStore.class, "media");
    }

    /**
     * The device's media store, as far as a camera intent needs it: Android hands a file:// output of an
     * older app to it (scan_file) and passes the camera the content:// uri it returns.
     */
    public static class DeviceMediaStore extends android.content.ContentProvider {
        static final java.util.Map<String, String> FILES = new java.util.HashMap<String, String>();

        @Override
        public android.os.Bundle call(String method, String arg, android.os.Bundle extras) {
            android.net.Uri uri = android.net.Uri.parse("content://media/external/file/" + (FILES.size() + 1));
            FILES.put(uri.toString(), arg);
            android.os.Bundle out = new android.os.Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, uri);
            return out;
        }

        public static String path(android.net.Uri uri) {
            return "file".equals(uri.getScheme()) ? uri.getPath() : FILES.get(uri.toString());
        }

        @Override public boolean onCreate() { return true; }
        @Override public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o) { return null; }
        @Override public String getType(android.net.Uri u) { return "image/jpeg"; }
        @Override public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) { return null; }
        @Override public int delete(android.net.Uri u, String s, String[] a) { return 0; }
        @Override public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
    }

    @After
    public void stop() {
        http.stop();
        uploads.stop();
        server.stop();
        ixrenix.software.easyinfo.logic.AppContext.getInstance().setOnLine(false);
        // leave no queued form behind (one test leaves a form whose upload failed)
        FormEngineTest.logout();
        FormEngineTest.deleteTree(new java.io.File(ixrenix.software.easyinfo.dc.FileOperation.PATH));
    }

    @SuppressWarnings("unchecked")
    static <T> T presenter(RtxFragmentActivity form, Class<T> type) {
        for (IPresenter p : form.getCurrentFragment().rtx.getAllPrsenters()) {
            if (type.isInstance(p)) {
                return (T) p;
            }
        }
        throw new AssertionError("no " + type.getSimpleName() + " in the form");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Scrolls the form until the control lies on the screen, then taps it by touch. A picture that
     * loads above it meanwhile can move it, so the user scrolls again until it stays on the screen
     * (in the same place twice running), once the form has stood still for half a second.
     */
    public static void tapOnScreen(android.view.View control) throws InterruptedException {
        String shown = null;
        long still = System.currentTimeMillis();
        for (long end = still + 10000; System.currentTimeMillis() < end && System.currentTimeMillis() - still < 500; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(16)); // a frame
            String now = heights(control.getRootView());
            if (!now.equals(shown)) {
                shown = now;
                still = System.currentTimeMillis();
            }
        }
        int[] at = new int[2];
        int last = Integer.MIN_VALUE;
        for (int i = 0; i < 10; i++) {
            control.requestRectangleOnScreen(new android.graphics.Rect(0, 0, control.getWidth(), control.getHeight()), true);
            com.ixrenix.quarora.host.Touch.settle();
            control.getLocationInWindow(at);
            if (at[1] == last && at[1] >= 0 && at[1] + control.getHeight() <= control.getRootView().getHeight()) {
                break;
            }
            last = at[1];
        }
        com.ixrenix.quarora.host.Touch.tap(control);
    }

    private static String heights(android.view.View v) {
        StringBuilder all = new StringBuilder().append(v.getHeight()).append(' ');
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                all.append(heights(((android.view.ViewGroup) v).getChildAt(i)));
            }
        }
        return all.toString();
    }

    @Test
    public void codeIsScannedIntoTheFieldAndACancelledScanLeavesItEmpty() throws Exception {
        RtxFragmentActivity form = FormEngineTest.openTile(server, "门店采集");
        QrcodePresenter code = presenter(form, QrcodePresenter.class);
        QrcodeView view = (QrcodeView) code.getView();

        tapOnScreen(view.getButton());
        ShadowActivity.IntentForResult scan = shadowOf(form).getNextStartedActivityForResult();
        assertEquals("com.google.zxing.client.android.CaptureActivity", scan.intent.getComponent().getClassName());
        shadowOf(form).receiveResult(scan.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertEquals("", code.getText());

        tapOnScreen(view.getButton());
        scan = shadowOf(form).getNextStartedActivityForResult();
        Intent scanned = new Intent().putExtras(scan.intent.getExtras()).putExtra("number", "6901234567892");
        shadowOf(form).receiveResult(scan.intent, Activity.RESULT_OK, scanned);
        idle();
        assertEquals("6901234567892", code.getText());
    }

    /** Answers the camera the way Android does: the picture is written to the EXTRA_OUTPUT file, then RESULT_OK. */
    static void takePicture(Activity form, int color) throws Exception {
        ShadowActivity.IntentForResult shot = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(String.valueOf(shot.intent) + shot.intent.getExtras(), android.provider.MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        android.net.Uri out = shot.intent.getParcelableExtra(android.provider.MediaStore.EXTRA_OUTPUT);
        android.graphics.Bitmap b = android.graphics.Bitmap.createBitmap(64, 48, android.graphics.Bitmap.Config.ARGB_8888);
        b.eraseColor(color);
        java.io.FileOutputStream o = new java.io.FileOutputStream(DeviceMediaStore.path(out));
        b.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, o);
        o.close();
        shadowOf(form).receiveResult(shot.intent, Activity.RESULT_OK, new Intent());
        idle();
    }

    @Test
    public void twoPhotosAreTakenCompressedAndKept() throws Exception {
        RtxFragmentActivity form = FormEngineTest.openTile(server, "门店采集");
        com.ixrenix.quarora.widget.presenters.CpimagePresenter photo =
                presenter(form, com.ixrenix.quarora.widget.presenters.CpimagePresenter.class);
        com.ixrenix.quarora.widget.views.CpimageView view = (com.ixrenix.quarora.widget.views.CpimageView) photo.getView();
        for (int color : new int[]{android.graphics.Color.RED, android.graphics.Color.BLUE}) {
            android.widget.AdapterView<?> gallery = view.getGallry();
            int last = gallery.getAdapter().getCount() - 1;
            tapOnScreen(gallery.getChildAt(last - gallery.getFirstVisiblePosition()));
            takePicture(form, color);
        }
        assertEquals(2, photo.getCpList().size());
        assertNotNull(photo.getImageFileName(0));
        assertNotNull(photo.getImageFileName(1));
    }

    @Test
    public void attachmentIsDownloadedFromItsLinkThenOpened() throws Exception {
        RtxFragmentActivity form = FormEngineTest.openTile(server, "门店采集");
        com.ixrenix.quarora.widget.presenters.AppendixPresenter manual =
                presenter(form, com.ixrenix.quarora.widget.presenters.AppendixPresenter.class);
        com.ixrenix.quarora.widget.views.AppendixView view = (com.ixrenix.quarora.widget.views.AppendixView) manual.getView();
        idle();
        assertEquals("未下载", view.getBtTextView().getText().toString());

        tapOnScreen(view);
        long end = System.currentTimeMillis() + 20000;
        while (!"已下载".equals(view.getBtTextView().getText().toString()) && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(50);
        }
        assertEquals("已下载", view.getBtTextView().getText().toString());

        tapOnScreen(view);
        Intent open = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getData().getPath().endsWith("display-rules.txt"));
    }

    @Test
    public void attachmentShowsItsCaptionBeforeTheIconAndItsStateAfterIt() throws Exception {
        RtxFragmentActivity form = FormEngineTest.openTile(server, "门店采集");
        com.ixrenix.quarora.widget.views.AppendixView view = (com.ixrenix.quarora.widget.views.AppendixView)
                presenter(form, com.ixrenix.quarora.widget.presenters.AppendixPresenter.class).getView();
        idle();
        assertEquals("陈列手册", ((android.widget.TextView) view.getChildAt(0)).getText().toString());
        assertEquals("未下载", ((android.widget.TextView) view.getChildAt(2)).getText().toString());
    }

    @Test
    public void signatureIsDrawnSavedAndKeptButACancelKeepsNothing() throws Exception {
        RtxFragmentActivity form = FormEngineTest.openTile(server, "门店采集");
        com.ixrenix.quarora.widget.presenters.SignPresenter sign =
                presenter(form, com.ixrenix.quarora.widget.presenters.SignPresenter.class);
        com.ixrenix.quarora.widget.views.SignView view = (com.ixrenix.quarora.widget.views.SignView) sign.getView();

        tapOnScreen(view.getImageView());
        ShadowActivity.IntentForResult ask = shadowOf(form).getNextStartedActivityForResult();
        shadowOf(form).receiveResult(ask.intent, Activity.RESULT_CANCELED, null);
        idle();
        assertTrue(android.text.TextUtils.isEmpty(sign.getFileName()));

        drawSignature(form, view);

        assertTrue(sign.getFileName(), sign.getFileName().startsWith(sign.getId() + ","));
    }

    /** Taps the signature, signs on the pad with one stroke and saves it back to the form. */
    static void drawSignature(RtxFragmentActivity form, com.ixrenix.quarora.widget.views.SignView view) throws InterruptedException {
        tapOnScreen(view.getImageView());
        ShadowActivity.IntentForResult ask = shadowOf(form).getNextStartedActivityForResult();
        com.ixrenix.quarora.ui.AddSignActivity pad =
                org.robolectric.Robolectric.buildActivity(com.ixrenix.quarora.ui.AddSignActivity.class, ask.intent).setup().get();
        android.view.ViewGroup root = (android.view.ViewGroup) ((android.view.ViewGroup) pad.findViewById(android.R.id.content)).getChildAt(0);
        // the finger draws on the pad where it shows in the window
        com.ixrenix.quarora.ui.MediaScreensTest.stroke(root.getChildAt(0), new float[][] { { 10, 10 }, { 90, 60 }, { 150, 100 } });
        com.ixrenix.quarora.host.Touch.tap(((android.view.ViewGroup) root.getChildAt(1)).getChildAt(1));
        shadowOf(form).receiveResult(ask.intent, shadowOf(pad).getResultCode(), shadowOf(pad).getResultIntent());
        idle();
    }

    @Test
    public void submittedFormCarriesTheCodePhotoAndSignature() throws Exception {
        RtxFragmentActivity form = FormEngineTest.openTile(server, "门店采集");
        FormEngineTest.editTexts(form.findViewById(android.R.id.content)).get(0).setText("华东超市");
        QrcodeView code = (QrcodeView) presenter(form, QrcodePresenter.class).getView();
        tapOnScreen(code.getButton());
        ShadowActivity.IntentForResult scan = shadowOf(form).getNextStartedActivityForResult();
        shadowOf(form).receiveResult(scan.intent, Activity.RESULT_OK,
                new Intent().putExtras(scan.intent.getExtras()).putExtra("number", "6920202888883"));
        com.ixrenix.quarora.widget.presenters.CpimagePresenter photo =
                presenter(form, com.ixrenix.quarora.widget.presenters.CpimagePresenter.class);
        android.widget.AdapterView<?> gallery = ((com.ixrenix.quarora.widget.views.CpimageView) photo.getView()).getGallry();
        tapOnScreen(gallery.getChildAt(0));
        takePicture(form, android.graphics.Color.GREEN);
        com.ixrenix.quarora.widget.presenters.SignPresenter sign =
                presenter(form, com.ixrenix.quarora.widget.presenters.SignPresenter.class);
        drawSignature(form, (com.ixrenix.quarora.widget.views.SignView) sign.getView());

        FormEngineTest.runMenu(form, "提交", 200);
        FormCommands.FormStore store = FormCommands.store(server);
        long end = System.currentTimeMillis() + 30000;
        while (store.submissions.isEmpty() && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(50);
        }
        assertEquals(1, store.submissions.size());
        FormCommands.Submission s = store.submissions.get(0);
        assertEquals("华东超市", FormCommands.FormStore.value(s, "store"));
        assertEquals("6920202888883", FormCommands.FormStore.value(s, "barcode"));
        String photoValue = FormCommands.FormStore.value(s, "doorphoto");
        String file = photo.getImageFileName(0);
        String uuid = file.substring(file.indexOf(',') + 1);
        assertTrue(photoValue + " / " + file, photoValue.startsWith("img://" + uuid));
        // the photo was uploaded before the form: the server holds it whole
        MediaCommands.Upload stored = MediaCommands.uploaded(uuid + ".jpeg");
        assertNotNull(stored);
        assertEquals(new java.io.File(ixrenix.software.easyinfo.dc.FileOperation.PATH + com.ixrenix.basedatabase.user.UserProxy.getEAccount()
                + "Images", file + ".jpeg").length(), stored.data.length);
        // and so was the signature
        assertEquals("img://" + sign.getField() + ".jpeg", FormCommands.FormStore.value(s, "sign"));
        assertNotNull(MediaCommands.uploaded(sign.getField() + ".jpeg"));
    }

    @Test
    public void formWithAPhotoIsNotSubmittedWhileTheUploadServerIsDown() throws Exception {
        uploads.stop();
        RtxFragmentActivity form = FormEngineTest.openTile(server, "门店采集");
        com.ixrenix.quarora.widget.presenters.CpimagePresenter photo =
                presenter(form, com.ixrenix.quarora.widget.presenters.CpimagePresenter.class);
        android.widget.AdapterView<?> gallery = ((com.ixrenix.quarora.widget.views.CpimageView) photo.getView()).getGallry();
        tapOnScreen(gallery.getChildAt(0));
        takePicture(form, android.graphics.Color.GREEN);

        FormEngineTest.runMenu(form, "提交", 200);
        long end = System.currentTimeMillis() + 20000;
        while (com.ixrenix.control.Handle.send.isEmpty() || com.ixrenix.control.Handle.send.get(0).failtime == 0) {
            assertTrue("no failed send", System.currentTimeMillis() < end);
            FormEngineTest.idle(50);
        }
        // the photo could not be uploaded: the form stays in the send queue, not submitted
        assertTrue(FormCommands.store(server).submissions.isEmpty());
        String file = photo.getImageFileName(0);
        assertNull(MediaCommands.uploaded(file.substring(file.indexOf(',') + 1) + ".jpeg"));
    }

    @Test
    public void imageShowsThePictureTheFormNames() throws Exception {
        RtxFragmentActivity form = FormEngineTest.openTile(server, "门店采集");
        com.ixrenix.quarora.widget.presenters.EtionImagePresenter image =
                presenter(form, com.ixrenix.quarora.widget.presenters.EtionImagePresenter.class);
        assertEquals(MediaHttpServer.fileUrl("shelf-photo.png"), image.getImageUrl());
        com.ixrenix.quarora.widget.views.EtionImageView view = (com.ixrenix.quarora.widget.views.EtionImageView) image.getView();
        android.widget.ImageView shown = view.getImageView();
        tapOnScreen(view.getRecordView());
        long end = System.currentTimeMillis() + 15000;
        while (!(shown.getDrawable() instanceof android.graphics.drawable.BitmapDrawable) && System.currentTimeMillis() < end) {
            idle();
            Thread.sleep(50);
        }
        android.graphics.Bitmap b = ((android.graphics.drawable.BitmapDrawable) shown.getDrawable()).getBitmap();
        assertEquals(60, b.getWidth());
        assertEquals(40, b.getHeight());
    }

    @Test
    public void callFromTheFormIsTimedWhenTheUserComesBack() throws Exception {
        RtxFragmentActivity form = FormEngineTest.openTile(server, "门店采集");
        com.ixrenix.quarora.widget.presenters.RecordButtonPresenter call =
                presenter(form, com.ixrenix.quarora.widget.presenters.RecordButtonPresenter.class);
        com.ixrenix.quarora.widget.views.RecordButtonView view = (com.ixrenix.quarora.widget.views.RecordButtonView) call.getView();

        tapOnScreen(view);
        Intent dial = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:13900000001", dial.getDataString());
        // the dialler covers the form
        RichTextFragment page = form.getCurrentFragment();
        page.onPause();
        // the dialler connects the call, which lasts 65 seconds
        shadowOf(RtxFragmentActivity.mTelephonyMgr).setCallState(android.telephony.TelephonyManager.CALL_STATE_OFFHOOK, "13900000001");
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(65));
        // the user comes back to the form
        page.onResume();
        idle();

        assertEquals("通话 01:05", view.getText().getText().toString());
        assertEquals("65", call.getValue());
    }
}
