/*
 * Shows event messages as rows with the sender name, the event name and an optional highlighted
 * customer name, a relative update time, and a themed icon on a round background. The background
 * takes the theme colour when the message is unread and gray otherwise. Selection is tracked as a
 * list of row positions, toggled by a checkbox that is always wired but only visible when
 * `setAdpDisplayCheckView(true)`. Each toggle asks the listener to refresh the selected count.
 */
package com.ixrenix.quarora.ui.adapter;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.ui.bean.EventMsgEntity;
import com.ixrenix.quarora.ui.interfaces.ICheckBoxSelectListener;
import com.ixrenix.quarora.util.ThemeIconUtils;
import com.ixrenix.quarora.util.TimeUtil;
import com.ixrenix.quarora.widget.CicleBkDrawble;

import java.util.ArrayList;
import java.util.List;

import net.quarora.baseutils.DateUtil;
import net.quarora.baseutils.StringUtil;
import net.quarora.baseutils.ViewHolderUtils;

public class EventMessageAdapter extends BaseAdapter {
    private Context mContext = null;
    private List<EventMsgEntity> mEventMsgDatas = new ArrayList<>();
    /**
     * Holds row positions, not entities, so a selection refers to whatever message sits at that
     * index; the three-argument constructor shares the caller's list by reference.
     */
    private List<Integer> mSelects = new ArrayList<>();
    private boolean isDisplayCheckView = false;
    private ICheckBoxSelectListener mICheckBoxSelectListener;

    public EventMessageAdapter(Context context, List<EventMsgEntity> datas) {
        mContext = context;
        mEventMsgDatas = datas;
    }

    public EventMessageAdapter(Context context, List<EventMsgEntity> datas, List<Integer> selects) {
        mContext = context;
        mEventMsgDatas = datas;
        mSelects = selects;
    }

    public void setICheckBoxSelectListener(ICheckBoxSelectListener IView) {
        mICheckBoxSelectListener = IView;
    }

    public void setAdpDisplayCheckView(boolean isDisplay) {
        isDisplayCheckView = isDisplay;
    }

    @Override
    public int getCount() {
        return mEventMsgDatas.size();
    }

    @Override
    public EventMsgEntity getItem(int position) {
        return mEventMsgDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.list_item_eventmsg, parent, false);
        }

        TextView tv_name = ViewHolderUtils.get(convertView, R.id.tv_title);
        TextView tv_visitSummary = ViewHolderUtils.get(convertView, R.id.tv_subtitle);
        TextView tv_time = ViewHolderUtils.get(convertView, R.id.tv_time);
        RelativeLayout rl_bk = ViewHolderUtils.get(convertView, R.id.rt_layout);
        ImageView iv_header = ViewHolderUtils.get(convertView, R.id.iv_avatar);
        CheckBox ck_select = ViewHolderUtils.get(convertView, R.id.ck_select);

        EventMsgEntity tmp = getItem(position);

        tv_name.setText(tmp.getSendername());
        // With a customer name the subtitle becomes "[ event ] customer", and only the bracketed
        // prefix is coloured orange; without one it is the plain event name.
        if (StringUtil.isNotBlank(tmp.getCustomName())) {
            String str_subTitle = "[ " + tmp.getReceEventname() + " ] ";
            tv_visitSummary.setText(StringUtil.hightLinghtString((str_subTitle + tmp.getCustomName()),
                str_subTitle, mContext.getResources().getColor(R.color.cl_e_orange)));
        } else {
            String str_subTitle = tmp.getReceEventname();
            tv_visitSummary.setText(str_subTitle);
        }
        // Defaults to empty so a recycled row does not keep the previous message's time when this
        // one has none.
        String tmpTime = "";
        if (StringUtil.isNotBlank(tmp.getUpdatetime())) {
            tmpTime = TimeUtil.getRecentlySessionTime2(DateUtil.String2Date(tmp.getUpdatetime()));
        }
        tv_time.setText(tmpTime);

        Bitmap bmp = ThemeIconUtils.getInstance().getIconBitmap(tmp.getReceEventname(),true);
        iv_header.setImageBitmap(bmp);
        int color;
        // A read status of "0" gives the event's theme colour; every other value gives gray.
        if (tmp.getReadstatus().equals("0")) {
            color = ThemeIconUtils.getInstance().getBkgColor(tmp.getReceEventname());
        } else {
            color = mContext.getResources().getColor(R.color.gray);
        }

        // setBackground exists from API 16; older versions use setBackgroundDrawable, and
        // @TargetApi keeps lint quiet about the newer call.
        if (Build.VERSION.SDK_INT >= 16) {
            rl_bk.setBackground(new CicleBkDrawble(color));
        } else {
            rl_bk.setBackgroundDrawable(new CicleBkDrawble(color));
        }

        // Set on every bind because recycled rows would otherwise show another row's check state.
        ck_select.setChecked(mSelects.contains(position));

        ck_select.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (mSelects.contains(position)) {
                    ck_select.setChecked(false);
                    // Integer.valueOf makes this remove(Object), deleting the stored position
                    // itself; remove(int) would delete whatever entry sits at that index.
                    mSelects.remove(Integer.valueOf(position));
                } else {
                    ck_select.setChecked(true);
                    mSelects.add(position);
                }
                // Called on both add and remove, so the listener must be set before any checkbox
                // is tapped.
                mICheckBoxSelectListener.updateSelectedNumbers();
            }
        });

        if (isDisplayCheckView) {
            ck_select.setVisibility(View.VISIBLE);
        } else {
            ck_select.setVisibility(View.GONE);
        }
        return convertView;
    }
}
