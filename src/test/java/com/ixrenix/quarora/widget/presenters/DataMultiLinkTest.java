package com.ixrenix.quarora.widget.presenters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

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

    static final UUID VISIT = UUID.fromString("6f1e8a52-0c1d-4d7e-9a33-1b2c3d4e5f60");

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

    @Test
    public void treeShowsLinksAndTappedLinkOpensItsForm() throws Exception {
        RtxFragmentActivity activity = formScreen();
        Rtx rtx = parse(activity, "<n i=\"10\" c=\"应用\" m=\"1\">"
                + "<tr t=\"拜访\"><a i=\"11\" c=\"visit\" h=\"" + VISIT + "\" ts=\"0\"/></tr>"
                + "<tr t=\"订单\"><a i=\"12\" c=\"order\" h=\"\"/></tr></n>");
        MultiLinkPresenter links = rtx.getRtxBean().getMultiLinkPresenter();
        rtx.getView(); // the form engine initialises its presenters
        View form = rtx.getView();
        EtionTreeList list = await(form, EtionTreeList.class, 10000);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("拜访", ((TreeNode) list.getAdapter().getItem(0)).getNodeName());
        assertEquals("订单", ((TreeNode) list.getAdapter().getItem(1)).getNodeName());

        list.performItemClick(null, 1, 1); // a link without a target form
        shadowOf(Looper.getMainLooper()).idle();
        boolean shown = false;
        for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
            TextView message = d.findViewById(android.R.id.message);
            shown |= message != null && "目标表单不存在".equals(message.getText().toString());
        }
        org.junit.Assert.assertTrue(shown);

        list.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(VISIT, activity.getCurrentFragment().workflowid);
    }
}
