package com.ixrenix.quarora.approvalguidelines.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.ixrenix.basedatabase.loadbalance.LoadBalanceProxy;
import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.approvalguidelines.entity.UserStrategy;
import com.ixrenix.quarora.standin.FlowEngineServer;
import com.ixrenix.quarora.standin.MediaHttpServer;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.host.Touch;
import com.ixrenix.quarora.ui.LoginFlowTest;
import com.ixrenix.quarora.ui.base.AddressListTest;
import com.ixrenix.quarora.ui.base.FormEngineTest;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;

import ixrenix.software.easyinfo.logic.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

/** A form's approval button starts a flow-engine process and the chosen approver completes its task (HTTP stand-in at workflowUrl, as StartApp starts it). */
@RunWith(RobolectricTestRunner.class)
public class ApprovalFlowTest {

    private StandInServer server;
    private MediaHttpServer http;
    private FlowEngineServer flow;

    @Before
    public void start() throws Exception {
        AppContext.setAppContextNULL();
        server = new StandInServer(10300);
        server.start();
        http = new MediaHttpServer(MediaHttpServer.PORT, server.store());
        http.start();
        flow = http.flow();
    }

    @After
    public void stop() {
        http.stop();
        server.stop();
        AppContext.setAppContextNULL();
        UserProxy.destroy();
        LoadBalanceProxy.deleteLoadBalanceInfo(RuntimeEnvironment.getApplication());
    }

    private static RecyclerView list(ApproverChooseActivity a) {
        LinearLayout root = (LinearLayout) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        return (RecyclerView) root.getChildAt(2);
    }

    private static RecyclerView awaitRows(ApproverChooseActivity a, int rows) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            Touch.settle();
            RecyclerView rv = list(a);
            if (rv.getAdapter().getItemCount() == rows && rv.getChildCount() == rows) {
                return rv;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("list never had " + rows + " rows");
    }

    private static void fill(RtxFragmentActivity form, String flow, String bizId, String note) throws Exception {
        java.util.List<EditText> fields = FormEngineTest.editTexts(form.findViewById(android.R.id.content));
        fields.get(0).setText(flow);
        fields.get(1).setText(bizId);
        fields.get(2).setText(note);
        FormEngineTest.idle(200);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void approvalButtonStartsTheProcessAndTheChosenApproverCompletesTheTask() throws Exception {
        FormEngineTest.login();
        RtxFragmentActivity form = FormEngineTest.openTile(server, "审批申请");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        // A process the engine does not define: its error message shows.
        fill(form, "travel", "BIZ-0002", "请审批差旅费");
        FormEngineTest.runMenu(form, "提交审批", 0);
        long end = System.currentTimeMillis() + 15000;
        while (!"流程未定义: travel".equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            FormEngineTest.idle(20);
        }
        assertEquals("流程未定义: travel", ShadowToast.getTextOfLatestToast());

        // The expense process starts; the chooser gets its first task and the next node's approvers.
        fill(form, "expense", "BIZ-0003", "请审批报销");
        FormEngineTest.runMenu(form, "提交审批", 0);
        Intent open = LoginFlowTest.awaitStart(ApproverChooseActivity.class, 15000);
        Bundle data = open.getBundleExtra("data");
        FlowEngineServer.Task first = flow.task(data.getString("taskId"));
        FlowEngineServer.Process p = flow.process(first.processId);
        assertEquals("BIZ-0003", p.bizId);
        assertEquals("销售经理,销售代表", ((UserStrategy) data.getParcelable("userStrategy")).getRoleNames());
        ApproverChooseActivity chooser = Robolectric.buildActivity(ApproverChooseActivity.class, open).setup().get();
        RecyclerView shown = awaitRows(chooser, 2);

        // On a 360x640 screen the window lays out both approvers at once, each row its own height.
        for (int i = 0; i < 2; i++) {
            AddressListTest.assertOnScreen(shown.getChildAt(i));
        }

        // Nothing chosen yet: refused by the screen.
        LinearLayout root = (LinearLayout) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
        Touch.tap(root.getChildAt(3));
        assertEquals("请选择审批人", ShadowToast.getTextOfLatestToast());

        // Search by name, choose the one left, submit.
        ((EditText) root.getChildAt(0)).setText("李");
        Touch.tap(root.getChildAt(1));
        RecyclerView rv = awaitRows(chooser, 1);
        Touch.tap(rv.getChildAt(0).findViewById(R.id.cb_select));
        Touch.tap(root.getChildAt(3));
        end = System.currentTimeMillis() + 15000;
        while (!chooser.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(chooser.isFinishing());
        assertEquals("popPrePage", shadowOf(chooser).getResultIntent().getStringExtra("resultType"));
        assertTrue(first.done);
        assertEquals("20002", first.nextStepUsers);
        assertEquals("请审批报销", first.comments);
        assertEquals("20002", p.tasks.get(1).assignees);

        // Android hands the chooser's answer back to the form: the form closes, the main frame goes on.
        shadowOf(form).receiveResult(open, Activity.RESULT_OK, shadowOf(chooser).getResultIntent());
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(form.isFinishing());
        assertFalse(FormEngineTest.lastFrame.isFinishing());
    }

    @Test
    public void nextStepButtonFindsTheNextTasksApprovers() throws Exception {
        FormEngineTest.login();
        RtxFragmentActivity form = FormEngineTest.openTile(server, "审批申请");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // A process the user started; its current task is the user's own.
        fill(form, "leave", "BIZ-0004", "请假两天");
        FormEngineTest.runMenu(form, "提交审批", 0);
        String current = LoginFlowTest.awaitStart(ApproverChooseActivity.class, 15000).getBundleExtra("data").getString("taskId");
        java.util.List<EditText> fields = FormEngineTest.editTexts(form.findViewById(android.R.id.content));
        fields.get(2).setText("同意");
        fields.get(3).setText(current + "@BIZ-0004");
        FormEngineTest.runMenu(form, "送下一步", 0);
        Intent open = LoginFlowTest.awaitStart(ApproverChooseActivity.class, 15000);
        Bundle data = open.getBundleExtra("data");
        assertEquals(current, data.getString("taskId"));
        assertEquals("同意", data.getString("comment"));
        assertEquals("销售经理,销售代表", ((UserStrategy) data.getParcelable("userStrategy")).getRoleNames());

        // The user chooses self (张三) for the last node; on that task no one is left to choose:
        // 送下一步 from a newly opened 审批申请 completes it and the form closes.
        ApproverChooseActivity chooser = Robolectric.buildActivity(ApproverChooseActivity.class, open).setup().get();
        awaitRows(chooser, 2); // the first list lands before the search, or its answer could replace the search's
        LinearLayout root = (LinearLayout) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) root.getChildAt(0)).setText("张");
        Touch.tap(root.getChildAt(1));
        Touch.tap(awaitRows(chooser, 1).getChildAt(0).findViewById(R.id.cb_select));
        Touch.tap(root.getChildAt(3));
        FlowEngineServer.Process p = flow.process(flow.task(current).processId);
        long end = System.currentTimeMillis() + 15000;
        while (p.tasks.size() < 2 && System.currentTimeMillis() < end) {
            FormEngineTest.idle(20);
        }
        FlowEngineServer.Task last = p.tasks.get(1);
        form = FormEngineTest.openTile(server, "审批申请");
        fields = FormEngineTest.editTexts(form.findViewById(android.R.id.content));
        fields.get(2).setText("准假");
        fields.get(3).setText(last.id + "@BIZ-0004");
        FormEngineTest.runMenu(form, "送下一步", 0);
        end = System.currentTimeMillis() + 15000;
        while (!form.isFinishing() && System.currentTimeMillis() < end) {
            FormEngineTest.idle(20);
        }
        assertTrue(form.isFinishing());
        assertTrue(last.done);
        assertEquals(1, last.choice);
        assertEquals("准假", last.comments);
    }

