package com.ixrenix.quarora.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.ui.map.MapUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/** The location edit screen: nearby places from the geocoder, picking one and saving it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationEditTest.DeviceGeocoder.class)
public class LocationEditTest {

	/** The device's geocoder: answers every lookup with the addresses the test gives it. */
	@Implements(Geocoder.class)
	public static class DeviceGeocoder {
		public static List<Address> answer = new ArrayList<Address>();

		@Implementation
		protected static boolean isPresent() {
			return true;
		}

		/** The lookup waits while a test holds this class's lock (a slow network). */
		@Implementation
		protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
			synchronized (DeviceGeocoder.class) {
				return new ArrayList<Address>(answer.subList(0, Math.min(maxResults, answer.size())));
			}
		}
	}

	private static Address address(String name, String line, double lat, double lon) {
		Address a = new Address(Locale.CHINA);
		a.setFeatureName(name);
		a.setAddressLine(0, line);
		a.setLatitude(lat);
		a.setLongitude(lon);
		return a;
	}

	/** Starts the screen as Android would through the manifest, after the map SDK is set up as the form host does. */
	private static ActivityController<LocationEditActivity> open(List<Address> geocoded) {
		MapUtil.initBaiduMap(RuntimeEnvironment.getApplication());
		DeviceGeocoder.answer = geocoded;
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LocationEditActivity.class);
		intent.putExtra("selectAddress", "天河路2号");
		intent.putExtra("selectLatitude", 23.13);
		intent.putExtra("selectLongitude", 113.33);
		intent.putExtra("selectLocName", "体育中心");
		intent.putExtra("locationBean", new LocationBean("天河路1号", 23.12, 113.32));
		return Robolectric.buildActivity(LocationEditActivity.class, intent).setup();
	}

	private static void awaitList(ListView list) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (list.getAdapter() == null && System.currentTimeMillis() < end) {
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertNotNull("no nearby list", list.getAdapter());
	}

	@Test
	public void nearbyPlacesListedAndPickedPlaceSaved() throws Exception {
		ActivityController<LocationEditActivity> c = open(Arrays.asList(
				address("天河路1号", "天河路1号", 23.12, 113.32),
				address("天河城", "天河路208号", 23.131, 113.325),
				address("体育中心", "天河路2号", 23.135, 113.33)));
		LocationEditActivity screen = c.get();
		ListView list = (ListView) screen.findViewById(R.id.lvPoiList);
		awaitList(list);

		assertEquals(3, list.getAdapter().getCount());
		assertEquals("我的位置", ((PoiBean) list.getAdapter().getItem(0)).getLocName());
		assertEquals("体育中心", ((TextView) screen.findViewById(R.id.tvShowLocation)).getText().toString());

		com.ixrenix.quarora.host.Touch.settle();
		com.ixrenix.quarora.host.Touch.tap(list.getChildAt(1 - list.getFirstVisiblePosition()));
		assertEquals("天河城", ((TextView) screen.findViewById(R.id.tvShowLocation)).getText().toString());
		// 保存 in the top bar
		com.ixrenix.quarora.host.Touch.tap(com.ixrenix.quarora.ui.base.FormEngineTest.views(screen.getWindow().getDecorView(), TextView.class).stream()
				.filter(v -> v.isShown() && "保存".contentEquals(v.getText())).findFirst().get());

		assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
		Intent result = shadowOf(screen).getResultIntent();
		assertEquals("天河城", result.getStringExtra("selectLocName"));
		assertEquals("天河路208号", result.getStringExtra("selectAddress"));
		assertEquals(((PoiBean) list.getAdapter().getItem(1)).getLatitude(), result.getDoubleExtra("selectLatitude", 0), 1e-9);
	}

	@Test
	public void placeWithoutNeighboursSaysSoAndListsOnlyMyPosition() throws Exception {
		ActivityController<LocationEditActivity> c = open(new ArrayList<Address>(Arrays.asList(
				address("天河路1号", "天河路1号", 23.12, 113.32))));
		ListView list = (ListView) c.get().findViewById(R.id.lvPoiList);
		awaitList(list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("该周边没有热点", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void closingTheScreenBeforeNearbyPlacesArriveLeavesNoError() throws Exception {
		ActivityController<LocationEditActivity> c;
		synchronized (DeviceGeocoder.class) {
			c = open(Arrays.asList(address("天河路1号", "天河路1号", 23.12, 113.32)));
			c.get().onBackPressed();
			c.pause().stop().destroy();
		}
		// the nearby places now reach the closed screen, which takes them without error
		Thread.sleep(500);
		shadowOf(Looper.getMainLooper()).idle();
	}
}
