package com.ixrenix.quarora.widget.presenters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Rect;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.catalogue.CatalogueView;
import com.ixrenix.quarora.catalogue.adapter.CatalogueAdapter;
import com.ixrenix.quarora.host.Touch;
import com.ixrenix.quarora.sheet.adapter.HorizontalAdapter;
import com.ixrenix.quarora.sheet.adapter.MainAdapter;
import com.ixrenix.quarora.sheet.adapter.VerticalAdapter;
import com.ixrenix.quarora.sheet.view.NumPopUpWindow;
import com.ixrenix.quarora.sheet.view.SheetView;
import com.ixrenix.quarora.standin.FormCommands;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.base.FormEngineTest;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.widget.EtionTreeList;
import com.ixrenix.quarora.widget.views.StateTransitionListView;
import com.ixrenix.quarora.widget.views.SubTotalView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.List;
import java.util.Map;
import java.util.UUID;

/** The form data presenters, each in a workflow of the stand-in's form data. */
@RunWith(RobolectricTestRunner.class)
public class DataPresentersTest {

    static final UUID ORDER_AUDIT = UUID.fromString("6f1c2a10-0000-4000-8000-000000000644");

    static final UUID GOODS_DETAIL = UUID.fromString("6f1c2a10-0000-4000-8000-000000000655");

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

