package com.ixrenix.quarora.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.ixrenix.quarora.standin.FormCommands;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.LoginActivity;
import com.ixrenix.quarora.ui.LoginFlowTest;
import com.ixrenix.quarora.ui.LoginProcessActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** The form engine: a workflow from the stand-in opens in RtxFragmentActivity and is submitted. */
@RunWith(RobolectricTestRunner.class)
public class FormEngineTest {

    /** The visit workflow of stubs/server/data/form/workflows.properties. */
    public static final UUID VISIT = UUID.fromString("6f1c2a10-0000-4000-8000-000000000001");
    /** The customer lookup workflow (data source customers). */
    public static final UUID CUSTOMER = UUID.fromString("6f1c2a10-0000-4000-8000-000000000002");
    public static final int ENTERPRISE = 10001;

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = startServer(10300);
    }

    /** Starts the stand-in on the configured port, waiting while another run on this host holds it. */
    public static StandInServer startServer(int port) throws Exception {
        StandInServer s = new StandInServer(port);
        long end = System.currentTimeMillis() + 180000;
        while (true) {
            try {
                s.start();
                return s;
            } catch (java.net.BindException busy) {
                if (System.currentTimeMillis() > end) throw busy;
                Thread.sleep(500);
            }
        }
    }

    @After
    public void stopServer() {
        server.stop();
        logout();
    }

    /** Leaves the session offline, so the next test's login goes through LoginProcessActivity again. */
    public static void logout() {
        ixrenix.software.easyinfo.logic.AppContext.getInstance().setOnLine(false);
    }

    /** Logs in as the demo user and reaches the main frame (as the program does). */
    public static void login() throws Exception {
        // a fresh storage card: no forms or send queue files cached by an earlier test
        deleteTree(new java.io.File(ixrenix.software.easyinfo.dc.FileOperation.PATH));
        // the device has its storage card (send queue files, cached forms)
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginFlowTest.typeAndLogin(login, "13800000001", "123456");
        Intent process = LoginFlowTest.awaitStart(LoginProcessActivity.class, 2000);
        Robolectric.buildActivity(LoginProcessActivity.class, process).setup();
        Intent main = LoginFlowTest.awaitStart(ViewPagerIndicatorActivity.class, 30000);
        Robolectric.buildActivity(ViewPagerIndicatorActivity.class, main).setup();
    }

    /** Opens a workflow the way its callers do (extras workflowid, enterprisenumber, title) and waits for its form. */
    public static RtxFragmentActivity openForm(StandInServer server, UUID workflow, String title) throws Exception {
        FormCommands.FormStore forms = FormCommands.store(server);
        java.util.concurrent.CountDownLatch gate = new java.util.concurrent.CountDownLatch(1);
        forms.workflowGate = gate;
        Intent intent = new Intent();
        intent.putExtra("workflowid", workflow);
        intent.putExtra("enterprisenumber", ENTERPRISE);
        intent.putExtra("title", title);
        RtxFragmentActivity form = Robolectric.buildActivity(RtxFragmentActivity.class, intent).setup().get();
        // the first frame (options menu) comes before the form's data, as on a device
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
        gate.countDown();
        forms.workflowGate = null;
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            RichTextFragment f = form.getCurrentFragment();
            if (f != null && f.rtx != null && !editTexts(form.findViewById(android.R.id.content)).isEmpty()) {
                return form;
            }
            Thread.sleep(20);
        }
        dump(form.getWindow().getDecorView(), "");
        throw new AssertionError("form " + workflow + " did not show");
    }

    static void deleteTree(java.io.File f) {
        java.io.File[] children = f.listFiles();
        if (children != null) {
            for (java.io.File c : children) {
                deleteTree(c);
            }
        }
        f.delete();
    }

    static void dump(View v, String ind) {
        System.out.println("DUMP " + ind + v.getClass().getSimpleName() + " vis=" + v.getVisibility() + (v instanceof android.widget.TextView ? " '" + ((android.widget.TextView) v).getText() + "'" : ""));
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) dump(((ViewGroup) v).getChildAt(i), ind + "  ");
    }

    public static List<EditText> editTexts(View root) {
        List<EditText> out = new ArrayList<EditText>();
        if (root.getVisibility() != View.VISIBLE) {
            return out;
        }
        if (root instanceof EditText) {
            out.add((EditText) root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(editTexts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return out;
    }

    /** Runs a form menu item as its menu does, then idles the looper for a while. */
    public static void runMenu(RtxFragmentActivity form, String itemName, long millis) throws Exception {
        form.getCurrentFragment().rtx.ItemEvent(itemName);
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
    }

    @Test
    public void visitFormOpensTakesInputAndIsSubmitted() throws Exception {
        login();
        RtxFragmentActivity form = openForm(server, VISIT, "客户拜访");
        List<EditText> fields = editTexts(form.findViewById(android.R.id.content));
        assertEquals(3, fields.size());
        fields.get(0).setText("华东超市");
        fields.get(1).setText("张三");
        fields.get(2).setText("首次拜访");

        form.getCurrentFragment().rtx.ItemEvent("提交");
        FormCommands.FormStore store = FormCommands.store(server);
        long end = System.currentTimeMillis() + 30000;
        while (store.submissions.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(1, store.submissions.size());
        FormCommands.Submission s = store.submissions.get(0);
        assertEquals("华东超市", FormCommands.FormStore.value(s, "customer"));
        assertEquals("张三", FormCommands.FormStore.value(s, "visitor"));
        assertEquals(20001, s.user);
    }

    @Test
    public void requiredFieldLeftEmptyStopsSubmitWithMessage() throws Exception {
        login();
        RtxFragmentActivity form = openForm(server, VISIT, "客户拜访");
        List<EditText> fields = editTexts(form.findViewById(android.R.id.content));
        fields.get(1).setText("李四");

        runMenu(form, "提交", 1500);
        android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(d);
        assertEquals("请填完 \u201C客户名称\u201D再操作",
                ((android.widget.TextView) d.findViewById(android.R.id.message)).getText().toString());
        assertTrue(FormCommands.store(server).submissions.isEmpty());
    }

    @Test
    public void dataSourceQueryFillsFormAndNoRowLeavesItEmpty() throws Exception {
        login();
        RtxFragmentActivity form = openForm(server, CUSTOMER, "客户查询");
        List<EditText> fields = editTexts(form.findViewById(android.R.id.content));
        fields.get(0).setText("C999");
        runMenu(form, "查询", 1500);
        assertEquals("", fields.get(1).getText().toString());

        fields.get(0).setText("C002");
        runMenu(form, "查询", 1500);
        assertEquals("西湖便利店", fields.get(1).getText().toString());
        assertEquals("杭州市西湖区文三路12号", fields.get(2).getText().toString());
    }
}
