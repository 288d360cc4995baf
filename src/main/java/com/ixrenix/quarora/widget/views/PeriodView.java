/*
 * Builds a white, padded vertical block for a date range. It holds the inflated period layout with
 * a title, empty text and start and end date fields, then a hidden bold red error line, then a
 * one-pixel divider. Callers fill and toggle these pieces through the getters, and the two setters
 * switch between the date row and the empty text.
 */
package com.ixrenix.quarora.widget.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.ui.base.BaseLinearLayout;
import com.ixrenix.quarora.widget.presenters.IPresenter;

public class PeriodView extends BaseLinearLayout implements IView {

    private static final int TITLE_SIZE = 16;
    private static final int TEXT_SIZE = 14;

    private TextView title;
    private TextView startDateValue;
    private TextView endDateValue;
    private TextView error;
    private RelativeLayout dateTextLayout;
    private TextView emptyTextView;
    private RelativeLayout contentLayout;

    public PeriodView(Context context) {
        super(context);
        LayoutParams wholeParams = new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        // One padding value from resources is used on all four sides and again as the divider's
        // top margin.
        int padding = getResources().getDimensionPixelSize(R.dimen.text_field_padding);
        setPadding(padding, padding, padding, padding);
        setLayoutParams(wholeParams);
        setOrientation(VERTICAL);
        setBackgroundColor(Color.WHITE);

        ///外层布局开始
        View layoutView = LayoutInflater.from(context).inflate(R.layout.periodlayout, null);
        // Each lookup is cast directly, so periodlayout must supply these ids with these view
        // types.
        title = (TextView) layoutView.findViewById(R.id.title);
        emptyTextView = (TextView) layoutView.findViewById(R.id.emptyTextView);
        dateTextLayout = (RelativeLayout) layoutView.findViewById(R.id.dateTextLayout);
        startDateValue = (TextView) layoutView.findViewById(R.id.tv_startdatevalue);
        endDateValue = (TextView) layoutView.findViewById(R.id.tv_enddatevalue);
        contentLayout = (RelativeLayout) layoutView.findViewById(R.id.rl_contentLayout);
        addView(layoutView);
        ///外层布局结束

        error = new TextView(context);
        error.setTextColor(getResources().getColor(R.color.red_500));
        // setTextSize reads this value as scaled pixels.
        error.setTextSize(TEXT_SIZE);
        error.setTypeface(null, Typeface.BOLD);
        // Starts GONE so it takes no space until a caller shows it through getError.
        error.setVisibility(View.GONE);
        LayoutParams errorParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        addView(error, errorParams);

        View divider = new View(context);
        // The height of 1 is in pixels, not density-independent units.
        LayoutParams dividerLP = new LayoutParams(LayoutParams.MATCH_PARENT, 1);
        dividerLP.topMargin = padding;
        divider.setBackgroundColor(0xFFDADADA);
        addView(divider, dividerLP);
    }

    @Override
    public IPresenter getPresenter() {
        return null;
    }

    public TextView getTitle() {
        return title;
    }

    public TextView getStartDateValue() {
        return startDateValue;
    }

    public TextView getEndDateValue() {
        return endDateValue;
    }

    public RelativeLayout getDateTextLayout() {
        return dateTextLayout;
    }

    public TextView getError() {
        return error;
    }

    public TextView getEmptyTextView() {
        return emptyTextView;
    }

    public RelativeLayout getContentLayout() {
        return contentLayout;
    }

    /**
     * INVISIBLE rather than GONE keeps the hidden view's space, so the block's height does not
     * jump when switching between the date row and the empty text.
     */
    public void setDateTextLayoutVisible() {
        dateTextLayout.setVisibility(View.VISIBLE);
        emptyTextView.setVisibility(View.INVISIBLE);
    }

    public void setEmptyTextViewVisible() {
        dateTextLayout.setVisibility(View.INVISIBLE);
        emptyTextView.setVisibility(View.VISIBLE);
    }
}
