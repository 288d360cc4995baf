package com.ixrenix.quarora.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ListView;

import com.ixrenix.quarora.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** The filter's search screen: history kept newest first, narrowed as one types, the query handed back. */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {

	/** Opens the screen with the extras a filter presenter sends (presenterId, oldQuery). */
	private static SearchActivity open(String presenterId) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SearchActivity.class);
		intent.putExtra("presenterId", presenterId);
		intent.putExtra("oldQuery", "");
		SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, intent).setup().visible().get();
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	private static SearchView searchView(SearchActivity screen) {
		View v = screen.getWindow().getDecorView().findViewById(R.id.action_search);
		if (v instanceof SearchView) {
			return (SearchView) v;
		}
		throw new AssertionError("no search view: " + v);
	}

	private static List<String> history(SearchActivity screen) {
		ListView list = (ListView) screen.findViewById(R.id.history_list);
		List<String> shown = new ArrayList<String>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			Object item = list.getAdapter().getItem(i);
			if (item instanceof Map) {
				shown.add((String) ((Map<?, ?>) item).get("content"));
			}
		}
		return shown;
	}

	@Test
	public void searchesAreKeptNewestFirstAndHandedBack() {
		SearchActivity first = open("f7");
		searchView(first).setQuery("可乐", true);
		assertTrue(first.isFinishing());
		Intent result = shadowOf(first).getResultIntent();
		assertEquals("f7", result.getStringExtra("id"));
		assertEquals("可乐", result.getStringExtra("queryText"));

		SearchActivity second = open("f7");
		searchView(second).setQuery("雪碧", true);
		SearchActivity third = open("f7");
		assertEquals(java.util.Arrays.asList("雪碧", "可乐"), history(third));

		searchView(third).setQuery("可", false);
		assertEquals(java.util.Arrays.asList("可乐"), history(third));
	}
}
