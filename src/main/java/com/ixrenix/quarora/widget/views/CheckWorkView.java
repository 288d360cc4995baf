/*
 * A check-in panel that inflates one XML layout and, at construction, looks up the children of two
 * panels: an online panel with sign images, time and date labels and calendar and leave buttons,
 * and an offline panel with a login button. The online panel starts visible and the offline one
 * hidden. Outside code switches them and wires clicks and text through the getters, since
 * getPresenter returns null.
 */
package com.ixrenix.quarora.widget.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.widget.RoundImageView;
import com.ixrenix.quarora.widget.presenters.IPresenter;

public class CheckWorkView extends LinearLayout implements IView {
    private RoundImageView sign;
    private RoundImageView signOut;
    private TextView curTimeText;
    private TextView curDateText;
    private TextView calendarBtn;
    private TextView leaveBtn;
    private RelativeLayout mContainer;
    private RelativeLayout onlineRelative;
    private RelativeLayout offRelative;
    private TextView loginBtn;

    /**
     * All four constructors run initView, so the children exist whichever one the platform or code
     * uses.
     */
    public CheckWorkView(Context context) {
        super(context);
        initView(context);
    }

    public CheckWorkView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CheckWorkView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @TargetApi(21)
    public CheckWorkView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Inflated with a null root, so the XML root's own layout params are not used; lp makes it
        // fill this view instead.
        mContainer = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.layout_check_view,null);
        // Must be added before the lookups below, because findViewById searches only this view's
        // own subtree.
        addView(mContainer,lp);

        // 在线view的数据
        onlineRelative = (RelativeLayout) findViewById(R.id.online_sign_relative);
        // Initial state: online panel shown, offline panel removed from layout with GONE.
        onlineRelative.setVisibility(View.VISIBLE);

        sign = (RoundImageView)findViewById(R.id.sign_textview);

        signOut = (RoundImageView) findViewById(R.id.sign_out_textview);

        curTimeText = (TextView) findViewById(R.id.sign_cur_time);

        curDateText = (TextView) findViewById(R.id.sign_cur_date);

        calendarBtn = (TextView) findViewById(R.id.check_work_calendar);

        leaveBtn = (TextView) findViewById(R.id.check_work_leave);

        //离线View的数据
        offRelative = (RelativeLayout) findViewById(R.id.offline_sign_relative);
        offRelative.setVisibility(View.GONE);

        // Each lookup casts to the type named here, so changing a view's type in the layout breaks
        // construction with a ClassCastException.
        loginBtn = (TextView) findViewById(R.id.sign_login_btn);
    }

    @Override
    public IPresenter getPresenter() {
        return null;
    }

    public RoundImageView getSign() {
        return sign;
    }

    public RoundImageView getSignOut() {
        return signOut;
    }

    public TextView getCurTimeText() {
        return curTimeText;
    }

    public TextView getCurDateText() {
        return curDateText;
    }

    public TextView getCalendarBtn() {
        return calendarBtn;
    }

    public TextView getLeaveBtn() {
        return leaveBtn;
    }

    public RelativeLayout getOnlineRelative() {
        return onlineRelative;
    }

    public RelativeLayout getOffRelative() {
        return offRelative;
    }

    public TextView getLoginBtn() {
        return loginBtn;
    }
}
