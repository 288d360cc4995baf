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

	/** the list's row at the position, the list scrolled as a finger does until the row shows */
	private static View row(ListView list, int position) {
		com.ixrenix.quarora.host.Touch.settle();
		for (int i = 0; i < 20 && (position < list.getFirstVisiblePosition() || position > list.getLastVisiblePosition()); i++) {
			list.scrollListBy(position < list.getFirstVisiblePosition() ? -list.getHeight() / 3 : list.getHeight() / 3);
			com.ixrenix.quarora.host.Touch.settle();
		}
		return list.getChildAt(position - list.getFirstVisiblePosition());
	}

	/** taps the row at the position by touch, the list scrolled as a finger does until the row's centre shows */
	private static void tapRow(ListView list, int position) {
		for (int i = 0; i < 20; i++) {
			View r = row(list, position);
			com.ixrenix.quarora.host.Touch.settle();
			int[] at = new int[2];
			int[] top = new int[2];
			r.getLocationInWindow(at);
			list.getLocationInWindow(top);
			int centre = at[1] + r.getHeight() / 2;
			if (centre >= top[1] && centre < top[1] + list.getHeight()) {
				// (a KpiView's getRootView gives its own content, not the window: the finger lands on that content)
				com.ixrenix.quarora.host.Touch.tap(((android.view.ViewGroup) r).getChildAt(0));
				return;
			}
			list.scrollListBy(Math.max(-list.getHeight() / 3, Math.min(list.getHeight() / 3, centre - top[1] - list.getHeight() / 2)));
			com.ixrenix.quarora.host.Touch.settle();
		}
		throw new AssertionError("row " + position + " does not show");
	}

	/** the text view that shows the text, the list scrolled down as a finger does until it lies whole on the screen */
	private static TextView shown(ListView list, String text) {
		for (int i = 0; i < 20; i++) {
			for (TextView t : FormEngineTest.views(list, TextView.class)) {
				android.graphics.Rect r = new android.graphics.Rect();
				if (t.isShown() && t.getText().toString().contains(text) && t.getGlobalVisibleRect(r) && r.height() == t.getHeight())
					return t;
			}
			list.scrollListBy(list.getHeight() / 3);
			com.ixrenix.quarora.host.Touch.settle();
		}
		throw new AssertionError(text + " does not show");
	}

	private static boolean hasKpiWork() {
		try {
			return WorkflowManager.getInstance().getPerformanceKeyWordWork() != null;
		} catch (RuntimeException notYet) {
			return false;
		}
	}

	@Test
	public void kpiItemsShowTheUsersFiguresFromTheDataSources() throws Exception {
		ViewPagerIndicatorActivity frame = FormEngineTest.login();
		long end = System.currentTimeMillis() + 30000;
		while (!hasKpiWork() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertTrue("no performance workflow", hasKpiWork());

		PerformanceFragment kpi = new PerformanceFragment();
		frame.getSupportFragmentManager().beginTransaction().add(android.R.id.content, kpi).commitNow();
		kpi.updateUI();
		ListView list = (ListView) kpi.getView().findViewById(R.id.lv_performance_listView);
		end = System.currentTimeMillis() + 30000;
		while ((list.getAdapter() == null || list.getAdapter().getCount() < 3) && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		ListAdapter rows = list.getAdapter();
		int first = list.getHeaderViewsCount();

		// the sales item links to the visit form: tapping it opens that workflow; the visits item has no link
		tapRow(list, first);
		android.content.Intent open = shadowOf(frame).getNextStartedActivity();
		assertTrue(open.getComponent().getClassName().endsWith("RtxFragmentActivity"));
		assertTrue(String.valueOf(open.getSerializableExtra("workflowid")).equals("6b1f6f0e-0c11-4a61-9a51-0d5f6f2b0a01"));
		tapRow(list, first + 1);
		assertTrue(shadowOf(frame).getNextStartedActivity() == null);

		StringBuilder shown = new StringBuilder();
		for (int i = first; i < rows.getCount() - list.getFooterViewsCount(); i++) {
			texts(row(list, i), shown);
		}
		String s = shown.toString();
		// demo user 20001's rows, not the manager's
		assertTrue(s, s.contains("本月销售") && s.contains("8600元") && s.contains("10000元") && s.contains("86%"));
		assertTrue(s, s.contains("本月拜访") && s.contains("42家") && s.contains("50家"));
		assertTrue(s, !s.contains("12000元") && !s.contains("30家"));
		// the figures show on the phone's screen, the list scrolled as a finger does
		for (String figure : new String[] { "本月销售", "8600元", "10000元", "86%", "本月拜访", "42家", "50家" }) {
			for (int i = 0; i < 20 && list.canScrollList(-1); i++) {
				list.scrollListBy(-list.getHeight() / 3);
				com.ixrenix.quarora.host.Touch.settle();
			}
			AddressListTest.assertOnScreen(shown(list, figure));
		}
	}
}
