/*
 * Builds a calendar screen in code as a vertical stack: a top area for up to two centred legend
 * rows, a strip of seven day-title labels from string resources, each a seventh of the screen
 * wide, a divider-less CalenderListView for the body, and a centred content container. Legend rows
 * exist only after addLineOne or addLineTwo, which must run before addOneLineLegend or
 * addTwoLineLegend. Each legend entry is an inner LegendView that paints a coloured square and a
 * label. Callers reach the list and the content container through getters.
 */
package com.ixrenix.quarora.widget.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.util.DisplayUtils;
import com.ixrenix.quarora.widget.presenters.IPresenter;

import net.quarora.baseutils.ImageUtils;

@TargetApi(8)
public class CalendarView extends LinearLayout implements IView {
    public static final int NORMAL = 0;
    public static final int NORMAL_LEGEND = 1;
    public static final int ATTENDANCE_LEGEND = 2;
    private CalenderListView listView;
    private LinearLayout contentLayout;

    private LinearLayout lineOne;
    private LinearLayout lineTwo;
    private LinearLayout topLayout;
    private TextView sun;
    private TextView mon;
    private TextView tue;
    private TextView wed;
    private TextView thu;
    private TextView fri;
    private TextView sat;
    private Context context;

    public CalendarView(Context context) {
        super(context);
        this.context = context;
        topLayout = new LinearLayout(context);
        LayoutParams topParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        topLayout.setGravity(Gravity.CENTER_VERTICAL);
        topLayout.setOrientation(LinearLayout.VERTICAL);
        topLayout.setLayoutParams(topParam);
        LayoutParams parm = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // Margins are raw pixels: 25 above the day-title strip and 5 below it.
        parm.setMargins(0, 25, 0, 5);

        LinearLayout title_layout = new LinearLayout(context);
        title_layout.setLayoutParams(parm);
        title_layout.setGravity(Gravity.CENTER_VERTICAL);
        title_layout.setOrientation(LinearLayout.HORIZONTAL);
        title_layout.setBackgroundColor(0xfffafafa);
        // Integer division drops the remainder: if ImageUtils.getScreenWidth returns 1080, each
        // title is 154 px wide and 2 px go unused.
        int width = ImageUtils.getScreenWidth(context) / 7;

        LayoutParams parm1 = new LayoutParams(width, LayoutParams.WRAP_CONTENT);
        setDayTitle(sun, parm1, R.string.sunday, title_layout);
        setDayTitle(mon, parm1, R.string.monday, title_layout);
        setDayTitle(tue, parm1, R.string.tuesday, title_layout);
        setDayTitle(wed, parm1, R.string.wednesday, title_layout);
        setDayTitle(thu, parm1, R.string.thursday, title_layout);
        setDayTitle(fri, parm1, R.string.friday, title_layout);
        setDayTitle(sat, parm1, R.string.saturday, title_layout);

        listView = new CalenderListView(context);
        LayoutParams parm2 = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        listView.setLayoutParams(parm2);
        listView.setDivider(null);
        listView.setFitsSystemWindows(true);
        listView.setCacheColorHint(context.getResources().getColor(android.R.color.transparent));
        listView.setBackgroundColor(0xffffffff);
        contentLayout = new LinearLayout(context);
        LayoutParams contentParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentLayout.setGravity(Gravity.CENTER);
        contentLayout.setLayoutParams(contentParams);

        // Children stack top to bottom in this order: legend area, day-title strip, list, content
        // container.
        addView(topLayout);
        addView(title_layout);
        addView(listView);
        addView(contentLayout);
        setOrientation(LinearLayout.VERTICAL);
        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        param.setMargins(0, 0, 0, 0);
        this.setLayoutParams(param);
        this.setBackgroundColor(0xffffffff);
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Asks for focus on every visibility change, whether the view is being shown or hidden.
        requestFocus();
    }

    /**
     * Appends a new centred, black, 12sp TextView showing the given string resource to layout,
     * sized by parm; call order sets left-to-right order.
     */
    private void setDayTitle(TextView day, LayoutParams parm, int text, LinearLayout layout) {
        day = new TextView(context);
        day.setLayoutParams(parm);
        day.setTextColor(Color.BLACK);
        day.setTextSize(12);
        day.setGravity(Gravity.CENTER);
        day.setText(text);
        layout.addView(day);
    }

