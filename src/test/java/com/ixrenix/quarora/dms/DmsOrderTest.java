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
import com.ixrenix.quarora.standin.OrderCommands;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.LoginActivity;
import com.ixrenix.quarora.ui.LoginFlowTest;
import com.ixrenix.quarora.ui.LoginProcessActivity;
import com.ixrenix.quarora.ui.SearchActivity;
import com.ixrenix.quarora.ui.ToolbarCaptureActivity;
import com.ixrenix.quarora.ui.base.AddressListTest;
import com.ixrenix.quarora.ui.base.FormEngineTest;
import com.ixrenix.quarora.ui.base.ViewPagerIndicatorActivity;
import com.ixrenix.quarora.widget.NoDoubleClickListener;
import com.ixrenix.quarora.widget.views.FilterView;

import ixrenix.software.easyinfo.logic.AppContext;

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

    /** A product tapped in the list opens its detail, whose name and price show; 加入购物车 there puts it in the cart. */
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
        Touch.tap(dms.findViewById(R.id.dms_tab_cart));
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
        Touch.tap(dms.findViewById(R.id.dms_tab_cart));
        await("cart", () -> "40.20".equals(((TextView) dms.findViewById(R.id.tv_total_price)).getText().toString()));
        Touch.tap(dms.findViewById(R.id.btn_settle));
        await("preview", () -> page() instanceof OrdersPreviewFragment
                && ((RecyclerView) dms.findViewById(R.id.rv_order_preview)).getAdapter() != null
                && ((RecyclerView) dms.findViewById(R.id.rv_order_preview)).getAdapter().getItemCount() == 2);
        Touch.tap(page().getView().findViewById(R.id.btn_right));
        await("back to the cart", () -> page() instanceof ShoppingCarFragment);
        assertTrue(ShadowToast.showedToast("订单提交成功"));
        Touch.tap(dms.findViewById(R.id.dms_tab_orders));
        await("order list", () -> {
            RecyclerView orders = page() instanceof PurchaseOrderListFragment ? (RecyclerView) dms.findViewById(R.id.dms_order_list) : null;
            return orders != null && orders.getAdapter() != null && orders.getAdapter().getItemCount() == 2;
        });
        Touch.settle();
        RecyclerView orders = (RecyclerView) dms.findViewById(R.id.dms_order_list);
        assertEquals(2, orders.getChildCount());
        assertWhollyIn(orders, orders.getChildAt(0));
        assertWhollyIn(orders, orders.getChildAt(1));

        View order = orders.getChildAt(0);
        boolean isTea = ((TextView) order.findViewById(R.id.tv_order_brand_name)).getText().toString().contains("North Star Trading");
        Touch.tap(order.findViewById(R.id.order_description_layout));
        await("order detail", () -> page() instanceof PurchaseOrderDetailFragment
                && ((RecyclerView) dms.findViewById(R.id.purchase_order_list)).getAdapter() != null
                && ((RecyclerView) dms.findViewById(R.id.purchase_order_list)).getAdapter().getItemCount() == 1);
        Touch.settle();
        RecyclerView detail = (RecyclerView) dms.findViewById(R.id.purchase_order_list);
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

    /** Orders Green tea x3 and Black tea x2 (one supplier, so one order of two lines) and answers its row in the order list. */
    private View placeOrderOfTwoLines() throws Exception {
        openDms();
        awaitProducts(6);
        Dialog green = openSheet(0);
        putIn(green, "3");
        await("added", () -> !green.isShowing());
        Dialog black = openSheet(1);
        putIn(black, "2");
        await("second add", () -> !black.isShowing());
        Touch.tap(dms.findViewById(R.id.dms_tab_cart));
        await("cart", () -> "18.10".equals(((TextView) dms.findViewById(R.id.tv_total_price)).getText().toString()));
        Touch.tap(dms.findViewById(R.id.btn_settle));
        await("preview", () -> page() instanceof OrdersPreviewFragment
                && ((RecyclerView) dms.findViewById(R.id.rv_order_preview)).getAdapter() != null
                && ((RecyclerView) dms.findViewById(R.id.rv_order_preview)).getAdapter().getItemCount() == 1);
        Touch.tap(page().getView().findViewById(R.id.btn_right));
        await("back to the cart", () -> page() instanceof ShoppingCarFragment);
        Touch.tap(dms.findViewById(R.id.dms_tab_orders));
        await("order list", () -> page() instanceof PurchaseOrderListFragment
                && ((RecyclerView) dms.findViewById(R.id.dms_order_list)).getChildCount() == 1);
        Touch.settle();
        return ((RecyclerView) dms.findViewById(R.id.dms_order_list)).getChildAt(0);
    }

    /** 再次购买 on a submitted order of two lines opens the popup; its 去购物车 shows those lines in the cart. */
    @Test
    public void buyAgainPutsTheOrdersLinesIntoTheCart() throws Exception {
        View order = placeOrderOfTwoLines();
        Touch.tap(order.findViewById(R.id.buy_agian));
        await("popup", () -> ShadowDialog.getLatestDialog().isShowing() && ShadowDialog.getLatestDialog().findViewById(R.id.tv_gotoShopping) != null);
        Touch.tap(ShadowDialog.getLatestDialog().findViewById(R.id.tv_gotoShopping));
        await("cart", () -> page() instanceof ShoppingCarFragment
                && "18.10".equals(((TextView) dms.findViewById(R.id.tv_total_price)).getText().toString()));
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
                + "付款方式：Cash on delivery\n商品数量：5\n订单金额：18.10\n备注："));
        AddressListTest.assertOnScreen(info);
    }
}
