package com.ixrenix.quarora.widget.presenters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.host.Touch;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.base.FormEngineTest;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.widget.Day;
import com.ixrenix.quarora.widget.views.CalendarView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/** The visit plan form, whose calendar (cld) shows the plan rows of its data source by day. */
@RunWith(RobolectricTestRunner.class)
public class VisitPlanTest {

    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = FormEngineTest.startLoggedIn();
    }

    @After
    public void stop() {
        FormEngineTest.stopLoggedIn(server);
    }

    /** At 360x640: the calendar shows the current month's days, each with its plan, and a planned day is tapped by touch. */
    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void theWeeklyPlanShowsOnItsDaysAndTappingADayOpensItInTheLinkedForm() throws Exception {
        // the stand-in's weekly plan (datasources.properties ds.visitplan.week.<weekday>), Monday to Friday
        String[] plan = { "3家", "2家", "4家", "2家", "3家", "", "" };
        RtxFragmentActivity form = FormEngineTest.openTile(server, "拜访计划");
        CalendarView calendar = FormEngineTest.views(form.findViewById(android.R.id.content), CalendarView.class).get(0);
        long end = System.currentTimeMillis() + 15000;
        while (calendar.getListView().getAdapter() == null && System.currentTimeMillis() < end) {
            FormEngineTest.idle(50);
        }
        Touch.settle();
        // the month list opens on the current month (row 1), whose days lie on the screen, each showing the plan of its weekday
        View month = calendar.getListView().getChildAt(1 - calendar.getListView().getFirstVisiblePosition());
        GridView grid = FormEngineTest.views(month, GridView.class).get(0);
        assertEquals(grid.getAdapter().getCount(), grid.getChildCount());
        int planned = -1;
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            Day d = (Day) grid.getAdapter().getItem(i);
            if (d.getName().trim().length() == 0) {
                continue;
            }
            String expected = plan[LocalDate.parse(d.getDateString()).getDayOfWeek().getValue() - 1];
            TextView shown = (TextView) grid.getChildAt(i).findViewById(R.id.gridview_calendar_text);
            assertEquals(d.getDateString(), expected, shown.getText().toString());
            planned = expected.length() > 0 ? i : planned;
        }
        assertTrue("no day is planned", planned >= 0);

        // tapping a planned day opens the day form the calendar links to, showing that day and its plan
        Day day = (Day) grid.getAdapter().getItem(planned);
        Touch.tap(grid.getChildAt(planned));
        end = System.currentTimeMillis() + 30000;
        String title = "";
        while (!"拜访日程".equals(title) && System.currentTimeMillis() < end) {
            FormEngineTest.idle(50);
            Rtx rtx = form.getCurrentFragment().rtx;
            title = rtx == null ? "" : rtx.getTitle();
        }
        assertEquals("拜访日程", title);
        List<String> shown = new ArrayList<String>();
        for (EditText field : FormEngineTest.editTexts(form.getCurrentFragment().getView())) {
            shown.add(field.getText().toString());
        }
        String expected = plan[LocalDate.parse(day.getDateString()).getDayOfWeek().getValue() - 1];
        assertEquals(Arrays.asList(day.getDateString(), expected), shown);
    }
}
