package com.ixrenix.quarora.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrenix.basedatabase.loadbalance.LoadBalanceInfo;
import com.ixrenix.basedatabase.loadbalance.LoadBalanceProvider;
import com.ixrenix.basedatabase.loadbalance.LoadBalanceProxy;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.ui.base.MyCompanyFrament;
import com.ixrenix.quarora.ui.base.ViewPagerIndicatorActivity;
import com.ixrenix.quarora.widget.TreeNode;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** The home tab shows the workflows the stand-in serves for the user's role as tiles. */
@RunWith(RobolectricTestRunner.class)
public class HomeBusinessTest {

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = new StandInServer(LoginFlowTest.SERVER_PORT);
        server.start();
    }

    @After
    public void stopServer() {
        server.stop();
        HomeSendQueueTest.leaveSession();
    }

    public static MyCompanyFrament homeOf(ViewPagerIndicatorActivity frame) {
        return (MyCompanyFrament) frame.mViewpPager.getAdapter().instantiateItem(frame.mViewpPager, 0);
    }

    /** Runs the main looper until the home tab has tiles, or fails. */
    public static List<String> awaitTiles(MyCompanyFrament home, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (home.getTreeNode().size() > 0 && home.getView() != null) {
                List<String> shown = new ArrayList<String>();
                collectTexts(home.getView(), shown);
                if (!shown.isEmpty()) {
                    return shown;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no tiles on the home tab");
    }

    static void collectTexts(View v, List<String> out) {
        if (v instanceof TextView && v.isShown() && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectTexts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The gateway setting (NewNetCheckActivity / LoadBalancer) pointing at the stand-in. */
    public static void pointGatewayAtStandIn() {
        LoadBalanceInfo gw = new LoadBalanceInfo();
        gw.gatewayIP = "127.0.0.1";
        gw.gatewayPort = LoginFlowTest.SERVER_PORT;
        gw.loadBalanceIP1 = "127.0.0.1";
        gw.loadBalancePort = LoginFlowTest.SERVER_PORT;
        gw.gatewayType = LoadBalanceProvider.GATEWAY_TYPE_OLD;
        LoadBalanceProxy.saveLoadBalanceInfo(RuntimeEnvironment.getApplication(), gw);
        // the device has its storage card mounted
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @Test
    public void homeTabShowsTheRolesVisibleWorkflowsAsTiles() throws Exception {
        pointGatewayAtStandIn();
        ViewPagerIndicatorActivity frame = HomeSendQueueTest.loginToMainFrame();
        MyCompanyFrament home = homeOf(frame);
        List<String> shown = awaitTiles(home, 30000);
        List<String> names = new ArrayList<String>();
        for (TreeNode n : home.getTreeNode()) {
            names.add(n.getNodeName());
        }
        // the hidden workflow and the other role's directory are not shown
        assertEquals("[客户拜访, 客户查询, 资讯中心, DMS订货]", names.subList(0, 4).toString());
        assertTrue(names.toString(), !names.contains("停用表单") && !names.contains("新增客户"));
        assertTrue(shown.toString(), shown.contains("客户拜访"));
        assertTrue(shown.toString(), shown.contains("资讯中心"));

        // a workflow tile opens its form (no offline data files are pending)
        Intent form = com.ixrenix.quarora.ui.base.FormEngineTest.tapHomeTile(frame, "客户拜访");
        assertEquals(UUID.fromString("6b1f6f0e-0c11-4a61-9a51-0d5f6f2b0a01"), form.getSerializableExtra("workflowid"));
        assertEquals(10001, form.getIntExtra("enterprisenumber", 0));
        assertEquals("客户拜访", form.getStringExtra("title"));

        // the xwinfo tile switches to the information tab
        // (a tile of a wall built again as it was tapped takes no click: the finger taps the new wall's)
        for (int i = 0; i < 5 && frame.mViewpPager.getCurrentItem() != 1; i++) {
            com.ixrenix.quarora.host.Touch.tapIfShown(com.ixrenix.quarora.ui.base.FormEngineTest.homeTile(frame, "资讯中心"));
        }
        com.ixrenix.quarora.ui.base.AddressListTest.frames(frame.getWindow().getDecorView());
        assertEquals(1, frame.mViewpPager.getCurrentItem());
    }

    /** Waits until the form screen's current form has a widget of the given presenter class. */
    static void awaitWidget(RtxFragmentActivity form, String presenter) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        String names = "";
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            com.ixrenix.quarora.ui.base.RichTextFragment f = form.getCurrentFragment();
            names = " ";
            for (Object p : f == null || f.rtx == null ? new ArrayList<Object>() : new ArrayList<Object>(f.rtx.getAllPrsenters())) {
                names += p.getClass().getSimpleName() + " ";
            }
            if (names.contains(" " + presenter + " ")) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + presenter + " in the form, only " + names);
    }

    @Test
    public void everyFormOfAJobIsATileOrRowThatOpensIt() throws Exception {
        org.robolectric.shadows.ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 80000, 80000);
        ViewPagerIndicatorActivity frame = com.ixrenix.quarora.ui.base.FormEngineTest.login();
        String[] tiles = { "订单上报:LinkLabel", "订单查看:Order", "新建订货单:OrderM", "订单管家:OrderMM", "订单管家调试:OrderMM", "订单付款:OrderMM",
                "客户筛选:Sheet", "门店筛选:Sheet", "门店采集:CpAIPhoto", "考勤打卡:Location", "考勤打卡:CheckWork", "考勤记录:Calendar",
                "拜访筛选:Sheet", "订单月份:StateTransitionList", "门店片区:StoreList", "订单审核状态:StateTransitionList",
                "拜访本地筛选:Sheet", "客户订单:Order", "商品目录筛选:Catalogue",
                "附近门店:StoreList", "拜访轨迹:MapTrack", "库存盘点:Sheet", "销售小计:SubTotal", "订单状态:StateTransitionList",
                "商品目录:Catalogue", "商品分类:MultiLink", "数据中心:MultiLink",
                "门店检查:Date", "促销通知:Period", "拜访路线:MultiSelectSpinner",
                "拜访计划:Calendar", "任务指派:PersonSelect", "库存登记:TextField",
                "门店巡检:Statistics", "巡检任务单:FoldList", "我的巡检任务:FoldList", "巡检通知:SmsView", "货架识图:TextField", "巡检分页:TextField",
                "审批申请:TextArea",
                "考勤签到:CheckWork", "我的待办:NormalList",
                };
        for (String tile : tiles) {
            String[] t = tile.split(":");
            awaitWidget(openTile(frame, t[0]), t[1] + "Presenter");
        }
    }

    @Test
    public void badgeTileShowsTheCountOfTheUsersOwnItems() throws Exception {
        ViewPagerIndicatorActivity frame = com.ixrenix.quarora.ui.base.FormEngineTest.login();
        // 我的待办 (keyword badge): two of the stand-in's three open items of its workflow are the user's
        TextView badge = null;
        long end = System.currentTimeMillis() + 30000;
        while ((badge == null || !badge.isShown()) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            badge = com.ixrenix.quarora.ui.base.FormEngineTest.homeTile(frame, "我的待办").findViewById(R.id.new_msg_tips);
            Thread.sleep(20);
        }
        com.ixrenix.quarora.ui.base.AddressListTest.assertOnScreen(badge);
        assertEquals("2", badge.getText().toString());
    }

    static RtxFragmentActivity openTile(ViewPagerIndicatorActivity frame, String name) throws Exception {
        return org.robolectric.Robolectric.buildActivity(RtxFragmentActivity.class, com.ixrenix.quarora.ui.base.FormEngineTest.tapHomeTile(frame, name)).setup().get();
    }

    /** The multi-link list of a form, once it has rows. */
    static com.ixrenix.quarora.widget.EtionTreeList rows(RtxFragmentActivity form) throws InterruptedException {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            List<com.ixrenix.quarora.widget.EtionTreeList> lists = com.ixrenix.quarora.ui.base.FormEngineTest.views(form.getWindow().getDecorView(), com.ixrenix.quarora.widget.EtionTreeList.class);
            if (!lists.isEmpty() && lists.get(0).getAdapter() != null && lists.get(0).getAdapter().getCount() > 0) {
                return lists.get(0);
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no rows in " + form.getTitle());
    }

    static AlertDialog dialogSaying(String message) {
        for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing()) {
                TextView m = d.findViewById(android.R.id.message);
                if (m != null && message.equals(m.getText().toString())) {
                    return (AlertDialog) d;
                }
            }
        }
        throw new AssertionError("no dialog " + message);
    }

    /** The clickable tile holding the given name. */
    public static View tileNamed(View root, String name) {
        List<View> hits = new ArrayList<View>();
        findText(root, name, hits);
        assertTrue("no tile " + name, !hits.isEmpty());
        View v = hits.get(0);
        while (!v.hasOnClickListeners()) {
            v = (View) v.getParent();
        }
        return v;
    }

    static void findText(View v, String text, List<View> out) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                findText(((ViewGroup) v).getChildAt(i), text, out);
            }
        }
    }
}
