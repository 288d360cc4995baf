package com.ixrenix.quarora.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.TextView;

import com.ixrenix.base.communication.PushService;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.host.Touch;
import com.ixrenix.quarora.message.activity.BusinessMessageActivity;
import com.ixrenix.quarora.message.activity.FileManagementActivity;
import com.ixrenix.quarora.message.activity.InfoAnnouncementActivity;
import com.ixrenix.quarora.message.activity.MsgApplyApprovalActivity;
import com.ixrenix.quarora.message.activity.MsgDetailActivity;
import com.ixrenix.quarora.message.activity.MsgOrderActivity;
import com.ixrenix.quarora.message.database.MessageDALEx;
import com.ixrenix.quarora.message.view.MessageBoxView;
import com.ixrenix.quarora.standin.PushStandIn;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.EtionService;
import com.ixrenix.quarora.ui.LoginFlowTest;
import com.ixrenix.quarora.ui.OnlineServiceActivity;
import com.ixrenix.quarora.ui.base.AddressListTest;
import com.ixrenix.quarora.ui.base.FormEngineTest;
import com.ixrenix.quarora.ui.base.ViewPagerIndicatorActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.List;

/** The message box's rows open the screen of their message type; the order and approval screens
 *  list, search and open the messages pushed to the user. */
@RunWith(RobolectricTestRunner.class)
public class MessageBoxScreensTest {

	private StandInServer server;
	private PushStandIn push;
	private ServiceController<PushService> service;
	private ServiceController<EtionService> etionService;

	@After
	public void stop() {
		// the pushed messages leave the user's local message box with this test
		ixrenix.software.easyinfo.dc.EtionDB.get().delete(new MessageDALEx().TABLE_NAME, "1 = 1", null);
		if (service != null) service.destroy();
		if (etionService != null) etionService.destroy();
		if (push != null) push.stop();
		if (server != null) server.stop();
		FormEngineTest.logout();
		com.ixrenix.quarora.ui.HomeSendQueueTest.leaveSession();
		ixrenix.software.easyinfo.logic.AppContext.setAppContextNULL();
		com.ixrenix.basedatabase.user.UserProxy.destroy();
	}

	/** Logs in with messages the push platform kept for the demo user ({title, json} pairs) and
	 *  waits until the app's push service has stored them. */
	private ViewPagerIndicatorActivity loginWithPushes(String[]... messages) throws Exception {
		server = FormEngineTest.startServer(10300);
		push = new PushStandIn(server.store());
		push.start();
		for (String[] m : messages)
			push.push("20001", m[0], m[1]);
		ViewPagerIndicatorActivity frame = FormEngineTest.login();
		etionService = Robolectric.buildService(EtionService.class, MqttPushTest.startedService(EtionService.class)).create();
		service = Robolectric.buildService(PushService.class, MqttPushTest.startedService(PushService.class)).create().startCommand(0, 1);
		final MessageDALEx box = new MessageDALEx();
		InfoTabTest.waitFor(() -> box.queryActualTypeMsgList(1).size() + box.queryActualTypeMsgList(2).size() == messages.length, 20000);
		return frame;
	}

	/** The message box page of the information tab, reached by touch (the tab, then its tab 消息), with its rows loaded. */
	static RecyclerView boxRows(ViewPagerIndicatorActivity frame) throws Exception {
		AddressListTest.openTab(frame, 1);
		View info = frame.etionFragment.getView();
		Touch.tap((View) FormEngineTest.views(info, TextView.class).stream().filter(t -> "消息".contentEquals(t.getText())).findFirst().get().getParent());
		AddressListTest.frames(info.getRootView());
		MessageBoxView box = (MessageBoxView) frame.etionFragment.messageBoxFragment.getView().findViewById(R.id.mbv);
		final RecyclerView rows = (RecyclerView) views(box, RecyclerView.class).get(0);
		InfoTabTest.waitFor(() -> rows.getAdapter().getItemCount() >= 6, 15000);
		Touch.settle();
		return rows;
	}

