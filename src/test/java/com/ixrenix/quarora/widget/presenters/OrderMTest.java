package com.ixrenix.quarora.widget.presenters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.host.Touch;
import com.ixrenix.quarora.standin.FormCommands;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.base.AddressListTest;
import com.ixrenix.quarora.ui.base.FormEngineTest;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.List;
import java.util.Map;

/** The order list (orderm) mistakes and sums, and the new order module (newOrderm), on a 360x640 screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class OrderMTest {

    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = FormEngineTest.startServer(10300);
    }

    @After
    public void stop() {
        server.stop();
        FormEngineTest.logout();
    }

    /** Taps the home tile of the last login and starts the form screen it asks for (its form still loading). */
    static RtxFragmentActivity open(StandInServer server, String tile) throws Exception {
        return open(server, FormEngineTest.tapHomeTile(FormEngineTest.lastFrame, tile));
    }

    static RtxFragmentActivity open(StandInServer server, Intent intent) throws Exception {
        // as FormEngineTest.openForm: the first frame (options menu) comes before the form's data
        java.util.concurrent.CountDownLatch gate = new java.util.concurrent.CountDownLatch(1);
        FormCommands.store(server).workflowGate = gate;
        RtxFragmentActivity form = Robolectric.buildActivity(RtxFragmentActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        gate.countDown();
        FormCommands.store(server).workflowGate = null;
        return form;
    }

    /** The product list (glance) of the switch list, once it holds the three products, waiting up to 30 s. */
    static RecyclerView awaitGlance(View root) throws InterruptedException {
        RecyclerView glance = null;
        long end = System.currentTimeMillis() + 30000;
        while ((glance == null || glance.getAdapter() == null || glance.getAdapter().getItemCount() < 3) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            glance = root.findViewById(R.id.my_recycler_view);
            Thread.sleep(20);
        }
        return glance;
    }

    /** Lets the window lay out its views at the screen's size (360x640). */
    static void layout(View root) {
        Touch.settle();
    }

    /** orderm (新建订货单): tapping 确定 with no product picked asks for one; a picked product's amount is its quantity times its price. */
    @Test
    public void switchListAsksForAProductAndSumsThePicked() throws Exception {
        FormEngineTest.login();
        RtxFragmentActivity form = open(server, "新建订货单");
        View root = form.getWindow().getDecorView();
        RecyclerView glance = awaitGlance(root);
        FormEngineTest.idle(400);
        assertEquals("确定", ((TextView) root.findViewById(R.id.confirmButton)).getText().toString());
        Touch.tap(root.findViewById(R.id.confirmButton));
        android.app.Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        TextView message = dialog.findViewById(android.R.id.message);
        assertEquals("请选择商品", message.getText().toString());
        Touch.tap(((android.support.v7.app.AlertDialog) dialog).getButton(android.app.AlertDialog.BUTTON_NEUTRAL)); // 确定
        assertFalse(dialog.isShowing());

        Touch.tap(FormEngineTest.views(glance, CheckBox.class).get(1));
        Touch.tap(FormEngineTest.views(glance, CheckBox.class).get(2));
        Touch.tap(root.findViewById(R.id.confirmButton));
        FormEngineTest.idle(700); // the detail list slides in (ViewCreator.showDetailView, after 500 ms)
        RecyclerView detail = root.findViewById(R.id.orderm_list_detail);
        // each row shows its good's name, then its quantity and its 单价 with the price, on the screen
        String[] prices = {"3.50", "4.00"};
        for (int i = prices.length - 1; i >= 0; i--) {
            detail.scrollToPosition(i);
            layout(root);
            View item = detail.findViewHolderForAdapterPosition(i).itemView;
            AddressListTest.assertOnScreen(item.findViewById(R.id.productName));
            android.graphics.Rect name = FormListLayoutTest.bounds(item.findViewById(R.id.productName));
            if (i > 0) {
                for (TextView t : FormEngineTest.views(detail.findViewHolderForAdapterPosition(i - 1).itemView, TextView.class)) {
                    if (t.getId() == R.id.view11) {
                        assertTrue("the previous row's " + t.getText() + " above the name", FormListLayoutTest.bounds(t).bottom <= name.top);
                    }
                }
            }
            for (TextView t : FormEngineTest.views(item, TextView.class)) {
                if (t.getId() == R.id.view11) { // 数量 and 单价, each with its box
                    AddressListTest.assertOnScreen(t);
                    assertTrue("the name above its own " + t.getText(), name.bottom <= FormListLayoutTest.bounds(t).top);
                    TextView value = ((View) t.getParent()).findViewById(R.id.view12);
                    AddressListTest.assertOnScreen(value);
                    if ("单价".contentEquals(t.getText()) && prices[i].equals(value.getText().toString())) {
                        prices[i] = null;
                    }
                }
            }
        }
        assertEquals("[null, null]", java.util.Arrays.toString(prices));
        View row = detail.findViewHolderForAdapterPosition(0).itemView;
        FormEngineTest.editTexts(row).get(0).setText("4");
        shadowOf(Looper.getMainLooper()).idle();
        // 方便面: 4 x 3.50
        assertEquals("￥14.00", ((TextView) row.findViewById(R.id.calculate)).getText().toString());
        assertEquals("￥14.00", ((TextView) root.findViewById(R.id.textView2)).getText().toString());
    }

    /** orderm: a product with no pack size (an empty multiply) still sums its quantity times its price. */
    @Test
    public void switchListSumsAProductWithoutPackSize() throws Exception {
        FormEngineTest.login();
        RtxFragmentActivity form = open(server, "新建订货单");
        View root = form.getWindow().getDecorView();
        RecyclerView glance = awaitGlance(root);
        FormEngineTest.idle(400);
        Touch.tap(FormEngineTest.views(glance, CheckBox.class).get(0)); // 矿泉水, 2.00, no pack size
        Touch.tap(root.findViewById(R.id.confirmButton));
        FormEngineTest.idle(700);
        View row = ((RecyclerView) root.findViewById(R.id.orderm_list_detail)).findViewHolderForAdapterPosition(0).itemView;
        assertEquals("矿泉水", ((TextView) row.findViewById(R.id.productName)).getText().toString());
        FormEngineTest.editTexts(row).get(0).setText("3");
        shadowOf(Looper.getMainLooper()).idle();
        // 3 x 2.00
        assertEquals("￥6.00", ((TextView) row.findViewById(R.id.calculate)).getText().toString());
        assertEquals("￥6.00", ((TextView) root.findViewById(R.id.textView2)).getText().toString());
    }

    /** The list row of a product (its name view's row) that the list has laid out, or null. */
    static View laidOutRow(View root, String name) {
        layout(root);
        for (TextView t : FormEngineTest.views(root, TextView.class)) {
            if (t.getId() == R.id.product_name && t.isShown() && name.contentEquals(t.getText())) {
                View row = t;
                while (!(row.getParent() instanceof RecyclerView)) {
                    row = (View) row.getParent();
                }
                return row;
            }
        }
        return null;
    }

    /** The list row showing a product wholly inside the list on the screen; null while it is not. */
    static View productRow(View root, String name) {
        View row = laidOutRow(root, name);
        return row != null && row.getTop() >= 0 && row.getBottom() <= ((View) row.getParent()).getHeight() ? row : null;
    }

    /** Drags the product list as the user scrolls to a product: just enough to show its row whole, else on by half the list, back to the top at its end. */
    static void scrollProducts(View root, String name) {
        RecyclerView list = root.findViewById(R.id.order_mm_list);
        if (list == null || list.getHeight() == 0) {
            return;
        }
        View row = laidOutRow(root, name);
        if (row != null && row.getBottom() > list.getHeight()) {
            drag(list, row.getBottom() - list.getHeight());
        } else if (row != null && row.getTop() < 0) {
            drag(list, row.getTop());
        } else if (list.canScrollVertically(1)) {
            drag(list, list.getHeight() / 2);
        } else {
            list.scrollToPosition(0);
        }
        layout(root);
    }

    /** Drags the list by a finger so that it scrolls by dy (up for a positive one); the finger moves the touch slop first. */
    static void drag(RecyclerView list, int dy) {
        int slop = android.view.ViewConfiguration.get(list.getContext()).getScaledTouchSlop();
        DataPresentersTest.swipeUp(list, dy + (dy > 0 ? slop : -slop));
    }

    static View awaitRow(View root, String name) throws Exception {
        long end = System.currentTimeMillis() + 30000;
        View row = productRow(root, name);
        while (row == null && System.currentTimeMillis() < end) {
            FormEngineTest.idle(50);
            row = productRow(root, name);
            if (row == null) {
                scrollProducts(root, name);
                row = productRow(root, name);
            }
        }
        assertNotNull("no product " + name, row);
        return row;
    }

    /** Picks a product and types its quantity, as the user does (tap the box; type; leave the field). */
    static void order(View root, String name, String qty) throws Exception {
        Touch.tap(awaitRow(root, name).findViewById(R.id.product_check));
        FormEngineTest.idle(600);
        EditText edit = awaitRow(root, name).findViewById(R.id.order_item_cell_value_edit);
        edit.requestFocus();
        edit.setText(qty);
        edit.clearFocus();
        FormEngineTest.idle(600);
    }

    /** newOrderm: products from the stand-in fill a local cart; a quantity over the stock is refused at submit; the order is sent. */
    @Test
    public void newOrderCartIsCheckedAndSubmitted() throws Exception {
        FormEngineTest.login();
        RtxFragmentActivity form = open(server, "订单管家");
        View root = form.getWindow().getDecorView();
        awaitRow(root, "方便面");
        order(root, "矿泉水", "60");
        // the stock of 矿泉水 is 50: leaving the field tells it; the user confirms
        android.app.AlertDialog told = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(told.isShowing());
        assertEquals("[矿泉水]的[数量]要求输入最小值为1,最大值为50的整数", shadowOf(told).getMessage().toString());
        Touch.tap(told.getButton(android.app.AlertDialog.BUTTON_POSITIVE));
        order(root, "饼干", "3");
        // submitting checks the picked products in the cart and refuses the order with the same tip
        Touch.tap(root.findViewById(R.id.order_mm_button2));
        long end = System.currentTimeMillis() + 10000;
        while (!told.isShowing() && System.currentTimeMillis() < end) {
            FormEngineTest.idle(100);
        }
        assertTrue(told.isShowing());
        assertEquals(0, FormCommands.store(server).dataSource("6f1c2a10-0000-4000-8000-000000000802").rows.size());
        Touch.tap(told.getButton(android.app.AlertDialog.BUTTON_POSITIVE));

        EditText edit = awaitRow(root, "矿泉水").findViewById(R.id.order_item_cell_value_edit);
        edit.requestFocus();
        edit.setText("10");
        edit.clearFocus();
        FormEngineTest.idle(600);
        // the cart's total: 10 x 2.00 + 3 x 4.00
        assertEquals("32.0", ((TextView) root.findViewById(R.id.value_state)).getText().toString());
        Touch.tap(root.findViewById(R.id.order_mm_button2));
        end = System.currentTimeMillis() + 15000;
        List<Map<String, String>> lines = FormCommands.store(server).dataSource("6f1c2a10-0000-4000-8000-000000000802").rows;
        while (lines.size() < 2 && System.currentTimeMillis() < end) {
            FormEngineTest.idle(100);
        }
        assertEquals(2, lines.size());
        assertEquals("P01", lines.get(0).get("code"));
        assertEquals("10", lines.get(0).get("qty"));
        assertEquals("饼干", lines.get(1).get("name"));
        assertEquals("3", lines.get(1).get("qty"));
    }

    /** newOrderm in debug mode: with no products reported back the cart's statistics fail, and the error receiver tells it. */
    @Test
    public void newOrderErrorIsToldThroughTheReceiver() throws Exception {
        FormEngineTest.login();
        open(server, "订单管家调试");
        // the receiver's dialog comes before the load's own "0 records" message
        long end = System.currentTimeMillis() + 15000;
        android.app.AlertDialog told = null;
        while (told == null && System.currentTimeMillis() < end) {
            FormEngineTest.idle(100);
            for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof android.app.AlertDialog && String.valueOf(shadowOf((android.app.AlertDialog) d).getMessage()).contains("ds:")) {
                    told = (android.app.AlertDialog) d;
                }
            }
        }
        assertNotNull(told);
        assertEquals("本地统计数据源查询出错，ds:6f1c2a10-0000-4000-8000-000000000818", shadowOf(told).getMessage().toString());
    }

    /** A product's pay type cell: the spinner of its second cell (every cell's layout holds one). */
    static Spinner payChoice(View root, String name) throws Exception {
        return FormEngineTest.views(awaitRow(root, name), Spinner.class).get(1);
    }

    /** The labels a product's pay type cell offers. */
    static List<String> payLabels(View root, String name) throws Exception {
        Spinner choice = payChoice(root, name);
        List<String> labels = new java.util.ArrayList<String>();
        for (int i = 0; i < choice.getCount(); i++) {
            labels.add(String.valueOf(choice.getItemAtPosition(i)));
        }
        return labels;
    }

    /** Picks a pay type in a product's choice cell, as the user does in its drop-down: taps the cell, then the label's row. */
    static void pay(View root, String name, String label) throws Exception {
        int at = payLabels(root, name).indexOf(label);
        Touch.tap(payChoice(root, name));
        android.widget.PopupWindow list = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(list != null && list.isShowing());
        android.widget.ListView rows = FormEngineTest.views(list.getContentView(), android.widget.ListView.class).get(0);
        DataListTest.tapRow(rows, at);
        layout(root);
        FormEngineTest.idle(600);
    }

    /** The form's tip dialog showing a message containing the text, once it shows. */
    static android.app.AlertDialog awaitTip(String text) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            for (android.app.Dialog d : ShadowDialog.getShownDialogs()) {
                if (d instanceof android.app.AlertDialog && d.isShowing() && String.valueOf(shadowOf((android.app.AlertDialog) d).getMessage()).contains(text)) {
                    return (android.app.AlertDialog) d;
                }
            }
            FormEngineTest.idle(100);
        }
        return null;
    }

    /** newOrderm pay types: each product's choice cell offers its own pay types; an order without one is refused; the chosen keys are submitted. */
    @Test
    public void payTypeIsChosenPerProductAndKeptInTheOrder() throws Exception {
        FormEngineTest.login();
        RtxFragmentActivity form = open(server, "订单付款");
        View root = form.getWindow().getDecorView();
        assertEquals("[请选择, 现金, 月结, 转账]", payLabels(root, "方便面").toString());
        assertEquals("[请选择, 现金]", payLabels(root, "饼干").toString());
        order(root, "方便面", "4");
        pay(root, "方便面", "月结");
        order(root, "饼干", "2");
        // 饼干 has no pay type yet: submitting is refused with the cell's tip
        Touch.tap(root.findViewById(R.id.order_mm_button2));
        android.app.AlertDialog told = awaitTip("要求");
        assertNotNull(told);
        assertEquals("饼干付款方式要求必填", shadowOf(told).getMessage().toString());
        Touch.tap(told.getButton(android.app.AlertDialog.BUTTON_POSITIVE));
        List<Map<String, String>> lines = FormCommands.store(server).dataSource("6f1c2a10-0000-4000-8000-000000000832").rows;
        assertEquals(0, lines.size());

        pay(root, "饼干", "现金");
        Touch.tap(root.findViewById(R.id.order_mm_button2));
        long end = System.currentTimeMillis() + 15000;
        while (lines.size() < 2 && System.currentTimeMillis() < end) {
            FormEngineTest.idle(100);
        }
        assertEquals(2, lines.size());
        assertEquals("P02", lines.get(0).get("code"));
        assertEquals("4", lines.get(0).get("qty"));
        assertEquals("credit", lines.get(0).get("pay"));
        assertEquals("P03", lines.get(1).get("code"));
        assertEquals("cash", lines.get(1).get("pay"));
    }

    /** Taps the summary's "more" and reads the preview it pops up: "title value" for each total after the first. */
    static String preview(View root) throws Exception {
        layout(root);
        assertEquals("更多", ((TextView) root.findViewById(R.id.text_more)).getText().toString());
        Touch.tap(root.findViewById(R.id.text_more));
        FormEngineTest.idle(100);
        android.widget.PopupWindow pop = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        List<String> out = new java.util.ArrayList<String>();
        android.view.ViewGroup list = (android.view.ViewGroup) pop.getContentView();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(((TextView) list.getChildAt(i).findViewById(R.id.title_state)).getText() + " "
                    + ((TextView) list.getChildAt(i).findViewById(R.id.value_state)).getText());
        }
        pop.dismiss();
        return out.toString();
    }

    /** newOrderm preview before submit: the summary shows the cart's amount and its "more" the other totals of the picked products (none picked: 0). */
    @Test
    public void summaryPreviewShowsThePickedTotals() throws Exception {
        FormEngineTest.login();
        RtxFragmentActivity form = open(server, "订单付款");
        View root = form.getWindow().getDecorView();
        awaitRow(root, "方便面");
        assertEquals("[品项 0.0, 件数 0]", preview(root)); // the count reads 0; the sum of no quantities is null, shown as 0
        order(root, "矿泉水", "10");
        order(root, "方便面", "3");
        // 10 x 2.00 + 3 x 3.50
        assertEquals("30.5", ((TextView) root.findViewById(R.id.value_state)).getText().toString());
        assertEquals("[品项 2.0, 件数 13.0]", preview(root));
    }

    /** The names of the products the list shows, from its top to its end as the user scrolls it. */
    static String productNames(View root) {
        RecyclerView list = root.findViewById(R.id.order_mm_list);
        if (list == null) {
            return "";
        }
        list.scrollToPosition(0);
        layout(root);
        List<String> names = new java.util.ArrayList<String>();
        while (true) {
            for (TextView t : FormEngineTest.views(list, TextView.class)) {
                if (t.getId() == R.id.product_name && t.isShown() && !names.contains(t.getText().toString())) {
                    names.add(t.getText().toString());
                }
            }
            if (!list.canScrollVertically(1)) {
                break;
            }
            drag(list, list.getHeight() / 2);
            layout(root);
        }
        list.scrollToPosition(0);
        layout(root);
        return names.toString();
    }

    static void awaitProducts(View root, String expected) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!productNames(root).equals(expected) && System.currentTimeMillis() < end) {
            FormEngineTest.idle(100);
        }
        assertEquals(expected, productNames(root));
    }

    /** newOrderm's filter bar: a product name narrows the products the net query brings; a name no product has shows none; clearing brings all back. */
    @Test
    public void filterBarNarrowsTheProducts() throws Exception {
        FormEngineTest.login();
        RtxFragmentActivity form = open(server, "订单付款");
        View root = form.getWindow().getDecorView();
        awaitProducts(root, "[矿泉水, 方便面, 饼干]");
        com.meldavel.filter.view.FilterSearchView search = DataMultiLinkTest.await(root, com.meldavel.filter.view.FilterSearchView.class, 5000);
        search.setQuery("方便面", true);
        awaitProducts(root, "[方便面]");
        search.setQuery("牛奶", true);
        awaitProducts(root, "[]");
        search.setQuery("", false);
        awaitProducts(root, "[矿泉水, 方便面, 饼干]");
    }
}
