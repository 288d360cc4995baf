package com.ixrenix.quarora.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.AlertDialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.Button;
import android.widget.ListView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dalex.EventMessageDALEx;
import com.ixrenix.quarora.host.Touch;
import com.ixrenix.quarora.message.activity.BusinessMessageActivity;
import com.ixrenix.quarora.standin.BusinessMessageCommands;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.HomeSendQueueTest;
import com.ixrenix.quarora.ui.LoginFlowTest;
import com.ixrenix.quarora.ui.base.FormEngineTest;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.ui.base.ViewPagerIndicatorActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.UUID;

/** Information tab -> message box -> business messages: the user's event messages come from the
 *  stand-in (not another user's), and one opens its form and is read on the platform too. */
@RunWith(RobolectricTestRunner.class)
public class BusinessMessageTest {

	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		ixrenix.software.easyinfo.logic.AppContext.setAppContextNULL();
		com.ixrenix.basedatabase.user.UserProxy.destroy();
		server = InfoTabTest.startStandIn();
	}

	@After
	public void stopServer() {
		server.stop();
		com.ixrenix.quarora.ui.HomeSendQueueTest.leaveSession();
		ixrenix.software.easyinfo.logic.AppContext.setAppContextNULL();
		com.ixrenix.basedatabase.user.UserProxy.destroy();
	}

	/** Taps the message box's row of business messages and returns the screen it starts. */
	public static Intent tapBusinessRow(ViewPagerIndicatorActivity frame) throws Exception {
		RecyclerView rows = MessageBoxScreensTest.boxRows(frame);
		// the box row of business messages (shown as configs.xml sets hide_business_event), tapped on the screen
		android.view.View business = null;
		for (int i = 0; i < rows.getChildCount(); i++)
			if (FormEngineTest.views(rows.getChildAt(i), android.widget.TextView.class).stream().anyMatch(t -> t.getText().toString().startsWith("业务推送")))
				business = rows.getChildAt(i);
		assertNotNull(business);
		com.ixrenix.quarora.host.Touch.tap(business);
		return LoginFlowTest.awaitStart(BusinessMessageActivity.class, 2000);
	}

	@Test
	public void businessMessagesAreListedAndOneOpensItsForm() throws Exception {
		ViewPagerIndicatorActivity frame = InfoTabTest.loginToMainFrame();
		Intent open = tapBusinessRow(frame);

		BusinessMessageActivity screen = Robolectric.buildActivity(BusinessMessageActivity.class, open).setup().get();
		final ListView list = (ListView) FormEngineTest.views(screen.findViewById(android.R.id.content), ListView.class).get(0);
		// the two messages of user 20001; the one for 20002 is not listed
		InfoTabTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2, 15000);
		assertEquals(2, new com.ixrenix.quarora.dalex.EventMessageDALEx().getMoreMessageEntries(100, 0).size());

		assertEquals("0", BusinessMessageCommands.readStatus("9a0e0001-0000-4000-8000-000000000001", 20001));
		MessageBoxScreensTest.tapRow(list, 1);
		Intent form = LoginFlowTest.awaitStart(RtxFragmentActivity.class, 2000);
		assertEquals(UUID.fromString("6b1f6f0e-0c11-4a61-9a51-0d5f6f2b0a01"), form.getSerializableExtra("workflowid"));
		assertEquals("李四", form.getStringExtra("title"));
		// opened: the platform has it read
		InfoTabTest.waitFor(() -> "1".equals(BusinessMessageCommands.readStatus("9a0e0001-0000-4000-8000-000000000001", 20001)), 10000);
	}

	/** A second long press on a row already selected keeps it selected once: the delete removes that row only, not the next. */
	@Test
	public void longPressingASelectedRowAgainDeletesOnlyThatRow() throws Exception {
		BusinessMessageActivity screen = Robolectric.buildActivity(BusinessMessageActivity.class, tapBusinessRow(InfoTabTest.loginToMainFrame())).setup().get();
		final ListView list = (ListView) FormEngineTest.views(screen.findViewById(android.R.id.content), ListView.class).get(0);
		InfoTabTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2, 15000);

		for (int i = 0; i < 2; i++)
			HomeSendQueueTest.longPress(list.getChildAt(list.getHeaderViewsCount() - list.getFirstVisiblePosition()));
		// the bottom bar's delete button (the list's footer holds a hidden copy), then the dialog's confirm
		Touch.tap(FormEngineTest.views(screen.findViewById(android.R.id.content), Button.class).stream().filter(b -> b.getId() == R.id.bt_delete && b.isShown()).findFirst().get());
		Touch.tap(ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE));

		// the pressed message is gone from the platform and the phone; the next one is still listed and stored
		final EventMessageDALEx stored = new EventMessageDALEx();
		InfoTabTest.waitFor(() -> stored.getMoreMessageEntries(100, 0).size() < 2, 10000);
		assertNull(BusinessMessageCommands.readStatus("9a0e0001-0000-4000-8000-000000000001", 20001));
		assertEquals(1, list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount());
		assertEquals("9a0e0001-0000-4000-8000-000000000002", stored.getMoreMessageEntries(100, 0).get(0).getWorkflowinstanceid());
	}
}