	/** Lets the list's own loads (opening the screen, its search box) finish before a search. */
	private static void settle() throws InterruptedException {
		Thread.sleep(300);
		InfoTabTest.idle();
	}

	/** The row of a list at the position, brought whole onto the screen as a finger drags the list. */
	static View row(RecyclerView rows, int position) {
		for (int i = 0; i < 20 && !whole(rows.findViewHolderForAdapterPosition(position)); i++) {
			int[] at = new int[2];
			rows.getLocationInWindow(at);
			float x = at[0] + rows.getWidth() / 2f, from = at[1] + rows.getHeight() * 0.75f, to = at[1] + rows.getHeight() * 0.25f;
			View root = rows.getRootView();
			long t = android.os.SystemClock.uptimeMillis();
			for (int step = 0; step <= 10; step++) {
				android.view.MotionEvent e = android.view.MotionEvent.obtain(t, t + step * 16, step == 0 ? android.view.MotionEvent.ACTION_DOWN
						: step == 10 ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE, x, from + (to - from) * step / 10, 0);
				root.dispatchTouchEvent(e);
				e.recycle();
			}
			Touch.settle();
		}
		RecyclerView.ViewHolder row = rows.findViewHolderForAdapterPosition(position);
		assertNotNull("row " + position, row);
		AddressListTest.assertOnScreen(row.itemView);
		return row.itemView;
	}

	private static boolean whole(RecyclerView.ViewHolder row) {
		android.graphics.Rect shown = new android.graphics.Rect();
		return row != null && row.itemView.getGlobalVisibleRect(shown) && shown.height() == row.itemView.getHeight();
	}

	/** Taps a row of a list and returns the screen it started. */
	static Intent tap(RecyclerView rows, int position, Class<?> expected) throws Exception {
		View row = row(rows, position);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		Touch.tap(row);
		return LoginFlowTest.awaitStart(expected, 3000);
	}

	/** Taps a row of a list by touch (the touch waits out the row's click after the finger lifts). */
	static void tapRow(android.widget.ListView list, int position) {
		Touch.tap(list.getChildAt(position - list.getFirstVisiblePosition()));
	}

	static List<View> views(View v, Class<?> type) {
		List<View> out = new ArrayList<View>();
		if (type.isInstance(v))
			out.add(v);
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				out.addAll(views(((android.view.ViewGroup) v).getChildAt(i), type));
		return out;
	}

	static String texts(View v) {
		StringBuilder sb = new StringBuilder();
		for (View t : views(v, TextView.class))
			sb.append(((TextView) t).getText()).append('|');
		return sb.toString();
	}

	@Test
	public void eachBoxRowOpensTheScreenOfItsType() throws Exception {
		server = FormEngineTest.startServer(10300);
		RecyclerView rows = boxRows(FormEngineTest.login());
		// after the list header: notices 0, files 1, business 2, orders 3, approvals 4, online service 5
		Class<?>[] screens = { InfoAnnouncementActivity.class, FileManagementActivity.class, BusinessMessageActivity.class,
				MsgOrderActivity.class, MsgApplyApprovalActivity.class, OnlineServiceActivity.class };
		String[] labels = { "资讯通知", "文件管理", "业务推送", "订单消息", "审批流程", "在线客服" };
		for (int type = 0; type < screens.length; type++) {
			String row = texts(row(rows, type + 1));
			assertTrue(row, row.startsWith(labels[type]));
			Intent open = tap(rows, type + 1, screens[type]);
			assertEquals(screens[type].getName(), open.getComponent().getClassName());
		}
	}

	@Test
	public void onlineServiceShowsTheConfiguredHotlineAndDialsIt() throws Exception {
		server = FormEngineTest.startServer(10300);
		Intent open = tap(boxRows(FormEngineTest.login()), 6, OnlineServiceActivity.class);
		OnlineServiceActivity screen = Robolectric.buildActivity(OnlineServiceActivity.class, open).setup().get();
		View page = screen.findViewById(android.R.id.content);
		assertTrue(texts(page), texts(page).startsWith("客服电话：400-820-1234|拨打|"));
		Touch.tap(views(page, android.widget.Button.class).get(0));
		Intent dial = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-820-1234", dial.getDataString());
	}

