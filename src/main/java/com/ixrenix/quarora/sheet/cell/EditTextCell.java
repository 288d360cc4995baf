/*
 * Shows a cell's text in a TextView and colours it by state; it has no edit listeners, so values
 * change only through the adapter and reach this view when it rebinds.
 */
package com.ixrenix.quarora.sheet.cell;

import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.view.View;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.sheet.adapter.MainAdapter;

public class EditTextCell extends Cell {
    private TextView textView;
    private String text;

    public EditTextCell(View itemView, MainAdapter adapter) {
        super(itemView, adapter);

        textView = itemView.findViewById(R.id.textView);
    }

    @Override
    public void setTheme() {
    }

    @Override
    public void setBgColor(@ColorInt int bgColor) {
        textView.setBackgroundColor(bgColor);
    }

    @Override
    public void setTextColor(@ColorInt int textColor) {
        textView.setTextColor(textColor);
    }

    @Override
    public void setData(int pos) {
        String text = getAdapter().getPlainText(pos);

        textView.setText(text);

        // Colour precedence: read-only gives grey text; otherwise illegal data gives white text on
        // red, else the focus background also used by LinkedCell, else white. The editable
        // branches set both colours, so a recycled holder loses an earlier item's red or focus
        // background.
        if (mReadOnlyMode) {
            textView.setTextColor(Color.GRAY); // gray color when readonly mode
        } else {
            boolean dataIllegal = getAdapter().isDataIllegal(pos);
            if (dataIllegal){
                textView.setTextColor(Color.WHITE);
                textView.setBackgroundResource(R.color.red);
            } else {
                if (isFocused()) {
                    textView.setTextColor(Color.BLACK);
                    textView.setBackgroundColor(0xFFB0E0E6);
                } else {
                    textView.setTextColor(Color.BLACK);
                    textView.setBackgroundColor(Color.WHITE);
                }
            }
        }
    }
}
