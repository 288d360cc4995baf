package com.ixrenix.quarora.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dalex.InfoNotiObjDALEx;
import com.ixrenix.quarora.message.activity.InfoAnnouncementActivity;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.LoginActivity;
import com.ixrenix.quarora.ui.LoginFlowTest;
import com.ixrenix.quarora.ui.LoginProcessActivity;
import com.ixrenix.quarora.ui.base.FormEngineTest;
import com.ixrenix.quarora.ui.base.InformationIndexFragment;
import com.ixrenix.quarora.ui.base.InformationNoticeDetailActivity;
import com.ixrenix.quarora.ui.base.ViewPagerIndicatorActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The information tab's notice page (page 0) lists the notices kept locally; a tapped one opens
 *  its detail screen and is marked read. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class InfoNoticePageTest {

	private StandInServer server;

	@After
	public void stop() {
		// the notices are unread again for later tests
		InfoNotiObjDALEx local = new InfoNotiObjDALEx();
		for (InfoNotiObjDALEx.InformationObj o : local.getInformationList())
			local.state(o.infoNotiObj.infonotiid, 0);
		if (server != null) server.stop();
		FormEngineTest.logout();
		ixrenix.software.easyinfo.logic.AppContext.setAppContextNULL();
		com.ixrenix.basedatabase.user.UserProxy.destroy();
	}

	@Test
	public void noticePageListsLocalNoticesAndOpensOne() throws Exception {
		ixrenix.software.easyinfo.logic.AppContext.setAppContextNULL();
		com.ixrenix.basedatabase.user.UserProxy.destroy();
		server = InfoTabTest.startStandIn();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		LoginFlowTest.typeAndLogin(login, "13800000001", "123456");
		Robolectric.buildActivity(LoginProcessActivity.class, LoginFlowTest.awaitStart(LoginProcessActivity.class, 2000)).setup();
		ActivityController<ViewPagerIndicatorActivity> main = Robolectric.buildActivity(ViewPagerIndicatorActivity.class,
				LoginFlowTest.awaitStart(ViewPagerIndicatorActivity.class, 30000)).setup();
		ViewPagerIndicatorActivity frame = main.get();
		InfoTabTest.idle();

		// information tab -> message box -> notices: the notice screen keeps the stand-in's notices locally
		Intent open = MessageBoxScreensTest.tap(MessageBoxScreensTest.boxRows(frame), 1, InfoAnnouncementActivity.class);
		InformationIndexFragment info = frame.etionFragment;
		ViewPager pages = (ViewPager) info.getView().findViewById(R.id.pager);
		main.pause();
		InfoAnnouncementActivity notices = Robolectric.buildActivity(InfoAnnouncementActivity.class, open).setup().get();
		InfoTabTest.waitFor(() -> InfoAnnouncementActivity.resultList != null && InfoAnnouncementActivity.resultList.size() == 2, 10000);
		notices.finish();

		// back on the information tab, page 0 lists them
		main.resume();
		pages.setCurrentItem(0);
		com.ixrenix.quarora.ui.base.AddressListTest.frames(frame.getWindow().getDecorView());
		final ListView list = (ListView) info.inforNotiFragment.getView().findViewById(R.id.information_notice_list);
		InfoTabTest.waitFor(() -> list.getAdapter().getCount() == 2, 10000);
		com.ixrenix.quarora.host.Touch.settle();
		String shown = MessageBoxScreensTest.texts(list);
		assertTrue(shown, shown.contains("春节放假通知") && shown.contains("十二月销售例会"));

		// tapping one opens its detail screen and marks it read
		InfoNotiObjDALEx.InformationObj first = (InfoNotiObjDALEx.InformationObj) list.getAdapter().getItem(0);
		String uuid = first.infoNotiObj.infonotiid.toString();
		MessageBoxScreensTest.tapRow(list, 0);
		Intent detail = LoginFlowTest.awaitStart(InformationNoticeDetailActivity.class, 3000);
		assertEquals(uuid, detail.getStringExtra("uuid"));
		InformationNoticeDetailActivity screen = Robolectric.buildActivity(InformationNoticeDetailActivity.class, detail).setup().get();
		assertTrue(MessageBoxScreensTest.texts(screen.getWindow().getDecorView()).contains(first.infoNotiObj.title));
		assertEquals(1, new InfoNotiObjDALEx().queryReadStatus(uuid));
	}
}
