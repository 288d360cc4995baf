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
        assertEquals("[客户拜访, 客户查询, 资讯中心, DMS订货, 促销活动, 商品橱窗, 业绩看板, 分类导航]", names.toString());
        assertTrue(shown.toString(), shown.contains("客户拜访"));
        assertTrue(shown.toString(), shown.contains("资讯中心"));

        // a workflow tile opens its form (no offline data files are pending)
        tileNamed(home.getView(), "客户拜访").performClick();
        Intent form = LoginFlowTest.awaitStart(RtxFragmentActivity.class, 2000);
        assertEquals(UUID.fromString("6b1f6f0e-0c11-4a61-9a51-0d5f6f2b0a01"), form.getSerializableExtra("workflowid"));
        assertEquals(10001, form.getIntExtra("enterprisenumber", 0));
        assertEquals("客户拜访", form.getStringExtra("title"));

        // the xwinfo tile switches to the information tab
        tileNamed(home.getView(), "资讯中心").performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, frame.mViewpPager.getCurrentItem());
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
