package com.ixrenix.quarora.widget.presenters;

import static org.junit.Assert.assertEquals;

import android.graphics.Rect;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.host.Touch;
import com.ixrenix.quarora.message.InfoTabTest;
import com.ixrenix.quarora.message.activity.BusinessMessageActivity;
import com.ixrenix.quarora.standin.BusinessMessageCommands;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.LoginFlowTest;
import com.ixrenix.quarora.ui.base.AddressListTest;
import com.ixrenix.quarora.ui.base.FormEngineTest;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.ui.bean.EventMsgEntity;
import com.ixrenix.quarora.widget.views.CommentItemView;
import com.ixrenix.quarora.widget.views.CommentMainView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** The comment widget (cmt) shows a message's earlier comments, and a new one comes back when the form opens again. */
@RunWith(RobolectricTestRunner.class)
public class CommentWidgetTest {

    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = FormEngineTest.startLoggedIn();
    }

    @After
    public void stop() {
        FormEngineTest.stopLoggedIn(server);
    }

    /**
     * In the frame of the last login, opens the message box's business messages and taps the user's message
     * on 西湖便利店 (stubs/server/data/info), whose form has the comment widget (visitcomment) and
     * earlier comments (stubs/server/data/form/comments.properties); waits for that many comments.
     */
    public static CommentMainView openComments(StandInServer server, int count) throws Exception {
        // the information tab, its tab 消息 and there the box row 业务推送, each by touch
        AddressListTest.openTab(FormEngineTest.lastFrame, 1);
        View info = FormEngineTest.lastFrame.etionFragment.getView();
        Touch.tap((View) FormEngineTest.views(info, TextView.class).stream().filter(t -> "消息".contentEquals(t.getText())).findFirst().get().getParent());
        AddressListTest.frames(info.getRootView());
        InfoTabTest.waitFor(() -> { Touch.settle(); return business(info) != null; }, 15000);
        Touch.tap(business(info));
        BusinessMessageActivity screen = Robolectric.buildActivity(BusinessMessageActivity.class,
                LoginFlowTest.awaitStart(BusinessMessageActivity.class, 2000)).setup().get();
        final ListView list = FormEngineTest.views(screen.findViewById(android.R.id.content), ListView.class).get(0);
        InfoTabTest.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2, 15000);
        Touch.settle();
        for (int i = 0; i < list.getChildCount(); i++) {
            Object message = list.getItemAtPosition(list.getFirstVisiblePosition() + i);
            if (message instanceof EventMsgEntity && "西湖便利店".equals(((EventMsgEntity) message).getCustomName())) {
                Touch.tap(list.getChildAt(i));
            }
        }
        RtxFragmentActivity form = FormEngineTest.openForm(server, LoginFlowTest.awaitStart(RtxFragmentActivity.class, 2000));
        List<CommentMainView> comments = FormEngineTest.views(form.findViewById(android.R.id.content), CommentMainView.class);
        long end = System.currentTimeMillis() + 15000;
        while ((comments.isEmpty() || texts(comments.get(0)).size() < count) && System.currentTimeMillis() < end) {
            FormEngineTest.idle(50);
            comments = FormEngineTest.views(form.findViewById(android.R.id.content), CommentMainView.class);
        }
        return comments.get(0);
    }

    /** The message box's row 业务推送 that lies on the screen, or null. */
    private static View business(View info) {
        for (TextView t : FormEngineTest.views(info, TextView.class)) {
            Rect shown = new Rect();
            if (t.getText().toString().startsWith("业务推送") && t.getGlobalVisibleRect(shown) && shown.height() == t.getHeight()) {
                return (View) t.getParent();
            }
        }
        return null;
    }

    /** The comments that show whole on the screen, top first, the form scrolled to them as a finger does. */
    public static List<String> texts(CommentMainView comments) {
        View content = comments.findViewById(R.id.comment_content);
        content.requestRectangleOnScreen(new Rect(0, 0, content.getWidth(), content.getHeight()), true);
        Touch.settle();
        List<String> out = new ArrayList<String>();
        for (CommentItemView item : FormEngineTest.views(comments, CommentItemView.class)) {
            TextView text = item.findViewById(R.id.comment_item_content);
            Rect shown = new Rect();
            if (text.getGlobalVisibleRect(shown) && shown.width() == text.getWidth() && shown.height() == text.getHeight()) {
                AddressListTest.assertOnScreen(text);
                out.add(text.getText().toString());
            }
        }
        return out;
    }

    /** Types a comment into the widget's input and sends it, as the user does: scrolls the form to 评论 and taps it, types, taps 提交. */
    public static void comment(CommentMainView comments, String text) throws Exception {
        android.widget.Button open = comments.getCommentBtn();
        assertEquals("评论", open.getText().toString());
        open.requestRectangleOnScreen(new android.graphics.Rect(0, 0, open.getWidth(), open.getHeight()), true);
        Touch.tap(open);
        PopupWindow input = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) input.getContentView().findViewById(R.id.comment_edit)).setText(text);
        TextView submit = input.getContentView().findViewById(R.id.comment_submit);
        assertEquals("提交", submit.getText().toString());
        Touch.tap(submit);
        long end = System.currentTimeMillis() + 20000;
        while (BusinessMessageCommands.COMMENTS.isEmpty() && System.currentTimeMillis() < end) {
            FormEngineTest.idle(100);
        }
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void earlierCommentsShowAndANewOneComesBackWhenTheFormOpensAgain() throws Exception {
        CommentMainView comments = openComments(server, 2);
        assertEquals("[已补拍，明天上传, 请补拍货架照片]", texts(comments).toString());

        comment(comments, "货架已整理，下周一补货");
        assertEquals(1, BusinessMessageCommands.COMMENTS.size());

        CommentMainView again = openComments(server, 3);
        assertEquals("[货架已整理，下周一补货, 已补拍，明天上传, 请补拍货架照片]", texts(again).toString());
    }
}
