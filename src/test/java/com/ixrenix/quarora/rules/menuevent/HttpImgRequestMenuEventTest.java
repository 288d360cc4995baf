package com.ixrenix.quarora.rules.menuevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;

import com.ixrenix.quarora.standin.MediaHttpServer;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.base.FormEngineTest;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The HTTP image request (op 54), run from the menu of the shelf photo form stubs/server/data/form/shelfphoto. */
@RunWith(RobolectricTestRunner.class)
public class HttpImgRequestMenuEventTest {

    private StandInServer server;
    private MediaHttpServer http;

    @Before
    public void start() throws Exception {
        server = FormEngineTest.startLoggedIn();
        http = new MediaHttpServer(MediaHttpServer.PORT);
        http.start();
    }

    @After
    public void stop() {
        http.stop();
        server.stop();
        FormEngineTest.logout();
    }

    @Test
    public void photoAddressIsAnalysedByTheImageApiWhileTheFormWaits() throws Exception {
        RtxFragmentActivity form = FormEngineTest.openTile(server, "货架识图");
        String photo = MediaHttpServer.fileUrl("shelf-photo.png");
        FormEngineTest.editTexts(form.findViewById(android.R.id.content)).get(0).setText(photo);
        FormEngineTest.runMenu(form, "AI识图", 100);
        Dialog waiting = ShadowDialog.getLatestDialog();
        assertTrue(waiting instanceof ProgressDialog);

        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && (http.lastExecId() == null || waiting.isShowing())) {
            FormEngineTest.idle(50);
        }
        assertFalse("progress closed on the answer", waiting.isShowing());
        MediaHttpServer.Analysis analysis = http.analysis(http.lastExecId());
        assertNotNull(analysis);
        assertEquals(photo, analysis.imageUrl);
        assertEquals("10001", analysis.storeGuid);
        assertFalse(analysis.facings.get(0).isEmpty());
    }
}
