package com.ixrenix.quarora.widget.presenters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.base.FormEngineTest;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.util.ExpressionParser;
import com.ixrenix.quarora.widget.EtionTreeList;
import com.ixrenix.quarora.widget.TreeNode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.UUID;
import java.util.Vector;

import javax.xml.parsers.SAXParserFactory;

import ixrenix.software.easyinfo.logic.workflow.Rtx;
import ixrenix.software.easyinfo.logic.workflow.RtxBean;

/** Multi-link tree (n): the links of the form show as a list; a tapped link opens its target form. */
@RunWith(RobolectricTestRunner.class)
public class DataMultiLinkTest {

    /** The bar chart form 数据中心's first link opens (salechart). */
    static final UUID SALE_CHART = UUID.fromString("6f1c2a10-0000-4000-8000-000000002401");

    static RtxFragmentActivity formScreen() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RtxFragmentActivity.class);
        intent.putExtra("workflowid", UUID.randomUUID());
        intent.putExtra("enterprisenumber", 10001);
        intent.putExtra("title", "应用");
        return Robolectric.buildActivity(RtxFragmentActivity.class, intent).setup().get();
    }

    /** Logs in against the stand-in from the launcher, as LoginFlowTest does, then opens a form screen. */
    static RtxFragmentActivity loginAndFormScreen() throws Exception {
        ixrenix.software.easyinfo.logic.AppContext.getInstance().setOnLine(false); // a fresh process: a login of an earlier test is gone
        com.ixrenix.quarora.ui.LoginActivity login = Robolectric.buildActivity(com.ixrenix.quarora.ui.LoginActivity.class).setup().get();
        com.ixrenix.quarora.ui.LoginFlowTest.typeAndLogin(login, "13800000001", "123456");
        Intent process = com.ixrenix.quarora.ui.LoginFlowTest.awaitStart(com.ixrenix.quarora.ui.LoginProcessActivity.class, 2000);
        Robolectric.buildActivity(com.ixrenix.quarora.ui.LoginProcessActivity.class, process).setup();
        com.ixrenix.quarora.ui.LoginFlowTest.awaitStart(com.ixrenix.quarora.ui.base.ViewPagerIndicatorActivity.class, 30000);
        return formScreen();
    }

    static Rtx parse(RtxFragmentActivity activity, String body) throws Exception {
        Rtx rtx = new Rtx(activity, activity.handler, 10001);
        rtx.setMyFrag(activity.getCurrentFragment()); // the form screen's fragment, as RichTextFragment sets it
        if (rtx.getRtxBean().getDecodeSteps() == null) { // until the form engine sets up its parse stack
            rtx.getRtxBean().setDecodeSteps(new Vector<RtxBean.Decode>());
        }
        XMLReader xr = SAXParserFactory.newInstance().newSAXParser().getXMLReader();
        xr.setContentHandler(rtx);
        xr.parse(new InputSource(new StringReader("<f c=\"应用\">" + body + "</f>")));
        rtx.setAllPrsenters();
        return rtx;
    }

    static <T extends View> T await(View root, Class<T> cls, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            T v = find(root, cls);
            if (v != null) {
                return v;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + cls.getSimpleName());
    }

    static <T extends View> T find(View v, Class<T> cls) {
        if (cls.isInstance(v)) {
            return cls.cast(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T t = find(((ViewGroup) v).getChildAt(i), cls);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }

    /** 数据中心 (stubs/server/data/form/datahub), the multi-link form of its home tile: its links show as rows; a tapped one opens its form in the screen. */
    @Test
    public void treeShowsLinksAndTappedLinkOpensItsForm() throws Exception {
        StandInServer server = FormEngineTest.startLoggedIn();
        try {
            RtxFragmentActivity activity = Robolectric.buildActivity(RtxFragmentActivity.class,
                    FormEngineTest.tapHomeTile(FormEngineTest.lastFrame, "数据中心")).setup().get();
            EtionTreeList list = await(activity.getWindow().getDecorView(), EtionTreeList.class, 30000);
            long end = System.currentTimeMillis() + 30000;
            while ((list.getAdapter() == null || list.getAdapter().getCount() < 2) && System.currentTimeMillis() < end) {
                FormEngineTest.idle(50);
            }
            assertEquals(2, list.getAdapter().getCount());
            assertEquals("销售图表", ((TreeNode) list.getAdapter().getItem(0)).getNodeName());
            assertEquals("销售占比", ((TreeNode) list.getAdapter().getItem(1)).getNodeName());

            list.performItemClick(null, 0, 0);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(SALE_CHART, activity.getCurrentFragment().workflowid);
        } finally {
            FormEngineTest.stopLoggedIn(server);
        }
    }
}
