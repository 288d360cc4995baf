package com.ixrenix.quarora.widget.presenters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.host.Touch;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.MapListDataActivity;
import com.ixrenix.quarora.ui.base.FormEngineTest;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.ui.map.maplist.AmapListData;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.ArrayList;
import java.util.List;

/** Map track (map): the visit track's stores from the data source become markers on the map, the map fits them; a tapped marker shows its details, 我的位置 centres the map on the user, and 列表 lists the stores to search and pick one. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MapTrackTest {

	private StandInServer server;
	private RtxFragmentActivity form;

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

	/** The device has GPS on and a fix at the point. */
	private static void locatedAt(double latitude, double longitude) {
		device().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(latitude);
		fix.setLongitude(longitude);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		device().simulateLocation(fix);
	}

	/** Opens the track form and waits for the map's markers. */
	private AMap openTrack(int markers) throws Exception {
		form = FormEngineTest.openTile(server, "拜访轨迹");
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

	/** The texts shown under the view, each with a height on the screen. */
	private static List<String> texts(View root) {
		List<String> out = new ArrayList<String>();
		for (TextView t : FormEngineTest.views(root, TextView.class)) {
			if (t.isShown() && t.getHeight() > 0) {
				out.add(t.getText().toString());
			}
		}
		return out;
	}

	/** The rows the map list shows, by their titles. */
	private static List<View> rows(MapListDataActivity list) {
		List<View> out = new ArrayList<View>();
		for (View title : FormEngineTest.views(list.getWindow().getDecorView(), TextView.class)) {
			if (title.getId() == R.id.title_left && title.isShown()) {
				out.add((View) title.getParent());
			}
		}
		return out;
	}

	private static String titles(List<View> rows) {
		List<String> out = new ArrayList<String>();
		for (View row : rows) {
			out.add(((TextView) row.findViewById(R.id.title_left)).getText().toString());
		}
		return out.toString();
	}

	@Test
	public void trackStoresAreMarkedAndATappedOneShowsItsVisit() throws Exception {
		FormEngineTest.login();
		locatedAt(31.2100, 121.5900);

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
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		List<String> texts = texts(pop.getContentView());
		assertTrue(texts.toString(), texts.contains("西湖便利店") && texts.contains("10:30") && texts.contains("科苑路12号"));
		pop.dismiss();

		// 我的位置 centres the map on the user's fix
		View mine = form.findViewById(R.id.amap_mineposition_btn);
		assertEquals("[我的位置]", texts(mine).toString());
		assertTrue(String.valueOf(map.getCameraPosition().zoom), map.getCameraPosition().zoom != 16);
		Touch.tap(mine);
		LatLng me = map.getCameraPosition().target;
		assertEquals(16, map.getCameraPosition().zoom, 0);
		assertTrue(me.toString(), Math.abs(me.latitude - 31.2100) < 0.005 && Math.abs(me.longitude - 121.5900) < 0.008);
	}

	@Test
	public void theListFindsAStoreByNameAndThePickedOneShowsOnTheMap() throws Exception {
		FormEngineTest.login();
		locatedAt(31.2100, 121.5900);
		assertEquals(3, openTrack(3).getMapScreenMarkers().size());

		View listButton = form.findViewById(R.id.amap_list_btn);
		assertEquals("[列表]", texts(listButton).toString());
		Touch.tap(listButton);
		Intent open = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(MapListDataActivity.class.getName(), open.getComponent().getClassName());
		MapListDataActivity list = Robolectric.buildActivity(MapListDataActivity.class, open).setup().get();
		Touch.settle();
		assertEquals("[华东超市, 西湖便利店, 珠江百货]", titles(rows(list)));

		// the user types a name into the search box: only that store stays
		SearchView search = FormEngineTest.views(list.getWindow().getDecorView(), SearchView.class).get(0);
		FormEngineTest.views(search, EditText.class).get(0).setText("西湖");
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
		Touch.settle();
		List<View> found = rows(list);
		assertEquals("[西湖便利店]", titles(found));

		// picking it goes back to the map (result 2), which shows its pop window
		Touch.tap(found.get(0));
		assertTrue(list.isFinishing());
		assertEquals(MapListDataActivity.RESULT_BACKUP, shadowOf(list).getResultCode());
		shadowOf(form).receiveResult(open, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
		shadowOf(Looper.getMainLooper()).idle();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		List<String> shown = texts(pop.getContentView());
		assertTrue(shown.toString(), shown.contains("西湖便利店") && shown.contains("科苑路12号"));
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
