package com.ixrenix.quarora.dms.view;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;
import android.widget.TextView;

import com.ixrenix.quarora.dms.interfaces.TagPopupItemSelectedCallBack;

import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * An order preview value the user picks from a popup: from a list when data was set (single
 * choice), otherwise a date (yyyy-MM-dd). The pick is shown and handed to the callback.
 */
public class PopupTagView extends TextView {
    private List<String> data;
    private int selectedPosition = -1;
    private TagPopupItemSelectedCallBack callBack;

    public PopupTagView(Context context) {
        this(context, null);
    }

    public PopupTagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPopup();
            }
        });
    }

    public void setTagPopupItemSelectedCallBack(TagPopupItemSelectedCallBack callBack) {
        this.callBack = callBack;
    }

    public void setData(List<String> data, int selectedPosition) {
        this.data = data;
        this.selectedPosition = selectedPosition;
    }

    private void showPopup() {
        if (data != null) {
            new AlertDialog.Builder(getContext())
                    .setSingleChoiceItems(data.toArray(new String[data.size()]), selectedPosition, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            select(which, data.get(which));
                        }
                    }).show();
        } else {
            Calendar calendar = Calendar.getInstance();
            new DatePickerDialog(getContext(), new DatePickerDialog.OnDateSetListener() {
                @Override
                public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                    select(0, String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
                }
            }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
        }
    }

    private void select(int position, String text) {
        selectedPosition = position;
        setText(text);
        if (callBack != null) {
            callBack.onItemSelected(position, text);
        }
    }
}
