package com.ixrenix.quarora.widget.presenters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;

import com.ixrenix.quarora.host.Touch;
import com.ixrenix.quarora.standin.FormCommands;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.base.FormEngineTest;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/** The store check form (date, radio and check groups, link label, panel, button). */
@RunWith(RobolectricTestRunner.class)
public class StoreCheckTest {

    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = FormEngineTest.startLoggedIn();
    }

    @After
    public void stop() {
        FormEngineTest.stopLoggedIn(server);
    }

    @Test
    public void dateGroupsAndPanelAreSubmittedByTheButtonOnceTheDateIsPickedAndTheLinkOpensItsForm() throws Exception {
        RtxFragmentActivity form = FormEngineTest.openTile(server, "门店检查");
        View content = form.findViewById(android.R.id.content);
        List<EditText> fields = FormEngineTest.editTexts(content);
        fields.get(0).setText("华东超市");

        // the button submits: the required date is still empty
        View button = FormEngineTest.views(content, com.ixrenix.quarora.widget.views.EtionButtonView.class).get(0);
        com.ixrenix.quarora.ui.base.MediaFormTest.tapOnScreen(button);
        FormEngineTest.idle(1000);
        android.app.AlertDialog tip = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(tip);
        assertEquals("请填完 \u201C检查日期\u201D再操作",
                ((android.widget.TextView) tip.findViewById(android.R.id.message)).getText().toString());
        Touch.tap(tip.getButton(android.app.AlertDialog.BUTTON_POSITIVE));
        FormCommands.FormStore store = FormCommands.store(server);
        assertTrue(store.submissions.isEmpty());

        // the date field opens a date picker; the picked day shows in the field
        EditText day = fields.get(1);
        com.ixrenix.quarora.ui.base.MediaFormTest.tapOnScreen(day);
        android.app.DatePickerDialog picker = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        picker.updateDate(2026, 11, 14);
        Touch.tap(picker.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        FormEngineTest.idle(100);
        assertEquals("2026-12-14", day.getText().toString());
        com.ixrenix.quarora.ui.base.AddressListTest.assertOnScreen(day);

        // the radio buttons and check boxes sit in their groups
        List<android.widget.RadioButton> radios = FormEngineTest.views(content, android.widget.RadioButton.class);
        List<android.widget.CheckBox> boxes = FormEngineTest.views(content, android.widget.CheckBox.class);
        assertEquals(2, radios.size());
        assertEquals(3, boxes.size());
        com.ixrenix.quarora.ui.base.MediaFormTest.tapOnScreen(radios.get(1));
        com.ixrenix.quarora.ui.base.MediaFormTest.tapOnScreen(boxes.get(0));
        com.ixrenix.quarora.ui.base.MediaFormTest.tapOnScreen(boxes.get(2));
        // the text area inside the panel
        fields.get(fields.size() - 1).setText("价签缺失两处");

        com.ixrenix.quarora.ui.base.MediaFormTest.tapOnScreen(button);
        long end = System.currentTimeMillis() + 30000;
        while (store.submissions.isEmpty() && System.currentTimeMillis() < end) {
            FormEngineTest.idle(50);
        }
        assertEquals(1, store.submissions.size());
        FormCommands.Submission s = store.submissions.get(0);
        assertEquals("华东超市", FormCommands.FormStore.value(s, "store"));
        assertEquals("2026-12-14", FormCommands.FormStore.value(s, "checkday"));
        assertEquals("B级", FormCommands.FormStore.value(s, "level"));
        assertEquals("陈列,卫生", FormCommands.FormStore.value(s, "items"));
        assertEquals("价签缺失两处", FormCommands.FormStore.value(s, "remark"));

        // the link label opens the customer form it names in this screen
        com.ixrenix.quarora.ui.base.MediaFormTest.tapOnScreen(FormEngineTest.views(content, com.ixrenix.quarora.widget.views.LinkLabelView.class).get(0));
        assertEquals("客户查询", awaitTitle(form, "客户查询"));
    }

    @Test
    public void backKeyAndUpItemLeaveTheFormForTheFormBeforeOrTheMainFrame() throws Exception {
        // 客户查询 from its tile: the back key leaves the screen for the main frame
        RtxFragmentActivity query = FormEngineTest.openTile(server, "客户查询");
        back(query, false);
        assertTrue(query.isFinishing());

        // 客户查询 through 门店检查's link: the back key, then the up item, return to 门店检查 with its values
        RtxFragmentActivity form = FormEngineTest.openTile(server, "门店检查");
        View content = form.findViewById(android.R.id.content);
        FormEngineTest.editTexts(content).get(0).setText("华东超市");
        com.ixrenix.quarora.ui.base.MediaFormTest.tapOnScreen(FormEngineTest.views(content, android.widget.RadioButton.class).get(1));
        for (boolean up : new boolean[] {false, true}) {
            com.ixrenix.quarora.ui.base.MediaFormTest.tapOnScreen(FormEngineTest.views(content, com.ixrenix.quarora.widget.views.LinkLabelView.class).get(0));
            assertEquals("客户查询", awaitTitle(form, "客户查询"));
            back(form, up);
            assertEquals("门店检查", awaitTitle(form, "门店检查"));
            assertFalse(form.isFinishing());
            content = form.findViewById(android.R.id.content);
            assertEquals("华东超市", FormEngineTest.editTexts(content).get(0).getText().toString());
            assertTrue(FormEngineTest.views(content, android.widget.RadioButton.class).get(1).isChecked());
        }
    }

    /** the back key or the action bar's up item, as the screen receives them (these forms don't ask 是否确定返回？) */
    private static void back(RtxFragmentActivity form, boolean up) throws Exception {
        // the up arrow and the title beside it: the bar's home view's button (its icon is hidden)
        if (up) Touch.tap((View) form.getWindow().getDecorView().findViewById(android.R.id.home).getParent().getParent());
        else form.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        FormEngineTest.idle(100);
    }

    private static String awaitTitle(RtxFragmentActivity form, String wanted) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        String title = "";
        while (!wanted.equals(title) && System.currentTimeMillis() < end) {
            FormEngineTest.idle(50);
            Rtx rtx = form.getCurrentFragment().rtx;
            title = rtx == null ? "" : rtx.getTitle();
        }
        return title;
    }
}
