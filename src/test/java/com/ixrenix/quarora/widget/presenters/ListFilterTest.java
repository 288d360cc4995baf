package com.ixrenix.quarora.widget.presenters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.support.v7.widget.SearchView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.host.Touch;
import com.ixrenix.quarora.catalogue.CatalogueView;
import com.ixrenix.quarora.catalogue.DropDownGroupView;
import com.ixrenix.quarora.catalogue.adapter.CatalogueAdapter;
import com.ixrenix.quarora.sheet.view.SheetView;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.base.AddressListTest;
import com.ixrenix.quarora.ui.base.FormEngineTest;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.widget.views.OrderView;
import com.ixrenix.quarora.widget.views.StateTransitionListView;
import com.meldavel.filter.view.FilterDatePicker;
import com.meldavel.filter.view.FilterDropDownSpinner;
import com.meldavel.filter.view.FilterTabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import static org.robolectric.Shadows.shadowOf;

/** A filter bar's multiple choice, date range and date unit narrow the list's data source query (on a 360x640 screen, tapped by touch). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ListFilterTest {

    /** the visits of the stand-in's data (V05 to V14 in 华南, in February 2027) */
    static final String ALL_VISITS = "[V01, V02, V03, V04, V05, V06, V07, V08, V09, V10, V11, V12, V13, V14]";

    private StandInServer server;

    @Before
    public void startServer() throws Exception {
        server = FormEngineTest.startServer(10300);
    }

    @After
    public void stopServer() {
        server.stop();
        FormEngineTest.logout();
    }

    /** Waits until what a list shows (as its shown() string) is the expected one. */
    private static void await(java.util.function.Supplier<String> shown, String expected) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (!shown.get().equals(expected) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(expected, shown.get());
    }

    /** The popup window the last click opened (the filter's drop-down or date window). */
    private static View popup() {
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return w.getContentView();
    }

    /** Picks a day in the date window's picker for the field (start or end) the user tapped first. */
    private static void pick(View window, int field, int year, int month, int day) {
        Touch.tap(window.findViewById(field));
        DatePicker picker = DataMultiLinkTest.find(window.findViewById(R.id.date_picker_container), DatePicker.class);
        picker.updateDate(year, month - 1, day);
    }

    /** At 360x640 each visit's code lies beside its row of cells, many rows at once, and follows the cells as they scroll,
     *  under the column titles; regions (multiple choice, touched on a word or a box) and a range of days narrow the sheet;
     *  an end before the start is refused; resetting the regions restores them. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void regionsAndDayRangeNarrowTheSheet() throws Exception {
        RtxFragmentActivity form = DataListTest.openTile("拜访筛选");
        FilterDropDownSpinner regions = DataMultiLinkTest.await(form.getWindow().getDecorView(), FilterDropDownSpinner.class, 15000);
        SheetFilterTest.awaitCodes(form, ALL_VISITS);
        SheetView sheet = DataMultiLinkTest.find(form.getWindow().getDecorView(), SheetView.class);
        FormEngineTest.idle(200);
        List<String> codes = DataPresentersTest.namesBesideCells(sheet, 0);
        assertTrue(codes.toString(), codes.size() > 3);
        assertEquals("V01", codes.get(0));
        assertFalse(codes.contains("V14")); // the last visit lies below the screen
        DataPresentersTest.swipeUp(DataPresentersTest.mainList(sheet), 200);
        codes = DataPresentersTest.namesBesideCells(sheet, 0);
        assertEquals("V14", codes.get(codes.size() - 1));

        assertEquals("[编码, 名称, 大区, 拜访日]", DataPresentersTest.titlesOverCells(sheet).toString());

        Touch.tap(regions);
        View window = popup();
        Touch.tap(choice(window, "华北").findViewById(R.id.textview)); // on its word
        assertTrue("华北 ticked", ((CheckBox) choice(window, "华北").findViewById(R.id.checkbox)).isChecked());
        assertEquals("确定", ((android.widget.TextView) window.findViewById(R.id.drop_down_submit_bt)).getText().toString());
        Touch.tap(window.findViewById(R.id.drop_down_submit_bt));
        awaitShown(form, sheet, "[V04]");
        Touch.tap(regions);
        window = popup();
        Touch.tap(choice(window, "华东").findViewById(R.id.checkbox)); // on its box
        Touch.tap(window.findViewById(R.id.drop_down_submit_bt));
        awaitShown(form, sheet, "[V01, V02, V04]");

        FilterDatePicker days = DataMultiLinkTest.find(form.getWindow().getDecorView(), FilterDatePicker.class);
        Touch.tap(days);
        View dates = popup();
        pick(dates, R.id.datepickerdialog_time1, 2026, 12, 31);
        pick(dates, R.id.datepickerdialog_time2, 2026, 12, 1);
        assertEquals("确定", ((android.widget.TextView) dates.findViewById(R.id.datepickerdialog_submit)).getText().toString());
        Touch.tap(dates.findViewById(R.id.datepickerdialog_submit));
        assertEquals("结束时间不能小于开始时间", ShadowToast.getTextOfLatestToast());
        FormEngineTest.idle(300);
        assertEquals("[V01, V02, V04]", SheetFilterTest.codes(form).toString());

        pick(dates, R.id.datepickerdialog_time1, 2026, 12, 1);
        pick(dates, R.id.datepickerdialog_time2, 2026, 12, 31);
        Touch.tap(dates.findViewById(R.id.datepickerdialog_submit));
        SheetFilterTest.awaitCodes(form, "[V02]");

        Touch.tap(regions);
        window = popup();
        assertEquals("重置", ((android.widget.TextView) window.findViewById(R.id.drop_down_reset_bt)).getText().toString());
        Touch.tap(window.findViewById(R.id.drop_down_reset_bt));
        Touch.tap(window.findViewById(R.id.drop_down_submit_bt));
        awaitShown(form, sheet, "[V02, V03]");
    }

    /** The drop-down's choice that shows the word, on the screen. */
    private static View choice(View window, String word) {
        GridView grid = DataMultiLinkTest.find(window.findViewById(R.id.drop_down_content), GridView.class);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (DataPresentersTest.texts(grid.getChildAt(i)).contains(word)) {
                AddressListTest.assertOnScreen(grid.getChildAt(i));
                return grid.getChildAt(i);
            }
        }
        throw new AssertionError("no choice " + word);
    }

    /** Waits until the sheet holds the visits, then checks that their codes show on the screen beside their rows. */
    static void awaitShown(RtxFragmentActivity form, SheetView sheet, String codes) throws Exception {
        SheetFilterTest.awaitCodes(form, codes);
        Touch.settle();
        assertEquals(codes, DataPresentersTest.namesBesideCells(sheet, 0).toString());
    }

    /** A local filter on a sheet: the chosen regions and a month keep the rows that hold them; resetting the regions brings theirs back. */
    @Test
    public void regionsAndMonthNarrowALocalSheet() throws Exception {
        RtxFragmentActivity form = DataListTest.openTile("拜访本地筛选");
        FilterDropDownSpinner regions = DataMultiLinkTest.await(form.getWindow().getDecorView(), FilterDropDownSpinner.class, 15000);
        SheetFilterTest.awaitCodes(form, ALL_VISITS);

        Touch.tap(regions);
        View window = popup();
        Touch.tap(choice(window, "华东"));
        Touch.tap(window.findViewById(R.id.drop_down_submit_bt));
        SheetFilterTest.awaitCodes(form, "[V01, V02]");

        Touch.tap(DataMultiLinkTest.find(form.getWindow().getDecorView(), FilterDatePicker.class));
        View dates = popup();
        pick(dates, R.id.datepickerdialog_time1, 2026, 12, 5);
        Touch.tap(dates.findViewById(R.id.datepickerdialog_submit));
        SheetFilterTest.awaitCodes(form, "[V02]");

        Touch.tap(regions);
        Touch.tap(window.findViewById(R.id.drop_down_reset_bt));
        Touch.tap(window.findViewById(R.id.drop_down_submit_bt));
        SheetFilterTest.awaitCodes(form, "[V02, V03]");
    }

    /** A month (date unit) picked in a state-transition list's filter keeps the orders of that month. */
    @Test
    public void monthNarrowsTheStateList() throws Exception {
        RtxFragmentActivity form = DataListTest.openTile("订单月份");
        StateTransitionListView view = DataMultiLinkTest.await(form.getWindow().getDecorView(), StateTransitionListView.class, 15000);
        RecyclerView list = view.getListView();
        await(() -> orders(list), "[D201, D202, D203]");

        FilterDatePicker month = DataMultiLinkTest.await(form.getWindow().getDecorView(), FilterDatePicker.class, 5000);
        Touch.tap(month);
        View dates = popup();
        pick(dates, R.id.datepickerdialog_time1, 2026, 12, 5);
        assertEquals("2026-12", ((android.widget.TextView) dates.findViewById(R.id.datepickerdialog_time1)).getText().toString());
        Touch.tap(dates.findViewById(R.id.datepickerdialog_submit));
        await(() -> orders(list), "[D202, D203]");
    }

    /** A state-transition list's local filter: its tabs are the states found in its orders; a tab keeps that state's orders. */
    @Test
    public void stateTabsNarrowTheStateList() throws Exception {
        RtxFragmentActivity form = DataListTest.openTile("订单审核状态");
        RecyclerView list = DataMultiLinkTest.await(form.getWindow().getDecorView(), StateTransitionListView.class, 15000).getListView();
        FilterTabLayout tabs = DataMultiLinkTest.await(form.getWindow().getDecorView(), FilterTabLayout.class, 15000);
        await(() -> orders(list), "[D101, D102, D103]");
        assertEquals("已审核", tabs.getTabAt(2).getText().toString());
        tapTab(tabs, 2);
        await(() -> orders(list), "[D102]");
        tapTab(tabs, 0);
        await(() -> orders(list), "[D101, D102, D103]");
    }

    /** Store list (sls, local filter): its tabs are the areas found in its stores; a tab keeps that area's stores and no area whose name holds its (东城, 东城北), the first (all) every store. */
    @Test
    public void areaTabsNarrowTheStoreList() throws Exception {
        RtxFragmentActivity form = DataListTest.openTile("门店片区");
        FilterTabLayout tabs = DataMultiLinkTest.await(form.getWindow().getDecorView(), FilterTabLayout.class, 15000);
        ListView list = form.getCurrentFragment().rtx.getRtxBean().getmStoreListPresenter().getView().getListView();
        await(() -> stores(list), "[东四小店, 东直门小店, 朝阳大卖场, 王府井便利店]");
        assertEquals("全部", tabs.getTabAt(0).getText().toString());
        assertEquals("东城", tabs.getTabAt(2).getText().toString());
        tapTab(tabs, 2);
        await(() -> stores(list), "[东四小店, 王府井便利店]");
        tapTab(tabs, 3);
        await(() -> stores(list), "[东直门小店]");
        tapTab(tabs, 0);
        await(() -> stores(list), "[东四小店, 东直门小店, 朝阳大卖场, 王府井便利店]");
    }

    /** Taps the tab at this index by touch, in the tab bar's strip of tab views. */
    static void tapTab(FilterTabLayout tabs, int index) {
        Touch.tap(((android.view.ViewGroup) tabs.getChildAt(0)).getChildAt(index));
    }

    /** The names of the stores the list shows from its top down as the user drags it, sorted (their order is by distance). */
    private static String stores(ListView list) {
        java.util.Set<String> out = new java.util.TreeSet<String>();
        list.setSelection(0);
        Touch.settle();
        for (int k = 0; k < 10; k++) {
            for (int i = 0; i < list.getChildCount(); i++) {
                android.widget.TextView name = (android.widget.TextView) list.getChildAt(i).findViewById(R.id.store_item_name);
                if (name != null && name.isShown() && FormListLayoutTest.bounds(list).contains(FormListLayoutTest.bounds(name))) {
                    out.add(name.getText().toString());
                }
            }
            if (!list.canScrollVertically(1)) break;
            DataPresentersTest.swipeUp(list, list.getHeight() / 3);
        }
        return out.toString();
    }

    /** Order list (od): the filter bar's search box asks for a customer's orders and their lines, or tells that none match; emptying it lists every order again. */
    @Test
    public void searchNarrowsTheOrderList() throws Exception {
        RtxFragmentActivity form = DataListTest.openTile("客户订单");
        OrderView view = DataMultiLinkTest.await(form.getWindow().getDecorView(), OrderView.class, 15000);
        SearchView search = DataMultiLinkTest.await(view, SearchView.class, 15000);
        ListView list = view.getOrderListview();
        await(() -> lines(list), "[订单D301 共1项, 矿泉水, 订单D302 共1项, 饼干]");
        search.setQuery("西湖便利店", false);
        await(() -> lines(list), "[订单D302 共1项, 饼干]");
        search.setQuery("无此客户", false);
        await(() -> lines(list), "[暂无数据]");
        search.setQuery("", false);
        await(() -> lines(list), "[订单D301 共1项, 矿泉水, 订单D302 共1项, 饼干]");
    }

    /** Catalogue: its filter bar's drop-down asks for the goods out of stock; "all" lists every good again. */
    @Test
    public void stockDropDownNarrowsTheCatalogue() throws Exception {
        RtxFragmentActivity form = DataListTest.openTile("商品目录筛选");
        CatalogueView view = DataMultiLinkTest.await(form.getWindow().getDecorView(), CatalogueView.class, 15000);
        DropDownGroupView stock = DataMultiLinkTest.await(view, DropDownGroupView.class, 15000);
        await(() -> goods(view.getRefreshRecyclerView()), "[矿泉水, 方便面, 饼干]");
        Touch.tap(stock);
        Touch.tap(choice(popup(), "缺货"));
        await(() -> goods(view.getRefreshRecyclerView()), "[方便面]");
        Touch.tap(stock);
        Touch.tap(choice(popup(), "全部"));
        await(() -> goods(view.getRefreshRecyclerView()), "[矿泉水, 方便面, 饼干]");
    }

    private static String goods(RecyclerView grid) {
        List<String> out = new ArrayList<String>();
        Touch.settle();
        for (int i = 0; i < grid.getChildCount(); i++) { // the cells the grid shows
            CatalogueAdapter.CatalogueViewHolder holder = (CatalogueAdapter.CatalogueViewHolder) grid.getChildViewHolder(grid.getChildAt(i));
            if (FormListLayoutTest.bounds(grid).contains(FormListLayoutTest.bounds(holder.mTVTitle))) {
                out.add(holder.mTVTitle.getText().toString());
            }
        }
        return out.toString();
    }

    /** The order list's rows on the screen (between its pull header and load-more footer): each order's title, then its lines' products. */
    private static String lines(ListView list) {
        List<String> out = new ArrayList<String>();
        Touch.settle();
        for (int i = 0; i < list.getChildCount(); i++) {
            int at = list.getFirstVisiblePosition() + i;
            if (at >= list.getHeaderViewsCount() && at < list.getCount() - list.getFooterViewsCount()
                    && FormListLayoutTest.bounds(list).contains(FormListLayoutTest.bounds(list.getChildAt(i)))) {
                out.add(DataPresentersTest.texts(list.getChildAt(i)).get(0));
            }
        }
        return out.toString();
    }

    private static String orders(RecyclerView list) {
        List<String> out = new ArrayList<String>();
        Touch.settle();
        for (int i = 0; i < list.getChildCount(); i++) {
            out.add(DataPresentersTest.texts(list.getChildAt(i)).get(0));
        }
        return out.toString();
    }
}
