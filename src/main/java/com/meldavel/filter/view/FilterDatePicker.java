/*
 * Date filter control shown as a calendar icon followed by a label; tapping it opens a
 * FilterDatePickerWindow built from the same construction params. setTitle draws the label from a
 * DateRegion. getValue reports the current range as one string under matchKey, preferring the
 * window's region and falling back to the label text. The enabled state doubles as the used flag,
 * so a disabled picker contributes nothing.
 */
package com.meldavel.filter.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.meldavel.filter.R;
import com.meldavel.filter.bean.constructor.DatePickerConstructParams;
import com.meldavel.filter.bean.constructor.DateRegion;

import java.util.HashMap;
import java.util.Map;

/**
 * Description : 日期筛选控件
 */
public class FilterDatePicker extends LinearLayout
        implements IFilterView<String, String>,
        ISimpleKeyFilterView<String> {
    /**
     * Key under which getValue reports the selected range.
     */
    private String matchKey;    //匹配字段
    private Context context;
    private ImageView imageView;
    private TextView textView;

    /**
     * Region that resetValue restores.
     */
    private DateRegion defDateRegion;   //默认日期区间

    /**
     * Read only by setTitle; the constructor draws the label before any setter can run, so the
     * first title is always single-line.
     */
    private boolean isSingleLine = true;                          //是否单行显示

    private FilterDatePickerWindow window;
    private int width = 0;

    private FilterDatePicker(Context context) {
        super(context);
    }

    public FilterDatePicker(DatePickerConstructParams params) {
        super(params.getContext());
        this.context = params.getContext();

        setFocusable(true);
        setClickable(true);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);

        imageView = new ImageView(getContext());

        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(0, 0, 6, 0);
        layoutParams.gravity = Gravity.CENTER;
        imageView.setLayoutParams(layoutParams);
        imageView.setImageResource(R.drawable.filter_calendar);
        addView(imageView);

        textView = new TextView(getContext());
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.
                WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        textView.setLayoutParams(lp);
        textView.setSingleLine(true);
        // The size comes from a pixel dimension resource, hence COMPLEX_UNIT_PX.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.filter_text_size));
        addView(textView);

        textView.setEllipsize(TextUtils.TruncateAt.END);

        defDateRegion = params.getDefDateRegion();

        matchKey = params.getMatchKey();
        // The title is set before the window exists; setTitle touches only the label, so this
        // order works.
        setTitle(params.getDefDateRegion());
        // The window receives this view and the params and holds the live selection that getValue
        // and resetValue use.
        window = new FilterDatePickerWindow(this, params);

        setOnClickListener(new OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                // VdsAgent is told of the click before the drop-down opens.
                VdsAgent.onClick(this, v);
                window.showDropDownPopWindow();
            }
        });
    }

    @Override
    public boolean isUsed() {
        return isEnabled();
    }

    @Override
    public void setUsed(boolean isUsed) {
        setEnabled(isUsed);
    }

    @Override
    public Map<String, String> getValue() {
        Map<String, String> map = new HashMap<String, String>();
        // A disabled picker returns an empty map.
        if(isUsed()) {
            DateRegion nowDateRegion = window.getNowDateRegion();
            String value = "";
            // With no selection in the window the label text is used, so a two-line label of
            // 2020-03-01 and 2020-03-31 becomes 2020-03-01,2020-03-31.
            if (nowDateRegion == null || nowDateRegion.isEmpty()) {
                value = textView.getText().toString();
               if(value.contains("\n")) {
                   String[] tempStrs = value.split("\n");
                   value = tempStrs[0] + "," + tempStrs[1];
               }
            } else {
                // When hasEmpty reports a gap, the region's own display string is sent; otherwise
                // the start and end dates are joined with a comma.
                if (nowDateRegion.hasEmpty()) {
                    value = nowDateRegion.getShowString();
                } else {
                    value = nowDateRegion.getStartDateStr() + "," + nowDateRegion.getEndDateStr();
                }
            }
            map.put(matchKey, value);
        }
        return map;
    }

    /**
     * @param singleLine the isSingleLine to set
     */
    public void setSingleLine(boolean singleLine) {
        // Takes effect at the next setTitle call; the label is not redrawn here.
        isSingleLine = singleLine;
    }

    @Override
    public void setMatchKey(String matchKey) {
        this.matchKey = matchKey;
    }

    @Override
    public String getMatchKey() {
        return matchKey;
    }

    public void setOnSubmitListener(FilterDatePickerWindow.OnDateCommitListener listener) {
        window.setOnSubmitListener(listener);
    }

    /**
     * @return the defDateRegion
     */
    public DateRegion getDefDateRegion() {
        return defDateRegion;
    }

    /**
     * 重置数据
     */
    public void resetValue() {
        // The window restores its selection to the default region given at construction.
        window.resetNowDateRegion(defDateRegion);
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setTitle(DateRegion dateRegion){
        // Null is treated as an empty region.
        if(dateRegion == null){
            dateRegion = new DateRegion();
        }
        // Single-line mode shows the region's toString at the resource text size.
        if(this.isSingleLine){
            textView.setSingleLine(true);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.filter_text_size));
            textView.setText(dateRegion.toString());
            textView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        } else {
            // Two-line mode: with neither day shown, toString on one 12 sp line; with an end day,
            // start and end on two 10 sp lines; with only a start day, that day alone at 10 sp.
            if(TextUtils.isEmpty(dateRegion.getShowStartDay()) && TextUtils
                    .isEmpty(dateRegion.getShowEndDay())){
                textView.setSingleLine(true);
                textView.setTextSize(12);
                textView.setText(dateRegion.toString());
                textView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            } else if(!TextUtils.isEmpty(dateRegion.getShowEndDay())){
                textView.setSingleLine(false);
                textView.setTextSize(10);
                textView.setMaxLines(2);
                String temp = dateRegion.getShowStartDay()+"\n"+dateRegion.getShowEndDay();
                textView.setText(temp);
            } else {
                textView.setTextSize(10);
                textView.setSingleLine(true);
                textView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                textView.setText(dateRegion.getShowStartDay());
            }
        }
    }


}
