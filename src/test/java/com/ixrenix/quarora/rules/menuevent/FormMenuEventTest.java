package com.ixrenix.quarora.rules.menuevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.host.Touch;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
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

import ixrenix.software.easyinfo.dc.RichTextDB;
import ixrenix.software.easyinfo.logic.AppContext;

/** Menu events of the order form (stubs/server/data/form/order/order.rtx), run from its menu. */
@RunWith(RobolectricTestRunner.class)
public class FormMenuEventTest {

    private StandInServer server;
    private RtxFragmentActivity form;
    private List<EditText> fields;

    @Before
    public void openOrderForm() throws Exception {
        server = FormEngineTest.startServer(10300);
        FormEngineTest.login();
        form = FormEngineTest.openTile(server, "订单上报");
        fields = FormEngineTest.editTexts(form.findViewById(android.R.id.content));
        fields.get(0).setText("3");
        fields.get(1).setText("2.5");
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

    @Test
    public void expressionComputesAmountAndMalformedOneGivesFormatError() throws Exception {
        FormEngineTest.runMenu(form, "计算", 1000);
        assertEquals("7.5", fields.get(2).getText().toString());

        FormEngineTest.runMenu(form, "错误计算", 1000);
        assertEquals(form.getString(R.string.logic_exp_format_error), fields.get(2).getText().toString());

        // update widget value: the amount field takes the quantity's value
        FormEngineTest.runMenu(form, "数量填入金额", 1000);
        assertEquals("3", fields.get(2).getText().toString());
    }

    @Test
    public void messageShowsFormValuesAndChoiceRunsOnlyTheChosenBranch() throws Exception {
        FormEngineTest.runMenu(form, "提示", 1000);
        assertEquals("数量3,单价2.5", latestMessage());
        Touch.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));

        FormEngineTest.runMenu(form, "记下", 1000);
        assertEquals("记下这一行吗", latestMessage());
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("不记", choice.getButton(AlertDialog.BUTTON_NEGATIVE).getText().toString());
        Touch.tap(choice.getButton(AlertDialog.BUTTON_NEGATIVE));
        FormEngineTest.idle(1000);
        assertNull(latestMessage());
        assertNull(RichTextDB.readDataSource(AppContext.getInstance().getEAccount(), "orderline"));

        FormEngineTest.runMenu(form, "记下", 1000);
        Touch.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
        FormEngineTest.idle(1500);
        assertEquals("已记下3", latestMessage());
        Entity.DataSourceMessageOutputObj local = RichTextDB.readDataSource(AppContext.getInstance().getEAccount(), "orderline");
        assertNotNull(local);
        assertEquals(1, local.Values.length);
        assertEquals("3", FormEngineTest.value(local.Values[0].Values, "qty"));
        assertEquals("2.5", FormEngineTest.value(local.Values[0].Values, "price"));
    }

    @Test
    public void linkJumpOpensTheLinkedWorkflowInTheFormScreen() throws Exception {
        FormEngineTest.runMenu(form, "跳转", 500);
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end && !(form.getCurrentFragment().rtx != null
                && FormEngineTest.CUSTOMER.equals(form.getCurrentFragment().rtx.workflowid)
                && form.getCurrentFragment().rtx.getPresenterById("1") != null)) {
            FormEngineTest.idle(50);
        }
        assertEquals(FormEngineTest.CUSTOMER, form.getCurrentFragment().rtx.workflowid);
        assertEquals("客户查询", form.getCurrentFragment().rtx.getTitle());
    }
}
