/*
 * Drop-down trigger with an empty title and a submit button in its window, reporting type code 1;
 * its arrow points down at rest and flips up when tapped.
 */
package com.meldavel.filter.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.meldavel.filter.R;
import com.ixrenix.quarora.util.DisplayUtils;

public class FilterDropDownMore extends FilterDropDownView {

    public FilterDropDownMore(Context context) {
        super(context, "");
    }

    @Override
    public int getTypeCode() {
        return 1;
    }

    /**
     * Runs from the FilterDropDownView constructor, so the window must be created here before any
     * forwarding method is called.
     */
    @Override
    void initDropDownView() {
        resetImg(true);
        setFocusable(true);
        setClickable(true);
        window = new FilterDropDownWindow(this);
        setShowSubmit(VISIBLE);
        setOnClickListener(new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                resetImg(false);
                window.showDropDownPopWindow();
            }
        });
        setPadding(DisplayUtils.dip2px(getContext(), 10), 0, DisplayUtils.dip2px(getContext(), 10), 0);
    }

    public void resetImg(boolean down){
        Drawable img = ContextCompat.getDrawable(getContext(), R.drawable
                        .filter_drop_down);
        // true picks the down arrow, false the up arrow.
        if(!down){
            img = ContextCompat.getDrawable(getContext(), R.drawable
                    .filter_drop_up);
        }
        // setCompoundDrawables draws with the drawable's own bounds, so they are first set to its
        // minimum size.
        img.setBounds(0, 0, img.getMinimumWidth(), img.getMinimumHeight());
        setCompoundDrawables(null,null,img,null);
    }
}