    public void addOneLineLegend(String text, String color) {
        // If Color.parseColor rejects the string, a warning is logged and -1 is kept, which as an
        // ARGB int is opaque white.
        int colorCode = -1;
        try {
            colorCode = Color.parseColor(color);
        } catch (IllegalArgumentException ex) {
            Log.w("CalendarView", "UnSupport color" + color);
        }
        LegendView legendView = new LegendView(context, text, colorCode);
        int height = DisplayUtils.dip2px(context, 17);
        // Box height plus room for about five 12sp characters: if dip2px gives 34 and sp2px gives
        // 24, the entry is 34 + 5 * 24 = 154 px wide and 34 px high.
        int width = height + DisplayUtils.sp2px(context, 12) * 5;
        LayoutParams layoutParams = new LayoutParams(width, height);
        legendView.setLayoutParams(layoutParams);
        // lineOne is set only by addLineOne, which must have run first.
        lineOne.addView(legendView);
    }

    public void addTwoLineLegend(String text, String color) {
        int colorCode = -1;
        try {
            colorCode = Color.parseColor(color);
        } catch (IllegalArgumentException ex) {
            Log.w("CalendarView", "UnSupport color" + color);
        }
        LegendView legendView = new LegendView(context, text, colorCode);
        int height = DisplayUtils.dip2px(context, 17);
        int width = height + DisplayUtils.sp2px(context, 12) * 5;
        LayoutParams layoutParams = new LayoutParams(width, height);
        legendView.setLayoutParams(layoutParams);
        // Same sizing as the one-line legend, but the entry goes into the row made by addLineTwo,
        // which must have run first.
        lineTwo.addView(legendView);
    }

    /**
     * Draws one legend entry: a filled square in its colour, then its text in black to the right.
     */
    public class LegendView extends View {
        String text;
        int color = Color.GREEN;
        Paint paint = new Paint();

        public LegendView(Context context) {
            super(context);
        }

        public LegendView(Context context, String text, int color) {
            super(context);
            this.text = text;
            this.color = color;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);

            paint.setStyle(Paint.Style.FILL);

            int rectMargin = DisplayUtils.dip2px(getContext(), 3);
            int rectLength = DisplayUtils.dip2px(getContext(), 14);
            paint.setColor(color);
            // The square spans 3dp to 14dp on both axes, so its side is 11dp.
            canvas.drawRect(rectMargin, rectMargin, rectLength, rectLength, paint);
            paint.setColor(ContextCompat.getColor(getContext(), R.color.black));
            float spPxSize = DisplayUtils.sp2px(getContext(), 12);
            paint.setTextSize(spPxSize);
            // Text starts one margin right of the square; the baseline sits rectMargin / 3 above
            // the square's bottom edge, with integer division, e.g. margin 6 px and length 28 px
            // give baseline 26.
            canvas.drawText(text, rectLength + rectMargin, rectLength - rectMargin / 3, paint);
        }
    }

    /**
     * Each call creates and appends a fresh row; the field then points at the newest row, so later
     * addOneLineLegend calls fill only that one.
     */
    public void addLineOne() {
        lineOne = new LinearLayout(context);
        LayoutParams lineParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lineOne.setGravity(Gravity.CENTER_HORIZONTAL);
        lineOne.setLayoutParams(lineParam);
        topLayout.addView(lineOne);
    }

    public void addLineTwo() {
        lineTwo = new LinearLayout(context);
        LayoutParams lineParam = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        lineTwo.setGravity(Gravity.CENTER_HORIZONTAL);
        lineTwo.setLayoutParams(lineParam);
        topLayout.addView(lineTwo);
    }

    public LinearLayout getContentLayout() {
        return contentLayout;
    }


    @Override
    public IPresenter getPresenter() {
        return null;
    }

    public CalenderListView getListView() {
        return listView;
    }

    /**
     * Only swaps the reference returned by getListView; the list already added as a child stays in
     * the layout.
     */
    public void setListView(CalenderListView listView) {
        this.listView = listView;
    }
}
