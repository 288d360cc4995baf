package com.ixrenix.quarora.widget.presenters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.ixrenix.quarora.standin.FormCommands;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.base.FormEngineTest;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.widget.views.CalendarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/** form4: the visit plan form, whose calendar (cld) shows the plan rows of its data source by day. */
@RunWith(RobolectricTestRunner.class)
public class Form4VisitPlanTest {

    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = FormEngineTest.startLoggedIn();
    }

    @After
    public void stop() {
        FormEngineTest.stopLoggedIn(server);
    }

    @Test
    public void todaysPlanShowsOnItsDayAndTappingTheDayOpensTheLinkedForm() throws Exception {
        // the stand-in holds a plan row for today (the calendar shows the months around the server's day)
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd");
        day.setTimeZone(TimeZone.getTimeZone("GMT+08:00"));
        String today = day.format(new Date());
        Map<String, String> row = new HashMap<String, String>();
        row.put("day", today);
        row.put("count", "3家");
        FormCommands.store(server).dataSource("6f1c2a10-0000-4000-8000-000000000048").append(row);

        RtxFragmentActivity form = FormEngineTest.openTile(server, "拜访计划");
        CalendarView calendar = FormEngineTest.views(form.findViewById(android.R.id.content), CalendarView.class).get(0);
        long end = System.currentTimeMillis() + 15000;
        while (calendar.getListView().getAdapter() == null && System.currentTimeMillis() < end) {
            FormEngineTest.idle(50);
        }
        // the current month (row 1 of the month list) shows the plan on today's cell
        View month = calendar.getListView().getAdapter().getView(1, null, calendar.getListView());
        GridView grid = FormEngineTest.views(month, GridView.class).get(0);
        int todayCell = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            View cell = grid.getAdapter().getView(i, null, grid);
            for (TextView t : FormEngineTest.views(cell, TextView.class)) {
                if ("3家".equals(t.getText().toString())) {
                    todayCell = i;
                }
            }
        }
        assertTrue("no cell shows the plan", todayCell >= 0);
        String dayOfMonth = String.valueOf(Integer.parseInt(today.substring(8)));
        View cell = grid.getAdapter().getView(todayCell, null, grid);
        boolean shown = false;
        for (TextView t : FormEngineTest.views(cell, TextView.class)) {
            shown |= dayOfMonth.equals(t.getText().toString().trim());
        }
        assertTrue("plan is not on day " + dayOfMonth, shown);

        // tapping the day opens the customer form the calendar links to
        grid.performItemClick(cell, todayCell, todayCell);
        end = System.currentTimeMillis() + 30000;
        String title = "";
        while (!"客户查询".equals(title) && System.currentTimeMillis() < end) {
            FormEngineTest.idle(50);
            Rtx rtx = form.getCurrentFragment().rtx;
            title = rtx == null ? "" : rtx.getTitle();
        }
        assertEquals("客户查询", title);
    }
}
