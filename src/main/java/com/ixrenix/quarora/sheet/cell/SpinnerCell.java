/*
 * Renders a sheet cell whose stored value is a key chosen from a list of key/value pairs, showing
 * the pair's label instead of the raw key. setData pulls the pairs and the current key from
 * MainAdapter for a position. A click outside read-only mode opens a single-choice dialog built
 * from those same pairs. Picking an item updates the label and reports the item's key and label
 * back through notifyDataChangedFromCellWithKey.
 */
package com.ixrenix.quarora.sheet.cell;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.networktoolbox.binarystream.KeyValuePair;
import com.ixrenix.quarora.sheet.adapter.MainAdapter;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;

import java.util.Vector;

public class SpinnerCell extends Cell {
    private TextView textView;
    /**
     * Holds the options for the current position, filled by setData. onClick reads it, so setData
     * must run before the cell can be clicked.
     */
    private Vector<KeyValuePair> stringVector;
    /**
     * Adapter flag for the bound position, passed unchanged with each reported change.
     */
    private boolean isKey = false;

    public SpinnerCell(View itemView, MainAdapter adapter) {
        super(itemView, adapter);
        textView = (TextView) itemView.findViewById(R.id.textView);
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Instrumentation hook, called before the base click handling.
        VdsAgent.onClick(this, v);
        super.onClick(v);
        if (!mReadOnlyMode) {
            KeyValuePair[] values = stringVector.toArray(new KeyValuePair[0]);
            chooseAction(values);
        }
    }

    @Override
    public void setTheme() {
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
    public void setData(int pos) {
        // The adapter's linked data for this position is cast unchecked to a Vector of
        // KeyValuePair. It is only iterated when the value is non-empty.
        stringVector = (Vector<KeyValuePair>) getAdapter().getLinkedData(pos);

        isKey = getAdapter().isUploadKey(pos);
        String value = getAdapter().getPlainText(pos);
        if (value == null || value.equals("")) {
            textView.setText("");
        } else {
            textView.setBackgroundResource(0);
            boolean needSet = false;
            // The loop does not stop at the first match, so with duplicate keys the last matching
            // label is shown. A value that matches no key is shown as raw text.
            for (KeyValuePair kv : stringVector) {
                if (kv.getKey().equals(value)) {
                    textView.setText(kv.getValue());
                    needSet = true;
                }
            }
            if (!needSet) {
                textView.setText(value);
            }
        }

        // Read-only mode only greys the text and leaves the background as set above. Editable
        // cells get light blue when focused and white otherwise, which overrides the cleared
        // background resource.
        if (mReadOnlyMode) {
            textView.setTextColor(Color.GRAY);
        } else if (isFocused()) {
            textView.setBackgroundColor(0xFFB0E0E6);
        } else {
            textView.setBackgroundColor(Color.WHITE);
        }
    }


    /**
     * The fixed placeholder label is saved as an empty string, so choosing it clears the cell's
     * value rather than storing the label.
     */
    private void onDataChanged(boolean isKey, String itemcode, String value) {
        String saveValue = value;
        if (value.equals("\u8bf7\u9009\u62e9")) {
            saveValue = "";
        }

        notifyDataChangedFromCellWithKey(isKey, itemcode, saveValue);
    }

    /**
     * keys and values are parallel arrays indexed like choices, so the dialog's "which" index
     * selects both the itemcode and its label. A light theme wrapper styles the dialog regardless
     * of the host theme.
     */
    public void chooseAction(KeyValuePair[] choices) {
        Context context = new ContextThemeWrapper(getRoot().getContext(), android.R.style.Theme_Light);
        final String[] keys = new String[choices.length];
        final String[] values = new String[choices.length];

        for (int i = 0; i < choices.length; i++) {
            keys[i] = choices[i].getKey();
            values[i] = choices[i].getValue();
        }

        ArrayAdapter<String> adapter = new ArrayAdapter<String>(
                context, android.R.layout.simple_list_item_1, values);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(QuaroraApplication.getInstance().getResources().getString(R.string.widget_tv_select_content));
        // A checked item of -1 means no row starts selected.
        builder.setSingleChoiceItems(adapter, -1,
                new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        // The label is shown at once, before the change is reported, and the
                        // dialog closes after each pick.
                        textView.setText(values[which]);

                        onDataChanged(isKey, keys[which], values[which]);
                        dialog.dismiss();
                    }
                });
        AlertDialog dialog = builder.create();
        // create() returns an AlertDialog, so showing goes through VdsAgent.showDialog.
        if (!(dialog instanceof AlertDialog)) {
            dialog.show();
        } else {
            VdsAgent.showDialog(dialog);
        }
    }
}