	@Test
	public void orderAndApprovalScreensListSearchAndOpenThePushedMessagesOfTheirType() throws Exception {
		ViewPagerIndicatorActivity frame = loginWithPushes(
				new String[] { "订单提醒", "{\"type\":\"1\",\"content\":\"订单 A001 已发货|2026-12-13 08:00:00\"}" },
				new String[] { "订单签收", "{\"type\":\"1\",\"content\":\"订单 A002 已签收|2026-12-14 09:00:00\"}" },
				new String[] { "审批提醒", "{\"type\":\"2\",\"content\":\"张三的请假申请待审批|2026-12-14 07:00:00\"}" });
		final RecyclerView rows = boxRows(frame);
		// the orders row counts the two unread orders
		InfoTabTest.waitFor(() -> { Touch.settle(); return texts(row(rows, 4)).contains("(2)"); }, 15000);
		Intent open = tap(rows, 4, MsgOrderActivity.class);

		MsgOrderActivity orders = Robolectric.buildActivity(MsgOrderActivity.class, open).setup().get();
		final RecyclerView list = (RecyclerView) orders.findViewById(R.id.message_list);
		// newest first, the approval is not listed; the list's refresh header is row 0
		InfoTabTest.waitFor(() -> list.getAdapter().getItemCount() == 2, 15000);
		Touch.settle();
		String first = texts(row(list, 1));
		assertTrue(first, first.startsWith("订单签收|订单 A002 已签收|2026-12-14 09:00:00"));
		String second = texts(row(list, 2));
		assertTrue(second, second.startsWith("订单提醒|"));

		// searching by title keeps the matching order, which opens
		settle();
		SearchView search = (SearchView) orders.findViewById(R.id.search);
		search.setQuery("提醒", false);
		InfoTabTest.waitFor(() -> list.getAdapter().getItemCount() == 1, 15000);
		Touch.settle();
		Intent detail = tap(list, 1, MsgDetailActivity.class);
		MsgDetailActivity shown = Robolectric.buildActivity(MsgDetailActivity.class, detail).setup().get();
		assertTrue(texts(shown.getWindow().getDecorView()), texts(shown.getWindow().getDecorView()).contains("订单提醒|2026-12-13 08:00:00|订单 A001 已发货|"));
		for (View t : views(shown.getWindow().getDecorView(), TextView.class))
			if (((TextView) t).getText().toString().startsWith("订单 A001"))
				AddressListTest.assertOnScreen(t);
		// a word no order carries lists none
		settle();
		search.setQuery("退货", false);
		InfoTabTest.waitFor(() -> list.getAdapter().getItemCount() == 0, 15000);
		// a blank keyword is no search: both orders again
		settle();
		search.setQuery("", false);
		InfoTabTest.waitFor(() -> list.getAdapter().getItemCount() == 2, 15000);

		// the approvals row opens the approval, not the orders
		Intent approvals = tap(rows, 5, MsgApplyApprovalActivity.class);
		MsgApplyApprovalActivity screen = Robolectric.buildActivity(MsgApplyApprovalActivity.class, approvals).setup().get();
		final RecyclerView applies = (RecyclerView) screen.findViewById(R.id.message_list);
		InfoTabTest.waitFor(() -> applies.getAdapter().getItemCount() == 1, 15000);
		Touch.settle();
		assertTrue(texts(row(applies, 1)).startsWith("审批提醒|张三的请假申请待审批|2026-12-14 07:00:00"));
		// a word no approval carries, typed letter by letter, lists none, and a finger still drags the list
		settle();
		SearchView approvalSearch = (SearchView) screen.findViewById(R.id.search);
		approvalSearch.setQuery("报", false);
		settle();
		approvalSearch.setQuery("报销", false);
		settle();
		Touch.settle();
		com.ixrenix.quarora.widget.presenters.DataPresentersTest.swipeUp(applies, applies.getHeight() / 2);
		assertEquals(0, applies.getAdapter().getItemCount());
	}
}
