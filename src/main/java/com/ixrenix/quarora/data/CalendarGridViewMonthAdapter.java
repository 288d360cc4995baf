/*
 * Turns a list of Day objects into grid cells for a month calendar, with seven cells per row. mode
 * picks the styling: 2 switches each new cell to a compact layout and colours the whole content
 * area, 1 draws a circle behind the date number from the day's colour, and any other value keeps
 * the default background. getView saves each cell's default text colour, text size and line
 * visibility in a ViewHolder when the cell is first inflated. It restores them on every bind,
 * because a recycled cell still carries the previous day's styling. It then applies weekend
 * colouring, then settings for the Day type, and last the styling for the mode, so a later step
 * overrides the colour set by an earlier one.
 */
package com.ixrenix.quarora.data;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Build;
import android.support.v4.content.res.ResourcesCompat;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.util.DisplayUtils;
import com.ixrenix.quarora.widget.Day;

import java.util.ArrayList;

public class CalendarGridViewMonthAdapter extends BaseAdapter {

    private Context context;
    private ArrayList<Day> days;
    private LayoutInflater mInflater;

    /**
     * Only 1 and 2 are checked; every other value behaves as 0.
     */
    private int mode = 0;

    public CalendarGridViewMonthAdapter(Context context, ArrayList<Day> days, int mode) {
        this.context = context;
        this.days = days;
        mInflater = LayoutInflater.from(context);
        this.mode = mode;
    }

    public CalendarGridViewMonthAdapter(Context context, ArrayList<Day> days) {
        this(context, days, 0);
    }

    @Override
    public int getCount() {
        return days.size();
    }

