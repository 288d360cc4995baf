/*
 * Plain text sheet cell that shows a position's value from MainAdapter and colours itself by
 * state. Read-only takes precedence over an illegal-data mark, which takes precedence over focus.
 */
package com.ixrenix.quarora.sheet.cell;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.sheet.adapter.MainAdapter;

public class TextCell extends Cell {
    private TextView textView;
    private String text;

    public TextCell(View itemView, MainAdapter adapter) {
        super(itemView, adapter);
        textView = (TextView) itemView.findViewById(R.id.textView);
    }

    @Override
    public void setBgColor(int color) {
        textView.setBackgroundColor(color);
    }

    @Override
    public void setTextColor(int color) {
        textView.setTextColor(color);
    }

    @Override
    public void setTheme() {
    }

    /**
     * Writes straight to the view and leaves the text field untouched.
     */
    public void setText(String s) {
        textView.setText(s);
    }

    /**
     * Lets callers reach the underlying view, for example to change its text directly.
     */
    public TextView getTextView(){
        return textView;
    }

    @Override
    public void setData(int pos) {
        // Colours are chosen before the text is set. Read-only shows grey on white, illegal data
        // white on red, a focused cell black on light blue, and any other cell black on white.
        String value = getAdapter().getPlainText(pos);
        if (mReadOnlyMode) {
            textView.setTextColor(Color.GRAY);
            textView.setBackgroundColor(Color.WHITE);
        } else {
            boolean isIllegal = getAdapter().isDataIllegal(pos);
            if (isIllegal) {
                textView.setTextColor(Color.WHITE);
                textView.setBackgroundColor(Color.RED);
            } else if (isFocused()) {
                textView.setTextColor(Color.BLACK);
                textView.setBackgroundColor(0xFFB0E0E6);
            } else {
                textView.setTextColor(Color.BLACK);
                textView.setBackgroundColor(Color.WHITE);
            }
        }
        setText(value);
    }
}
