package com.ixrenix.quarora.rules.menuevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrenix.quarora.host.Touch;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.standin.FormCommands;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.base.FormEngineTest;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import ixrenix.software.easyinfo.dc.RichTextDB;
import ixrenix.software.easyinfo.logic.AppContext;

/** Menu events of the shop check form (stubs/server/data/form/inspection/inspection.rtx), run from its menu. */
@RunWith(RobolectricTestRunner.class)
public class ShopCheckMenuEventTest {

    private StandInServer server;
    private RtxFragmentActivity form;
    private List<EditText> fields;

    @Before
    public void openShopCheckForm() throws Exception {
        server = FormEngineTest.startLoggedIn();
        form = FormEngineTest.openTile(server, "门店巡检");
        fields = FormEngineTest.editTexts(form.findViewById(android.R.id.content));
    }

    @After
    public void stopServer() {
        server.stop();
        FormEngineTest.logout();
    }

    private static String latestMessage() {
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        return d == null || !d.isShowing() ? null : ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    /** the rows of a local table, each as its columns' values joined by '/' */
    private static String local(String table, String... columns) {
        Entity.DataSourceMessageOutputObj out = RichTextDB.readDataSource(AppContext.getInstance().getEAccount(), table);
        assertNotNull(out);
        StringBuilder sb = new StringBuilder();
        for (Entity.RowObj row : out.Values) {
            StringBuilder r = new StringBuilder();
            for (String c : columns) {
                r.append(r.length() > 0 ? "/" : "").append(FormEngineTest.value(row.Values, c));
            }
            sb.append(sb.length() > 0 ? "," : "").append(r);
        }
        return sb.toString();
    }

    @Test
    public void downloadedTasksAllReachTheLocalTableAndTheirCommandRunsItsMenuItem() throws Exception {
        // a shop without tasks: no rows, so no command and no menu item runs
        fields.get(0).setText("S09");
        FormEngineTest.runMenu(form, "下载任务", 1500);
        assertNull(latestMessage());

        fields.get(0).setText("S01");
        FormEngineTest.runMenu(form, "下载任务", 2000);
        assertEquals("S01/陈列检查,S01/价格检查", local("insptask", "shop", "task"));
        // the answer's command (7) is the id of the menu item 任务已下载, which runs next
        assertEquals("已下载S01的巡检任务", latestMessage());
    }

    @Test
    public void aTaskDownloadWithoutNetworkAsksToRetryAndPausingLetsTheNextItemRun() throws Exception {
        fields.get(0).setText("S01");
        server.stop(); // the network is down
        FormEngineTest.runMenu(form, "下载任务", 2000);
        assertEquals("当前数据源请求网络失败", latestMessage());
        Touch.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
        FormEngineTest.idle(500);
        FormEngineTest.runMenu(form, "任务已下载", 1000);
        assertEquals("已下载S01的巡检任务", latestMessage());
    }

    @Test
    public void scoresAreAddedOrUpdatedByShopThenUpdatedAndUploadedThroughTheSendQueue() throws Exception {
        fields.get(0).setText("S01");
        fields.get(2).setText("90");
        FormEngineTest.runMenu(form, "记分", 1000);
        // add-or-update: the same shop again replaces its row
        fields.get(2).setText("95");
        FormEngineTest.runMenu(form, "记分", 1000);
        fields.get(0).setText("S02");
        fields.get(2).setText("80");
        FormEngineTest.runMenu(form, "记分", 1000);
        assertEquals("S01/95,S02/80", local("inspscore", "shop", "score"));

        fields.get(2).setText("85");
        FormEngineTest.runMenu(form, "改分", 1000);
        assertEquals("S01/95,S02/85", local("inspscore", "shop", "score"));

        FormEngineTest.runMenu(form, "上传得分", 200);
        FormCommands.DataSource uploaded = FormCommands.store(server).dataSource("6f1c2a10-0000-4000-8000-0000000005c3");
        long end = System.currentTimeMillis() + 30000;
        while (uploaded.rows.size() < 2 && System.currentTimeMillis() < end) {
            FormEngineTest.idle(100);
        }
        TreeMap<String, String> byShop = new TreeMap<>();
        for (Map<String, String> row : uploaded.rows) {
            byShop.put(row.get("shop"), row.get("score"));
        }
        assertEquals("{S01=95, S02=85}", byShop.toString());
    }

    @Test
    public void updatedKeyCarriesTheShopIntoTheSubmittedCheck() throws Exception {
        fields.get(0).setText("S02");
        fields.get(2).setText("70");
        FormEngineTest.runMenu(form, "编号提交", 200);
        FormCommands.FormStore store = FormCommands.store(server);
        long end = System.currentTimeMillis() + 30000;
        while (store.submissions.isEmpty() && System.currentTimeMillis() < end) {
            FormEngineTest.idle(100);
        }
        assertEquals(1, store.submissions.size());
        assertEquals("S02", FormCommands.FormStore.value(store.submissions.get(0), "shopno"));
        assertEquals("70", FormCommands.FormStore.value(store.submissions.get(0), "score"));
    }

    @Test
    public void queryUpdatesTheFormAndAnUnknownShopFailsLeavingItAsItWas() throws Exception {
        fields.get(0).setText("S02");
        FormEngineTest.runMenu(form, "查门店", 1500);
        assertEquals("解放路店", fields.get(1).getText().toString());

        fields.get(0).setText("S09");
        FormEngineTest.runMenu(form, "查门店", 1500);
        assertEquals("解放路店", fields.get(1).getText().toString());
    }

    @Test
    public void statisticsSumTheShopsNumericSales() throws Exception {
        com.ixrenix.quarora.widget.views.StatisticsView stat = FormEngineTest.views(form.findViewById(android.R.id.content),
                com.ixrenix.quarora.widget.views.StatisticsView.class).get(0);
        fields.get(0).setText("S01");
        FormEngineTest.runMenu(form, "统计", 1500);
        // 待定 is no number and is left out
        assertEquals("200.5", stat.getResult().getText().toString().trim());

        fields.get(0).setText("S02");
        FormEngineTest.runMenu(form, "统计", 1500);
        assertEquals("50.0", stat.getResult().getText().toString().trim());
    }
}
