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
import com.ixrenix.quarora.dms.fragments.ProductsBrowsingFragment;
import com.ixrenix.quarora.dms.fragments.PurchaseOrderDetailFragment;
import com.ixrenix.quarora.dms.fragments.PurchaseOrderListFragment;
import com.ixrenix.quarora.dms.fragments.ShoppingCarFragment;
import com.ixrenix.quarora.standin.OrderCommands;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.LoginActivity;
import com.ixrenix.quarora.ui.LoginFlowTest;
import com.ixrenix.quarora.ui.LoginProcessActivity;
import com.ixrenix.quarora.ui.SearchActivity;
import com.ixrenix.quarora.ui.ToolbarCaptureActivity;
import com.ixrenix.quarora.ui.base.ViewPagerIndicatorActivity;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** DMS ordering from the start: login, the DMS tile's screen, catalogue, cart and orders. */
@RunWith(RobolectricTestRunner.class)
public class DmsOrderTest {
    private StandInServer server;
    private com.ixrenix.quarora.ui.base.MyCompanyFrament home;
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
        ViewPagerIndicatorActivity frame = Robolectric.buildActivity(ViewPagerIndicatorActivity.class, next).setup().get();
        home = com.ixrenix.quarora.ui.HomeBusinessTest.homeOf(frame);
        com.ixrenix.quarora.ui.HomeBusinessTest.awaitTiles(home, 30000);
    }

    /** The business home's xwdms tile opens DMS. */
    private DmsActivity openDms() throws Exception {
        com.ixrenix.quarora.ui.HomeBusinessTest.tileNamed(home.getView(), "DMS订货").performClick();
        Intent tile = LoginFlowTest.awaitStart(DmsActivity.class, 5000);
        assertEquals(OrderCommands.DMS_WORKFLOW, tile.getSerializableExtra("workflowId"));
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

    /** Puts the listed product into the cart with the given quantity through the shopping dialog. */
    private void addToCart(int position, String amount) throws InterruptedException {
        View row = productList().getAdapter().getView(position, null, productList());
        row.findViewById(R.id.add_to_cart).performClick();
        await("shopping dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        LinearLayout editor = dialog.findViewById(R.id.amount_editor);
        ((EditText) editor.getChildAt(1)).setText(amount);
        dialog.findViewById(R.id.btn_right).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches through the history screen the search box opens; its answer (as SearchActivity.submit
     * returns it) is handed back, the screen itself belongs to the search part.
     */
    private void searchFromHistory(String query) throws Exception {
        FilterView filter = (FilterView) dms.findViewById(R.id.dms_filter_view);
        filter.getSearchPlate().performClick();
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
        plate.getChildAt(plate.getChildCount() - 1).performClick();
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
        // The device lost its network after login (the session still counts as online): the DMS form was never fetched.
        shadowOf((android.net.ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(android.content.Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        DmsActivity unknown = openDms();
        await("closed", unknown::isFinishing);
        assertEquals(unknown.getString(R.string.form_no_exist), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void cartTakesProductsRefusesInvalidQuantityAndTotals() throws Exception {
        openDms();
        awaitProducts(6);
        addToCart(0, "");
        assertEquals(dms.getString(R.string.product_price_zero), ShadowToast.getTextOfLatestToast());
        addToCart(0, "3");
        await("added", () -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
        addToCart(3, "2");
        await("second add", () -> !ShadowDialog.getLatestDialog().isShowing());
        dms.findViewById(R.id.dms_tab_cart).performClick();
        // 3 x 3.50 + 2 x 12.50
        await("cart total", () -> page() instanceof ShoppingCarFragment
                && "35.50".equals(((TextView) dms.findViewById(R.id.tv_total_price)).getText().toString()));
        assertEquals(2 + 2, ((LinearLayout) dms.findViewById(R.id.dms_cart_list)).getChildCount());
    }

    @Test
    public void settledCartIsOrderedWithPayTypeAndListed() throws Exception {
        openDms();
        awaitProducts(6);
        addToCart(1, "4");
        await("added", () -> "已加入购物车".equals(ShadowToast.getTextOfLatestToast()));
        dms.findViewById(R.id.dms_tab_cart).performClick();
        await("cart", () -> "15.20".equals(((TextView) dms.findViewById(R.id.tv_total_price)).getText().toString()));
        dms.findViewById(R.id.btn_settle).performClick();
        await("preview", () -> page() instanceof OrdersPreviewFragment
                && ((RecyclerView) dms.findViewById(R.id.rv_order_preview)).getAdapter() != null);
        dms.findViewById(R.id.btn_right).performClick();
        await("order list", () -> {
            if (page() instanceof ShoppingCarFragment) {
                dms.findViewById(R.id.dms_tab_orders).performClick();
            }
            RecyclerView orders = page() instanceof PurchaseOrderListFragment ? (RecyclerView) dms.findViewById(R.id.dms_order_list) : null;
            return orders != null && orders.getAdapter() != null && orders.getAdapter().getItemCount() == 1;
        });
        assertTrue(ShadowToast.showedToast("订单提交成功"));
        // The listed order opens its detail with the ordered product.
        RecyclerView orders = (RecyclerView) dms.findViewById(R.id.dms_order_list);
        orders.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        orders.layout(0, 0, 1080, 1920);
        orders.getChildAt(0).findViewById(R.id.order_description_layout).performClick();
        await("order detail", () -> page() instanceof PurchaseOrderDetailFragment
                && ((RecyclerView) dms.findViewById(R.id.purchase_order_list)).getAdapter() != null
                && ((RecyclerView) dms.findViewById(R.id.purchase_order_list)).getAdapter().getItemCount() == 1);
        RecyclerView detail = (RecyclerView) dms.findViewById(R.id.purchase_order_list);
        detail.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        detail.layout(0, 0, 1080, 1920);
        assertEquals("Black tea 500ml", ((TextView) detail.getChildAt(0).findViewById(R.id.child_product_name)).getText().toString());
    }
}
