/*
 * Renders a cell as a link, with blue underlined text. Its clicks are forwarded even in read-only
 * mode, because MainAdapter.onItemHolderClick lets the linked type through.
 */
package com.ixrenix.quarora.sheet.cell;

import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.ColorInt;
import android.view.View;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrenix.quarora.sheet.adapter.MainAdapter;

public class LinkedCell extends TextCell {

    public LinkedCell(View itemView, MainAdapter adapter) {
        super(itemView, adapter);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        VdsAgent.onClick(this, v);
        super.onClick(v);
    }

    @Override
    public void setBgColor(@ColorInt int bgColor) {
        this.getTextView().setBackgroundColor(bgColor);
    }

    @Override
    public void setTextColor(@ColorInt int textColor) {
        this.getTextView().setTextColor(textColor);
    }

    /**
     * Runs once when the holder is created. The underline flag is added to the existing paint
     * flags and stays on the TextView through recycling.
     */
    @Override
    public void setTheme() {
        this.setTextColor(Color.BLUE);
        TextView textView = this.getTextView();
        textView.setPaintFlags(textView.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
    }

    @Override
    public void setData(int pos) {
        String data = getAdapter().getPlainText(pos);

        // Text is blue in both states and only the background changes; it is set on every bind, so
        // a recycled holder drops an earlier focus or highlight colour.
        if (isFocused()) {
            this.getTextView().setTextColor(Color.BLUE);
            this.getTextView().setBackgroundColor(0xFFB0E0E6);
        } else {
            this.getTextView().setTextColor(Color.BLUE);
            this.getTextView().setBackgroundColor(Color.WHITE);
        }

        this.setText(data);
    }
}
