package com.ixrenix.quarora.widget.presenters;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.config.Consts;
import com.ixrenix.quarora.standin.FormCommands;
import com.ixrenix.quarora.standin.MediaCommands;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.base.FormEngineTest;
import com.ixrenix.quarora.ui.base.MediaFormTest;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.widget.views.NRecordingView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;

import ixrenix.software.easyinfo.dc.FileOperation;

/** The form's recording widget: the owner's message is recorded, kept, and uploaded with the form. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MediaRecordingTest {

    private StandInServer server;
    private StandInServer uploads;

    @Before
    public void start() throws Exception {
        server = FormEngineTest.startServer(10300);
        uploads = FormEngineTest.startServer(Consts.UPLOAD_PORT);
        FormEngineTest.login();
    }

    @After
    public void stop() {
        uploads.stop();
        server.stop();
        FormEngineTest.logout();
    }

    /** Scrolls the form to the control and taps it as a user does (the widget drops taps closer than 300 ms). */
    private static void tap(View control) throws InterruptedException {
        FormEngineTest.idle(350);
        MediaFormTest.tapOnScreen(control);
    }

    @Test
    public void messageIsRecordedAfterTheMicrophoneIsAllowedAndUploadedWithTheForm() throws Exception {
        RtxFragmentActivity form = FormEngineTest.openTile(server, "门店采集");
        NRecordingPresenter voice = null;
        for (IPresenter p : form.getCurrentFragment().rtx.getAllPrsenters()) {
            if (p instanceof NRecordingPresenter) voice = (NRecordingPresenter) p;
        }
        NRecordingView view = (NRecordingView) voice.getView();

        // the record button's word lies under it
        assertEquals("点击开始录音", view.getTv_recordtime().getText().toString());

        // no microphone permission yet: the app asks Android for it and records nothing
        tap(view.getRecordrt_btn_record());
        assertEquals(Manifest.permission.RECORD_AUDIO, shadowOf(form).getLastRequestedPermission().requestedPermissions[0]);
        assertNull(voice.getFileName());

        // the user allows it and taps again: the microphone records into the widget's file
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO);
        tap(view.getRecordrt_btn_record());
        assertTrue(voice.isRecording);
        File recording = new File(FileOperation.PATH + UserProxy.getEAccount() + "sound_recorder", voice.getFileName() + ".3gp");
        byte[] sound = "#!AMR\n recorded by the device".getBytes("US-ASCII");
        Files.write(recording.toPath(), sound);
        // submitting while still recording is refused, naming the field
        FormEngineTest.runMenu(form, "提交", 200);
        assertTrue(FormCommands.store(server).submissions.isEmpty());
        String told = shadowOf(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
        assertEquals("请停止店主留言后再操作", told);
        // tapped again, the record button stops the recording
        tap(view.getRecordrt_btn_record());
        assertEquals("00:01", view.getmTotalTime().getText().toString());

        // 播放 plays the recording back (the device's player reads the clip as 5 s long) and gives way to
        // the pause button; 暂停 stops the playback where it is, and 播放 and 重录 come back
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(recording.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(5000, 0));
        tap(view.getFl_play());
        assertFalse(view.getFl_play().isShown());
        tap(view.getRecordrt_btn_pause());
        int stoppedAt = view.getmPlaySeekBar().getProgress();
        assertTrue(stoppedAt > 0);
        FormEngineTest.idle(300);
        assertEquals(stoppedAt, view.getmPlaySeekBar().getProgress());
        assertTrue(view.getFl_play().isShown());
        assertTrue(view.getFl_rerecord().isShown());

        FormEngineTest.editTexts(form.findViewById(android.R.id.content)).get(0).setText("华东超市");
        FormEngineTest.runMenu(form, "提交", 200);
        FormCommands.FormStore store = FormCommands.store(server);
        long end = System.currentTimeMillis() + 30000;
        while (store.submissions.isEmpty() && System.currentTimeMillis() < end) {
            FormEngineTest.idle(50);
        }
        String id = voice.getFileID().toString();
        assertEquals("radio://" + id + ".3gp", FormCommands.FormStore.value(store.submissions.get(0), "voice"));
        MediaCommands.Upload stored = MediaCommands.uploaded(id + ".3gp");
        assertNotNull(stored);
        assertArrayEquals(sound, stored.data);
    }
}
