package com.ixrenix.quarora.widget.presenters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import android.widget.Button;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.standin.LocCommands;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.LoginActivity;
import com.ixrenix.quarora.ui.LoginFlowTest;
import com.ixrenix.quarora.ui.LoginProcessActivity;
import com.ixrenix.quarora.ui.base.ViewPagerIndicatorActivity;
import com.ixrenix.quarora.location.LocationEditTest;
import com.ixrenix.quarora.ui.MapUpdateAddressActivity;
import com.ixrenix.quarora.ui.base.RichTextFragment;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.util.ExpressionParser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLocationManager;

import java.util.Arrays;
import java.util.Locale;

import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.workflow.Rtx;

/** Location widget (cg): the device's fix and its address show in the form, the user moves the point on the map, the value for submit follows. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LocationEditTest.DeviceGeocoder.class)
public class LocFormLocationTest {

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
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idle();
		}
		assertEquals(text, v.getText().toString());
	}

	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		AppContext.setAppContextNULL();
		server = new StandInServer(10300);
		server.start();
	}

	@After
	public void stopServer() {
		server.stop();
		AppContext.setAppContextNULL();
	}

	/** Logs in as the demo user (20001), so the form reports positions under a live session. */
	private static void login() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		LoginFlowTest.typeAndLogin(login, "13800000001", "123456");
		Robolectric.buildActivity(LoginProcessActivity.class,
				LoginFlowTest.awaitStart(LoginProcessActivity.class, 2000)).setup();
		LoginFlowTest.awaitStart(ViewPagerIndicatorActivity.class, 30000);
	}

	@Test
	public void fixAndAddressShowAndTheCorrectedPointIsKeptForSubmit() throws Exception {
		login();
		ShadowLocationManager device = shadowOf((LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE));
		device.setProviderEnabled(LocationManager.GPS_PROVIDER, true);
		LocationEditTest.DeviceGeocoder.answer = Arrays.asList(address("天河路1号", 23.12, 113.32));

		RtxFragmentActivity activity = DataMultiLinkTest.formScreen();
		RichTextFragment form = activity.getCurrentFragment();
		assertNotNull(form);
		Rtx rtx = DataMultiLinkTest.parse(activity, "<cg i=\"30\" k=\"gis\" m=\"4\" na=\"1\"/>");
		form.rtx = rtx;
		rtx.setMyFrag(form);
		LocationPresenter cg = (LocationPresenter) rtx.getPresenterById("30");
		cg.initAttributes(new ExpressionParser(rtx, null), null);
		cg.initData();
		View view = (View) cg.getView();
		TextView shown = (TextView) view.findViewById(R.id.location_address);
		assertEquals("定位中，请稍候...", shown.getText().toString());

		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(23.12);
		fix.setLongitude(113.32);
		fix.setTime(System.currentTimeMillis());
		fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
		device.simulateLocation(fix);
		// The widget takes the device's second fix; updates come at most once a second.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(1500));
		Location second = new Location(fix);
		second.setTime(fix.getTime() + 1500);
		second.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
		device.simulateLocation(second);
		awaitText(shown, "天河路1号");
		assertTrue(cg.isLocationSuccess());
		assertTrue(String.valueOf(cg.getValue()).startsWith("gis://23.12"));
		// The fix is reported to the server as the user's position, in micro-degrees.
		long end = System.currentTimeMillis() + 5000;
		while (LocCommands.track(20001).isEmpty() && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		assertEquals(1, LocCommands.track(20001).size());
		assertEquals((int) (cg.getLatitude() * 1E6), LocCommands.track(20001).get(0).latitude);

		// The user opens the map and taps another point.
		LocationEditTest.DeviceGeocoder.answer = Arrays.asList(address("体育西路5号", 23.135, 113.325));
		view.findViewById(R.id.location_image).performClick();
		Intent open = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(MapUpdateAddressActivity.class.getName(), open.getComponent().getClassName());
		MapUpdateAddressActivity map = Robolectric.buildActivity(MapUpdateAddressActivity.class, open).setup().get();
		BaiduMap baiduMap = find(map.getWindow().getDecorView(), MapView.class).getMap();
		baiduMap.performMapClick(new LatLng(23.141, 113.331));
		awaitText(find(map.getWindow().getDecorView(), TextView.class), "体育西路5号");
		find(map.getWindow().getDecorView(), Button.class).performClick();
		shadowOf(activity).receiveResult(open, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());

		assertEquals("体育西路5号", shown.getText().toString());
		assertEquals("体育西路5号", cg.getAddress());
		assertTrue(String.valueOf(cg.getValue()).startsWith("gis://23.141;113.331;"));
		assertTrue(String.valueOf(cg.getValue()).endsWith(";体育西路5号"));
	}

	/** A sign-in form: the shop's stored point (xwgis), the location widget, and a 签到 menu item that checks the distance (200 m) before confirming. */
	private static LocationPresenter signInForm(RtxFragmentActivity activity, double lat, double lon) throws Exception {
		RichTextFragment form = activity.getCurrentFragment();
		Rtx rtx = DataMultiLinkTest.parse(activity, "<e i=\"31\" k=\"xwgis\" v=\"gis://23.12;113.32;0\"/>"
				+ "<cg i=\"30\" k=\"gis\" m=\"1\"/>"
				+ "<menu><item i=\"1\" n=\"签到\"><step op=\"51\" v=\"200\" se=\"0\"/>"
				+ "<step op=\"16\" v=\"签到成功\" se=\"0\"/></item></menu>");
		form.rtx = rtx;
		rtx.setMyFrag(form);
		for (Object p : rtx.getAllPrsenters()) {
			if (p instanceof TextFieldPresenter) {
				((TextFieldPresenter) p).initAttributes(new ExpressionParser(rtx, null), null);
			}
		}
		LocationPresenter cg = (LocationPresenter) rtx.getPresenterById("30");
		cg.setLatitude(lat);
		cg.setLongitude(lon);
		return cg;
	}

	/** Runs the menu item as the form screen does, off the main thread, and returns the dialog it shows. */
	private static android.app.AlertDialog signIn(final LocationPresenter cg, RtxFragmentActivity activity) throws Exception {
		return signIn(cg, activity, "签到");
	}

	private static android.app.AlertDialog signIn(final LocationPresenter cg, final RtxFragmentActivity activity, final String item) throws Exception {
		org.robolectric.shadows.ShadowAlertDialog.reset();
		new Thread(new Runnable() {
			@Override
			public void run() {
				activity.getCurrentFragment().rtx.ItemEvent(item);
			}
		}).start();
		long end = System.currentTimeMillis() + 5000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			android.app.AlertDialog d = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
			if (d != null && d.isShowing()) {
				return d;
			}
			Thread.sleep(20);
		}
		throw new AssertionError("no dialog");
	}

	private static String message(android.app.AlertDialog d) {
		return shadowOf(d).getMessage().toString();
	}

	@Test
	public void signInNearTheShopPassesTheLocationCheck() throws Exception {
		RtxFragmentActivity activity = DataMultiLinkTest.formScreen();
		LocationPresenter cg = signInForm(activity, 23.1205, 113.3205);// about 70 m away
		assertEquals("签到成功", message(signIn(cg, activity)));
	}

	@Test
	public void signInFarFromTheShopAsksToLocateAgain() throws Exception {
		RtxFragmentActivity activity = DataMultiLinkTest.formScreen();
		LocationPresenter cg = signInForm(activity, 23.13, 113.32);// about 1.1 km away
		android.app.AlertDialog ask = signIn(cg, activity);
		assertEquals("定位结果与初始定位点相差超过 200 米,是否重新定位?", message(ask));
		// Choosing to locate again ends the sign-in: no confirmation follows.
		ask.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick();
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() == ask);
	}

	@Test
	public void requiredLocationWithoutAFixStopsTheSubmit() throws Exception {
		ShadowLocationManager device = shadowOf((LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE));
		device.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		device.setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		RtxFragmentActivity activity = DataMultiLinkTest.formScreen();
		RichTextFragment form = activity.getCurrentFragment();
		Rtx rtx = DataMultiLinkTest.parse(activity, "<cg i=\"30\" k=\"gis\" m=\"1\" na=\"1\"/>"
				+ "<menu><item i=\"1\" n=\"提交\"><step op=\"1\" se=\"2\"/>"
				+ "<step op=\"16\" v=\"已提交\" se=\"0\"/></item></menu>");
		form.rtx = rtx;
		rtx.setMyFrag(form);
		LocationPresenter cg = (LocationPresenter) rtx.getPresenterById("30");
		cg.initAttributes(new ExpressionParser(rtx, null), null);
		cg.initData();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(!cg.isLocationSuccess());

		TextView message = (TextView) signIn(cg, activity, "提交").findViewById(android.R.id.message);
		assertEquals("未定位成功，不能提交", message.getText().toString());
	}

	private static <T extends View> T find(View v, Class<T> cls) {
		if (cls.isInstance(v)) {
			return cls.cast(v);
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				T found = find(g.getChildAt(i), cls);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}
}
