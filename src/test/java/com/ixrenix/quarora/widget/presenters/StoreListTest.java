package com.ixrenix.quarora.widget.presenters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.base.FormEngineTest;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.ui.base.ViewPagerIndicatorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

/** Store list (sls): the stores of the data source, with their distance from the device's fix, nearest first; a store without a point comes last as "unknown distance". */
@RunWith(RobolectricTestRunner.class)
public class StoreListTest {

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

	/** The shown rows as "name distance". */
	private static List<String> rows(ListView list) {
		List<String> out = new ArrayList<String>();
		ListAdapter a = list.getAdapter();
		for (int i = 0; i < a.getCount(); i++) {
			// the pull-to-refresh header has no store views
			View row = a.getView(i, null, list);
			TextView name = (TextView) row.findViewById(R.id.store_item_name);
			if (name != null) {
				out.add(name.getText() + " " + ((TextView) row.findViewById(R.id.store_item_distance)).getText());
			}
		}
		return out;
	}

	@Test
	public void storesAreListedNearestFirst() throws Exception {
		ViewPagerIndicatorActivity frame = FormEngineTest.login();
		ShadowLocationManager device = shadowOf((LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE));
		device.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.9087);
		fix.setLongitude(116.3975);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		device.simulateLocation(fix);

		RtxFragmentActivity form = FormEngineTest.openForm(server, FormEngineTest.tapHomeTile(frame, "附近门店"));
		StoreListPresenter sls = form.getCurrentFragment().rtx.getRtxBean().getmStoreListPresenter();
		ListView list = sls.getView().getListView();
		List<String> shown = rows(list);
		long end = System.currentTimeMillis() + 10000;
		while ((shown.size() < 3 || !shown.get(0).contains("m")) && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
			shown = rows(list);
		}
		assertEquals(shown.toString(), 3, shown.size());
		// about 130 m, about 10 km, and the store without a point
		assertTrue(shown.toString(), shown.get(0).startsWith("王府井便利店 ") && shown.get(0).endsWith("m") && !shown.get(0).endsWith("km"));
		assertTrue(shown.toString(), shown.get(1).startsWith("朝阳大卖场 ") && shown.get(1).endsWith("km"));
		assertEquals("老街小店 未知距离", shown.get(2));
	}
}
