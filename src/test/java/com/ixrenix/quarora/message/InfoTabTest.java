package com.ixrenix.quarora.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dalex.InfoNotiObjDALEx;
import com.ixrenix.quarora.host.Touch;
import com.ixrenix.quarora.message.activity.InfoAnnouncementActivity;
import com.ixrenix.quarora.standin.InfoCommands;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.LoginActivity;
import com.ixrenix.quarora.ui.LoginFlowTest;
import com.ixrenix.quarora.ui.LoginProcessActivity;
import com.ixrenix.quarora.ui.base.ViewPagerIndicatorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.UUID;

/** The information tab: message box and notices, from login against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class InfoTabTest {

	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		// the app starts afresh, logged out, whatever ran before in this JVM
		ixrenix.software.easyinfo.logic.AppContext.setAppContextNULL();
		com.ixrenix.basedatabase.user.UserProxy.destroy();
		server = startStandIn();
	}

	@After
	public void stopServer() {
		server.stop();
		// the next test starts the app afresh, logged out
		ixrenix.software.easyinfo.logic.AppContext.setAppContextNULL();
		com.ixrenix.basedatabase.user.UserProxy.destroy();
	}

	/** The stand-in on the port configs.xml names; waits while another run on this machine holds it. */
	public static StandInServer startStandIn() throws Exception {
		for (int i = 0; ; i++) {
			StandInServer s = new StandInServer(10300);
			try {
				s.start();
				return s;
			} catch (java.net.BindException e) {
				if (i > 600)
					throw e;
				Thread.sleep(200);
			}
		}
	}

	public static ViewPagerIndicatorActivity loginToMainFrame() throws Exception {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		LoginFlowTest.typeAndLogin(login, "13800000001", "123456");
		Intent process = LoginFlowTest.awaitStart(LoginProcessActivity.class, 2000);
		Robolectric.buildActivity(LoginProcessActivity.class, process).setup();
		Intent main = LoginFlowTest.awaitStart(ViewPagerIndicatorActivity.class, 30000);
		ViewPagerIndicatorActivity frame = Robolectric.buildActivity(ViewPagerIndicatorActivity.class, main).setup().get();
		idle();
		return frame;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	public static void waitFor(java.util.function.BooleanSupplier cond, long millis) throws InterruptedException {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			idle();
			if (cond.getAsBoolean())
				return;
			Thread.sleep(20);
		}
		throw new AssertionError("condition not met");
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void messageBoxOpensNoticesWhichAreListedAndMarkedRead() throws Exception {
		ViewPagerIndicatorActivity frame = loginToMainFrame();
		RecyclerView rows = MessageBoxScreensTest.boxRows(frame);
		assertEquals(4, ((android.support.v4.view.ViewPager) frame.etionFragment.getView().findViewById(R.id.pager)).getAdapter().getCount());
		// the first row after XRecyclerView's refresh header: the box row of type 0 (notices)
		Intent open = MessageBoxScreensTest.tap(rows, 1, InfoAnnouncementActivity.class);

		InfoAnnouncementActivity notices = Robolectric.buildActivity(InfoAnnouncementActivity.class, open).setup().get();
		final ListView list = (ListView) notices.findViewById(R.id.information_listview);
		// two notices of enterprise 10001; the one of 10002 is not listed
		waitFor(() -> list.getAdapter() != null && InfoAnnouncementActivity.resultList != null
				&& InfoAnnouncementActivity.resultList.size() == 2, 30000);
		assertEquals("十二月销售例会", InfoAnnouncementActivity.resultList.get(0).infoNotiObj.title);
		UUID second = InfoAnnouncementActivity.resultList.get(1).infoNotiObj.infonotiid;
		final InfoNotiObjDALEx local = new InfoNotiObjDALEx();
		assertEquals(0, local.queryReadStatus(second.toString()));
		final int before = InfoCommands.receipts(20001).size();
		// on the screen: the search bar above the list, and both notices in it
		Touch.settle();
		int[] at = new int[2];
		for (View v : new View[] { notices.findViewById(R.id.information_search_view), notices.findViewById(R.id.information_group_view),
				list.getChildAt(1), list.getChildAt(2) }) {
			v.getLocationInWindow(at);
			assertTrue(v + " at " + at[1], v.isShown() && v.getHeight() > 0 && at[1] >= 0 && at[1] + v.getHeight() <= 640);
		}
		assertTrue(MessageBoxScreensTest.texts(list.getChildAt(2)).contains(InfoAnnouncementActivity.resultList.get(1).infoNotiObj.title));

		// opening a notice marks it read here and sends a read receipt (action 5)
		MessageBoxScreensTest.tapRow(list, 2);
		waitFor(() -> InfoCommands.receipts(20001).size() > before, 30000);
		assertEquals(Integer.valueOf(InfoCommands.ACTION_READ), InfoCommands.receipts(20001).get(before));
		assertEquals(1, local.queryReadStatus(second.toString()));
		assertEquals(0, local.queryReadStatus(InfoAnnouncementActivity.resultList.get(0).infoNotiObj.infonotiid.toString()));

		// opening it again sends no second receipt
		MessageBoxScreensTest.tapRow(list, 2);
		Thread.sleep(500);
		idle();
		assertEquals(before + 1, InfoCommands.receipts(20001).size());
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void noticeTypeChoiceListsTheNoticesOfTheChosenCreator() throws Exception {
		ViewPagerIndicatorActivity frame = loginToMainFrame();
		Intent open = MessageBoxScreensTest.tap(MessageBoxScreensTest.boxRows(frame), 1, InfoAnnouncementActivity.class);
		InfoAnnouncementActivity notices = Robolectric.buildActivity(InfoAnnouncementActivity.class, open).setup().get();
		// once the notices are kept and listed (the listing sets the choices back to 全部), the type choice offers their creators beside 全部
		final android.widget.Spinner types = (android.widget.Spinner) notices.findViewById(R.id.type_group_view);
		waitFor(() -> notices.initialize && types.getCount() == 3, 30000);
		int at = 1;
		while (!"行政部".equals(((com.ixrenix.quarora.networktoolbox.binarystream.KeyValuePair) types.getItemAtPosition(at)).getKey()))
			at++;
		// picking 行政部 in its drop-down lists that creator's notice alone
		Touch.tap(types);
		android.widget.PopupWindow popup = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup != null && popup.isShowing());
		MessageBoxScreensTest.tapRow((ListView) MessageBoxScreensTest.views(popup.getContentView(), ListView.class).get(0), at);
		waitFor(() -> InfoAnnouncementActivity.resultList.size() == 1, 10000);
		assertEquals("春节放假通知", InfoAnnouncementActivity.resultList.get(0).infoNotiObj.title);
	}
}
