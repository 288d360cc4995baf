package com.ixrenix.quarora.rules.menuevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.base.FormEngineTest;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.TreeMap;

import ixrenix.software.easyinfo.dc.RichTextDB;
import ixrenix.software.easyinfo.logic.AppContext;

/** Menu events of the stock form (stubs/server/data/form/stockentry/stockentry.rtx), run from its menu. */
@RunWith(RobolectricTestRunner.class)
public class StockFormMenuEventTest {

    private StandInServer server;
    private RtxFragmentActivity form;
    private List<EditText> fields;

    @Before
    public void openStockForm() throws Exception {
        server = FormEngineTest.startServer(10300);
        FormEngineTest.login();
        form = FormEngineTest.openTile(server, "库存登记");
        fields = FormEngineTest.editTexts(form.findViewById(android.R.id.content));
    }

    @After
    public void stopServer() {
        server.stop();
        FormEngineTest.logout();
    }

    private void fill(String code, String name, String qty) {
        fields.get(0).setText(code);
        fields.get(1).setText(name);
        fields.get(2).setText(qty);
    }

    /** code -> "name/qty" of the local stock table */
    private static TreeMap<String, String> stock() {
        Entity.DataSourceMessageOutputObj local = RichTextDB.readDataSource(AppContext.getInstance().getEAccount(), "stockline");
        assertNotNull(local);
        TreeMap<String, String> rows = new TreeMap<>();
        for (Entity.RowObj row : local.Values) {
            rows.put(FormEngineTest.value(row.Values, "code"), FormEngineTest.value(row.Values, "name") + "/" + FormEngineTest.value(row.Values, "qty"));
        }
        return rows;
    }

    @Test
    public void localRowsAreAddedUpdatedByKeyZeroedByTheFormsSqlAndDeleted() throws Exception {
        fill("A1", "螺丝", "2");
        FormEngineTest.runMenu(form, "新增", 1000);
        fill("B2", "螺母", "5");
        FormEngineTest.runMenu(form, "新增", 1000);
        assertEquals("{A1=螺丝/2, B2=螺母/5}", stock().toString());

        // update replaces the row with the same key (code), the other row stays
        fill("A1", "长螺丝", "9");
        FormEngineTest.runMenu(form, "修改", 1000);
        assertEquals("{A1=长螺丝/9, B2=螺母/5}", stock().toString());

        // the data source's own SQL runs as given on the local table
        FormEngineTest.runMenu(form, "清零", 1000);
        assertEquals("{A1=长螺丝/0, B2=螺母/0}", stock().toString());

        // delete removes only the row whose key is the form's
        fill("B2", "", "");
        FormEngineTest.runMenu(form, "删除", 1000);
        assertEquals("{A1=长螺丝/0}", stock().toString());
    }

    @Test
    public void backLeavesTheFormScreen() throws Exception {
        FormEngineTest.runMenu(form, "返回", 1000);
        assertTrue(form.isFinishing());
    }

    @Test
    public void completeClosesTheFormScreen() throws Exception {
        FormEngineTest.runMenu(form, "完成", 1000);
        assertTrue(form.isFinishing());
    }
}
