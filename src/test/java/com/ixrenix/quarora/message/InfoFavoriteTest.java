package com.ixrenix.quarora.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dalex.InfoNotiObjDALEx;
import com.ixrenix.quarora.host.Touch;
import com.ixrenix.quarora.message.activity.InfoAnnouncementActivity;
import com.ixrenix.quarora.message.view.MessageBoxView;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.LoginActivity;
import com.ixrenix.quarora.ui.LoginFlowTest;
import com.ixrenix.quarora.ui.LoginProcessActivity;
import com.ixrenix.quarora.ui.base.FormEngineTest;
import com.ixrenix.quarora.ui.base.InformationFavoriteFragment;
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

/** Favourites: notices favourited on the notice screen are listed on the information tab's
 *  favourites page, open from there, and leave it by its batch delete. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class InfoFavoriteTest {

	private StandInServer server;

	@After
	public void stop() {
		// the notices are unread and no favourites again for later tests
		InfoNotiObjDALEx local = new InfoNotiObjDALEx();
		for (InfoNotiObjDALEx.InformationObj o : local.getInformationList()) {
			local.state(o.infoNotiObj.infonotiid, 0);
			local.favorite(o.infoNotiObj.infonotiid.toString(), 0);
		}
		if (server != null) server.stop();
		FormEngineTest.logout();
		ixrenix.software.easyinfo.logic.AppContext.setAppContextNULL();
		com.ixrenix.basedatabase.user.UserProxy.destroy();
	}

	/** The bar of a choice shows 确定 and 取消 whole on the screen (or is hidden). */
	private static void bar(View page, boolean shown) {
		View confirm = page.findViewById(R.id.information_confirm_button);
		View cancel = page.findViewById(R.id.information_cancel_button);
		assertEquals(shown, confirm.isShown() && cancel.isShown());
		if (!shown)
			return;
		assertEquals("确定|取消", ((android.widget.TextView) confirm).getText() + "|" + ((android.widget.TextView) cancel).getText());
		int[] at = new int[2];
		confirm.getLocationInWindow(at);
		assertTrue("the bar lies at " + at[1] + "+" + confirm.getHeight(), confirm.getHeight() > 0 && at[1] + confirm.getHeight() <= confirm.getRootView().getHeight());
	}

	@Test
	public void favouritedNoticeIsListedOpensAndIsRemovedByBatchDelete() throws Exception {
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

		// information tab -> message box -> notices
		Intent open = MessageBoxScreensTest.tap(MessageBoxScreensTest.boxRows(frame), 1, InfoAnnouncementActivity.class);
		InformationIndexFragment info = frame.etionFragment;
		ViewPager pages = (ViewPager) info.getView().findViewById(R.id.pager);
		main.pause();

		InfoAnnouncementActivity notices = Robolectric.buildActivity(InfoAnnouncementActivity.class, open).setup().get();
		final ListView list = (ListView) notices.findViewById(R.id.information_listview);
		InfoTabTest.waitFor(() -> InfoAnnouncementActivity.resultList != null && InfoAnnouncementActivity.resultList.size() == 2
				&& list.getAdapter() != null && list.getAdapter().getCount() >= 3, 10000);
		// menu 收藏: each row gets its check box and the bar its 确定 and 取消; 取消 leaves the choice
		FormEngineTest.tapMenu(notices, "More options", "收藏");
		bar(notices.getWindow().getDecorView(), true);
		Touch.tap(notices.findViewById(R.id.information_cancel_button));
		bar(notices.getWindow().getDecorView(), false);
		assertEquals(View.GONE, list.getChildAt(2).findViewById(R.id.ck_select).getVisibility());
		// again: tick the second notice and confirm
		FormEngineTest.tapMenu(notices, "More options", "收藏");
		CheckBox tick = (CheckBox) list.getChildAt(2).findViewById(R.id.ck_select);
		Touch.tap(tick);
		assertTrue(tick.isChecked());
		Touch.tap(notices.findViewById(R.id.information_confirm_button));
		bar(notices.getWindow().getDecorView(), false);
		final InfoNotiObjDALEx local = new InfoNotiObjDALEx();
		InfoTabTest.waitFor(() -> local.getFavoriteInformationListByState().size() == 1, 15000);
		assertEquals("春节放假通知", local.getFavoriteInformationListByState().get(0).infoNotiObj.title);
		notices.finish();

		// back on the information tab: the favourites page lists it under 资讯通知
		main.resume();
		Touch.tap((View) FormEngineTest.views(info.getView(), android.widget.TextView.class).stream()
				.filter(t -> !(t instanceof CheckBox) && "收藏".contentEquals(t.getText())).findFirst().get().getParent());
		com.ixrenix.quarora.ui.base.AddressListTest.frames(frame.getWindow().getDecorView());
		assertEquals(3, pages.getCurrentItem());
		final InformationFavoriteFragment favourites = info.favoriteFragment;
		final ListView favList = (ListView) favourites.getView().findViewById(R.id.information_listview);
		InfoTabTest.waitFor(() -> favList.getAdapter() != null && favList.getAdapter().getCount() >= 3, 15000);
		Touch.settle();
		String shown = MessageBoxScreensTest.texts(favList);
		assertTrue(shown, shown.contains("资讯通知|") && shown.contains("|春节放假通知|"));
		assertTrue(shown, !shown.contains("十二月销售例会"));

		// tapping it opens the notice
		MessageBoxScreensTest.tapRow(favList, 2);
		Intent detail = LoginFlowTest.awaitStart(InformationNoticeDetailActivity.class, 3000);
		assertEquals(local.getFavoriteInformationListByState().get(0).infoNotiObj.infonotiid.toString(), detail.getStringExtra("uuid"));

		// batch delete (操作 -> 批量删除): the bar shows; 取消 leaves it, and then tick it, confirm, and
		// the favourites are empty
		FormEngineTest.tapMenu(frame, "操作", "批量删除");
		bar(favourites.getView(), true);
		final android.widget.ListAdapter shownBefore = favList.getAdapter();
		Touch.tap(favourites.getView().findViewById(R.id.information_cancel_button));
		bar(favourites.getView(), false);
		InfoTabTest.waitFor(() -> favList.getAdapter() != shownBefore, 15000);
		// the rows get their check boxes
		final android.widget.ListAdapter before = favList.getAdapter();
		FormEngineTest.tapMenu(frame, "操作", "批量删除");
		InfoTabTest.waitFor(() -> favList.getAdapter() != before, 15000);
		Touch.settle();
		CheckBox mark = (CheckBox) favList.getChildAt(2).findViewById(R.id.information_item_checkbox);
		Touch.tap(mark);
		assertTrue(mark.isChecked());
		Touch.tap(favourites.getView().findViewById(R.id.information_confirm_button));
		InfoTabTest.waitFor(() -> local.getFavoriteInformationListByState().isEmpty(), 15000);
	}
}
