package com.ixrenix.quarora.dms;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dms.fragments.OrdersPreviewFragment;
import com.ixrenix.quarora.dms.fragments.ProductDetailFragment;
import com.ixrenix.quarora.dms.fragments.ProductsBrowsingFragment;
import com.ixrenix.quarora.dms.fragments.PurchaseOrderBaseInfoFragment;
import com.ixrenix.quarora.dms.fragments.PurchaseOrderDetailFragment;
import com.ixrenix.quarora.dms.fragments.PurchaseOrderListFragment;
import com.ixrenix.quarora.dms.fragments.ShoppingCarFragment;
import com.ixrenix.quarora.host.Touch;
import com.ixrenix.quarora.standin.FormCommands;
import com.ixrenix.quarora.standin.OrderCommands;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.LoginActivity;
import com.ixrenix.quarora.ui.LoginFlowTest;
import com.ixrenix.quarora.ui.LoginProcessActivity;
import com.ixrenix.quarora.ui.SearchActivity;
import com.ixrenix.quarora.ui.ToolbarCaptureActivity;
import com.ixrenix.quarora.ui.base.AddressListTest;
import com.ixrenix.quarora.ui.base.FormEngineTest;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.ui.base.ViewPagerIndicatorActivity;
import com.ixrenix.quarora.widget.NoDoubleClickListener;
import com.ixrenix.quarora.widget.views.EtionButtonView;
import com.ixrenix.quarora.widget.views.FilterView;

import ixrenix.software.easyinfo.logic.AppContext;