    @Override
    public Day getItem(int position) {
        return days.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every item reports id 0, so ids cannot tell days apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        int defaultDayBackground = R.drawable.calendar_day_item;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.calendar_month_item, parent, false);
            holder = new ViewHolder();
            holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.gridview_content);
            holder.date_num = (TextView) convertView
                    .findViewById(R.id.gridview_calendar_date);
            holder.data_tv = (TextView) convertView.findViewById(R.id.gridview_calendar_text);
            holder.g_line = convertView.findViewById(R.id.g_line);
            // The compact layout is applied only when a cell is inflated; recycled cells already
            // have it.
            if (mode == 2) {
                switchToSmallCalendar(convertView, holder);
            } else {
                holder.date_num.setBackgroundResource(defaultDayBackground);
            }
            // Captured after switchToSmallCalendar, so in mode 2 the size restored on each bind is
            // the compact 12sp rather than the layout's size.
            holder.defaultTextColors = holder.date_num.getTextColors();
            holder.defaultTextSize = holder.date_num.getTextSize();
            holder.defaultLineVisibility = holder.g_line.getVisibility();

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Resetting first stops a weekend grey or a disabled day's size from leaking into the day
        // bound next to this recycled cell.
        holder.date_num.setTextColor(holder.defaultTextColors);
        holder.date_num.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.defaultTextSize);
        holder.g_line.setVisibility(holder.defaultLineVisibility);
        // 天数字体颜色
        if (position % 7 == 0 || position % 7 == 6) {
            holder.date_num.setTextColor(0xff9e9e9e);
        }
        Day d = getItem(position);
        // Each Day type sets the number text, enabled state and background; a selected day swaps
        // in the order background.
        switch (d.getType()) {
            case TODAY:
                holder.date_num.setText(d.getName());
                holder.date_num.setEnabled(true);
                holder.date_num.setTextColor(0xffffffff);
                if (mode == 2) {
                    holder.contentLayout.setBackgroundResource(d.getSelect() ? R.drawable.calendar_order_today_item_bg : R.drawable.calendar_today_item_bg);
                }
                holder.date_num.setBackgroundResource(d.getSelect() ? R.drawable.calendar_order_today_item_bg : R.drawable.calendar_today_item_bg);
                holder.data_tv.setText(d.getValue());
                break;
            case ENABLE:
                holder.date_num.setText(d.getName());
                holder.date_num.setEnabled(true);
                if (mode == 2) {
                    holder.contentLayout.setBackgroundResource(d.getSelect() ? R.drawable.calendar_order_item_bg : R.drawable.calendar_day_item);
                }
                holder.date_num.setBackgroundResource(d.getSelect() ? R.drawable.calendar_order_item_bg : defaultDayBackground);
                holder.data_tv.setText(d.getValue());
                break;
            case NOT_ENABLE:
                holder.date_num.setText(d.getName());
                holder.date_num.setEnabled(false);
                if (mode == 2) {
                    holder.contentLayout.setBackgroundColor(Color.WHITE);
                }
                holder.date_num.setTextColor(ResourcesCompat.getColor(context.getResources(), R.color.calendar_disable_color, context.getTheme()));
                holder.date_num.setBackgroundColor(Color.WHITE);
                holder.date_num.setTextSize(context.getResources().getDimension(R.dimen.calendar_item_nonorder_day_size));
                holder.g_line.setVisibility(View.INVISIBLE);
                break;
        }

        // In mode 2 the background set by the switch on date_num is cleared and the colour moves
        // to contentLayout. An ordered day gets white text; otherwise the text is black when the
        // day has a colour and grey when it has none.
        if (mode == 2) {
            setViewBackground(holder.date_num, null);
            if (d.getBgColor() != null) {
                setAttendanceLegendColor(holder.contentLayout, d.getBgColor(), d.getSelect());
                if (d.isOrdered()) {
                    holder.date_num.setTextColor(0xffffffff);
                } else {
                    holder.date_num.setTextColor(0xff000000);
                }
            } else {
                holder.date_num.setTextColor(0xff888888);
                // A day without a colour still gets a white circle, so selection shows the same
                // way on every day.
                setAttendanceLegendColor(holder.contentLayout, "#FFFFFF", d.getSelect());
                if (d.isOrdered()) {
                    holder.date_num.setTextColor(0xffffffff);
                } else {
                    holder.date_num.setTextColor(0xff888888);
                }
            }
        } else if (mode == 1) {
            // Mode 1 changes the background only for days that have a colour; the others keep the
            // background chosen by the switch.
            if (d.getBgColor() != null) {
                setCalendarLegendColor(holder.date_num, d.getBgColor(), d.getSelect());
            }
        }

        return convertView;
    }

    /**
     * Row height is 300dp divided by the number of rows: 35 days make ceil(35/7) = 5 rows of 60dp
     * each, and 42 days make 6 rows of 50dp. The cast relies on inflate with a parent giving the
     * cell the grid's AbsListView params.
     */
    private void switchToSmallCalendar(View convertView, ViewHolder holder) {
        //重置view的高度
        AbsListView.LayoutParams outLayoutParams = (AbsListView.LayoutParams) convertView.getLayoutParams();
        outLayoutParams.height = DisplayUtils.dip2px(context, 300.0F / ((int) Math.ceil(getCount() / 7.0)));
        convertView.setLayoutParams(outLayoutParams);
        //改变g_line的layoutparams
        LinearLayout.LayoutParams gLineLayoutParams = (LinearLayout.LayoutParams) holder.g_line.getLayoutParams();
        gLineLayoutParams.setMargins(0, 0, 0, DisplayUtils.dip2px(context, 4));
        holder.g_line.setLayoutParams(gLineLayoutParams);

        //将content的高度设为一样
        LinearLayout.LayoutParams contentParams = (LinearLayout.LayoutParams) holder.contentLayout.getLayoutParams();
        contentParams.height = DisplayUtils.dip2px(context, 40);
        contentParams.setMargins(0, 0, 0, DisplayUtils.dip2px(context, 5));
        holder.contentLayout.setLayoutParams(contentParams);
        holder.contentLayout.setBackgroundResource(R.drawable.calendar_day_item);
        holder.contentLayout.setGravity(Gravity.CENTER);

        LinearLayout.LayoutParams dateNumLayoutParams = (LinearLayout.LayoutParams) holder.date_num.getLayoutParams();
        // The number takes the top half of the 40dp content area, and data_tv sits under it at the
        // top of the remaining space.
        dateNumLayoutParams.height = contentParams.height / 2;
        holder.date_num.setLayoutParams(dateNumLayoutParams);
        holder.date_num.setTextSize(12);
        holder.date_num.setGravity(Gravity.BOTTOM | Gravity.CENTER);
        holder.data_tv.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        holder.data_tv.setTextSize(11);
    }

    /**
     * Builds a filled oval in the day colour and a version layered with a 1dp stroke ring. A
     * selected day always shows the ringed version. An unselected one gets a state list that shows
     * the ring only while the view is both pressed and selected, and the plain fill otherwise. A
     * colour string that cannot be parsed is logged and leaves the background unchanged.
     */
    private void setCalendarLegendColor(View view, String color, boolean isSelected) {
        try {
            int fillColor = Color.parseColor(color); // parse once only
            ShapeDrawable mDefaultDrawable = new ShapeDrawable(new OvalShape());
            mDefaultDrawable.getPaint().setColor(fillColor);
            mDefaultDrawable.getPaint().setAntiAlias(true);

            int stroke = DisplayUtils.dip2px(context, 1);
            int strokeColor = ResourcesCompat.getColor(context.getResources(), R.color.stroke, context.getTheme());
            ShapeDrawable gd = new ShapeDrawable(new OvalShape());
            gd.getPaint().setAntiAlias(true);
            gd.getPaint().setStyle(Paint.Style.STROKE);
            gd.getPaint().setColor(strokeColor);
            gd.getPaint().setStrokeWidth(stroke);
            ShapeDrawable smallDefaultDrawable = new ShapeDrawable(new OvalShape());
            smallDefaultDrawable.getPaint().setStrokeWidth(stroke);
            smallDefaultDrawable.getPaint().setAntiAlias(true);
            smallDefaultDrawable.getPaint().setColor(fillColor);
            Drawable[] layers = new Drawable[]{smallDefaultDrawable, gd};
            Drawable layerDrawable = new LayerDrawable(layers);

            // -- pressed state drawable
            StateListDrawable stateDrawable = new StateListDrawable();
            // Both states are required together; a view that is only pressed falls through to the
            // empty state set, which matches anything.
            stateDrawable.addState(new int[]{android.R.attr.state_pressed,
                    android.R.attr.state_selected}, layerDrawable);
            stateDrawable.addState(new int[]{}, mDefaultDrawable);

            setViewBackground(view, !isSelected ? stateDrawable : layerDrawable);
        } catch (IllegalArgumentException e) {
            Log.e("Unknown color", color);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A selected day gets a solid black oval. An unselected day gets a state list: while it is
     * both pressed and selected, a stroked gradient sits under an inner oval in the day colour,
     * and otherwise it shows a plain oval in that colour.
     */
    private void setAttendanceLegendColor(View view, String color, boolean isSelected) {
        try {

            int fillColor = Color.parseColor(color); // parse once only
            ShapeDrawable mDefaultDrawable = new ShapeDrawable(new OvalShape());
            mDefaultDrawable.getPaint().setColor(fillColor);

            ShapeDrawable selectedShape = new ShapeDrawable(new OvalShape());
            Drawable selectedDrawable = selectedShape;
            selectedShape.getPaint().setColor(0xff000000);

            // A raw pixel width, not converted from dp as the stroke in setCalendarLegendColor is.
            int stroke = 10;
            int strokeColor = ResourcesCompat.getColor(context.getResources(), R.color.stroke, context.getTheme());
            GradientDrawable gd = new GradientDrawable();
            gd.setColor(fillColor);
            // A radius of 360px rounds the corners fully on any view up to 720px in its shorter
            // side.
            gd.setCornerRadius(360);
            gd.setStroke(stroke, strokeColor);

            ShapeDrawable smallDefaultDrawable = new ShapeDrawable(new OvalShape());
            smallDefaultDrawable.setPadding(stroke, stroke, stroke, stroke);
            smallDefaultDrawable.getPaint().setColor(fillColor);

            Drawable[] layers = new Drawable[]{gd, smallDefaultDrawable};
            LayerDrawable mEnabledPressedDrawable = new LayerDrawable(layers);

            // -- pressed state drawable
            StateListDrawable stateDrawable = new StateListDrawable();
            stateDrawable.addState(new int[]{android.R.attr.state_pressed, android.R.attr.state_selected}, mEnabledPressedDrawable);
            stateDrawable.addState(new int[]{}, mDefaultDrawable);

            setViewBackground(view, !isSelected ? stateDrawable : selectedDrawable);
        } catch (IllegalArgumentException e) {
            Log.e("Unknown color", color);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @SuppressLint("deprecation")
    private void setViewBackground(View v, Drawable bgDrawable) {
        // setBackground exists only from API 16, so older devices use the older
        // setBackgroundDrawable.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            v.setBackground(bgDrawable);
        } else {
            v.setBackgroundDrawable(bgDrawable);
        }
    }

    /**
     * Caches the cell's views together with the defaults captured at inflation, which getView
     * restores on every bind.
     */
    static class ViewHolder {
        LinearLayout contentLayout;
        TextView date_num;
        TextView data_tv;
        View g_line;
        ColorStateList defaultTextColors;
        float defaultTextSize;
        int defaultLineVisibility;
    }

}
