package com.ixrenix.quarora.widget.presenters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.host.Touch;
import com.ixrenix.quarora.location.LocationEditTest;
import com.ixrenix.quarora.standin.FormCommands;
import com.ixrenix.quarora.standin.LocCommands;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.MapUpdateAddressActivity;
import com.ixrenix.quarora.ui.base.AddressListTest;
import com.ixrenix.quarora.ui.base.FormEngineTest;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;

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

import java.util.Arrays;
import java.util.Locale;

/** Location widget (cg) of 考勤打卡 (stubs/server/data/form/attend): the device's fix and its address show, the user moves the point on the map; the submit checks the distance to the company's point. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationEditTest.DeviceGeocoder.class, qualifiers = "w360dp-h640dp")
public class LocFormLocationTest {

	private StandInServer server;
	private RtxFragmentActivity form;
	private LocationPresenter cg;

	@Before
	public void openAttendance() throws Exception {
		server = FormEngineTest.startLoggedIn();
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
				.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		LocationEditTest.DeviceGeocoder.answer = Arrays.asList(address("长安街1号", 39.9087, 116.3975));
		form = FormEngineTest.openTile(server, "考勤打卡");
		cg = (LocationPresenter) form.getCurrentFragment().rtx.getPresenterById("2");
	}

	@After
	public void stopServer() {
		FormEngineTest.stopLoggedIn(server);
	}

	private static Address address(String line, double lat, double lon) {
		Address a = new Address(Locale.CHINA);
		a.setAddressLine(0, line);
		a.setLatitude(lat);
		a.setLongitude(lon);
		return a;
	}

	private static void awaitText(TextView v, String text) throws InterruptedException {
		long end = System.currentTimeMillis() + 5000;
		while (!text.equals(v.getText().toString()) && System.currentTimeMillis() < end) {
			FormEngineTest.idle(20);
		}
		assertEquals(text, v.getText().toString());
	}

	/** The device gets its fixes at the point; the widget takes the second (updates come at most once a second). */
	private static void locate(double lat, double lon) {
		ShadowLocationManager device = shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE));
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(lat);
		fix.setLongitude(lon);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
		device.simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
		Location second = new Location(fix);
		second.setTime(fix.getTime() + 1500);
		second.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
		device.simulateLocation(second);
	}

	@Test
	public void fixAndAddressShowAndTheCorrectedPointIsKeptForSubmit() throws Exception {
		View view = (View) cg.getView();
		TextView shown = (TextView) view.findViewById(R.id.location_address);
		assertEquals("定位中，请稍候...", shown.getText().toString());
		locate(39.9087, 116.3975);
		awaitText(shown, "长安街1号");
		AddressListTest.assertOnScreen(shown);
		assertTrue(String.valueOf(cg.getValue()).startsWith("gis://39.91")); // the fix in the map's (BD-09) coordinates
		assertTrue(String.valueOf(cg.getValue()).endsWith(";长安街1号"));
		// The fix is reported to the server as the user's position, in micro-degrees.
		long end = System.currentTimeMillis() + 5000;
		while (LocCommands.track(20001).isEmpty() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertEquals(1, LocCommands.track(20001).size());
		assertEquals((int) (cg.getLatitude() * 1E6), LocCommands.track(20001).get(0).latitude);

		// The user opens the map and taps another point.
		LocationEditTest.DeviceGeocoder.answer = Arrays.asList(address("长安街5号", 39.9091, 116.3981));
		Touch.tap(view.findViewById(R.id.location_image));
		Intent open = shadowOf(form).getNextStartedActivityForResult().intent;
		assertEquals(MapUpdateAddressActivity.class.getName(), open.getComponent().getClassName());
		MapUpdateAddressActivity map = Robolectric.buildActivity(MapUpdateAddressActivity.class, open).setup().get();
		// the stand-in map draws nothing and maps no screen point to a place, so the tap goes to its listener
		FormEngineTest.views(map.getWindow().getDecorView(), MapView.class).get(0).getMap().performMapClick(new LatLng(39.9091, 116.3981));
		awaitText(FormEngineTest.views(map.getWindow().getDecorView(), TextView.class).get(0), "长安街5号");
		AddressListTest.assertOnScreen(FormEngineTest.views(map.getWindow().getDecorView(), TextView.class).get(0));
		Touch.tap(FormEngineTest.views(map.getWindow().getDecorView(), Button.class).get(0));
		shadowOf(form).receiveResult(open, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());

		assertEquals("长安街5号", shown.getText().toString());
		AddressListTest.assertOnScreen(shown);
		assertTrue(String.valueOf(cg.getValue()).startsWith("gis://39.9091;116.3981;"));
		assertTrue(String.valueOf(cg.getValue()).endsWith(";长安街5号"));
	}

	@Test
	public void signInFarFromTheCompanyAsksToLocateAgainAndIsNotSent() throws Exception {
		locate(39.9187, 116.3975); // about 1.1 km north of the company's point
		awaitText((TextView) ((View) cg.getView()).findViewById(R.id.location_address), "长安街1号");
		com.ixrenix.quarora.ui.base.MediaFormTest.tapOnScreen(form.getCurrentFragment().rtx.getRtxBean().getCheckWorkPresenter().getView().getSign());
		ShadowAlertDialog.reset();
		FormEngineTest.runMenu(form, "提交", 1500);
		android.app.AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("定位结果与初始定位点相差超过 200 米,是否重新定位?", shadowOf(ask).getMessage().toString());
		// Choosing to locate again ends the sign-in: nothing is sent.
		Touch.tap(ask.getButton(android.app.AlertDialog.BUTTON_POSITIVE));
		FormEngineTest.idle(1500);
		assertTrue(FormCommands.store(server).submissions.isEmpty());
	}
}
