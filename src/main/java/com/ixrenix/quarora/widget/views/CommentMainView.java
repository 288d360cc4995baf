/*
 * Comment section container: holds a comment button, a count label and a column of CommentItemView
 * rows that callers add, remove by tag and count.
 */
package com.ixrenix.quarora.widget.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;
import com.ixrenix.quarora.widget.presenters.IPresenter;

public class CommentMainView extends RelativeLayout implements IView {

    private LinearLayout commentContent;
    private Button commentBtn;
    private TextView commentNum;

    public CommentMainView(Context context) {
        super(context);
        RelativeLayout mainLayout = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.comment_main_view,null);
        addView(mainLayout);

        commentBtn = (Button) findViewById(R.id.comment_btn);
        commentContent = (LinearLayout) findViewById(R.id.comment_content);
        commentNum = (TextView)findViewById(R.id.comment_num);
    }

    public void addCommentContentView(CommentItemView itemView){
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        // Index 0 puts each added row at the top, so the latest addition shows first.
        commentContent.addView(itemView,0,params);
    }

    public void removeCommentContentView(String tag){
        // findViewWithTag returns the first view in this subtree whose tag equals the argument;
        // with no match nothing is removed.
        View delView = findViewWithTag(tag);
        if(delView != null){
            commentContent.removeView(delView);
        }
    }

    public void updateCommentNum(int cNum) {
        // Joins the two string resources around the number with no extra spaces, reading them from
        // the application instance rather than this view's context.
        commentNum.setText(QuaroraApplication.getInstance().getResources().getString(R.string.total) + cNum + QuaroraApplication.getInstance().getResources().getString(R.string.comments));
    }

    @Override
    public IPresenter getPresenter() {
        return null;
    }

    public Button getCommentBtn() {
        return commentBtn;
    }
}
