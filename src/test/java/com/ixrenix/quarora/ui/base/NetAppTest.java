package com.ixrenix.quarora.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.widget.GridView;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.host.Touch;
import com.ixrenix.quarora.ui.DownloadTabActivty;
import com.ixrenix.quarora.util.DownloadManage;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import ixrenix.software.easyinfo.dc.FileOperation;

/** The network-apps grid (NetAppFragment; nothing in the app hosts it or builds its list, so a plain
 *  activity does): each app shows whether its file is already downloaded, and a tap asks before
 *  opening the downloads screen. */
@RunWith(RobolectricTestRunner.class)
public class NetAppTest {

	/** a download that a confirmation started ends here, in this test's app, as in the app's own process:
	 *  its result, posted to the main thread, would otherwise reach the next test's start */
	@After
	public void finishDownloads() throws Exception {
		java.lang.reflect.Field commands = com.ixrenix.quarora.util.CommandTask.class.getDeclaredField("COMMAND_EXECUTOR");
		commands.setAccessible(true);
		java.util.concurrent.ThreadPoolExecutor pool = (java.util.concurrent.ThreadPoolExecutor) commands.get(null);
		long end = System.currentTimeMillis() + 15000;
		while (pool.getActiveCount() > 0 && System.currentTimeMillis() < end) {
			Thread.sleep(20);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** the state shown on the screen under app i */
	private static String state(GridView grid, int i) {
		TextView state = (TextView) grid.getChildAt(i).findViewById(R.id.gridview_state);
		AddressListTest.assertOnScreen(state);
		return state.getText().toString();
	}

	@Test
	public void appsShowWhetherTheyAreDownloadedAndATapAsksFirst() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		FileOperation dir = new FileOperation(DownloadManage.get().getSaveDirPath(), null);
		File guide = dir.getDownloadFile("salesguide.apk");
		File prices = dir.getDownloadFile("pricelist.apk");
		prices.delete();
		guide.getParentFile().mkdirs();
		Files.write(guide.toPath(), "downloaded earlier".getBytes("UTF-8"));

		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		List<NetAppFragment.NetApp> apps = new ArrayList<NetAppFragment.NetApp>();
		for (String[] a : new String[][] { { "销售指南", "salesguide.apk" }, { "价格表", "pricelist.apk" } }) {
			NetAppFragment.NetApp app = new NetAppFragment.NetApp(host);
			app.setAppName(a[0]);
			app.url = "http://127.0.0.1:10380/" + a[1];
			app.checkState();
			apps.add(app);
		}
		NetAppFragment grid = NetAppFragment.newInstance(apps);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, grid).commitNow();
		GridView view = (GridView) grid.getView().findViewById(R.id.gridview);
		Touch.settle();
		assertEquals("已下载", state(view, 0));
		assertEquals("未下载", state(view, 1));

		// tapping one asks first; "否" leaves it, "是" opens the downloads screen
		Touch.tap(view.getChildAt(1));
		Touch.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		Touch.tap(view.getChildAt(1));
		Touch.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		shadowOf(Looper.getMainLooper()).idle();
		Intent downloads = shadowOf(host).getNextStartedActivity();
		assertEquals(DownloadTabActivty.class.getName(), downloads.getComponent().getClassName());
	}

	/** the grid of one app whose file is not downloaded, hosted as above */
	private static GridView grid(String name, String file) throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		new FileOperation(DownloadManage.get().getSaveDirPath(), null).getDownloadFile(file).delete();
		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		NetAppFragment.NetApp app = new NetAppFragment.NetApp(host);
		app.setAppName(name);
		app.url = "http://127.0.0.1:10380/" + file;
		app.checkState();
		List<NetAppFragment.NetApp> apps = new ArrayList<NetAppFragment.NetApp>();
		apps.add(app);
		NetAppFragment fragment = NetAppFragment.newInstance(apps);
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
		Touch.settle();
		return (GridView) fragment.getView().findViewById(R.id.gridview);
	}

	@Test
	public void confirmingTheDownloadQueuesTheApp() throws Exception {
		GridView view = grid("产品目录", "catalogue.apk");
		assertEquals("未下载", state(view, 0));
		Touch.tap(view.getChildAt(0));
		Touch.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));
		shadowOf(Looper.getMainLooper()).idle();
		// the downloads screen it opens lists the app
		List<String> queued = new ArrayList<String>();
		for (com.ixrenix.quarora.util.DownloadTask task : DownloadManage.get().getDownloadList())
			queued.add(task.getDownloadUrl());
		DownloadManage.get().getDownloadList().removeIf(t -> t.getDownloadUrl().endsWith("/catalogue.apk"));
		assertTrue(queued.toString(), queued.contains("http://127.0.0.1:10380/catalogue.apk"));
	}
}
