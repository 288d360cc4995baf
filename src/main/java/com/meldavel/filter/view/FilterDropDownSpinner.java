/*
 * Drop-down list trigger of type code 0, built from DropDownSpinnerConstructParams. It fills its
 * window with either multi-choice or single-choice data and shows a down arrow that turns up when
 * tapped.
 */
package com.meldavel.filter.view;

import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.meldavel.filter.R;
import com.meldavel.filter.bean.constructor.DropDownSpinnerConstructParams;
import com.ixrenix.quarora.util.DisplayUtils;

public class FilterDropDownSpinner extends FilterDropDownView {

    public FilterDropDownSpinner(DropDownSpinnerConstructParams params) {
        super(params.getContext(), params.getTitle());
        // The window already exists here because the superclass constructor ran initDropDownView.
        // Multi-select keeps the base title; single-select first shows the default title, or the
        // base title if the default equals the "all" string.
        if(params.isMultiSelect()){
            addMultiChoiceData(params);
        } else {
            setShowingTitle(params.getDefTitle());
            addSingleChoiceData(params);
        }
    }

    @Override
    void initDropDownView() {
        // 10 dp of vertical padding, converted to pixels.
        int pxLength = DisplayUtils.dip2px(getContext(), 10);
        setPadding(0, pxLength, 0, pxLength);
        resetImg(false);
        setGravity(Gravity.CENTER);
        setFocusable(true);
        setClickable(true);
        setMaxLines(1);
        setEllipsize(TextUtils.TruncateAt.END);
        window = new FilterDropDownWindow(this);
        setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                resetImg(true);
                window.showDropDownPopWindow();
            }
        });
    }

    private void resetImg(boolean isUp){
        Drawable img = ContextCompat.getDrawable(getContext(), R.drawable
                .filter_more_up);
        // false shows the down icon and true the up icon; intrinsic bounds are used, so no
        // setBounds call is needed.
        if(!isUp){
            img = ContextCompat.getDrawable(getContext(), R.drawable
                    .filter_more_down);
        }
        setCompoundDrawablesWithIntrinsicBounds(null,null,img,null);
    }

    @Override
    public int getTypeCode() {
        return 0;
    }

}
