/*
 * Builds a compound remark field: a LinearLayout that inflates a layout holding a title, an
 * EditText and a tip line, and acts as the EditText's own TextWatcher. After every edit the tip
 * line is shown while the field is empty and hidden once it holds text. Callers set the title,
 * length limit and tip text through the public setters and read the entered text with getValue.
 */
package com.ixrenix.quarora.widget;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.ixrenix.quarora.R;

public class ReMarkView extends LinearLayout implements View.OnFocusChangeListener, TextWatcher {
    private Context mContext;
    private TextView title;
    private EditText editText;
    private static final int TEXT_SIZE = 16;
    private TextView tvTips;

    public ReMarkView(Context context) {
        super(context);
        mContext = context;
        // initView inflates with mContext, so the assignment above must come first; each
        // constructor keeps that order.
        initView();
    }

    public ReMarkView(Context context, AttributeSet attr) {
        super(context, attr);
        setCustomAttributes(attr);
        mContext = context;
        initView();
    }

    public ReMarkView(Context context, AttributeSet attr, int defStyleAttr) {
        super(context, attr, defStyleAttr);
        setCustomAttributes(attr);
        mContext = context;
        initView();
    }

    void setCustomAttributes(AttributeSet attr) {

    }

    void initView() {
        // With a null root the inflated layout's own root layout params are not applied, and
        // addView below gives it this LinearLayout's defaults.
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_remark_view, null);
        title = (TextView) view.findViewById(R.id.tv_remark_title);
        editText = (EditText) view.findViewById(R.id.et_remark_content);
        tvTips = (TextView) view.findViewById(R.id.tv_max_length);
        addView(view);
        // Registering the watcher here makes afterTextChanged drive the tip visibility from the
        // first edit on.
        editText.addTextChangedListener(this);
    }

    /**
     * Maps an input-type code to a keyboard type: "2" allows decimals, "3" to "6" plain digits,
     * "7" and "8" signed decimals, and "1" or any other code keeps the no-suggestions default.
     * setRawInputType changes only the type value, leaving the field's key listener as it was.
     */
    private View getInputBox(String inputtype) {
        editText.setTextSize(2.1310998E09F);
        editText.setOnFocusChangeListener(this);
        editText.addTextChangedListener(this);
        int editType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
        switch (inputtype) {
            case "1":
                editType = InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS;
                break;
            case "2":
                editType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
                break;
            case "3":
                editType = InputType.TYPE_CLASS_NUMBER;
                break;

            case "4":
                editType = InputType.TYPE_CLASS_NUMBER;
                break;

            case "5":
                editType = InputType.TYPE_CLASS_NUMBER;
                break;
            case "6":
                editType = InputType.TYPE_CLASS_NUMBER;
                break;
            case "7":
                editType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL;
                break;
            case "8":
                editType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL;
                break;
        }

        editText.setRawInputType(editType);
        return editText;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
    }

    public void setTitle(String title) {
        this.title.setText(title);
    }

    /**
     * Replaces every existing input filter with a single length filter, so a later call discards
     * the earlier limit and a limit of 0 blocks all typing.
     */
    public void setMaxLength(int max) {
        editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(max)});
    }

    /**
     * The text is read through VdsAgent.trackEditTextSilent and turned into a String with
     * toString.
     */
    public String getValue() {
        return VdsAgent.trackEditTextSilent(editText).toString();
    }

    /**
     * The tip reads as the given length followed by a fixed suffix, for example "50" plus the
     * suffix; switchView decides whether it is visible.
     */
    public void setHintLength(String sLength) {
        StringBuffer text = new StringBuffer();
        text.append(sLength);
        text.append("以内");
        tvTips.setText(text.toString());
    }

    /**
     * Only afterTextChanged acts; this and onTextChanged are empty because the TextWatcher
     * interface requires them.
     */
    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Each edit re-checks the length: deleting the last character shows the tip again, and typing
     * the first one hides it.
     */
    @Override
    public void afterTextChanged(Editable s) {
        switchView(s.length() <= 0);
    }

    /**
     * GONE rather than INVISIBLE, so the tip line gives up its space while hidden.
     */
    private void switchView(boolean isHint) {
        tvTips.setVisibility(isHint ? View.VISIBLE : View.GONE);

    }

}
