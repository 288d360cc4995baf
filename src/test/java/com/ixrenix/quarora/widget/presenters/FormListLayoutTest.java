package com.ixrenix.quarora.widget.presenters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.sheet.view.SheetView;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.base.FormEngineTest;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.widget.EtionTreeList;
import com.ixrenix.quarora.widget.PullToRefreshListView;
import com.ixrenix.quarora.widget.TreeNode;
import com.ixrenix.quarora.widget.views.FoldListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * On a phone-sized screen a form's exclusive list (ec="1") takes the height its fields leave: 促销活动 shows
 * many of its rows at once and every row by scrolling; 巡检任务单 shows its rows, and a tapped row's panel
 * shows on screen with that row's values; 库存盘点's sheet reaches from its fields to the bottom; the
 * fields of 门店检查 (no list) are taller than the screen and scroll; the pull-to-refresh lists and the
 * multi-link tree lists show their rows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FormListLayoutTest {

    /** the view's bounds in the window */
    static Rect bounds(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        return new Rect(at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight());
    }

    /** the first texts of the list's rows that are laid out whole inside the list's bounds */
    static List<String> rowsOnScreen(ViewGroup list) {
        List<String> rows = new ArrayList<String>();
        Rect shown = bounds(list);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (row.getHeight() > 0 && shown.contains(bounds(row))) {
                rows.add(FormEngineTest.views(row, TextView.class).get(0).getText().toString());
            }
        }
        return rows;
    }

    @Test
    public void listsFillTheRoomTheirFieldsLeaveAndAFormOfFieldsScrolls() throws Exception {
        StandInServer server = FormEngineTest.startLoggedIn();
        try {
            // 促销活动: its twelve promotions, many at once, every one by scrolling
            RtxFragmentActivity form = FormEngineTest.openTile(server, "促销活动");
            ListView promos = DataListTest.rows(form, 12);
            FormEngineTest.idle(100);
            List<String> atOnce = rowsOnScreen(promos);
            assertTrue("rows at once: " + atOnce, atOnce.size() >= 6);
            assertEquals("元旦促销", atOnce.get(0));
            Set<String> seen = new LinkedHashSet<String>(atOnce);
            for (int i = 0; i < 12 && promos.canScrollVertically(1); i++) {
                DataPresentersTest.swipeUp(promos, promos.getHeight() / 2); // a finger drag
                FormEngineTest.idle(50);
                seen.addAll(rowsOnScreen(promos));
            }
            Set<String> all = new LinkedHashSet<String>();
            for (int i = 0; i < 12; i++) {
                all.add(((TreeNode) promos.getAdapter().getItem(i)).getDataStr().get(0).value);
            }
            assertEquals(all, seen);
            form.finish();

            // 巡检任务单: its three tasks at once; the last one tapped shows its panel on screen with its values
            form = FormEngineTest.openTile(server, "巡检任务单");
            Rtx rtx = form.getCurrentFragment().rtx;
            ExpandableListView tasks = ((FoldListView) rtx.getRtxBean().getFoldListPresenter().getView()).getListView();
            long end = System.currentTimeMillis() + 10000;
            while ((tasks.getExpandableListAdapter() == null || tasks.getExpandableListAdapter().getGroupCount() < 3) && System.currentTimeMillis() < end) {
                FormEngineTest.idle(50);
            }
            FormEngineTest.idle(100);
            assertEquals("[陈列检查, 价格检查, 卫生检查]", rowsOnScreen(tasks).toString());
            DataListTest.tapRow(tasks, 2);
            FormEngineTest.idle(500);
            Rect list = bounds(tasks);
            List<String> panel = new ArrayList<String>();
            for (EditText field : FormEngineTest.editTexts(tasks)) {
                if (list.contains(bounds(field)) && field.getHeight() > 0) {
                    panel.add(field.getText().toString());
                }
            }
            assertEquals("[货架地面无积尘, 2026-12-22]", panel.toString());
            assertTrue(new Rect(0, 0, 360, 640).contains(list));
            form.finish();

            // 库存盘点: the sheet reaches from the field above it to the bottom of the screen
            form = FormEngineTest.openTile(server, "库存盘点");
            SheetView sheet = DataMultiLinkTest.await(form.findViewById(android.R.id.content), SheetView.class, 10000);
            FormEngineTest.idle(200);
            ViewGroup body = (ViewGroup) sheet.getParent();
            View above = body.getChildAt(body.indexOfChild(sheet) - 1);
            assertEquals(bounds(above).bottom, bounds(sheet).top);
            assertEquals(640, bounds(sheet).bottom);
            form.finish();

            // 门店检查 (fields only): taller than the screen, it scrolls to its last field
            form = FormEngineTest.openTile(server, "门店检查");
            FormEngineTest.idle(200);
            ScrollView fields = form.getCurrentFragment().rtx.getSvLinearLayout();
            assertNotNull(fields);
            View send = null;
            for (TextView t : FormEngineTest.views(fields, TextView.class)) {
                send = "提交检查".equals(t.getText().toString()) ? t : send;
            }
            assertTrue(bounds(send).top >= bounds(fields).bottom);
            for (int i = 0; i < 10 && fields.canScrollVertically(1); i++) {
                DataPresentersTest.swipeUp(fields, fields.getHeight() / 2); // a finger drag
            }
            FormEngineTest.idle(200);
            assertTrue(bounds(fields).contains(bounds(send)));
        } finally {
            FormEngineTest.stopLoggedIn(server);
        }
    }

    /** Opens the tile's form and returns the texts (the view textId of each row, or the row itself) of the rows of its list
     *  that lie whole inside the list on the screen, with a text of real size, once at least count of them do; a pull-to-refresh
     *  list shows no header above them. */
    static List<String> rowsOnScreen(String tile, Class<? extends ListView> type, int textId, int count) throws Exception {
        RtxFragmentActivity form = Robolectric.buildActivity(RtxFragmentActivity.class,
                FormEngineTest.tapHomeTile(FormEngineTest.lastFrame, tile)).setup().get();
        View screen = form.getWindow().getDecorView();
        List<String> rows = new ArrayList<String>();
        long end = System.currentTimeMillis() + 30000;
        while (rows.size() < count && System.currentTimeMillis() < end) {
            FormEngineTest.idle(50);
            rows.clear();
            for (ListView list : FormEngineTest.views(screen, type)) {
                int[] box = new int[2];
                list.getLocationInWindow(box);
                for (int i = 0; i < list.getChildCount(); i++) {
                    View row = list.getChildAt(i);
                    TextView text = (TextView) (textId == 0 ? row : row.findViewById(textId));
                    int[] at = new int[2];
                    if (text != null && text.isShown() && text.length() > 0 && text.getHeight() >= text.getTextSize()) {
                        text.getLocationInWindow(at);
                        if (at[0] >= 0 && at[0] + text.getWidth() <= screen.getWidth() && at[1] >= box[1]
                                && at[1] + text.getHeight() <= Math.min(box[1] + list.getHeight(), screen.getHeight())) {
                            rows.add(text.getText().toString());
                        }
                    }
                }
            }
        }
        for (ListView list : FormEngineTest.views(screen, PullToRefreshListView.class)) {
            // the pull-to-refresh header (the list's first child) takes no room until the list is pulled
            assertEquals(0, list.getChildAt(0).getHeight());
        }
        form.finish();
        return rows;
    }

    @Test
    public void pullAndTreeListsShowTheirRowsOnScreen() throws Exception {
        StandInServer server = FormEngineTest.startLoggedIn();
        try {
            // the stores of 附近门店 below its field, more than one at once
            List<String> stores = rowsOnScreen("附近门店", PullToRefreshListView.class, R.id.store_item_name, 2);
            assertTrue(stores.toString(), stores.size() >= 2);
            // 订单查看: the lines of both orders under their order's head
            assertEquals(Arrays.asList("矿泉水", "方便面", "饼干"), rowsOnScreen("订单查看", PullToRefreshListView.class, R.id.tv_first_content, 3));
            // the tree lists show their nodes by name
            assertEquals(Arrays.asList("饮料", "食品"), rowsOnScreen("商品分类", EtionTreeList.class, 0, 2));
            assertEquals(Arrays.asList("销售图表", "销售占比"), rowsOnScreen("数据中心", EtionTreeList.class, 0, 2));
        } finally {
            FormEngineTest.stopLoggedIn(server);
        }
    }
}
