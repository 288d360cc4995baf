package com.ixrenix.quarora.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.host.Touch;
import com.ixrenix.quarora.standin.BusinessMessageCommands;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.base.AddressListTest;
import com.ixrenix.quarora.ui.base.FormEngineTest;
import com.ixrenix.quarora.widget.presenters.CommentWidgetTest;
import com.ixrenix.quarora.widget.views.CommentItemView;
import com.ixrenix.quarora.widget.views.CommentMainView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Map;

/** Business message -> its form's comment widget (cmt): an empty comment is not sent; a typed one
 *  shows under the user's name and reaches the stand-in with it through the send queue, tied to the message the form
 *  was opened from. */
@RunWith(RobolectricTestRunner.class)
public class BusinessMessageCommentTest {

	private StandInServer server;

	@Before
	public void startServer() throws Exception {
		ixrenix.software.easyinfo.logic.AppContext.setAppContextNULL();
		com.ixrenix.basedatabase.user.UserProxy.destroy();
		server = InfoTabTest.startStandIn();
		// the device has its storage card mounted (the send queue is kept on it)
		org.robolectric.shadows.ShadowEnvironment.setExternalStorageState(android.os.Environment.MEDIA_MOUNTED);
	}

	@After
	public void stopServer() {
		server.stop();
		// the comment made its message the newest of the device's business messages; later tests start without them
		new com.ixrenix.quarora.dalex.EventMessageDALEx().clearAllMessage();
		com.ixrenix.quarora.ui.HomeSendQueueTest.leaveSession();
		ixrenix.software.easyinfo.logic.AppContext.setAppContextNULL();
		com.ixrenix.basedatabase.user.UserProxy.destroy();
	}

	@Test
	@Config(qualifiers = "w360dp-h640dp")
	public void commentOnBusinessMessageFormIsSentForThatMessage() throws Exception {
		FormEngineTest.login();
		// the message on 西湖便利店 opens the form with the comment widget and its two earlier comments
		CommentMainView comments = CommentWidgetTest.openComments(server, 2);

		// an empty comment closes the input and sends nothing
		Touch.tap(comments.getCommentBtn());
		PopupWindow input = org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		Touch.tap(input.getContentView().findViewById(R.id.comment_submit));
		FormEngineTest.idle(300);
		assertEquals(2, CommentWidgetTest.texts(comments).size());

		// a typed one joins them at the top, all three on the screen
		CommentWidgetTest.comment(comments, "陈列很好，下周补货");
		assertEquals("[陈列很好，下周补货, 已补拍，明天上传, 请补拍货架照片]", CommentWidgetTest.texts(comments).toString());
		// under its writer's name, 张三, on the screen
		CommentItemView mine = FormEngineTest.views(comments, CommentItemView.class).stream()
				.filter(i -> "陈列很好，下周补货".contentEquals(((TextView) i.findViewById(R.id.comment_item_content)).getText())).findFirst().get();
		AddressListTest.assertOnScreen(mine.findViewById(R.id.commentator_name));
		assertEquals("张三", ((TextView) mine.findViewById(R.id.commentator_name)).getText().toString());
		assertEquals(1, BusinessMessageCommands.COMMENTS.size());
		Map<String, String> sent = BusinessMessageCommands.COMMENTS.get(0);
		assertEquals("陈列很好，下周补货", sent.get("xwckcmtcontent"));
		assertEquals("9a0e0001-0000-4000-8000-000000000002", sent.get("xwckworkflowmessageid"));
		assertEquals("20001", sent.get("xwckcmtusernumber"));
		assertEquals("张三", sent.get("xwckcmtusername"));
		assertEquals("20001", sent.get("session user"));
		assertNotNull(sent.get("xwckcmtid"));
	}
}
