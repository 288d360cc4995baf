/*
 * Shows a cell as a checkbox whose stored text is one of two values: the transform pair's first
 * (checked) or second (unchecked) entry, or "1" and "0" when the position has no transform.
 * Binding reads the text to set the box. A user click is first forwarded to the adapter, and then
 * the matching value is written to the focused position. In read-only mode the box is disabled and
 * no listeners are attached.
 */
package com.ixrenix.quarora.sheet.cell;

import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.sheet.adapter.MainAdapter;

import java.util.ArrayList;

public class CheckBoxCell extends Cell {
    private CheckBox checkBox;

    public CheckBoxCell(View itemView, final MainAdapter adapter) {
        super(itemView, adapter);

        checkBox = itemView.findViewById(R.id.checkBox);

        // Set listener on both the container and the checkbox
        if (!mReadOnlyMode) {
            // Only reports to the instrumentation hook, so the setChecked calls made during
            // binding never write data back.
            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                @Instrumented
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    VdsAgent.onCheckedChanged(this, buttonView, isChecked);
                }
            });

            // The order matters: the click is forwarded to the adapter first, and only then is the
            // new value written to whichever position is focused after that click has been
            // handled.
            checkBox.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    // Respond to click events
                    onCheckboxClicked(view);

                    onCheckedStateChanged();
                }
            });
        } else {
            checkBox.setEnabled(false);
        }
    }

    @Override
    public void setTheme() {
    }

    @Override
    public void setBgColor(@ColorInt int bgColor) {
        // Colours the checkbox rather than the root; the adapter's highlight calls this after
        // setData has reset the box to white.
        checkBox.setBackgroundColor(bgColor);
    }

    @Override
    public void setTextColor(@ColorInt int textColor) {
    }

    @Override
    public void setData(int pos) {
        // Empty text is replaced by the unchecked value through the non-recording update, so the
        // first bind stores a default without a change record or a rebind, while null text just
        // shows unchecked. For a transform such as ["Y", "N"], "Y" checks the box, and "" unchecks
        // it and stores "N".
        String data = getAdapter().getPlainText(pos);
        ArrayList<String> transform = getAdapter().getTransformByPos(pos);
        if (transform != null){
            // 空对象，通常为标题行
            if (data != null && data.equals(transform.get(0))) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
                if (data != null && data.equals("")) {
                    getAdapter().updateItemNotRecordChange(pos, transform.get(1));
                }
            }
        }else {
            // 空对象，通常为标题行
            if (data != null && data.equals("1")) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
                if (data != null && data.equals("")) {
                    getAdapter().updateItemNotRecordChange(pos, "0");
                }
            }
        }

        // Clears any highlight left over from an earlier item on a recycled holder; the adapter
        // applies yellow again afterwards when needed.
        checkBox.setBackgroundColor(Color.WHITE);
    }

    public void onCheckboxClicked(View view) {
        // Is the view now checked?
        boolean checked = ((CheckBox) view).isChecked();
        // Passes the click to Cell.onClick, which reaches the adapter's onItemHolderClick.
        super.onClick(view);
    }

    /**
     * Reads the state after the click has toggled it and maps it through the same transform rule
     * as setData. The position is used only to look up the transform; the write goes to the
     * focused position.
     */
    public void onCheckedStateChanged() {
        boolean isChecked = checkBox.isChecked();
        String newData;//return "0" or "1"
        int pos = getAdapterPosition();
        ArrayList<String> transform = getAdapter().getTransformByPos(pos);
        if (transform != null){
            newData = isChecked ? transform.get(0) : transform.get(1);
        }else {
            newData = isChecked ? "1" : "0";
        }

        notifyDataChangedFromCell(newData);

    }
}