    @Test
    public void aSubmissionTheEngineRefusesIsShownAsFailed() throws Exception {
        FormEngineTest.login();
        RtxFragmentActivity form = FormEngineTest.openTile(server, "审批申请");
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // The user sends the expense claim on to 李四, whose task that makes the next one.
        fill(form, "expense", "BIZ-0005", "请审批报销");
        FormEngineTest.runMenu(form, "提交审批", 0);
        Intent open = LoginFlowTest.awaitStart(ApproverChooseActivity.class, 15000);
        FlowEngineServer.Process p = flow.process(flow.task(open.getBundleExtra("data").getString("taskId")).processId);
        ApproverChooseActivity chooser = Robolectric.buildActivity(ApproverChooseActivity.class, open).setup().get();
        awaitRows(chooser, 2);
        LinearLayout root = (LinearLayout) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
        ((EditText) root.getChildAt(0)).setText("李");
        Touch.tap(root.getChildAt(1));
        Touch.tap(awaitRows(chooser, 1).getChildAt(0).findViewById(R.id.cb_select));
        Touch.tap(root.getChildAt(3));
        long end = System.currentTimeMillis() + 15000;
        while (p.tasks.size() < 2 && System.currentTimeMillis() < end) {
            FormEngineTest.idle(20);
        }
        FlowEngineServer.Task managers = p.tasks.get(1);

        // The user then sends 李四's task on from a new 审批申请: the chooser opens, but the engine
        // refuses the completion, as the task is not the user's. The chooser says so and stays.
        form = FormEngineTest.openTile(server, "审批申请");
        java.util.List<EditText> fields = FormEngineTest.editTexts(form.findViewById(android.R.id.content));
        fields.get(2).setText("同意");
        fields.get(3).setText(managers.id + "@BIZ-0005");
        FormEngineTest.runMenu(form, "送下一步", 0);
        open = LoginFlowTest.awaitStart(ApproverChooseActivity.class, 15000);
        chooser = Robolectric.buildActivity(ApproverChooseActivity.class, open).setup().get();
        root = (LinearLayout) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
        Touch.tap(awaitRows(chooser, 1).getChildAt(0).findViewById(R.id.cb_select));
        ShadowToast.reset();
        Touch.tap(root.getChildAt(3));
        end = System.currentTimeMillis() + 15000;
        while (!"提交失败".equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            FormEngineTest.idle(20);
        }
        assertEquals("提交失败", ShadowToast.getTextOfLatestToast());
        assertFalse(chooser.isFinishing());
        assertFalse(managers.done);
    }
}
