package com.ixrenix.quarora.approvalguidelines.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.google.gson.Gson;
import com.ixrenix.basedatabase.loadbalance.LoadBalanceProxy;
import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.approvalguidelines.entity.UserStrategy;
import com.ixrenix.quarora.standin.FlowEngineServer;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.LoginActivity;
import com.ixrenix.quarora.ui.LoginFlowTest;
import com.ixrenix.quarora.ui.LoginProcessActivity;
import com.ixrenix.quarora.ui.base.ViewPagerIndicatorActivity;

import ixrenix.software.easyinfo.logic.AppContext;
import net.quarora.baseutils.SPUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Choosing the next approver of a started process through the flow-engine HTTP stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ApprovalFlowTest {

    private StandInServer server;
    private FlowEngineServer flow;

    @Before
    public void start() throws Exception {
        AppContext.setAppContextNULL();
        server = new StandInServer(10300);
        server.start();
        flow = new FlowEngineServer(10390, server.store());
        flow.start();
    }

    @After
    public void stop() {
        flow.stop();
        server.stop();
        AppContext.setAppContextNULL();
        UserProxy.destroy();
        LoadBalanceProxy.deleteLoadBalanceInfo(RuntimeEnvironment.getApplication());
    }

    private static RecyclerView list(ApproverChooseActivity a) {
        LinearLayout root = (LinearLayout) ((ViewGroup) a.findViewById(android.R.id.content)).getChildAt(0);
        RecyclerView rv = (RecyclerView) root.getChildAt(2);
        rv.measure(View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 800, 1600);
        return rv;
    }

    private static RecyclerView awaitRows(ApproverChooseActivity a, int rows) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView rv = list(a);
            if (rv.getAdapter().getItemCount() == rows) {
                return rv;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("list never had " + rows + " rows");
    }

    @Test
    public void chooseApproverCompletesTheTaskOnTheFlowEngine() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginFlowTest.typeAndLogin(login, "13800000001", "123456");
        Intent process = LoginFlowTest.awaitStart(LoginProcessActivity.class, 2000);
        Robolectric.buildActivity(LoginProcessActivity.class, process).setup();
        LoginFlowTest.awaitStart(ViewPagerIndicatorActivity.class, 30000);
        // The enterprise's flow-engine address (basic data "workflowUrl").
        SPUtils.putString(RuntimeEnvironment.getApplication(), "20001_basic_data", "workflowUrl", flow.baseUrl());

        // The form's approval button started the process; the chooser gets what the rule passes.
        FlowEngineServer.Process p = flow.startProcess("BIZ-0001", "expense", 20001);
        FlowEngineServer.Task first = p.tasks.get(0);
        Bundle data = new Bundle();
        data.putString("type", "0");
        data.putString("taskId", first.id);
        data.putString("comment", "请审批差旅费");
        data.putParcelable("userStrategy", new Gson().fromJson("{\"type\":\"0\",\"roleNames\":\"销售经理,销售代表\"}", UserStrategy.class));
        ApproverChooseActivity chooser = Robolectric.buildActivity(ApproverChooseActivity.class,
                new Intent().putExtra("data", data)).setup().get();
        awaitRows(chooser, 2);

        // Nothing chosen yet: refused by the screen.
        LinearLayout root = (LinearLayout) ((ViewGroup) chooser.findViewById(android.R.id.content)).getChildAt(0);
        root.getChildAt(3).performClick();
        assertEquals("请选择审批人", ShadowToast.getTextOfLatestToast());

        // Search by name, choose the one left, submit.
        ((EditText) root.getChildAt(0)).setText("李");
        root.getChildAt(1).performClick();
        RecyclerView rv = awaitRows(chooser, 1);
        rv.getChildAt(0).findViewById(R.id.cb_select).performClick();
        root.getChildAt(3).performClick();
        long end = System.currentTimeMillis() + 15000;
        while (!chooser.isFinishing() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(chooser.isFinishing());
        assertEquals("popPrePage", shadowOf(chooser).getResultIntent().getStringExtra("resultType"));
        assertTrue(first.done);
        assertEquals("20002", first.nextStepUsers);
        assertEquals("请审批差旅费", first.comments);
        assertEquals("20002", p.tasks.get(1).assignees);
    }

    private static void loginAs(String account, String password) throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginFlowTest.typeAndLogin(login, account, password);
        Intent process = LoginFlowTest.awaitStart(LoginProcessActivity.class, 2000);
        Robolectric.buildActivity(LoginProcessActivity.class, process).setup();
        LoginFlowTest.awaitStart(ViewPagerIndicatorActivity.class, 30000);
    }

    /** The form's approval menu event (op 53) with its configured parameters. */
    private static void approvalButton(String params) throws Exception {
        android.content.Intent intent = new Intent(RuntimeEnvironment.getApplication(), com.ixrenix.quarora.ui.base.RtxFragmentActivity.class);
        intent.putExtra("workflowid", java.util.UUID.randomUUID());
        intent.putExtra("enterprisenumber", 10001);
        intent.putExtra("title", "费用报销");
        com.ixrenix.quarora.ui.base.RtxFragmentActivity form = Robolectric.buildActivity(
                com.ixrenix.quarora.ui.base.RtxFragmentActivity.class, intent).setup().get();
        ixrenix.software.easyinfo.logic.workflow.Rtx rtx = new ixrenix.software.easyinfo.logic.workflow.Rtx(form, form.handler, 10001);
        com.ixrenix.quarora.rules.valueobject.MenuEventValueObject vo = new com.ixrenix.quarora.rules.valueobject.MenuEventValueObject();
        com.ixrenix.quarora.widget.models.StepAttributes.SplitAttribute split =
                new com.ixrenix.quarora.widget.models.StepAttributes().new SplitAttribute();
        split.pms_s = new String[]{params};
        vo.setSpiltAttr(split);
        vo.setIndex(0);
        new com.ixrenix.quarora.rules.menuevent.HttpRequestMenuRule(rtx).action(vo);
    }

    @Test
    public void approvalButtonStartsTheProcessOrShowsTheEnginesError() throws Exception {
        loginAs("13800000001", "123456");
        SPUtils.putString(RuntimeEnvironment.getApplication(), "20001_basic_data", "workflowUrl", flow.baseUrl());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();

        approvalButton("apiType=2:processDefineKey=travel:bizId=BIZ-0002");
        long end = System.currentTimeMillis() + 15000;
        while (!"流程未定义: travel".equals(ShadowToast.getTextOfLatestToast()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("流程未定义: travel", ShadowToast.getTextOfLatestToast());

        approvalButton("apiType=2:processDefineKey=expense:bizId=BIZ-0003:comments=请审批");
        Intent chooser = LoginFlowTest.awaitStart(ApproverChooseActivity.class, 15000);
        Bundle data = chooser.getBundleExtra("data");
        FlowEngineServer.Task task = flow.task(data.getString("taskId"));
        assertEquals("BIZ-0003", flow.process(task.processId).bizId);
        assertEquals("请审批", data.getString("comment"));
        assertEquals("销售经理,销售代表", ((UserStrategy) data.getParcelable("userStrategy")).getRoleNames());
    }
}
