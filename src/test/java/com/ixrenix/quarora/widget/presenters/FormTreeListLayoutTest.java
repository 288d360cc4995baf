package com.ixrenix.quarora.widget.presenters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.base.FormEngineTest;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.widget.EtionTreeList;
import com.ixrenix.quarora.widget.PullToRefreshListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** On a phone-sized screen the pull-to-refresh lists and the multi-link tree lists of the home tiles' forms show their rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class FormTreeListLayoutTest {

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
    public void listFormsShowTheirRowsOnScreen() throws Exception {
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
