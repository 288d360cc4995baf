/*
 * One comment row: inflates its layout once, then initData fills it from a CommentEntity with a
 * generated avatar, the commenter's name, the text and a formatted time, and tags the row so
 * CommentMainView can remove it.
 */
package com.ixrenix.quarora.widget.views;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.ui.bean.CommentEntity;
import com.ixrenix.quarora.util.AvatarUtil;
import com.ixrenix.quarora.util.TimeUtil;
import com.ixrenix.quarora.widget.presenters.IPresenter;

public class CommentItemView extends RelativeLayout implements IView {
    ImageView iconImg;
    TextView title;
    TextView content;
    TextView date;

    public CommentItemView(Context context) {
        super(context);
        // Inflated with a null root and added with default params; findViewById below works
        // because the layout is now a child.
        RelativeLayout itemLayout = (RelativeLayout)LayoutInflater.from(context).inflate(R.layout.comment_item_view,null);
        addView(itemLayout);

        iconImg = (ImageView) findViewById(R.id.comment_icon);
        title = (TextView) findViewById(R.id.commentator_name);
        content = (TextView) findViewById(R.id.comment_item_content);
        date = (TextView) findViewById(R.id.comment_time);
    }

    public void initData(CommentEntity item){
        // The tag is the comment id; removeCommentContentView finds the row by equality with this
        // value.
        setTag(item.getXwckcmtid());
        iconImg.setImageDrawable(AvatarUtil.makeDefaultAvatar(item.getXwckcmtusername(),true,false));
        title.setText(item.getXwckcmtusername());
        content.setText(item.getXwckcmtcontent());
        String time = TimeUtil.getRecentlySessionTime3(item.getXwchcmtdate());
        date.setText(time);
    }

    @Override
    public IPresenter getPresenter() {
        return null;
    }
}
