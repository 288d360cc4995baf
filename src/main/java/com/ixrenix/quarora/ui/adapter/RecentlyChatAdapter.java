/*
 * Lists recent chat sessions, each row showing a fixed avatar, the user name, the latest message,
 * a formatted time and an unread badge. getView inflates a row once and then reuses it, keeping
 * its child views in a ViewHolder stored in the row's tag. Badge visibility depends on the read
 * status, and the unread count is capped for display.
 */
package com.ixrenix.quarora.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.ui.bean.ChatGroupItemEx;
import com.ixrenix.quarora.util.TimeUtil;

import java.util.List;

import net.quarora.baseutils.DateUtil;
import net.quarora.baseutils.StringUtil;

public class RecentlyChatAdapter extends BaseAdapter {

    /**
     * The caller's list; positions index it directly, and getCount reads its size live.
     */
    private List<ChatGroupItemEx> mListData = null;
    private Context mContext;

    public RecentlyChatAdapter(Context context, List<ChatGroupItemEx> data) {
        this.mContext = context;
        this.mListData = data;
    }

    @Override
    public int getCount() {
        return mListData.size();
    }

    @Override
    public ChatGroupItemEx getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View contentView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row inflates the layout and caches its views in the tag; a recycled row takes them
        // back from the tag.
        if (contentView == null) {
            viewHolder = new ViewHolder();
            contentView = LayoutInflater.from(mContext).inflate(R.layout.list_item_recently_chat, parent, false);
            viewHolder.iv_Avatar = (ImageView) contentView.findViewById(R.id.iv_avatar);
            viewHolder.tv_UserName = (TextView) contentView.findViewById(R.id.tv_username);
            viewHolder.tv_MessageContent = (TextView) contentView.findViewById(R.id.tv_messagecontent);
            viewHolder.tv_MessageTime = (TextView) contentView.findViewById(R.id.tv_time);
            viewHolder.tv_MessageCount = (TextView) contentView.findViewById(R.id.tv_msgcount);
            contentView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) contentView.getTag();
        }
        ChatGroupItemEx item = getItem(position);
        // Every row gets the same default icon; no per-user image is loaded.
        viewHolder.iv_Avatar.setImageResource(R.drawable.icon_person_header);
        viewHolder.tv_UserName.setText(item.getUserName());
        viewHolder.tv_MessageContent.setText(item.getRecentlyChatMessage());
        // A non-empty deal time is parsed by DateUtil.String2Date and formatted by TimeUtil; an
        // empty one is shown as the empty string.
        if (!item.getDealtime().equals("")) {
            viewHolder.tv_MessageTime.setText(TimeUtil.getRecentlySessionTime(DateUtil.String2Date(item.getDealtime())));
        } else {
            viewHolder.tv_MessageTime.setText(item.getDealtime());
        }
        // A blank read status or "1" hides the badge; any other value shows it.
        String readStatus = item.getReadStatus();
        if(StringUtil.isNotBlank(readStatus)) {
            if (readStatus.equals("1")) {
                viewHolder.tv_MessageCount.setVisibility(View.GONE);
            } else {
                viewHolder.tv_MessageCount.setVisibility(View.VISIBLE);
                // When the unread count is null, the badge is shown but its text is not set on
                // this bind.
                if(item.getUnreadcount()!=null) {
                    int nUnReadCount = Integer.parseInt(item.getUnreadcount());
                    String sUnReadCount = null;
                    // Counts above 99 are capped: 150 shows "99+", while 7 shows "7".
                    if (nUnReadCount > 99)
                        sUnReadCount = "99+";
                    else sUnReadCount = String.valueOf(nUnReadCount);
                    viewHolder.tv_MessageCount.setText(sUnReadCount);
                }
            }
        }
        else
            viewHolder.tv_MessageCount.setVisibility(View.GONE);

        return contentView;
    }
    /**
     * Holds one row's child views so that rebinding skips findViewById.
     */
    class ViewHolder {
        ImageView iv_Avatar;
        TextView tv_UserName;
        TextView tv_MessageContent;
        TextView tv_MessageTime;
        TextView tv_MessageCount;
    }


}
