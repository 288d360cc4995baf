package com.ixrenix.quarora.widget.presenters;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.standin.Info13Commands;
import com.ixrenix.quarora.standin.StandInServer;
import com.ixrenix.quarora.ui.base.FormEngineTest;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.widget.views.CommentItemView;
import com.ixrenix.quarora.widget.views.CommentMainView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** form4: the comment widget (cmt) shows a message's earlier comments, and a new one comes back when the form opens again. */
@RunWith(RobolectricTestRunner.class)
public class Form4CommentTest {

    /** The form with the comment widget (stubs/server/data/form/comment13) and a message with comments (stubs/server/data/form4/comments.properties). */
    static final UUID COMMENT_FORM = UUID.fromString("6b1f6f0e-0c11-4a61-9a51-0d5f6f2b0a71");
    static final String MESSAGE = "9a0e0001-0000-4000-8000-000000000004";

    private StandInServer server;

    @Before
    public void start() throws Exception {
        server = FormEngineTest.startLoggedIn();
    }

    @After
    public void stop() {
        FormEngineTest.stopLoggedIn(server);
    }

    /** Opens the form as a business message opens it (BusinessMessageActivity.gotoRtxFragment) and waits for its comments. */
    public static CommentMainView openComments(StandInServer server, int count) throws Exception {
        Intent intent = new Intent();
        intent.putExtra("workflowid", COMMENT_FORM);
        intent.putExtra("enterprisenumber", FormEngineTest.ENTERPRISE);
        intent.putExtra("title", "李四");
        intent.putExtra("workfloweventmessageid", MESSAGE);
        RtxFragmentActivity form = FormEngineTest.openForm(server, intent);
        CommentMainView comments = FormEngineTest.views(form.findViewById(android.R.id.content), CommentMainView.class).get(0);
        long end = System.currentTimeMillis() + 15000;
        while (texts(comments).size() < count && System.currentTimeMillis() < end) {
            FormEngineTest.idle(50);
        }
        return comments;
    }

    /** The comments shown, top first. */
    public static List<String> texts(CommentMainView comments) {
        List<String> out = new ArrayList<String>();
        for (CommentItemView item : FormEngineTest.views(comments, CommentItemView.class)) {
            out.add(((TextView) item.findViewById(R.id.comment_item_content)).getText().toString());
        }
        return out;
    }

    /** Types a comment into the widget's input and sends it, as the user does. */
    public static void comment(CommentMainView comments, String text) throws Exception {
        comments.getCommentBtn().performClick();
        PopupWindow input = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((EditText) input.getContentView().findViewById(R.id.comment_edit)).setText(text);
        input.getContentView().findViewById(R.id.comment_submit).performClick();
        long end = System.currentTimeMillis() + 20000;
        while (Info13Commands.COMMENTS.isEmpty() && System.currentTimeMillis() < end) {
            FormEngineTest.idle(100);
        }
    }

    @Test
    public void earlierCommentsShowAndANewOneComesBackWhenTheFormOpensAgain() throws Exception {
        CommentMainView comments = openComments(server, 2);
        assertEquals("[已补拍，明天上传, 请补拍货架照片]", texts(comments).toString());

        comment(comments, "货架已整理，下周一补货");
        assertEquals(1, Info13Commands.COMMENTS.size());

        CommentMainView again = openComments(server, 3);
        assertEquals("[货架已整理，下周一补货, 已补拍，明天上传, 请补拍货架照片]", texts(again).toString());
    }
}
