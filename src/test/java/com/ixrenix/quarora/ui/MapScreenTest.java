package com.ixrenix.quarora.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.base.FormEngineTest;
import com.ixrenix.quarora.ui.base.ViewPagerIndicatorActivity;

import ixrenix.software.easyinfo.logic.AppContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.shadows.ShadowToast;

/** The home tab's map tile: the map fills the screen, locates the user and marks the position. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class MapScreenTest {

	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		AppContext.setAppContextNULL();// a fresh process: no session left from an earlier login
		server = new StandInServer(LoginFlowTest.SERVER_PORT);
		server.start();
	}

	@After
	public void stopServer() {
		server.stop();
		AppContext.setAppContextNULL();
	}

	private static ShadowLocationManager device() {
		return shadowOf((LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE));
	}

	/** Taps the home tab's map tile (keyword xwmapview), returning the map screen the app starts. */
	private static NewMapActivity openMapFromTile(ViewPagerIndicatorActivity frame) throws Exception {
		Intent map = FormEngineTest.tapHomeTile(frame, "门店地图", NewMapActivity.class);
		return Robolectric.buildActivity(NewMapActivity.class, map).setup().get();
	}

	private static Marker awaitMarker(BaiduMap map) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Overlay o : map.getOverlays()) {
				if (o instanceof Marker) {
					return (Marker) o;
				}
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no position marker");
	}

	@Test
	public void mapSaysWhenItCannotLocateAndMarksTheFixOnceTheDeviceGivesOne() throws Exception {
		ViewPagerIndicatorActivity frame = FormEngineTest.login();

		// No location provider on: the map says locating failed and marks nothing.
		device().setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		device().setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		NewMapActivity first = openMapFromTile(frame);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(first.getString(R.string.ui_maptrack_location_fail), ShadowToast.getTextOfLatestToast());
		assertEquals(0, ((MapView) first.findViewById(R.id.MyMapView)).getMap().getOverlays().size());
		first.finish();

		// GPS on and a fix from the device: the map marks and centres on it.
		device().setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		NewMapActivity screen = openMapFromTile(frame);
		assertEquals("门店地图", ((TextView) screen.findViewById(R.id.top_title)).getText().toString());
		// the map takes the screen under the action bar
		View content = screen.findViewById(android.R.id.content);
		assertEquals(content.getHeight(), screen.findViewById(R.id.MyMapView).getHeight());
		assertTrue(String.valueOf(content.getHeight()), content.getHeight() > 500);
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(23.12);
		fix.setLongitude(113.32);
		fix.setTime(System.currentTimeMillis());
		device().simulateLocation(fix);

		BaiduMap map = ((MapView) screen.findViewById(R.id.MyMapView)).getMap();
		Marker me = awaitMarker(map);
		assertEquals("我的位置", me.getTitle());
		// The map works in Baidu coordinates: the GPS fix is shifted a few hundred metres.
		LatLng p = me.getPosition();
		assertTrue(Math.abs(p.latitude - 23.12) > 1e-4 && Math.abs(p.latitude - 23.12) < 0.01);
		assertTrue(Math.abs(p.longitude - 113.32) > 1e-4 && Math.abs(p.longitude - 113.32) < 0.02);
		assertEquals(p.latitude, map.getMapStatus().target.latitude, 1e-9);
	}
}
