package com.ixrenix.quarora.widget.presenters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.base.FormEngineTest;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.ui.map.maplist.AmapListData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

/** Map track (map): the visit track's stores from the data source become markers on the map, the map fits them; a tapped marker shows its details. */
@RunWith(RobolectricTestRunner.class)
public class Loc10MapTrackTest {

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

	private static ShadowLocationManager device() {
		return shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
	}

	/** Opens the track form and waits for the map's markers. */
	private AMap openTrack(int markers) throws Exception {
		RtxFragmentActivity form = FormEngineTest.openTile(server, "拜访轨迹");
		AMap map = form.getCurrentFragment().rtx.getRtxBean().getMapTrackPresenter().getView().getaMapView().getMap();
		long end = System.currentTimeMillis() + 10000;
		while (map.getMapScreenMarkers().size() < markers && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
		return map;
	}

	private static List<String> messages() {
		List<String> out = new ArrayList<String>();
		for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs()) {
			if (d instanceof AlertDialog) {
				out.add(String.valueOf(shadowOf((AlertDialog) d).getMessage()));
			}
		}
		return out;
	}

	@Test
	public void trackStoresAreMarkedAndATappedOneShowsItsVisit() throws Exception {
		FormEngineTest.login();
		device().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(31.2100);
		fix.setLongitude(121.5900);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		device().simulateLocation(fix);

		AMap map = openTrack(3);
		List<Marker> marked = map.getMapScreenMarkers();
		assertEquals(3, marked.size());
		List<String> names = new ArrayList<String>();
		for (Marker m : marked) {
			names.add(((AmapListData) m.getObject()).getName());
		}
		assertEquals("[华东超市, 西湖便利店, 珠江百货]", names.toString());
		// the data source's Baidu points are shown in AMap's coordinates: a few hundred metres south-west
		LatLng first = marked.get(0).getPosition();
		assertTrue(first.toString(), first.latitude < 31.2090 && first.latitude > 31.2090 - 0.01);
		assertTrue(first.toString(), first.longitude < 121.6010 && first.longitude > 121.6010 - 0.02);
		// the camera fits the whole track
		LatLng centre = map.getCameraPosition().target;
		assertTrue(centre.toString(), centre.latitude > 31.20 && centre.latitude < 31.23 && centre.longitude > 121.54 && centre.longitude < 121.60);
		assertTrue(messages().toString(), messages().contains(RuntimeEnvironment.getApplication().getString(R.string.ui_maptrack_success)));

		// the user taps 西湖便利店: its visit shows in the pop window
		Marker tapped = marked.get(1);
		map.performMarkerClick(tapped);
		shadowOf(Looper.getMainLooper()).idle();
		android.widget.PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		List<String> texts = new ArrayList<String>();
		for (TextView t : FormEngineTest.views(pop.getContentView(), TextView.class)) {
			texts.add(t.getText().toString());
		}
		assertTrue(texts.toString(), texts.contains("西湖便利店") && texts.contains("10:30") && texts.contains("科苑路12号"));
	}

	@Test
	public void withoutAFixTheMapSaysSoAndStillMarksTheTrack() throws Exception {
		FormEngineTest.login();
		device().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		device().setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);

		AMap map = openTrack(3);
		assertEquals(3, map.getMapScreenMarkers().size());
		List<String> said = messages();
		assertTrue(said.toString(), said.contains(RuntimeEnvironment.getApplication().getString(R.string.ui_maptrack_location_fail)));
		assertTrue(said.toString(), said.contains(RuntimeEnvironment.getApplication().getString(R.string.ui_maptrack_success)));
	}
}
