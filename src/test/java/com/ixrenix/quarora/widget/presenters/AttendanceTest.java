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
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.widget.views.XListView;

import com.ixrenix.quarora.standin.FormCommands;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.base.AddressListTest;
import com.ixrenix.quarora.ui.base.FormEngineTest;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.ui.base.ViewPagerIndicatorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/** Attendance (attendance, extend): the user signs in on the form; without a location fix the submit is refused, with one the sign and the place reach the stand-in, and the attendance calendar shows the day's record. */
@RunWith(RobolectricTestRunner.class)
public class AttendanceTest {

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

	private static Location fix(double lat, double lon, long time) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lon);
		l.setTime(time);
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return l;
	}

	@Test
	public void signInWithTheLocationReachesTheStandIn() throws Exception {
		ViewPagerIndicatorActivity frame = FormEngineTest.login();
		ShadowLocationManager device = shadowOf((LocationManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.LOCATION_SERVICE));
		device.setProviderEnabled(LocationManager.GPS_PROVIDER, true);

		RtxFragmentActivity form = FormEngineTest.openForm(server, FormEngineTest.tapHomeTile(frame, "考勤打卡"));
		Rtx rtx = form.getCurrentFragment().rtx;
		CheckWorkPresenter attendance = rtx.getRtxBean().getCheckWorkPresenter();
		LocationPresenter place = (LocationPresenter) rtx.getPresenterById("2");
		FormCommands.FormStore store = FormCommands.store(server);

		// signed in, but no fix yet: the submit is refused
		com.ixrenix.quarora.ui.base.MediaFormTest.tapOnScreen(attendance.getView().getSign());
		ShadowAlertDialog.reset();
		FormEngineTest.runMenu(form, "提交", 1500);
		AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("未定位成功，不能提交", ((TextView) refused.findViewById(android.R.id.message)).getText().toString());
		assertTrue(store.submissions.isEmpty());

		// the device gets its fixes (the widget takes the second)
		long now = System.currentTimeMillis();
		device.simulateLocation(fix(39.9087, 116.3975, now));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		device.simulateLocation(fix(39.9087, 116.3975, now + 1500));
		long end = System.currentTimeMillis() + 10000;
		while (!place.isLocationSuccess() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertTrue(place.isLocationSuccess());

		FormEngineTest.runMenu(form, "提交", 200);
		end = System.currentTimeMillis() + 30000;
		while (store.submissions.isEmpty() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
		assertEquals(1, store.submissions.size());
		FormCommands.Submission s = store.submissions.get(0);
		assertEquals(20001, s.user);
		String sign = FormCommands.FormStore.value(s, "sign");
		assertTrue(sign, sign.matches("0;\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
		String gis = FormCommands.FormStore.value(s, "gis");
		assertTrue(gis, gis.startsWith("gis://39.9"));

		// the attendance calendar (extend panel) shows today's record the server made of the sign
		RtxFragmentActivity history = FormEngineTest.openTile(server, "考勤记录");
		List<String> texts = new ArrayList<String>();
		end = System.currentTimeMillis() + 10000;
		while (texts.isEmpty() && System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
			for (ListView day : FormEngineTest.views(history.findViewById(android.R.id.content), XListView.class)) {
				for (int i = 0; i < day.getChildCount(); i++) {
					View row = day.getChildAt(i);
					TextView signText = (TextView) row.findViewById(R.id.check_work_sign);
					if (signText != null) {
						AddressListTest.assertOnScreen(signText);
						texts.add(signText.getText() + " " + ((TextView) row.findViewById(R.id.check_work_time)).getText());
					}
				}
			}
		}
		assertEquals(texts.toString(), 1, texts.size());
		assertEquals("签到 " + sign.substring(13), texts.get(0));
	}
}
