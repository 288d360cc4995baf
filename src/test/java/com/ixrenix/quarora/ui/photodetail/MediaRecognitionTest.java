package com.ixrenix.quarora.ui.photodetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.standin.MediaHttpServer;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.MediaScreensTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

/** The shelf-photo recognition detail screen, answered by the media HTTP stand-in from the photo it analysed. */
@RunWith(RobolectricTestRunner.class)
public class MediaRecognitionTest {

    private StandInServer server;
    private MediaHttpServer http;

    @Before
    public void start() throws Exception {
        server = new StandInServer(10300);
        server.start();
        http = new MediaHttpServer(MediaHttpServer.PORT);
        http.start();
        MediaScreensTest.loginToMainFrame();
    }

    @After
    public void stop() {
        http.stop();
        server.stop();
        ixrenix.software.easyinfo.logic.AppContext.getInstance().setOnLine(false);
    }

    /** The analysis the AI photo widget asks for after uploading its photo: two layers, cut at the middle. */
    private static String analyse(String imageUrl) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + MediaHttpServer.PORT
                + "/api/sfa/skuBusinessMobile/skuAnalysis").openConnection();
        c.setDoOutput(true);
        c.setRequestMethod("POST");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("{\"imageUrl\":\"" + imageUrl + "\",\"picType\":\"货架图\",\"layerPoint\":[{\"xmin\":\"0\",\"xmax\":\"1\",\"ymin\":\"0.5\",\"ymax\":\"0.52\"}]}")
                    .getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            String body = new Scanner(in, "UTF-8").useDelimiter("\\A").next();
            return com.google.gson.JsonParser.parseString(body).getAsJsonObject()
                    .getAsJsonObject("response_params").get("execId").getAsString();
        }
    }

    private static RecognitionDetailActivity open(String type, String execId) throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecognitionDetailActivity.class)
                .putExtra("detailtype", type).putExtra("execId", execId);
        RecognitionDetailActivity screen = Robolectric.buildActivity(RecognitionDetailActivity.class, intent).setup().get();
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end && ShadowToast.getLatestToast() == null
                && screen.findViewById(R.id.recognition_skucount_num) == null) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(30);
        }
        return screen;
    }

    @Test
    public void skuCountShowsLayersAndFacingsOfThePhoto() throws Exception {
        String execId = analyse(MediaHttpServer.fileUrl("shelf-photo.png"));
        RecognitionDetailActivity screen = open("skuCount", execId);

        TextView layers = (TextView) screen.findViewById(R.id.recognition_skucount_num);
        assertNotNull("count layout shown", layers);
        assertEquals("2", layers.getText().toString());
        ListView rows = (ListView) screen.findViewById(R.id.recognition_skucountlistview);
        assertEquals(3, rows.getAdapter().getCount());
        StringBuilder all = new StringBuilder();
        for (int i = 0; i < rows.getAdapter().getCount(); i++) {
            all.append(texts(rows.getAdapter().getView(i, null, rows))).append('|');
        }
        String shown = all.toString();
        org.junit.Assert.assertTrue(shown, shown.contains("红色商品") && shown.contains("3") && shown.contains("60.0%"));
    }

    @Test
    public void unknownAnalysisShowsTheErrorScreen() throws Exception {
        RecognitionDetailActivity screen = open("skuCount", "no-such-exec");
        assertEquals(screen.getString(R.string.ai_detail_failed), ShadowToast.getTextOfLatestToast());
        assertNotNull(screen.findViewById(R.id.error));
    }

    private static String texts(android.view.View v) {
        if (v instanceof TextView) {
            return ((TextView) v).getText() + " ";
        }
        StringBuilder b = new StringBuilder();
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                b.append(texts(g.getChildAt(i)));
            }
        }
        return b.toString();
    }
}
