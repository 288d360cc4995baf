package com.ixrenix.quarora.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dalex.CommunicateAttachmentDALEx;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.standin.MediaHttpServer;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.util.DownloadManage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.UUID;

import ixrenix.software.easyinfo.dc.FileOperation;

/** A group's attachments: listed, downloaded from the media HTTP stand-in, then opened. */
@RunWith(RobolectricTestRunner.class)
public class MediaAttachmentListTest {

    private StandInServer server;
    private MediaHttpServer files;

    @Before
    public void start() throws Exception {
        server = new StandInServer(10300);
        server.start();
        files = new MediaHttpServer(MediaHttpServer.PORT);
        files.start();
        FormEngineTest.login();
    }

    @After
    public void stop() {
        files.stop();
        server.stop();
        // Statics outlive a test in this JVM: go offline as a lost network does, so the next login starts afresh.
        ixrenix.software.easyinfo.logic.AppContext.getInstance().setOnLine(false);
    }

    private static void attach(UUID group, String name, String url) {
        Entity.CommunicateAttachmentObj a = new Entity.CommunicateAttachmentObj();
        a.id = UUID.randomUUID();
        a.communicateMessageId = group;
        a.fileName = name;
        a.url = url;
        new CommunicateAttachmentDALEx().saveAttachment(a);
    }

    /** The row's download/open button, as the list shows it on the screen. */
    private static TextView button(ListView list, int row) {
        com.ixrenix.quarora.host.Touch.settle();
        View v = list.getChildAt(row - list.getFirstVisiblePosition());
        return (TextView) v.findViewById(R.id.attachment_download);
    }

    @Test
    public void groupAttachmentsAreListedDownloadedAndOpened() throws Exception {
        UUID group = UUID.randomUUID();
        attach(group, "display-rules.txt", MediaHttpServer.fileUrl("display-rules.txt"));
        attach(group, "shelf-plan.csv", MediaHttpServer.fileUrl("shelf-plan.csv"));
        attach(UUID.randomUUID(), "other-group.txt", MediaHttpServer.fileUrl("display-rules.txt"));

        Intent open = new Intent(RuntimeEnvironment.getApplication(), AttachmentListActivity.class)
                .putExtra("groupId", group.toString());
        AttachmentListActivity screen = Robolectric.buildActivity(AttachmentListActivity.class, open).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.attachment_list);
        ListAdapter adapter = list.getAdapter();
        assertEquals(2, adapter.getCount());
        TextView first = button(list, 0);
        assertEquals("下载文件", first.getText().toString());

        com.ixrenix.quarora.host.Touch.tap(first);
        File saved = new FileOperation(DownloadManage.get().getSaveDirPath(), null).getDownloadFile("display-rules.txt");
        long end = System.currentTimeMillis() + 20000;
        while (!(saved.exists() && saved.length() > 0) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertTrue("downloaded " + saved, saved.exists());
        Thread.sleep(300);
        assertEquals(new String(java.nio.file.Files.readAllBytes(java.nio.file.Paths.get(MediaHttpServer.DATA_DIR, "display-rules.txt")), "UTF-8"),
                new String(java.nio.file.Files.readAllBytes(saved.toPath()), "UTF-8"));

        // the row keeps its button until it is shown again: the list, opened again, offers to open the file
        screen = Robolectric.buildActivity(AttachmentListActivity.class, open).setup().get();
        TextView again = button((ListView) screen.findViewById(R.id.attachment_list), 0);
        assertEquals("打开文件", again.getText().toString());
        com.ixrenix.quarora.host.Touch.tap(again);
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("text/plain", view.getType());
    }
}