    static void layout(View root) {
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 1600);
    }

    static <T extends View> T await(View root, Class<T> type, long millis) throws InterruptedException {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            List<T> found = FormEngineTest.views(root, type);
            if (!found.isEmpty()) {
                return found.get(0);
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + type.getSimpleName());
    }

    static RecyclerView mainList(View v) {
        for (RecyclerView r : FormEngineTest.views(v, RecyclerView.class)) {
            if (r.getAdapter() instanceof MainAdapter) {
                return r;
            }
        }
        return null;
    }

    /** The sheet's frozen left list (the goods' names, the visits' codes). */
    static RecyclerView leftList(View v) {
        for (RecyclerView r : FormEngineTest.views(v, RecyclerView.class)) {
            if (r.getAdapter() instanceof VerticalAdapter) {
                return r;
            }
        }
        return null;
    }

    /** The names of the frozen left list that lie whole in the sheet on the screen, each checked to lie left of its row's cell
     *  of that column and on its line. */
    static List<String> namesBesideCells(SheetView sheet, int column) {
        RecyclerView main = mainList(sheet);
        RecyclerView left = leftList(sheet);
        int columns = main.getAdapter().getItemCount() / left.getAdapter().getItemCount();
        Rect room = FormListLayoutTest.bounds(main);
        List<String> names = new java.util.ArrayList<String>();
        for (int i = 0; i < left.getChildCount(); i++) {
            View name = left.getChildAt(i);
            Rect at = FormListLayoutTest.bounds(name);
            if (at.top >= room.top && at.bottom <= Math.min(room.bottom, sheet.getRootView().getHeight())) {
                String text = ((TextView) name.findViewById(R.id.textView)).getText().toString();
                View cell = main.getLayoutManager().findViewByPosition(left.getChildAdapterPosition(name) * columns + column);
                assertNotNull(text + "'s cell", cell);
                Rect line = FormListLayoutTest.bounds(cell);
                assertTrue(text + " at " + at + ", its cell at " + line, at.right <= line.left && at.centerY() > line.top && at.centerY() < line.bottom);
                names.add(text);
            }
        }
        return names;
    }

    /** The column titles that lie whole on the screen, the frozen corner's (over the names) first, each checked to lie above
     *  the first whole cell of its column and level with it. */
    static List<String> titlesOverCells(SheetView sheet) {
        RecyclerView main = mainList(sheet);
        RecyclerView left = leftList(sheet);
        int columns = main.getAdapter().getItemCount() / left.getAdapter().getItemCount();
        Rect room = FormListLayoutTest.bounds(main);
        List<String> titles = new java.util.ArrayList<String>();
        titles.add(titleOver(((android.view.ViewGroup) sheet.findViewById(R.id.leftTopLayout)).getChildAt(0), firstWhole(left, 1, 0, room.top)));
        for (RecyclerView top : FormEngineTest.views(sheet, RecyclerView.class)) {
            for (int i = 0; top.getAdapter() instanceof HorizontalAdapter && i < top.getChildCount(); i++) {
                View title = top.getChildAt(i);
                if (FormListLayoutTest.bounds(title).right <= Math.min(room.right, sheet.getRootView().getWidth())) {
                    titles.add(titleOver(title, firstWhole(main, columns, top.getChildAdapterPosition(title), room.top)));
                }
            }
        }
        return titles;
    }

    /** the list's first child of that column that lies whole below the given top */
    private static View firstWhole(RecyclerView list, int columns, int column, int top) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View c = list.getChildAt(i);
            if (list.getChildAdapterPosition(c) % columns == column && FormListLayoutTest.bounds(c).top >= top) {
                return c;
            }
        }
        return null;
    }

    private static String titleOver(View title, View cell) {
        com.ixrenix.quarora.ui.base.AddressListTest.assertOnScreen(title);
        String text = (title instanceof TextView ? (TextView) title : (TextView) title.findViewById(R.id.textView)).getText().toString();
        Rect at = FormListLayoutTest.bounds(title);
        Rect under = FormListLayoutTest.bounds(cell);
        assertTrue(text + " at " + at + ", its column's cell at " + under, at.bottom <= under.top && at.centerX() > under.left && at.centerX() < under.right);
        return text;
    }

    /** Drags a finger up the view by dy pixels and holds it still before lifting, as a user scrolls a list. */
    public static void swipeUp(View v, int dy) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f;
        float y = at[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i <= 11; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 11 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            MotionEvent e = MotionEvent.obtain(t, t + (i < 11 ? 20 * i : 600), action, x, y - dy * Math.min(i, 10) / 10f, 0);
            v.getRootView().dispatchTouchEvent(e);
            e.recycle();
        }
        Touch.settle();
    }

    /** Taps a cell of the sheet's main part by touch, scrolling the cells up to it first, and types into the input box it opens
     *  (the system keyboard's). */
    static void typeIntoCell(SheetView sheet, RecyclerView main, int pos, String text) {
        View cell = main.getLayoutManager().findViewByPosition(pos);
        for (int i = 0; i < 10 && (cell == null || !FormListLayoutTest.bounds(main).contains(FormListLayoutTest.bounds(cell))); i++) {
            swipeUp(main, 40);
            cell = main.getLayoutManager().findViewByPosition(pos);
        }
        Touch.tap(cell);
        EditText box = FormEngineTest.editTexts(sheet).get(0);
        box.setText(text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** tb at 360x640: the column titles lie over their cells and stay there; each good's name lies beside its row of cells,
     *  many rows at once, and follows the cells as they scroll;
     *  the counts typed compute the amounts, an empty count stops submit, a full sheet is sent. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void sheetCellsTakeCountsAndAreSubmitted() throws Exception {
        RtxFragmentActivity form = FormEngineTest.openForm(server, FormEngineTest.tapHomeTile(FormEngineTest.login(), "库存盘点"));
        View content = form.findViewById(android.R.id.content);
        SheetView sheet = await(content, SheetView.class, 10000);
        RecyclerView main = null;
        long end = System.currentTimeMillis() + 15000;
        while ((main = mainList(sheet)) == null && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull(main);
        MainAdapter cells = (MainAdapter) main.getAdapter();
        assertEquals(48, cells.getItemCount()); // twelve goods, columns price, count, state, amount
        FormEngineTest.idle(200);
        assertEquals("[商品, 单价, 盘点数 *, 状况, 金额]", titlesOverCells(sheet).toString());
        List<String> atOnce = namesBesideCells(sheet, 1);
        assertTrue(atOnce.toString(), atOnce.size() > 3);
        assertEquals("矿泉水", atOnce.get(0));
        assertFalse(atOnce.contains("巧克力")); // the last good lies below the screen

        typeIntoCell(sheet, main, 1, "12");
        assertEquals("24", cells.getPlainText(3)); // 12 x 2.00
        // the count column (n) opens the system keyboard (200 ms on), not the sheet's number pad
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(250));
        assertTrue(shadowOf((InputMethodManager) form.getSystemService(Context.INPUT_METHOD_SERVICE)).isSoftInputVisible());
        assertFalse(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof NumPopUpWindow);
        typeIntoCell(sheet, main, 5, "5");
        assertEquals("17.5", cells.getPlainText(7));
        Touch.tap(main.getLayoutManager().findViewByPosition(6)); // the state cell: a choice of the form's spinner
        android.app.AlertDialog choice = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, choice.getListView().getAdapter().getCount());
        Touch.tap(choice.getListView().getChildAt(1));
        for (int row = 2; row < 11; row++) {
            typeIntoCell(sheet, main, row * 4 + 1, "1");
        }

        FormEngineTest.runMenu(form, "提交", 1500);
        android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(d);
        assertEquals("存在未填写的列：盘点数", ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        List<Map<String, String>> counts = FormCommands.store(server).dataSource("6f1c2a10-0000-4000-8000-000000000612").rows;
        assertTrue(counts.isEmpty());
        Touch.tap(d.getButton(android.app.AlertDialog.BUTTON_POSITIVE));
        assertFalse(d.isShowing());

        // the cells scrolled to the last good: the names came along
        swipeUp(main, 200);
        List<String> names = namesBesideCells(sheet, 1);
        assertEquals("巧克力", names.get(names.size() - 1));
        assertEquals("[商品, 单价, 盘点数 *, 状况, 金额]", titlesOverCells(sheet).toString());
        typeIntoCell(sheet, main, 45, "3");
        FormEngineTest.runMenu(form, "提交", 1500);
        end = System.currentTimeMillis() + 15000;
        while (counts.size() < 12 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(12, counts.size());
        assertEquals("G01", counts.get(0).get("code"));
        assertEquals("12", counts.get(0).get("qty"));
        assertEquals("1", counts.get(0).get("cond"));
        assertEquals("17.5", counts.get(1).get("amount"));
        assertEquals("破损", counts.get(1).get("cond"));
        assertEquals("G12", counts.get(11).get("code"));
        assertEquals("3", counts.get(11).get("qty"));
        assertEquals("27", counts.get(11).get("amount")); // 3 x 9.00
    }

    /** tb with two frozen columns (fz="1,2"): a spec that wraps in a row its longer name made taller gets the width it was measured at. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE) // text measured as on a device (wrapping needs real widths and heights)
    public void frozenSpecThatWrapsGetsItsWidthInATallerRow() throws Exception {
        RtxFragmentActivity form = FormEngineTest.openForm(server, FormEngineTest.tapHomeTile(FormEngineTest.login(), "商品规格"));
        SheetView sheet = await(form.findViewById(android.R.id.content), SheetView.class, 10000);
        RecyclerView left = null;
        long end = System.currentTimeMillis() + 15000;
        while (((left = leftList(sheet)) == null || left.getChildCount() < 2) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        FormEngineTest.idle(200);
        TextView name = left.getChildAt(0).findViewById(R.id.textView);
        TextView spec = left.getChildAt(1).findViewById(R.id.textView);
        assertEquals("550毫升×24瓶", spec.getText().toString());
        assertEquals(name.getWidth(), spec.getWidth()); // both frozen columns at their full width
        assertEquals(2, spec.getLineCount());
    }

    static List<String> texts(View root) {
        List<String> out = new java.util.ArrayList<String>();
        for (TextView t : FormEngineTest.views(root, TextView.class)) {
            out.add(t.getText().toString());
        }
        return out;
    }

    /** stt: the figures the server sums over the sales lines head the subtotal, each line below them. */
    @Test
    public void subtotalShowsTheFiguresOfTheLines() throws Exception {
        RtxFragmentActivity form = FormEngineTest.openForm(server, FormEngineTest.tapHomeTile(FormEngineTest.login(), "销售小计"));
        SubTotalView view = await(form.findViewById(android.R.id.content), SubTotalView.class, 10000);
        long end = System.currentTimeMillis() + 15000;
        while (view.getSubTotalAdapter().getItemCount() < 4 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(4, view.getSubTotalAdapter().getItemCount()); // the figures and three lines
        shadowOf(Looper.getMainLooper()).idle();
        layout(view); // the list takes its parent's height, which a scrolling form leaves open
        List<String> shown = texts(view);
        assertTrue(shown.toString(), shown.contains("笔数：3 笔"));
        assertTrue(shown.contains("销量：17 件"));
        assertTrue(shown.contains("金额：46.00 元"));
        assertTrue(shown.contains("方便面"));
        assertTrue(shown.contains("4件"));
        assertTrue(shown.contains("￥12.00"));
    }

    /** stateTransitionlist at 360x640: each order shows the buttons of its state; tapping an order with no link says so; 审核 opens the audit form with the order's row. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void stateListShowsButtonsByStateAndOpensTheAuditForm() throws Exception {
        RtxFragmentActivity form = FormEngineTest.openForm(server, FormEngineTest.tapHomeTile(FormEngineTest.login(), "订单状态"));
        StateTransitionListView view = await(form.findViewById(android.R.id.content), StateTransitionListView.class, 10000);
        RecyclerView list = view.getListView();
        long end = System.currentTimeMillis() + 15000;
        while (list.getAdapter().getItemCount() < 3 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(3, list.getAdapter().getItemCount());
        Touch.settle();
        assertEquals(3, list.getChildCount());
        List<String> waiting = texts(list.getChildAt(0));
        assertEquals("D101", waiting.get(0));
        assertEquals("待审核", waiting.get(1));
        assertEquals("金额120.00元", waiting.get(4));
        List<android.widget.Button> buttons = FormEngineTest.views(list.getChildAt(1), android.widget.Button.class);
        assertEquals(View.VISIBLE, buttons.get(0).getVisibility()); // the audited order: only 查看
        assertEquals("查看", buttons.get(0).getText().toString());
        assertEquals(View.GONE, buttons.get(1).getVisibility());

        // the order's description (code, status, customer, amount) is its tappable part; this list links no form
        Touch.tap(list.getChildAt(0).findViewById(R.id.order_description_layout));
        assertTrue(texts(form.getWindow().getDecorView()).contains("未配置链接"));
        FormEngineTest.idle(3000); // the note goes

        buttons = FormEngineTest.views(list.getChildAt(2), android.widget.Button.class);
        assertEquals("审核", buttons.get(0).getText().toString());
        // the user scrolls the form to the third order's buttons
        buttons.get(0).requestRectangleOnScreen(new android.graphics.Rect(0, 0, buttons.get(0).getWidth(), buttons.get(0).getHeight()), true);
        Touch.tap(buttons.get(0));
        end = System.currentTimeMillis() + 15000;
        List<EditText> fields = null;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            fields = FormEngineTest.editTexts(form.findViewById(android.R.id.content));
            if (ORDER_AUDIT.equals(form.getCurrentFragment().workflowid) && fields.size() == 3) {
                break;
            }
            Thread.sleep(20);
        }
        assertEquals(ORDER_AUDIT, form.getCurrentFragment().workflowid);
        assertEquals("D103", fields.get(0).getText().toString());
        assertEquals("珠江百货", fields.get(1).getText().toString());
    }

    /** Waits until the form screen shows the given workflow with that many fields. */
    static List<EditText> awaitForm(RtxFragmentActivity form, UUID workflow, int fields) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        List<EditText> shown = null;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            shown = FormEngineTest.editTexts(form.findViewById(android.R.id.content));
            if (workflow.equals(form.getCurrentFragment().workflowid) && shown.size() == fields) {
                return shown;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("form " + workflow + " did not show");
    }

    /** catalogue at 360x640: the goods show with price and stock tag; a ticked cart box sends its item, a tapped item opens its detail. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w360dp-h640dp")
    public void catalogueItemsAreChosenAndOpened() throws Exception {
        RtxFragmentActivity form = FormEngineTest.openForm(server, FormEngineTest.tapHomeTile(FormEngineTest.login(), "商品目录"));
        CatalogueView view = await(form.findViewById(android.R.id.content), CatalogueView.class, 10000);
        RecyclerView grid = view.getRefreshRecyclerView();
        long end = System.currentTimeMillis() + 15000;
        while ((grid.getAdapter() == null || grid.getAdapter().getItemCount() < 3) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals(3, grid.getAdapter().getItemCount());
        com.ixrenix.quarora.host.Touch.settle();
        CatalogueAdapter.CatalogueViewHolder noodles = (CatalogueAdapter.CatalogueViewHolder) grid.findViewHolderForAdapterPosition(1);
        assertEquals("方便面", noodles.mTVTitle.getText().toString());
        assertEquals("3.50", noodles.mTVPrice.getText().toString());
        assertEquals(View.VISIBLE, noodles.mTagView.getVisibility()); // out of stock
        assertEquals(View.GONE, ((CatalogueAdapter.CatalogueViewHolder) grid.findViewHolderForAdapterPosition(0)).mTagView.getVisibility());

        CatalogueAdapter.CatalogueViewHolder biscuits = (CatalogueAdapter.CatalogueViewHolder) grid.findViewHolderForAdapterPosition(2);
        com.ixrenix.quarora.host.Touch.tap(biscuits.mShoppingCheckBox);
        List<Map<String, String>> cart = FormCommands.store(server).dataSource("6f1c2a10-0000-4000-8000-000000000654").rows;
        end = System.currentTimeMillis() + 15000;
        while (cart.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(50);
        }
        assertEquals(1, cart.size());
        assertEquals("P13", cart.get(0).get("code"));
        assertEquals("饼干", cart.get(0).get("name"));

        com.ixrenix.quarora.host.Touch.tap(((CatalogueAdapter.CatalogueViewHolder) grid.findViewHolderForAdapterPosition(0)).mCatalogueLayout);
        List<EditText> detail = awaitForm(form, GOODS_DETAIL, 3);
        assertEquals("P11", detail.get(0).getText().toString());
        assertEquals("矿泉水", detail.get(1).getText().toString());
    }

    /** ns as a list: the top categories show, a category opens its level, a leaf opens the goods detail form. */
    @Test
    public void treeListOpensLevelsThenTheTargetForm() throws Exception {
        RtxFragmentActivity form = FormEngineTest.openForm(server, FormEngineTest.tapHomeTile(FormEngineTest.login(), "商品分类"));
        EtionTreeList tree = await(form.findViewById(android.R.id.content), EtionTreeList.class, 15000);
        assertEquals(2, tree.getAdapter().getCount());
        DataListTest.assertRowShows(tree, 0, "饮料");

        DataListTest.tapRow(tree, 1); // 食品 has two goods
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, tree.getAdapter().getCount());
        DataListTest.assertRowShows(tree, 1, "方便面");

        DataListTest.tapRow(tree, 1); // a leaf: the goods detail shows its product
        awaitForm(form, GOODS_DETAIL, 3);
        assertEquals("[P12, 方便面, 3.50]", DataNineGridTest.awaitTexts(form, "[P12, 方便面, 3.50]"));
    }
}
