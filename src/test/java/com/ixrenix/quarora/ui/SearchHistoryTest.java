package com.ixrenix.quarora.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.SearchView;
import android.widget.ListView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.base.FormEngineTest;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.meldavel.filter.view.FilterSearchView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The search history of a shipped filter (客户筛选's search box, showhistory="1"): kept newest first, narrowed as one types, the query handed back. */
@RunWith(RobolectricTestRunner.class)
public class SearchHistoryTest {

	/** Taps the filter's search box, which opens the search screen over the form. */
	private static SearchActivity openHistory(RtxFragmentActivity form, FilterSearchView box) {
		box.getSearchPlate().requestFocus();
		Intent asked = shadowOf(form).getNextStartedActivityForResult().intent;
		SearchActivity screen = Robolectric.buildActivity(SearchActivity.class, asked).setup().visible().get();
		shadowOf(Looper.getMainLooper()).idle();
		return screen;
	}

	/** Searches on the search screen; its answer goes back to the form. */
	private static void search(RtxFragmentActivity form, FilterSearchView box, String query) {
		SearchActivity screen = openHistory(form, box);
		searchView(screen).setQuery(query, true);
		shadowOf(form).receiveResult(screen.getIntent(), shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(query, box.getQuery().toString());
	}

	private static SearchView searchView(SearchActivity screen) {
		return (SearchView) screen.getWindow().getDecorView().findViewById(R.id.action_search);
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
	public void aFiltersSearchesAreKeptNewestFirstAndHandedBack() throws Exception {
		androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().setInTouchMode(true); // a phone's screen is tapped
		StandInServer server = FormEngineTest.startLoggedIn();
		try {
			RtxFragmentActivity form = FormEngineTest.openTile(server, "客户筛选");
			FilterSearchView box = FormEngineTest.views(form.getWindow().getDecorView(), FilterSearchView.class).get(0);
			search(form, box, "西湖便利店");
			search(form, box, "珠江百货");

			// the screen opens on the box's query, its history narrowed to it; emptied, it shows the whole history
			SearchActivity third = openHistory(form, box);
			assertEquals(Arrays.asList("珠江百货"), history(third));
			searchView(third).setQuery("", false);
			assertEquals(Arrays.asList("珠江百货", "西湖便利店"), history(third));
			searchView(third).setQuery("西湖", false);
			assertEquals(Arrays.asList("西湖便利店"), history(third));
		} finally {
			FormEngineTest.stopLoggedIn(server);
		}
	}
}
