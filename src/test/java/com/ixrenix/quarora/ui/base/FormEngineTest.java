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

import com.ixrenix.quarora.host.Touch;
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
    public static final UUID VISIT = UUID.fromString("6b1f6f0e-0c11-4a61-9a51-0d5f6f2b0a01");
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
        com.ixrenix.control.Handle.send.removeAllElements();
    }

    /** Starts the stand-in and logs in, with a storage card that has room (no low-space question on opening a form). */
    public static StandInServer startLoggedIn() throws Exception {
        StandInServer server = startServer(10300);
        login();
        org.robolectric.shadows.ShadowStatFs.registerStats(android.os.Environment.getExternalStorageDirectory(), 100000, 80000, 80000);
        return server;
    }

    /** Stops the stand-in; the session and the cached gateway setting stay in statics, so later tests of this JVM start logged out. */
    public static void stopLoggedIn(StandInServer server) {
        server.stop();
        logout();
        ixrenix.software.easyinfo.logic.AppContext.setAppContextNULL();
        com.ixrenix.quarora.ui.HomeSendQueueTest.leaveSession();
    }

    /** The main frame the last login reached. */
    public static ViewPagerIndicatorActivity lastFrame;

    /** Taps the home tile of the given name in the main frame of the last login and waits for its form. */
    public static RtxFragmentActivity openTile(StandInServer server, String name) throws Exception {
        return openForm(server, tapHomeTile(lastFrame, name));
    }

    /** Logs in as the demo user and reaches the main frame (as the program does). */
    public static ViewPagerIndicatorActivity login() throws Exception {
        // start logged out, whatever an earlier test of this JVM left behind
        logout();
        // a fresh storage card: no forms or send queue files cached by an earlier test
        deleteTree(new java.io.File(ixrenix.software.easyinfo.dc.FileOperation.PATH));
        // the device has its storage card (send queue files, cached forms)
        org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
        // the gateway setting (new-stack services of the business home) points at the stand-in
        com.ixrenix.basedatabase.loadbalance.LoadBalanceInfo gw = new com.ixrenix.basedatabase.loadbalance.LoadBalanceInfo();
        gw.gatewayIP = "127.0.0.1";
        gw.gatewayPort = 10300;
        gw.loadBalanceIP1 = "127.0.0.1";
        gw.loadBalancePort = 10300;
        gw.gatewayType = com.ixrenix.basedatabase.loadbalance.LoadBalanceProvider.GATEWAY_TYPE_OLD;
        com.ixrenix.basedatabase.loadbalance.LoadBalanceProxy.saveLoadBalanceInfo(org.robolectric.RuntimeEnvironment.getApplication(), gw);
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginFlowTest.typeAndLogin(login, "13800000001", "123456");
        Intent process = LoginFlowTest.awaitStart(LoginProcessActivity.class, 2000);
        Robolectric.buildActivity(LoginProcessActivity.class, process).setup();
        Intent main = LoginFlowTest.awaitStart(ViewPagerIndicatorActivity.class, 30000);
        ViewPagerIndicatorActivity frame = Robolectric.buildActivity(ViewPagerIndicatorActivity.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        lastFrame = frame;
        return frame;
    }

    /** Taps the business-home tile of a workflow (first main tab) and returns the form screen's intent. */
    public static Intent tapHomeTile(ViewPagerIndicatorActivity frame, String name) throws Exception {
        return tapHomeTile(frame, name, RtxFragmentActivity.class);
    }

    /** Taps the business-home tile of the given name (first main tab) and returns the start of the screen it opens. */
    public static Intent tapHomeTile(ViewPagerIndicatorActivity frame, String name, Class<?> screen) throws Exception {
        // the home builds its tile wall again when its directory comes in after it first showed; where the tile
        // went with the old wall before or as it was tapped, the finger taps the new one
        for (int i = 0; i < 5; i++) {
            View tile = homeTile(frame, name);
            if (com.ixrenix.quarora.host.Touch.tapIfShown(tile) && (tile.isShown()
                    || shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null)) {
                break;
            }
        }
        return LoginFlowTest.awaitStart(screen, 5000);
    }

    /** The clickable business-home tile of the given name (first main tab), paging the tile wall to it. */
    public static View homeTile(ViewPagerIndicatorActivity frame, String name) throws Exception {
        com.ixrenix.quarora.ui.base.MyCompanyFrament home = (com.ixrenix.quarora.ui.base.MyCompanyFrament)
                frame.mViewpPager.getAdapter().instantiateItem(frame.mViewpPager, 0);
        long end = System.currentTimeMillis() + 30000;
        View tile = null;
        while ((tile == null || !onScreen(tile)) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            tile = home.getView() == null ? null : viewWithText(home.getView(), name);
            List<android.support.v4.view.ViewPager> wall = (tile == null || !onScreen(tile)) && home.getView() != null ? views(home.getView(), android.support.v4.view.ViewPager.class) : null;
            if (wall != null && !wall.isEmpty() && wall.get(0).getAdapter() != null && wall.get(0).getAdapter().getCount() > 0) { // the tile wall's next page
                wall.get(0).setCurrentItem((wall.get(0).getCurrentItem() + 1) % wall.get(0).getAdapter().getCount(), false);
            }
            Thread.sleep(20);
        }
        assertNotNull("no tile " + name, tile);
        while (!tile.hasOnClickListeners()) {
            tile = (View) tile.getParent();
        }
        return tile;
    }

    /** whether the tile is on the page of the tile wall that shows (the wall's other pages lie under it, out of sight) */
    static boolean onScreen(View v) {
        for (View p = v; p.getParent() instanceof View; p = (View) p.getParent()) {
            if (p.getParent() instanceof android.support.v4.view.ViewPager) {
                return p.getWidth() > 0 && p.getLeft() == ((View) p.getParent()).getScrollX();
            }
        }
        return true;
    }

    static View viewWithText(View v, String text) {
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = viewWithText(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    /** Opens a workflow the way its callers do (extras workflowid, enterprisenumber, title) and waits for its form. */
    public static RtxFragmentActivity openForm(StandInServer server, UUID workflow, String title) throws Exception {
        Intent intent = new Intent();
        intent.putExtra("workflowid", workflow);
        intent.putExtra("enterprisenumber", ENTERPRISE);
        intent.putExtra("title", title);
        return openForm(server, intent);
    }

    /** Starts the form screen for an intent (as a tile or a link builds it) and waits for its form. */
    public static RtxFragmentActivity openForm(StandInServer server, Intent intent) throws Exception {
        UUID workflow = (UUID) intent.getSerializableExtra("workflowid");
        FormCommands.FormStore forms = FormCommands.store(server);
        final java.util.concurrent.CountDownLatch gate = new java.util.concurrent.CountDownLatch(1);
        forms.workflowGate = gate;
        org.robolectric.android.controller.ActivityController<RtxFragmentActivity> screen = Robolectric.buildActivity(RtxFragmentActivity.class, intent).create().start().postCreate(null).resume();
        final RtxFragmentActivity form = screen.get();
        // the form comes in as the screen first shows, so that its top bar (the options menu, made right after the
        // first frame) is made while the form is being built from it, as on a device at times
        form.getWindow().getDecorView().getViewTreeObserver().addOnPreDrawListener(new android.view.ViewTreeObserver.OnPreDrawListener() {
            public boolean onPreDraw() {
                form.getWindow().getDecorView().getViewTreeObserver().removeOnPreDrawListener(this);
                new android.os.Handler(Looper.getMainLooper()).postAtFrontOfQueue(new Runnable() {
                    public void run() {
                        gate.countDown();
                        for (long end = System.currentTimeMillis() + 10000; form.getCurrentFragment().rtx == null && System.currentTimeMillis() < end; ) {
                            Thread.yield();
                        }
                    }
                });
                return true;
            }
        });
        screen.visible().topActivityResumed(true);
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

    public static <T extends View> List<T> views(View root, Class<T> type) {
        List<T> out = new ArrayList<T>();
        if (type.isInstance(root)) {
            out.add(type.cast(root));
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                out.addAll(views(((ViewGroup) root).getChildAt(i), type));
            }
        }
        return out;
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

    /** The form's menu item with this title (also inside the "更多" submenu), as the user sees it. */
    public static com.actionbarsherlock.view.MenuItem menuItem(com.actionbarsherlock.view.Menu menu, String title) {
        for (int i = 0; menu != null && i < menu.size(); i++) {
            com.actionbarsherlock.view.MenuItem item = menu.getItem(i);
            if (title.equals(String.valueOf(item.getTitle()))) {
                return item;
            }
            if (item.hasSubMenu()) {
                com.actionbarsherlock.view.MenuItem sub = menuItem(item.getSubMenu(), title);
                if (sub != null) {
                    return sub;
                }
            }
        }
        return null;
    }

    /** Taps a form menu item by touch in the top bar (from the third item on, in the list of the bar's submenu
     *  button), then lets the looper run (the fragment runs the item as a background event). */
    public static void runMenu(RtxFragmentActivity form, String itemName, long millis) throws Exception {
        String button = itemName;
        com.actionbarsherlock.view.Menu menu = form.getCurrentFragment().windowsMenu;
        for (int i = 0; menu != null && i < menu.size(); i++) {
            if (menu.getItem(i).hasSubMenu() && menuItem(menu.getItem(i).getSubMenu(), itemName) != null) {
                button = String.valueOf(menu.getItem(i).getTitle());
            }
        }
        tapMenu(form, button, itemName);
        idle(millis);
    }

    /** Taps by touch the top bar's button of the label and, where another item is named, that item in the list the button drops down. */
    public static void tapMenu(android.app.Activity screen, String button, String itemName) throws InterruptedException {
        View item = inTopBar(screen, button);
        assertNotNull("menu item " + button + " does not show in the top bar", item);
        if (!button.equals(itemName)) { // the submenu's list drops down from its button
            Touch.tap(item);
            android.widget.PopupWindow list = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            item = list == null || !list.isShowing() ? null : labelled(list.getContentView(), itemName);
            while (item != null && !(item.getParent() instanceof android.widget.AbsListView)) item = (View) item.getParent();
            assertNotNull("menu item " + itemName + " does not show in " + button + "'s list", item);
        }
        Touch.tap(item);
    }

    /** the top bar's button labelled so (by its text, or its description where it shows an icon), waiting a little for the bar */
    public static View inTopBar(android.app.Activity screen, String label) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; idle(20)) {
            for (android.widget.ActionMenuView bar : views(screen.getWindow().getDecorView(), android.widget.ActionMenuView.class)) {
                View hit = labelled(bar, label);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    static View labelled(View v, String label) {
        if (v.isShown() && (label.equals(String.valueOf(v.getContentDescription()))
                || v instanceof android.widget.TextView && label.equals(((android.widget.TextView) v).getText().toString()))) {
            return v;
        }
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View hit = labelled(((ViewGroup) v).getChildAt(i), label);
            if (hit != null) return hit;
        }
        return null;
    }

    /** the value under this key (any case) among a form's or a row's values, or null */
    public static String value(com.ixrenix.quarora.networktoolbox.software.model.Entity.DictionaryObj[] values, String code) {
        for (com.ixrenix.quarora.networktoolbox.software.model.Entity.DictionaryObj d : values) {
            if (code.equalsIgnoreCase(d.Itemcode)) return d.Itemname;
        }
        return null;
    }

    public static void idle(long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    @Test
    public void visitFormOpensTakesInputAndIsSubmitted() throws Exception {
        ViewPagerIndicatorActivity frame = login();
        Intent tile = tapHomeTile(frame, "客户拜访");
        assertEquals(VISIT, tile.getSerializableExtra("workflowid"));
        RtxFragmentActivity form = openForm(server, tile);
        List<EditText> fields = editTexts(form.findViewById(android.R.id.content));
        assertEquals(3, fields.size());
        fields.get(0).setText("华东超市");
        fields.get(1).setText("张三");
        fields.get(2).setText("首次拜访");
        android.widget.Spinner kind = views(form.findViewById(android.R.id.content), android.widget.Spinner.class).get(0);
        assertEquals(2, kind.getAdapter().getCount());
        kind.setSelection(1);
        idle(200);

        runMenu(form, "提交", 200);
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
        StringBuilder all = new StringBuilder();
        for (com.ixrenix.quarora.networktoolbox.software.model.Entity.DictionaryObj d : s.message.keyvalue) all.append(d.Itemcode).append('=').append(d.Itemname).append(' ');
        assertEquals(all.toString(), "首次拜访", FormCommands.FormStore.value(s, "note"));
        assertEquals("老客户", FormCommands.FormStore.value(s, "kind"));
        assertEquals(20001, s.user);
    }

    @Test
    public void requiredFieldLeftEmptyStopsSubmitWithMessage() throws Exception {
        login();
        RtxFragmentActivity form = openTile(server, "客户拜访");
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
        RtxFragmentActivity form = openTile(server, "客户查询");
        List<EditText> fields = editTexts(form.findViewById(android.R.id.content));
        fields.get(0).setText("C999");
        runMenu(form, "查询", 1500);
        assertEquals("", fields.get(1).getText().toString());

        fields.get(0).setText("C002");
        runMenu(form, "查询", 1500);
        assertEquals("西湖便利店", fields.get(1).getText().toString());
        assertEquals("杭州市西湖区文三路12号", fields.get(2).getText().toString());
    }

    @Test
    public void aQueryWithoutNetworkAsksToRetryAndPausingLeavesTheFormAsItWas() throws Exception {
        login();
        RtxFragmentActivity form = openTile(server, "客户查询");
        List<EditText> fields = editTexts(form.findViewById(android.R.id.content));
        fields.get(0).setText("C002");
        server.stop(); // the network is down
        runMenu(form, "查询", 2000);
        android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("当前数据源请求网络失败",
                ((android.widget.TextView) d.findViewById(android.R.id.message)).getText().toString());
        Touch.tap(d.getButton(android.app.AlertDialog.BUTTON_NEGATIVE));
        idle(500);
        assertTrue(!d.isShowing());
        assertEquals("", fields.get(1).getText().toString());
    }
}
