package com.ixrenix.quarora.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.config.Consts;
import com.ixrenix.quarora.standin.HomeFileServer;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.AboutActivity;
import com.ixrenix.quarora.ui.EnterpriseDataActivity;
import com.ixrenix.quarora.ui.HomeBusinessTest;
import com.ixrenix.quarora.ui.HomeSendQueueTest;
import com.ixrenix.quarora.util.Help;
import com.ixrenix.quarora.util.OffLineDownloadTask;

import ixrenix.software.easyinfo.logic.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/** The system tab's 企业数据, 帮助 and 关于 pages. */
@RunWith(RobolectricTestRunner.class)
public class SystemPagesTest {

    private StandInServer server;
    private HomeFileServer files;

    @Before
    public void startServers() throws Exception {
        AppContext.setAppContextNULL();
        server = new StandInServer(10300);
        server.start();
        files = new HomeFileServer(10380);
        files.start();
    }

    @After
    public void stopServers() throws InterruptedException {
        // a download task left running stops every later update
        long end = System.currentTimeMillis() + 20000;
        while (OffLineDownloadTask.getInstance().getStatus() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        files.stop();
        server.stop();
        HomeSendQueueTest.leaveSession();
        AppContext.setAppContextNULL();
        com.ixrenix.basedatabase.user.UserProxy.destroy();
    }

    private static ViewPagerIndicatorActivity systemTab() throws Exception {
        ViewPagerIndicatorActivity frame = SystemTabTest.loginToSystemTab("13800000001", "123456");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return frame;
    }

    /** "name state" of each row of the list. */
    private static List<String> rows(ListView list) {
        List<String> out = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            TextView state = (TextView) row.findViewById(R.id.isupdate);
            out.add(((TextView) row.findViewById(R.id.name)).getText() + (state == null ? "" : " " + state.getText()));
        }
        return out;
    }

    private static List<String> awaitRows(ListView list, String row) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        List<String> shown = rows(list);
        while (!shown.contains(row) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
            shown = rows(list);
        }
        assertTrue(shown.toString(), shown.contains(row));
        return shown;
    }

    @Test
    public void enterpriseDataListsTheFilesAndUpdateDownloadsThem() throws Exception {
        HomeBusinessTest.pointGatewayAtStandIn();
        ViewPagerIndicatorActivity frame = systemTab();
        Intent open = SystemTabTest.click(frame, R.id.tv_enterprise_data);
        EnterpriseDataActivity screen = Robolectric.buildActivity(EnterpriseDataActivity.class, open).setup().get();
        ListView list = (ListView) screen.findViewById(R.id.enterprise_data_list);

        // a fresh install: the list is fetched from the server; the disabled file is not listed
        List<String> shown = awaitRows(list, "客户档案 未下载");
        assertEquals(shown.toString(), 2, shown.size());
        assertTrue(shown.toString(), shown.contains("产品目录 未下载"));

        // 更新: the exported file is downloaded and parsed, the other one the server cannot serve
        shadowOf(screen).clickMenuItem(2);
        awaitRows(list, "产品目录 已下载");
        awaitRows(list, "客户档案 下载失败");
    }

    @Test
    public void helpShowsTheServedPage() throws Exception {
        ViewPagerIndicatorActivity frame = systemTab();
        assertEquals(View.VISIBLE, frame.findViewById(R.id.help_url).getVisibility());
        Intent open = SystemTabTest.click(frame, R.id.help_url);
        Help help = Robolectric.buildActivity(Help.class, open).setup().get();
        WebView page = (WebView) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(Consts.help_url, shadowOf(page).getLastLoadedUrl());

        HttpURLConnection c = (HttpURLConnection) new URL(Consts.help_url).openConnection();
        assertEquals(200, c.getResponseCode());
        try (InputStream in = c.getInputStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(html, html.contains("<h1>帮助</h1>"));
        }
    }

    @Test
    public void aboutShowsTheNameVersionAndBuild() throws Exception {
        ViewPagerIndicatorActivity frame = systemTab();
        Intent open = SystemTabTest.click(frame, R.id.tv_about);
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, open).setup().get();
        assertEquals("Quarora", ((TextView) about.findViewById(R.id.about_name)).getText().toString());
        // configs.xml: VERSIONNO 1, BUILDNO 1
        assertEquals("版本 1（Build 1）", ((TextView) about.findViewById(R.id.about_version)).getText().toString());
    }
}
