package com.ixrenix.quarora.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.ixrenix.im.CommunicationMgr;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.host.Touch;
import com.ixrenix.quarora.standin.ImTokenServer;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.EtionService;
import com.ixrenix.quarora.ui.LoginFlowTest;
import com.ixrenix.quarora.ui.OrganizationStructActivity;
import com.ixrenix.quarora.ui.SelectContactsActivity;
import com.ixrenix.quarora.widget.CustomerDynamicListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ServiceController;

/** IM chat: once the chat module is connected, the address tab's menu item 聊天 opens the contact picker, and
 *  choosing a contact there, or in the organisation tree that its 组织架构 opens, opens a private conversation
 *  with that contact. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp")
public class ImSelectContactsTest {

	private StandInServer server;
	private ImTokenServer tokens;
	private ServiceController<EtionService> etionService;

	@After
	public void stop() {
		ImConnectTest.leaveIm(etionService, tokens, server);
	}

	/** Logs in, connects the chat module and opens the picker by the address tab's menu item 聊天; returns it once 李四 is listed. */
	private SelectContactsActivity openPicker() throws Exception {
		server = FormEngineTest.startServer(10300);
		tokens = new ImTokenServer(server.store(), CommunicationMgr.APP_KEY, CommunicationMgr.APP_SECRET);
		tokens.start();
		CommunicationMgr.isConnectRCSuccess = false;
		ViewPagerIndicatorActivity frame = FormEngineTest.login();
		etionService = ImConnectTest.connectIm();
		assertTrue(CommunicationMgr.isConnectRCSuccess);

		SelectContactsActivity picker = openPicker(frame);
		CustomerDynamicListView view = (CustomerDynamicListView) picker.findViewById(R.id.ctd_lv);
		await(view.getCustomerDynamicListView(), R.id.contact_name, "李四");
		return picker;
	}

	/** the address tab's action bar item 聊天 (icon only, named by its content description) opens the picker */
	static SelectContactsActivity openPicker(ViewPagerIndicatorActivity frame) throws Exception {
		AddressListTest.openTab(frame, 2);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		Touch.tap(FormEngineTest.inTopBar(frame, "聊天"));
		Intent pick = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(SelectContactsActivity.class.getName(), pick.getComponent().getClassName());
		return Robolectric.buildActivity(SelectContactsActivity.class, pick).setup().get();
	}

	/** the conversation started is the private one with 李四 */
	private static void assertPrivateConversationWithLisi() {
		Uri uri = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getData();
		assertEquals("/conversation/private", uri.getPath());
		assertEquals("10001_20002", uri.getQueryParameter("targetId"));
		assertEquals("李四", uri.getQueryParameter("title"));
	}

	/** the row of a list that shows the name in its text view textId, once the list shows it */
	private static View await(ListView list, int textId, String name) throws InterruptedException {
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			Touch.settle();
			for (int i = 0; i < list.getChildCount(); i++) {
				TextView n = list.getChildAt(i).findViewById(textId);
				if (n != null && name.equals(n.getText().toString()))
					return list.getChildAt(i);
			}
			Thread.sleep(50);
		}
		throw new AssertionError(name + " is not listed");
	}

	@Test
	public void chosenContactOpensAPrivateConversation() throws Exception {
		SelectContactsActivity picker = openPicker();
		CustomerDynamicListView view = (CustomerDynamicListView) picker.findViewById(R.id.ctd_lv);
		View row = await(view.getCustomerDynamicListView(), R.id.contact_name, "李四");
		// nothing chosen: "确定" does nothing
		Button ok = FormEngineTest.views(view, Button.class).stream().filter(b -> "确定".equals(b.getText().toString())).findFirst().get();
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		Touch.tap(ok);
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		// the row's box, in the place of its call button, is ticked
		CheckBox box = (CheckBox) row.findViewById(R.id.cb_select);
		Touch.tap(box);
		assertTrue(box.isChecked());
		Touch.tap(ok);
		shadowOf(Looper.getMainLooper()).idle();
		assertPrivateConversationWithLisi();
		assertTrue(picker.isFinishing());
	}

	/** the picker's 组织架构 entry above its list opens the organisation tree to choose in */
	private static OrganizationStructActivity openTree(SelectContactsActivity picker) throws Exception {
		CustomerDynamicListView view = (CustomerDynamicListView) picker.findViewById(R.id.ctd_lv);
		Touch.tap(view.getChildAt(0));
		Intent open = LoginFlowTest.awaitStart(OrganizationStructActivity.class, 2000);
		assertEquals(1, open.getIntExtra("ac_display_type", 0));
		return Robolectric.buildActivity(OrganizationStructActivity.class, open).setup().get();
	}

	@Test
	public void contactChosenInTheOrganisationTreeOpensAPrivateConversation() throws Exception {
		SelectContactsActivity picker = openPicker();
		OrganizationStructActivity tree = openTree(picker);
		// into 销售部, whose 李四 is ticked
		Touch.tap(await((ListView) tree.findViewById(R.id.lv_left), R.id.tv_title, "销售部"));
		CheckBox box = await((ListView) tree.findViewById(R.id.lv_right), R.id.tv_title, "李四").findViewById(R.id.cb_select);
		// the departments and their people side by side
		assertTrue(tree.findViewById(R.id.lv_right).getLeft() >= tree.findViewById(R.id.lv_left).getRight());
		Touch.tap(box);
		assertTrue(box.isChecked());
		TextView chosen = (TextView) tree.findViewById(R.id.tv_select_result);
		assertEquals("已选：1个", chosen.getText().toString());
		// 取消 clears the choice, and the back key leaves the tree
		Touch.tap(tree.findViewById(R.id.tv_cancel));
		assertFalse(box.isChecked());
		assertEquals("已选：0个", chosen.getText().toString());
		assertFalse(tree.findViewById(R.id.tv_cancel).isShown());
		// 确定 keeps its place at the right, clear of the count
		Touch.settle();
		View ok = tree.findViewById(R.id.tv_ok);
		AddressListTest.assertOnScreen(chosen);
		AddressListTest.assertOnScreen(ok);
		assertEquals(((View) ok.getParent()).getWidth(), ok.getRight());
		assertTrue(ok.getLeft() >= chosen.getRight());
		tree.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(tree.isFinishing());

		// opened again, nothing is ticked; 李四 ticked and 确定 open the conversation with him
		tree = openTree(picker);
		View sales = await((ListView) tree.findViewById(R.id.lv_left), R.id.tv_title, "销售部");
		assertFalse(((CheckBox) sales.findViewById(R.id.cb_select)).isChecked());
		Touch.tap(sales);
		box = await((ListView) tree.findViewById(R.id.lv_right), R.id.tv_title, "李四").findViewById(R.id.cb_select);
		assertFalse(box.isChecked());
		Touch.tap(box);
		shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
		Touch.tap(tree.findViewById(R.id.tv_ok));
		assertPrivateConversationWithLisi();
		assertTrue(tree.isFinishing());
		// the tree's result closes the picker too
		assertEquals(SelectContactsActivity.FINISH_ACTIVITY, shadowOf(tree).getResultCode());
		shadowOf(picker).receiveResult(tree.getIntent(), shadowOf(tree).getResultCode(), null);
		assertTrue(picker.isFinishing());
	}
}
