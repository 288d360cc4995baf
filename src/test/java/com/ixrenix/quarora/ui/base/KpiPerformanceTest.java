package com.ixrenix.quarora.ui.base;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrenix.control.WorkflowManager;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The performance (KPI) screen (PerformanceFragment; nothing in the app hosts it, so the main frame
 *  takes it in after login): the 业务员 role's xwaffairkpi workflow names the kpi items, and each shows
 *  the logged-in user's figures from the stand-in's data sources. */
@RunWith(RobolectricTestRunner.class)
public class KpiPerformanceTest {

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

	private static void texts(View v, StringBuilder out) {
		if (v instanceof TextView) {
			out.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				texts(((ViewGroup) v).getChildAt(i), out);
			}
		}
	}

	private static boolean hasKpiWork() {
		try {
			return WorkflowManager.getInstance().getPerformanceKeyWordWork() != null;
		} catch (RuntimeException notYet) {
			return false;
		}
	}

	/** The kpi list, once the performance workflow has come in after the login and the list holds its items. */
	private static com.ixrenix.quarora.widget.RefreshListView kpiList(ViewPagerIndicatorActivity frame) throws Exception {
		long end = System.currentTimeMillis() + 30000;
		while (!hasKpiWork() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue("no performance workflow", hasKpiWork());

		PerformanceFragment kpi = new PerformanceFragment();
		frame.getSupportFragmentManager().beginTransaction().add(android.R.id.content, kpi).commitNow();
		kpi.updateUI();
		com.ixrenix.quarora.widget.RefreshListView list = (com.ixrenix.quarora.widget.RefreshListView) kpi.getView().findViewById(R.id.lv_performance_listView);
		end = System.currentTimeMillis() + 30000;
		while ((list.getAdapter() == null || list.getAdapter().getCount() < 3) && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		return list;
	}

	@Test
	public void kpiItemsShowTheUsersFiguresFromTheDataSources() throws Exception {
		ViewPagerIndicatorActivity frame = FormEngineTest.login();
		ListView list = kpiList(frame);
		ListAdapter rows = list.getAdapter();
		StringBuilder shown = new StringBuilder();
		for (int i = list.getHeaderViewsCount(); i < rows.getCount() - list.getFooterViewsCount(); i++) {
			texts(rows.getView(i, null, list), shown);
		}
		String s = shown.toString();
		// demo user 20001's rows, not the manager's
		assertTrue(s, s.contains("本月销售") && s.contains("8600元") && s.contains("10000元") && s.contains("86%"));
		assertTrue(s, s.contains("本月拜访") && s.contains("42家") && s.contains("50家"));
		assertTrue(s, !s.contains("12000元") && !s.contains("30家"));

		// the sales item, at the top, shows its figures on the phone's screen
		com.ixrenix.quarora.host.Touch.settle();
		int first = list.getHeaderViewsCount();
		View sales = list.getChildAt(first - list.getFirstVisiblePosition());
		for (TextView t : FormEngineTest.views(sales, TextView.class))
			if (t.getText().toString().matches(".*(本月销售|8600元|10000元|86%).*"))
				AddressListTest.assertOnScreen(t);
		// the sales item links to the visit form: tapping it opens that workflow; the visits item has no link
		// (the visits item is a category row, which crashes the list once laid out on the screen: the generated
		// category_item layout lacks the RelativeLayout its summary's overlap rule casts to; not tapped by touch)
		list.performItemClick(rows.getView(first + 1, null, list), first + 1, first + 1);
		assertTrue(shadowOf(frame).getNextStartedActivity() == null);
		// (a KpiView's getRootView gives its own content, not the window: the finger lands on that content)
		com.ixrenix.quarora.host.Touch.tap(((ViewGroup) sales).getChildAt(0));
		android.content.Intent open = shadowOf(frame).getNextStartedActivity();
		assertTrue(open.getComponent().getClassName().endsWith("RtxFragmentActivity"));
		assertTrue(String.valueOf(open.getSerializableExtra("workflowid")).equals("6b1f6f0e-0c11-4a61-9a51-0d5f6f2b0a01"));
	}

	/** A pull that refreshes the kpi list, then a tap on the sales item: the tap still opens its form
	 *  (the pull's distance is not taken again for the tap's release, which the list would then keep from the row). */
	@Test
	public void afterAPullToRefreshTappingTheSalesItemOpensItsForm() throws Exception {
		ViewPagerIndicatorActivity frame = FormEngineTest.login();
		com.ixrenix.quarora.widget.RefreshListView list = kpiList(frame);
		com.ixrenix.quarora.host.Touch.settle();

		// the user pulls the list down past its header and lets go: it refreshes, then the header hides again
		com.ixrenix.quarora.widget.presenters.DataPresentersTest.swipeUp(list, -100);
		long end = System.currentTimeMillis() + 30000;
		while ((list.mCurrentState != com.ixrenix.quarora.widget.RefreshListView.STATE_PULL_DOWN_REFRESH || list.getAdapter().getCount() < 3)
				&& System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600));
		com.ixrenix.quarora.host.Touch.settle();

		int first = list.getHeaderViewsCount();
		View sales = list.getChildAt(first - list.getFirstVisiblePosition());
		com.ixrenix.quarora.host.Touch.tap(((ViewGroup) sales).getChildAt(0));
		android.content.Intent open = shadowOf(frame).getNextStartedActivity();
		assertTrue("the tap opened nothing", open != null);
		assertTrue(open.getComponent().getClassName().endsWith("RtxFragmentActivity"));
		assertTrue(String.valueOf(open.getSerializableExtra("workflowid")).equals("6b1f6f0e-0c11-4a61-9a51-0d5f6f2b0a01"));
	}
}
