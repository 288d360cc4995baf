/*
 * Content view for a person-picker popup with two tabs, contacts and enterprise, that share one
 * search box. Each tab keeps its own last search text, which is swapped into the box when the tab
 * changes. Every user action is passed to the HandleEvent given at construction. The handler is
 * stored before the layout is inflated and the listeners are wired, so every callback can reach
 * it.
 */
package com.ixrenix.quarora.widget.views;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.IdRes;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.widget.PersonContentView;
import com.ixrenix.quarora.widget.SideBar;

import net.quarora.baseutils.xrecyclerview.XRecyclerView;

public class PersonPopupView extends FrameLayout {

    public PersonPopupView(Context context, HandleEvent handleEvent) {
        // Field initializers such as curIndex and the saved search texts run before this line, so
        // they are already set when the listeners are wired; handleEvent has no initializer and
        // keeps this value.
        super(context);
        this.handleEvent = handleEvent;
        inflate(context, R.layout.popup_person_select_layout, this);
        initView();
        initAction();
    }

    private TextView titleView;
    private TextView backView;
    private LinearLayout backLayout;
    public TextView btnConfirm;

    private void initView() {
        titleView = (TextView) findViewById(R.id.tv_title);
        backView = (TextView) findViewById(R.id.tv_menu);
        backView.setText("返回");

        backLayout = (LinearLayout) findViewById(R.id.btn_back);
        btnConfirm = (TextView) findViewById(R.id.btn_confirm);

        radioGroup = (RadioGroup) findViewById(R.id.pst_radio_group);
        conRadioBtn = (RadioButton) findViewById(R.id.radio_contact);
        enterRadioBtn = (RadioButton) findViewById(R.id.radio_enterprise);
        searchView = (EditText) findViewById(R.id.mult_search);

        // The starting colours mark the contact tab as current, matching curIndex 0.
        conRadioBtn.setTextColor(Color.WHITE);
        enterRadioBtn.setTextColor(Color.parseColor("#34ACEA"));
        contactView = (PersonContentView) findViewById(R.id.contact_person_select);
        enterPriseView = (PersonContentView) findViewById(R.id.enterprise_person_select);

        errorLayout = (LinearLayout) findViewById(R.id.error_layout);
        errorText = (TextView) findViewById(R.id.error_text_view);
        errorView = (ImageView) findViewById(R.id.error_imageview);
    }

    public void setTitle(String title) {
        titleView.setText(title);
    }

    public void setHint(String hint) {
        // A null or empty hint falls back to the string resource.
        searchView.setHint(TextUtils.isEmpty(hint) ? getContext().getString(R.string.person_select_input_search) : hint);
    }

    private void initAction() {
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, @IdRes int checkedId) {
                // While the error layout is showing, a tab change leaves the content, search text
                // and colours as they were.
                if (errorLayout.getVisibility() == VISIBLE) {
                    return;
                }
                if (checkedId == conRadioBtn.getId()) {
                    // curIndex is set before setText below so that the text watcher files the
                    // restored text under this tab rather than the previous one.
                    curIndex = 0;
                    contactView.setVisibility(VISIBLE);
                    enterPriseView.setVisibility(GONE);
                    if (contactView.getmXRecyclerView().getAdapter() != null) {
                        contactView.getmXRecyclerView().getAdapter().notifyDataSetChanged();
                    }
                    // setText fires afterTextChanged, which stores the text for this tab and calls
                    // OnSearchEvent with it.
                    searchView.setText(contactSearchText);
                    if (!contactSearchText.equals("")) {
                        // Puts the cursor at the end of the restored text.
                        searchView.setSelection(contactSearchText.length());
                    }

                    // This check passes whenever the restored text is non-empty, so OnSearchEvent
                    // is called again here after the watcher's call.
                    if (!contactSearchText.equals("") && contactSearchText.equals(searchView.getText().toString())) {
                        handleEvent.OnSearchEvent(contactSearchText);
                    }
                    conRadioBtn.setTextColor(Color.WHITE);
                    enterRadioBtn.setTextColor(Color.parseColor("#34ACEA"));
                } else if (checkedId == enterRadioBtn.getId()) {
                    // Same steps as the contact branch, for the enterprise tab.
                    curIndex = 1;
                    contactView.setVisibility(GONE);
                    enterPriseView.setVisibility(VISIBLE);
                    if (enterPriseView.getmXRecyclerView().getAdapter() != null) {
                        enterPriseView.getmXRecyclerView().getAdapter().notifyDataSetChanged();
                    }

                    searchView.setText(enterSearchText);
                    if (!enterSearchText.equals("")) {
                        searchView.setSelection(enterSearchText.length());
                    }

                    if (!enterSearchText.equals("") && enterSearchText.equals(searchView.getText().toString())) {
                        handleEvent.OnSearchEvent(enterSearchText);
                    }
                    enterRadioBtn.setTextColor(Color.WHITE);
                    conRadioBtn.setTextColor(Color.parseColor("#34ACEA"));
                }
            }
        });

        backLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                handleEvent.OnBackClickEvent();
            }
        });

        btnConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                handleEvent.OnConfirmClickEvent();
            }
        });


        searchView.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any index other than 0 is treated as the enterprise tab.
                if (curIndex == 0) {
                    contactSearchText = s.toString();
                } else {
                    enterSearchText = s.toString();
                }
                // Every edit, including setText calls made in code, is reported to the handler.
                handleEvent.OnSearchEvent(s.toString());

            }
        });

        contactView.getSidrBar().setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                handleEvent.OnContactSideBarClickEvent(s);
            }
        });

        // Only pull-to-refresh is forwarded; load-more does nothing for either tab.
        contactView.getmXRecyclerView().setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                handleEvent.OnContactRefresh();
            }

            @Override
            public void onLoadMore() {

            }
        });

        enterPriseView.getmXRecyclerView().setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                handleEvent.OnEnterRefresh();
            }

            @Override
            public void onLoadMore() {

            }
        });
    }

    private HandleEvent handleEvent;

    public void clearSearch() {
        // setText("") then fires the watcher, which stores the empty text for the current tab and
        // sends OnSearchEvent an empty string.
        contactSearchText = "";
        enterSearchText = "";
        searchView.setText("");
    }

    /**
     * Callbacks for every user action in the popup; OnSearchEvent receives the box text after each
     * change.
     */
    public interface HandleEvent {
        void OnSearchEvent(String search);

        void OnContactSideBarClickEvent(String c);

        void OnBackClickEvent();

        void OnConfirmClickEvent();

        void OnContactRefresh();

        void OnEnterRefresh();
    }

    //    ** 当前页下标 **
    public int curIndex = 0;
    /**
     * Kept non-null, because the tab switch calls equals on them directly.
     */
    private String contactSearchText = "";
    private String enterSearchText = "";

    //    ****** 切换按钮 ******
    public RadioGroup radioGroup;
    private RadioButton conRadioBtn, enterRadioBtn;
    public EditText searchView;
    public PersonContentView contactView, enterPriseView;

    /**
     * Public so callers can show errors; while errorLayout is visible, tab switching is ignored.
     */
    public LinearLayout errorLayout;
    public ImageView errorView;
    public TextView errorText;

}
