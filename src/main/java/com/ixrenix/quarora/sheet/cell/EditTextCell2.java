/*
 * Edits a cell in place through an EditText. Gaining focus switches to the focus drawable,
 * forwards a click to the adapter and moves the cursor to the end, and every text change is
 * written to the adapter's focused position. Binding detaches the text watcher while it fills the
 * field, so that text set by code is not written back as an edit.
 */
package com.ixrenix.quarora.sheet.cell;

import android.support.annotation.ColorInt;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.sheet.adapter.MainAdapter;

/**
 * 已废弃
 */
@Deprecated
public class EditTextCell2 extends Cell {
    private String content;
    private EditText mEditText;

    public EditTextCell2(View itemView, MainAdapter adapter) {
        super(itemView, adapter);

        mEditText = itemView.findViewById(R.id.editText);
        if (!mReadOnlyMode) {
            mEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        mEditText.setBackgroundResource(R.drawable.sheet_edittext_style_focus);
                        onEditTextClick(view);
                        // content holds the text from the last bind; when it is null the cursor
                        // stays at 0.
                        mEditText.setSelection(content == null ? 0 : content.length()); // 移动光标至文本末尾
                    } else {
                        mEditText.setBackgroundResource(R.drawable.sheet_edittext_style_unfocus);
                    }
                }
            });
        }
    }

    private String getValue() {
        int pre = getAdapter().getCurrentFocusPos();
        return getAdapter().getPlainText(pre);
    }

    private void onEditTextClick(View view) {
        super.onClick(view);
    }

    /**
     * Every keystroke reaches afterTextChanged and is written with a recorded change, which
     * rebinds the focused item through notifyItemChanged.
     */
    private final TextWatcher mTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            String change = s.toString();
            notifyDataChangedFromCell(change); //update own data
        }
    };


    @Override
    public void setTheme() {
    }

    @Override
    public void setBgColor(@ColorInt int bgColor) {

    }

    @Override
    public void setTextColor(@ColorInt int textColor) {
    }

    @Override
    public void setData(int pos) {
        // Removed before setText and added back afterwards, because setText would otherwise fire
        // afterTextChanged and write the bound text back.
        mEditText.removeTextChangedListener(mTextWatcher);

        String data = getAdapter().getPlainText(pos);
        mEditText.setText(data);

        content = data;
        mEditText.addTextChangedListener(mTextWatcher);

        changeBackground();
    }

    /**
     * Chooses the drawable from the focus position, so a recycled holder shows the right
     * background even without a focus-change event.
     */
    private void changeBackground() {
        if (isFocused())
            mEditText.setBackgroundResource(R.drawable.sheet_edittext_style_focus);
        else
            mEditText.setBackgroundResource(R.drawable.sheet_edittext_style_unfocus);
    }
}