import java.util.List;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** DMS ordering from the start on a phone-sized screen, tapped by touch: login, the DMS tile's screen, catalogue, cart and orders. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class DmsOrderTest {
    private StandInServer server;
    private ViewPagerIndicatorActivity frame;
    private DmsActivity dms;

    @Before
    public void startServerLoginAndOpenDms() throws Exception {
        server = new StandInServer(10300);
        server.start();
        com.ixrenix.quarora.ui.HomeBusinessTest.pointGatewayAtStandIn();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        LoginFlowTest.typeAndLogin(login, "13800000001", "123456");
        // Logged in before (same process, still online) the login page goes straight to the frame.
        long end = System.currentTimeMillis() + 30000;
        Intent next = null;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(LoginProcessActivity.class.getName())) {
                Robolectric.buildActivity(LoginProcessActivity.class, next).setup();
            } else if (next != null && next.getComponent().getClassName().equals(ViewPagerIndicatorActivity.class.getName())) {
                break;
            }
            Thread.sleep(20);
        }
        assertEquals(ViewPagerIndicatorActivity.class.getName(), next.getComponent().getClassName());
        frame = Robolectric.buildActivity(ViewPagerIndicatorActivity.class, next).setup().get();
        com.ixrenix.quarora.ui.HomeBusinessTest.awaitTiles(com.ixrenix.quarora.ui.HomeBusinessTest.homeOf(frame), 30000);
    }

    /** The business home's xwdms tile opens DMS. */
    private DmsActivity openDms() throws Exception {
        return startDms(tapDmsTile());
    }

    /** Taps the business home's xwdms tile; the DMS screen's start is returned. */
    private Intent tapDmsTile() throws Exception {
        Intent next = FormEngineTest.tapHomeTile(frame, "DMS订货", DmsActivity.class);
        assertEquals(OrderCommands.DMS_WORKFLOW, next.getSerializableExtra("workflowId"));
        return next;
    }

    private DmsActivity startDms(Intent tile) {
        dms = Robolectric.buildActivity(DmsActivity.class, tile).setup().get();
        return dms;
    }

    @After
    public void stopServerAndLogOut() {
        server.stop();
        // The process keeps the session; drop it so later tests log in from the start.
        AppContext.setAppContextNULL();
        com.ixrenix.quarora.ui.HomeSendQueueTest.leaveSession();
    }

    private static void await(String what, BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("timed out waiting for " + what);
    }

    private Fragment page() {
        return dms.getSupportFragmentManager().findFragmentById(R.id.fragment_view);
    }

    private ListView productList() {
        return (ListView) dms.findViewById(R.id.dms_product_list);
    }

    private void awaitProducts(int count) throws InterruptedException {
        await(count + " products", () -> page() instanceof ProductsBrowsingFragment && productList() != null
                && productList().getAdapter().getCount() == count);
    }

    /** Taps the listed product's add button, which opens the sheet that takes its quantity. */
    private Dialog openSheet(int position) throws InterruptedException {
        Dialog before = ShadowDialog.getLatestDialog();
        Touch.tap(productList().getChildAt(position - productList().getFirstVisiblePosition()).findViewById(R.id.add_to_cart));
        await("shopping sheet", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    /** Types the quantity into the sheet and taps its add-to-cart button. */
    private static void putIn(Dialog sheet, String amount) {
        LinearLayout editor = sheet.findViewById(R.id.amount_editor);
        ((EditText) editor.getChildAt(1)).setText(amount);
        Touch.tap(sheet.findViewById(R.id.btn_right));
    }

    /** Asserts that the view shows whole inside the frame (a list, or its window's root) and the frame on its window. */
    private static void assertWhollyIn(View frame, View v) {
        assertTrue(v + " is not shown", v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
        int[] at = new int[2];
        int[] in = new int[2];
        v.getLocationInWindow(at);
        frame.getLocationInWindow(in);
        View root = frame.getRootView();
        String where = v + " at " + at[1] + ".." + (at[1] + v.getHeight()) + " in " + in[1] + ".." + (in[1] + frame.getHeight())
                + " of a window of " + root.getHeight();
        assertTrue(where, at[1] >= in[1] && at[1] + v.getHeight() <= in[1] + frame.getHeight());
        assertTrue(where, in[1] >= 0 && in[1] + frame.getHeight() <= root.getHeight());
        assertTrue(where, at[0] >= in[0] && at[0] + v.getWidth() <= in[0] + frame.getWidth() && in[0] + frame.getWidth() <= root.getWidth());
    }

    /**
     * Searches through the history screen the search box opens; its answer (as SearchActivity.submit
     * returns it) is handed back, the screen itself belongs to the search part.
     */
    private void searchFromHistory(String query) throws Exception {
        FilterView filter = (FilterView) dms.findViewById(R.id.dms_filter_view);
        Touch.tap(filter.getSearchPlate());
        Intent history = shadowOf(dms).getNextStartedActivityForResult().intent;
        assertEquals(SearchActivity.class.getName(), history.getComponent().getClassName());
        assertEquals("dms", history.getStringExtra("presenterId"));
        shadowOf(dms).receiveResult(history, SearchActivity.QUERYFROMHISTORY,
                new Intent().putExtra("id", "dms").putExtra("queryText", query));
    }

    /** Taps the orders tab; its list, once it holds that many orders, is returned. */
    private RecyclerView openOrders(int count) throws InterruptedException {
        Touch.tap(dms.findViewById(R.id.dms_tab_orders));
        await(count + " orders", () -> {
            RecyclerView orders = page() instanceof PurchaseOrderListFragment ? (RecyclerView) dms.findViewById(R.id.dms_order_list) : null;
            return orders != null && orders.getAdapter() != null && orders.getAdapter().getItemCount() == count;
        });
        Touch.settle();
        return (RecyclerView) dms.findViewById(R.id.dms_order_list);
    }

    /** Taps the order's description in the list; its detail's lines, once it shows that many, are returned. */
    private RecyclerView openDetail(View order, int lines) throws InterruptedException {
        Touch.tap(order.findViewById(R.id.order_description_layout));
        await("order detail", () -> page() instanceof PurchaseOrderDetailFragment
                && ((RecyclerView) dms.findViewById(R.id.purchase_order_list)).getAdapter() != null
                && ((RecyclerView) dms.findViewById(R.id.purchase_order_list)).getAdapter().getItemCount() == lines);
        Touch.settle();
        return (RecyclerView) dms.findViewById(R.id.purchase_order_list);
    }

    @Test
    public void tileOpensCatalogueAndSearchAndScanFindProducts() throws Exception {
        openDms();
        awaitProducts(6);
        assertEquals("Green tea 500ml", ((TextView) productList().getAdapter().getView(0, null, productList())
                .findViewById(R.id.product_name)).getText().toString());
        searchFromHistory("tea");
        awaitProducts(2);
        // A product code read by the capture screen the scan button opens.
        LinearLayout plate = (LinearLayout) dms.findViewById(R.id.dms_filter_view).findViewById(R.id.search_plate);
        Touch.tap(plate.getChildAt(plate.getChildCount() - 1));
        Intent capture = shadowOf(dms).getNextStartedActivityForResult().intent;
        assertEquals(ToolbarCaptureActivity.class.getName(), capture.getComponent().getClassName());
        shadowOf(dms).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("SCAN_RESULT", "P2002"));
        awaitProducts(1);
        assertEquals("Sesame biscuit 150g", ((TextView) productList().getAdapter().getView(0, null, productList()).findViewById(R.id.product_name)).getText().toString());
        searchFromHistory("coffee");
        await("empty result", () -> productList().getAdapter().getCount() == 0
                && dms.findViewById(R.id.dms_empty).getVisibility() == View.VISIBLE);
    }

    @Test
    public void tileWhoseFormCannotBeFetchedTellsAndCloses() throws Exception {
        Intent tile = tapDmsTile();
        // The device lost its network as the screen opens (the session still counts as online): the DMS form was never fetched.
        shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        DmsActivity unknown = startDms(tile);
        await("closed", unknown::isFinishing);
        assertEquals(unknown.getString(R.string.form_no_exist), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cartTakesProductsRefusesInvalidQuantityAndTotals() throws Exception {
        openDms();
        awaitProducts(6);
        Dialog sheet = openSheet(0);
        putIn(sheet, "");
        assertEquals(dms.getString(R.string.product_price_zero), ShadowToast.getTextOfLatestToast());
        putIn(sheet, "3");
        await("added", () -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
        Dialog second = openSheet(3);
        putIn(second, "2");
        await("second add", () -> !second.isShowing());
        Touch.tap(dms.findViewById(R.id.dms_tab_cart));
        // 3 x 3.50 + 2 x 12.50
        await("cart total", () -> page() instanceof ShoppingCarFragment
                && "35.50".equals(((TextView) dms.findViewById(R.id.tv_total_price)).getText().toString()));
        assertEquals(2 + 2, ((LinearLayout) dms.findViewById(R.id.dms_cart_list)).getChildCount());
    }

    /** A product tapped in the list opens its detail, whose name and price show; 加入购物车 there puts it in the cart, which the top bar's 购物车 opens. */
    @Test
    public void productOpensItsDetailWhoseAddToCartFillsTheCart() throws Exception {
        openDms();
        awaitProducts(6);
        Touch.tap(productList().getChildAt(1).findViewById(R.id.product_name)); // Black tea 500ml at 3.80
        await("product detail", () -> page() instanceof ProductDetailFragment
                && "Black tea 500ml".equals(((TextView) dms.findViewById(R.id.tv_product_name)).getText().toString()));
        View root = dms.findViewById(R.id.tv_product_name).getRootView();
        assertWhollyIn(root, dms.findViewById(R.id.tv_product_name));
        TextView price = (TextView) dms.findViewById(R.id.tv_unit_price);
        assertEquals("3.80", price.getText().toString());
        assertWhollyIn(root, price);
        assertEquals("单位:bottle", ((TextView) dms.findViewById(R.id.tv_attr1)).getText().toString());
        Dialog before = ShadowDialog.getLatestDialog();
        Touch.tap(dms.findViewById(R.id.checkbox_add_shoppingcar));
        await("shopping sheet", () -> ShadowDialog.getLatestDialog() != before && ShadowDialog.getLatestDialog().isShowing());
        Dialog sheet = ShadowDialog.getLatestDialog();
        putIn(sheet, "2");
        await("added", () -> !sheet.isShowing());
        assertEquals("a dead 收藏 in the top bar", null, FormEngineTest.inTopBar(dms, "收藏"));
        FormEngineTest.tapMenu(dms, "购物车", "购物车");
        await("cart total", () -> page() instanceof ShoppingCarFragment
                && "7.60".equals(((TextView) dms.findViewById(R.id.tv_total_price)).getText().toString()));
    }

    /**
     * Two products of two suppliers, settled and submitted, are two orders, which the order list shows at
     * once; a tap on an order's description opens its detail, whose line and total show on the screen.
     */
    @Test
    public void settledCartIsOrderedAndAnOrderOpensFromTheList() throws Exception {
        openDms();
        awaitProducts(6);
        Dialog tea = openSheet(1); // Black tea 500ml at 3.80, North Star Trading
        putIn(tea, "4");
        await("added", () -> !tea.isShowing());
        Dialog crackers = openSheet(3); // Rice cracker 200g at 12.50, East Lake Foods
        putIn(crackers, "2");
        await("second add", () -> !crackers.isShowing());
        settleAndSubmit("40.20", 2);
        assertTrue(ShadowToast.showedToast("订单提交成功"));
        // above the two orders that the stand-in's data ships
        RecyclerView orders = openOrders(4);
        assertWhollyIn(orders, orders.getChildAt(0));
        assertWhollyIn(orders, orders.getChildAt(1));

        View order = orders.getChildAt(0);
        boolean isTea = ((TextView) order.findViewById(R.id.tv_order_brand_name)).getText().toString().contains("North Star Trading");
        RecyclerView detail = openDetail(order, 1);
        assertTrue("the lines' list is " + detail.getHeight() + " px high", detail.getChildCount() == 1);
        View line = detail.getChildAt(0);
        assertEquals(isTea ? "Black tea 500ml" : "Rice cracker 200g", ((TextView) line.findViewById(R.id.child_product_name)).getText().toString());
        assertWhollyIn(detail, line);
        TextView total = (TextView) dms.findViewById(R.id.tv_total_price);
        assertEquals(isTea ? "15.20" : "25.00", total.getText().toString());
        View root = detail.getRootView();
        assertWhollyIn(root, total);
        assertWhollyIn(root, dms.findViewById(R.id.tv_order_status));
        assertWhollyIn(root, dms.findViewById(R.id.btn_right));
    }

    /** Opens the catalogue from its tab and the listed product's detail; tells whether its 收藏 icon shows pressed. */
    private boolean openCollected(int position, String name) throws InterruptedException {
        Fragment catalogue = page();
        Touch.tap(dms.findViewById(R.id.dms_tab_products));
        await("catalogue", () -> page() != catalogue && page() instanceof ProductsBrowsingFragment && productList().getAdapter().getCount() == 6);
        Touch.tap(productList().getChildAt(position).findViewById(R.id.product_name));
        await(name, () -> page() instanceof ProductDetailFragment
                && name.equals(((TextView) dms.findViewById(R.id.tv_product_name)).getText().toString()));
        AddressListTest.assertOnScreen(dms.findViewById(R.id.checkbox_collection));
        return shadowOf(((TextView) dms.findViewById(R.id.checkbox_collection)).getCompoundDrawables()[1]).getCreatedFromResId()
                == R.drawable.catalogue_collection_button_pressed;
    }

    /** Taps the detail's 收藏 (a second after any tap before, as the button's guard wants) and waits for the stand-in's message. */
    private boolean tapCollect(String message) throws InterruptedException {
        Thread.sleep(NoDoubleClickListener.MIN_CLICK_DELAY_TIME + 50);
        int toasts = ShadowToast.shownToastCount();
        Touch.tap(dms.findViewById(R.id.checkbox_collection));
        await(message, () -> ShadowToast.shownToastCount() > toasts && message.equals(ShadowToast.getTextOfLatestToast()));
        return shadowOf(((TextView) dms.findViewById(R.id.checkbox_collection)).getCompoundDrawables()[1]).getCreatedFromResId()
                == R.drawable.catalogue_collection_button_pressed;
    }

    /** 收藏 on two products presses each icon; a second tap on one lets it go; the catalogue, reopened, carries both flags. */
    @Test
    public void collectionFlipsEachProductsFavouriteFlag() throws Exception {
        openDms();
        awaitProducts(6);
        assertTrue(!openCollected(0, "Green tea 500ml"));
        assertTrue(tapCollect("已收藏"));
        assertTrue(!openCollected(1, "Black tea 500ml"));
        assertTrue(tapCollect("已收藏"));
        assertTrue(!tapCollect("已取消收藏"));
        assertTrue(openCollected(0, "Green tea 500ml"));
        assertTrue(!openCollected(1, "Black tea 500ml"));
    }

    /** Puts two of each listed product (catalogue positions) into the cart, settles it and submits the one order it makes. */
    private void submitOrder(String cartTotal, int... positions) throws InterruptedException {
        for (int position : positions) {
            Dialog sheet = openSheet(position);
            putIn(sheet, "2");
            await("added", () -> !sheet.isShowing());
        }
        settleAndSubmit(cartTotal, 1);
    }

    /** Opens the cart, once it holds this total settles it into that many previewed orders and submits them. */
    private void settleAndSubmit(String cartTotal, int orders) throws InterruptedException {
        Touch.tap(dms.findViewById(R.id.dms_tab_cart));
        await("cart", () -> cartTotal.equals(((TextView) dms.findViewById(R.id.tv_total_price)).getText().toString()));
        Touch.tap(dms.findViewById(R.id.btn_settle));
        await("preview", () -> page() instanceof OrdersPreviewFragment
                && ((RecyclerView) dms.findViewById(R.id.rv_order_preview)).getAdapter() != null
                && ((RecyclerView) dms.findViewById(R.id.rv_order_preview)).getAdapter().getItemCount() == orders);
        Touch.tap(page().getView().findViewById(R.id.btn_right));
        await("submitted", () -> page() instanceof ShoppingCarFragment);
    }

    /** Orders two Green tea and two Black tea (one supplier, so one order of two lines) and answers its row in the order list. */
    private View placeOrderOfTwoLines() throws Exception {
        openDms();
        awaitProducts(6);
        submitOrder("14.60", 0, 1);
        return openOrders(3).getChildAt(0);
    }

    /** 再次购买 on a submitted order of two lines opens the popup; its 去购物车 shows those lines in the cart. */
    @Test
    public void buyAgainPutsTheOrdersLinesIntoTheCart() throws Exception {
        View order = placeOrderOfTwoLines();
        Touch.tap(order.findViewById(R.id.buy_agian));
        await("popup", () -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.tv_gotoShopping) != null);
        Touch.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_gotoShopping));
        await("cart", () -> page() instanceof ShoppingCarFragment
                && "14.60".equals(((TextView) dms.findViewById(R.id.tv_total_price)).getText().toString()));
        LinearLayout cart = (LinearLayout) dms.findViewById(R.id.dms_cart_list);
        assertEquals(1 + 2, cart.getChildCount());
        assertEquals("Green tea 500ml", ((TextView) cart.getChildAt(1).findViewById(R.id.product_name)).getText().toString());
        assertEquals("Black tea 500ml", ((TextView) cart.getChildAt(2).findViewById(R.id.product_name)).getText().toString());
        AddressListTest.assertOnScreen(cart.getChildAt(2).findViewById(R.id.product_name));
    }

    /** The detail's receiver header opens the order's base info, made from the order's own values. */
    @Test
    public void receiverHeaderShowsTheOrdersBaseInfo() throws Exception {
        View order = placeOrderOfTwoLines();
        Touch.tap(order.findViewById(R.id.order_description_layout));
        await("order detail", () -> page() instanceof PurchaseOrderDetailFragment);
        Touch.tap(dms.findViewById(R.id.receipt_layout));
        await("base info", () -> page() instanceof PurchaseOrderBaseInfoFragment
                && ((TextView) dms.findViewById(R.id.tv_base_info)).getText().toString().startsWith("订单编号"));
        TextView info = (TextView) dms.findViewById(R.id.tv_base_info);
        String text = info.getText().toString();
        assertTrue(text, text.matches("订单编号：DD00001\n供货商：North Star Trading\n下单时间：\\d{4}-\\d\\d-\\d\\d [0-9:]{8}\n"
                + "付款方式：Cash on delivery\n商品数量：4\n订单金额：14.60\n备注："));
        AddressListTest.assertOnScreen(info);
    }

    private static String text(View parent, int id) {
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    /** The action bar's item of the page's menu, once it shows. */
    private View actionItem(int id) throws InterruptedException {
        await("menu item", () -> dms.getWindow().getDecorView().findViewById(id) != null && dms.getWindow().getDecorView().findViewById(id).isShown());
        return dms.getWindow().getDecorView().findViewById(id);
    }

    /**
     * A submitted order offers 修改订单 and 取消; the reason dialog's own 取消 leaves it as it is, 确定 with a reason
     * cancels it at the stand-in, and the row and the detail show it cancelled, without 修改订单 and 取消.
     */
    @Test
    public void submittedOrderIsCancelledWithAReason() throws Exception {
        openDms();
        awaitProducts(6);
        submitOrder("7.00", 0);
        View order = openOrders(3).getChildAt(0);
        assertEquals("待审核", text(order, R.id.order_status));
        AddressListTest.assertOnScreen(order.findViewById(R.id.modify_order));
        Touch.tap(order.findViewById(R.id.cancel_order));
        Dialog reason = ShadowDialog.getLatestDialog();
        Touch.tap(reason.findViewById(R.id.btn_cancel));
        assertTrue(!reason.isShowing() && "待审核".equals(text(order, R.id.order_status)));
        Thread.sleep(NoDoubleClickListener.MIN_CLICK_DELAY_TIME); // the row's buttons take no second tap within a second
        Touch.tap(order.findViewById(R.id.cancel_order));
        Dialog second = ShadowDialog.getLatestDialog();
        ((EditText) second.findViewById(R.id.et_cancel_reason)).setText("ordered twice");
        Touch.tap(second.findViewById(R.id.btn_confrim));
        RecyclerView orders = (RecyclerView) dms.findViewById(R.id.dms_order_list);
        await("cancelled row", () -> "已取消".equals(text(orders.findViewHolderForAdapterPosition(0).itemView, R.id.order_status)));
        Touch.settle();
        View cancelled = orders.findViewHolderForAdapterPosition(0).itemView;
        assertTrue(!cancelled.findViewById(R.id.modify_order).isShown() && !cancelled.findViewById(R.id.cancel_order).isShown());
        // as the stand-in now holds it
        openDetail(openOrders(3).getChildAt(0), 1);
        AddressListTest.assertOnScreen(dms.findViewById(R.id.tv_order_status));
        assertEquals("已取消", text(dms.getWindow().getDecorView(), R.id.tv_order_status));
        assertTrue(!dms.findViewById(R.id.tv_cancel_order).isShown() && dms.getWindow().getDecorView().findViewById(R.id.edit) == null);
    }

    /** 修改订单 on a submitted order: one more of its line and 完成 change the stand-in's order, as the list and the reopened detail show. */
    @Test
    public void modifiedCountIsKeptWithItsTotal() throws Exception {
        openDms();
        awaitProducts(6);
        submitOrder("7.00", 0);
        Touch.tap(openOrders(3).getChildAt(0).findViewById(R.id.modify_order));
        await("edit mode", () -> page() instanceof PurchaseOrderDetailFragment && dms.findViewById(R.id.select_all).isShown()
                && ((RecyclerView) dms.findViewById(R.id.purchase_order_list)).getChildCount() == 1);
        LinearLayout editor = ((RecyclerView) dms.findViewById(R.id.purchase_order_list)).getChildAt(0).findViewById(R.id.amount_editor);
        Touch.tap(editor.getChildAt(2)); // +
        Touch.tap(actionItem(R.id.done));
        await("modified", () -> ShadowToast.showedToast("订单修改成功") && page() instanceof PurchaseOrderListFragment);
        View order = openOrders(3).getChildAt(0);
        AddressListTest.assertOnScreen(order.findViewById(R.id.tv_order_totoal_price));
        assertEquals("总价：10.50", text(order, R.id.tv_order_totoal_price));
        RecyclerView lines = openDetail(order, 1);
        AddressListTest.assertOnScreen(lines.getChildAt(0).findViewById(R.id.amount));
        assertEquals("  x 3", text(lines.getChildAt(0), R.id.amount));
        assertEquals("10.50", text(dms.getWindow().getDecorView(), R.id.tv_total_price));
    }

    /** 删除 in a modified order is refused with no line ticked; the ticked line goes, at the stand-in too. */
    @Test
    public void tickedLineIsDeletedFromTheOrder() throws Exception {
        openDms();
        awaitProducts(6);
        submitOrder("14.60", 0, 1);
        Touch.tap(openOrders(3).getChildAt(0).findViewById(R.id.modify_order));
        await("edit mode", () -> page() instanceof PurchaseOrderDetailFragment && dms.findViewById(R.id.select_all).isShown()
                && ((RecyclerView) dms.findViewById(R.id.purchase_order_list)).getChildCount() == 2);
        RecyclerView lines = (RecyclerView) dms.findViewById(R.id.purchase_order_list);
        Touch.tap(dms.findViewById(R.id.btn_right));
        assertEquals("您没有选择要删除的商品", ShadowToast.getTextOfLatestToast());
        Touch.tap(lines.getChildAt(0).findViewById(R.id.child_select));
        Touch.tap(dms.findViewById(R.id.btn_right));
        await("deleted", () -> lines.getAdapter().getItemCount() == 1);
        View left = openDetail(openOrders(3).getChildAt(0), 1).getChildAt(0);
        AddressListTest.assertOnScreen(left.findViewById(R.id.child_product_name));
        assertEquals("Black tea 500ml", text(left, R.id.child_product_name));
    }

    /** 添加商品 in a modified order lists its supplier's products; 加入订单 of another one adds its line, which the reopened detail shows. */
    @Test
    public void productAddedToTheOrderShowsOnReopening() throws Exception {
        openDms();
        awaitProducts(6);
        submitOrder("7.00", 0);
        Touch.tap(openOrders(3).getChildAt(0).findViewById(R.id.modify_order));
        await("edit mode", () -> page() instanceof PurchaseOrderDetailFragment && dms.findViewById(R.id.btn_left).isShown());
        Touch.tap(dms.findViewById(R.id.btn_left));
        awaitProducts(3); // North Star Trading's
        for (int i = 0; i < 3; i++) {
            AddressListTest.assertOnScreen(productList().getChildAt(i).findViewById(R.id.add_to_cart));
            assertEquals(dms.getString(R.string.add_to_order), text(productList().getChildAt(i), R.id.add_to_cart));
        }
        Dialog sheet = openSheet(1); // Black tea 500ml
        assertEquals(dms.getString(R.string.add_to_order), text(sheet.getWindow().getDecorView(), R.id.btn_right));
        putIn(sheet, "5");
        await("added", () -> ShadowToast.showedToast("该商品已成功加入到订单") && !sheet.isShowing());
        RecyclerView lines = openDetail(openOrders(3).getChildAt(0), 2);
        AddressListTest.assertOnScreen(lines.getChildAt(1).findViewById(R.id.amount));
        assertEquals("Black tea 500ml", text(lines.getChildAt(1), R.id.child_product_name));
        assertEquals("  x 5", text(lines.getChildAt(1), R.id.amount));
    }

    /** Waits for the form that the tap started, for its order code and amount, and taps its 提交; the submission the stand-in got is returned. */
    private FormCommands.Submission submitOrderForm(UUID workflow, String code, String amount) throws Exception {
        Intent start = LoginFlowTest.awaitStart(RtxFragmentActivity.class, 5000);
        assertEquals(workflow, start.getSerializableExtra("workflowid"));
        RtxFragmentActivity form = FormEngineTest.openForm(server, start);
        List<EditText> fields = FormEngineTest.editTexts(form.findViewById(android.R.id.content));
        await("the order's values", () -> amount.equals(fields.get(1).getText().toString()));
        assertEquals(code, fields.get(0).getText().toString());
        AddressListTest.assertOnScreen(fields.get(0));
        AddressListTest.assertOnScreen(fields.get(1));
        Touch.tap(FormEngineTest.views(form.findViewById(android.R.id.content), EtionButtonView.class).get(0));
        List<FormCommands.Submission> sent = FormCommands.store(server).submissions;
        await("submitted", () -> !sent.isEmpty());
        assertEquals(workflow, sent.get(0).message.workflowid);
        return sent.get(0);
    }

    /** A shipped order's 收货确认 opens its form with the order's code and amount, and 提交 reaches the stand-in. */
    @Test
    public void shippedOrderIsConfirmedReceived() throws Exception {
        openDms();
        awaitProducts(6);
        View shipped = openOrders(2).getChildAt(1);
        assertEquals("全部发货", text(shipped, R.id.order_status));
        Touch.tap(shipped.findViewById(R.id.receive_confirm));
        FormCommands.Submission s = submitOrderForm(UUID.fromString("d3a5c0de-0000-4000-8000-000000000911"), "DD90001", "83.00");
        assertEquals("DD90001", FormCommands.FormStore.value(s, "ordercode"));
    }

    /** A partly arrived order's detail offers 到货验收, whose form shows the order's code and amount, and 提交 reaches the stand-in. */
    @Test
    public void arrivedOrderIsChecked() throws Exception {
        openDms();
        awaitProducts(6);
        openDetail(openOrders(2).getChildAt(0), 2);
        assertEquals("部分到货", text(dms.getWindow().getDecorView(), R.id.tv_order_status));
        Touch.tap(actionItem(R.id.arrival_check));
        FormCommands.Submission s = submitOrderForm(UUID.fromString("d3a5c0de-0000-4000-8000-000000000921"), "DD90002", "114.60");
        assertEquals("DD90002", FormCommands.FormStore.value(s, "ordercode"));
    }
}
