/*
 * Shows login reminders in a dialog sized to the screen. Builder fills the title and list.
 * onCreateView inflates the layout and keeps its three views. onActivityCreated binds the views
 * through initWidget, then measures the list to choose the window height. The title and list
 * survive recreation through onSaveInstanceState and onCreate. show is overridden so the fragment
 * is added with commitAllowingStateLoss.
 */
package com.ixrenix.quarora.widget.loginremind;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrenix.quarora.util.DisplayUtils;
import com.tencent.bugly.crashreport.BuglyLog;
import com.ixrenix.quarora.R;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Dialog listing login reminders under a title; title and data are set through Builder, so both
 * are null if the instance is created directly, and are kept in the saved state when the dialog
 * is recreated.
 */
public class LoginRemindDialog extends DialogFragment {

    /**
     * Set by Builder.create or restored in onCreate, then passed as is to the title view and the
     * adapter.
     */
    private String title;
    private List<LoginRemindBean> dataList;
    private TextView tvTitle;
    private RecyclerView rcContent;
    private ImageView imgClose;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            title = savedInstanceState.getString("title");
            // Unchecked cast: under this key only the ArrayList written in onSaveInstanceState, or
            // null, is stored.
            dataList = (List<LoginRemindBean>) savedInstanceState.getSerializable("dataList");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("title", title);
        // Wrapped in an ArrayList because putSerializable needs a Serializable and the List
        // interface is not one; a null list is saved as null.
        outState.putSerializable("dataList", dataList == null ? null : new ArrayList<LoginRemindBean>(dataList));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A touch outside does not close the dialog; the close image calls dismiss.
        getDialog().setCanceledOnTouchOutside(false);
        // A colour of 0 is fully transparent, so only the inflated layout's own background shows.
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));
        View view = inflater.inflate(R.layout.dialog_login_remind, container, false);
        tvTitle = (TextView)view.findViewById(R.id.tv_title);
        rcContent = (RecyclerView)view.findViewById(R.id.rc_content);
        imgClose = (ImageView)view.findViewById(R.id.img_close);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Bound first so the list has its layout manager and adapter before it is measured below.
        initWidget();
        Window window = getDialog().getWindow();
        WindowManager.LayoutParams windowparams = window.getAttributes();
        int screenWidth = DisplayUtils.getScreenWidth(getContext());
        // Width is nine tenths of the screen in integer math, e.g. 1080 gives 972.
        int newWidth = screenWidth * 9/ 10;
        windowparams.width = newWidth;
        int screenHeight = DisplayUtils.getScreenHeight(getContext());
        int measureHeight = getViewMeasuredHeight(rcContent);
        // Height is capped at two thirds of the screen. With 1920 the cap is 1280, so a list
        // measuring 1500 gets a fixed 1280, while one measuring 900 wraps its content.
        if (measureHeight > screenHeight * 2 / 3) {
            windowparams.height = screenHeight * 2 / 3;
        } else {
            windowparams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        }
        window.setAttributes(windowparams);
    }

    private void initWidget() {
        tvTitle.setText(title);
        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                dismiss();
            }
        });
        rcContent.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        LoginRemindAdapter loginRemindAdapter = new LoginRemindAdapter(dataList);
        rcContent.setAdapter(loginRemindAdapter);
    }

    /**
     * Returns the height the view wants when unconstrained, or 0 when it is null or not VISIBLE. A
     * measure spec of 0 encodes UNSPECIFIED mode with size 0, so measure(0, 0) lets the view size
     * itself freely.
     */
    private int getViewMeasuredHeight(View view) {
        int w = 0;
        int h = 0;
        if (view != null &&view.getVisibility() == view.VISIBLE){
            w = 0;
            h = 0;
            view.measure(w, h);
            h = view.getMeasuredHeight();
        }
        return h;
    }

    /**
     * Declared here so the getDeclaredField lookups in show, which search this runtime class, find
     * them.
     */
    boolean mDismissed;
    boolean mShownByMe;

    // Sets the show flags via reflection and commits allowing state loss
    @Override
    public void show(FragmentManager manager, String tag) {
        // Any exception, including one from reflection, skips the transaction, so the dialog is
        // not shown and the stack trace goes to Logcat and Bugly.
        try {
            Field dismissedField = this.getClass().getDeclaredField("mDismissed");
            if(dismissedField == null){
                mDismissed = false;
            }else{
                dismissedField.setAccessible(true);
                dismissedField.setBoolean(this, false);
            }

            Field mShownByMeField = this.getClass().getDeclaredField("mShownByMe");
            if(mShownByMeField == null){
                mShownByMe = true;
            }else{
                mShownByMeField.setAccessible(true);
                mShownByMeField.setBoolean(this, true);
            }

            FragmentTransaction ft = manager.beginTransaction();
            ft.add(this, tag);
            // Unlike commit, this does not throw once the host has saved its state, at the cost
            // that the addition may be lost on restore.
            ft.commitAllowingStateLoss();
        } catch (Exception e) {
            Log.e("LoginRemindDialog", Arrays.toString(e.getStackTrace()));
            BuglyLog.d("LoginRemindDialog", Arrays.toString(e.getStackTrace()));
        }
    }

    /**
     * Chainable setters collect title and data, and create assigns both references to a new
     * dialog.
     */
    public static final class Builder{
        private String title;
        private List<LoginRemindBean> dataList;

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setData(List<LoginRemindBean> dataList) {
            this.dataList = dataList;
            return this;
        }

        public LoginRemindDialog create() {
            LoginRemindDialog loginRemindDialog = new LoginRemindDialog();
            loginRemindDialog.title = title;
            loginRemindDialog.dataList = dataList;
            return loginRemindDialog;
        }
    }
}
