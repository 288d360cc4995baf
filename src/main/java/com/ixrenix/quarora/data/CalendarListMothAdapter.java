/*
 * Shows a scrolling list of months, one row per entry in a Vector of per-month Day lists, each row
 * holding a month label and a GridView of that month's days. The label comes from DateUtil's
 * current time shifted by the row position, and each row's days are bound through a new
 * CalendarGridViewMonthAdapter. Tapping a day changes the Day objects' ordered flag or calls the
 * OnCalendarOrderListener, depending on style. The tapped row's grid adapter is then rebuilt so
 * the change is drawn. The list, style and mode are fixed at construction, and the listener is set
 * afterwards.
 */
package com.ixrenix.quarora.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.util.DisplayUtils;
import com.ixrenix.quarora.widget.Day;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Vector;

import net.quarora.baseutils.DateUtil;

public class CalendarListMothAdapter extends BaseAdapter {
	private Context context;
	/**
	 * The click handler reads it as list.get(rowPosition).get(gridItemPosition), so each inner
	 * list is indexed by the grid's item position.
	 */
	private Vector<ArrayList<Day>> list;
	/**
	 * Overwritten on every getView and every refreshing click, so it holds only the most recently
	 * created grid adapter.
	 */
	private CalendarGridViewMonthAdapter cAdapter = null;
	private LayoutInflater mInflater;
	private String style = "0";
	private OnCalendarOrderListener listener;

	/**
	 * Mode 2 changes the month offset, the row padding and label margins, and makes a tap on a day
	 * with a blank name end early.
	 */
	private int mode = 0;

	static class ViewHolder {
		TextView yearAndMonth;
		GridView calendarGrid;
	}

	public CalendarListMothAdapter(Context context,
			Vector<ArrayList<Day>> list, String style, int mode) {
		this.context = context;
		this.list = list;
		this.style = style;
		this.mInflater = LayoutInflater.from(context);
		this.mode = mode;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	private int currentPosition;

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View v = convertView;
		if (v == null) {
			v = mInflater.inflate(R.layout.calendar_month, parent, false);

			holder = new ViewHolder();
			holder.yearAndMonth = (TextView) v
					.findViewById(R.id.tv_year_month);
			holder.calendarGrid = (GridView) v
					.findViewById(R.id.gv_calendar_layout);

			// Applied only when a row is first inflated; recycled rows keep it, and mode never
			// changes after construction.
			if (mode == 2) {
				v.setPadding(0, 0, 0, 0);
				int intDip = DisplayUtils.dip2px(context, 3);
				LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) holder.yearAndMonth
						.getLayoutParams();
				layoutParams.setMargins(0, intDip, intDip, intDip);
				holder.yearAndMonth.setLayoutParams(layoutParams);
			}

			v.setTag(holder);
		} else {
			holder = (ViewHolder) v.getTag();
		}

		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(DateUtil.getTimeMillis(context, true));
		// The label is the base month plus an offset: position - 2 in mode 2, position - 1
		// otherwise; Calendar.MONTH is zero-based, hence the + 1. E.g. with a March base date in
		// mode 2, row 0 adds -2 and shows 1 and row 3 shows 4; Calendar.add rolls the year, so a
		// January base gives 11 for row 0.
		if (mode == 2) {
			c.add(Calendar.MONTH, position - 2);
			holder.yearAndMonth
					.setText(c.get(Calendar.MONTH) + 1
							+ context.getString(R.string.month));
		} else {
			c.add(Calendar.MONTH, position - 1);
			holder.yearAndMonth
					.setText(c.get(Calendar.MONTH) + 1
							+ context.getString(R.string.month));
		}

		cAdapter = new CalendarGridViewMonthAdapter(context, list.get(position), mode);
		holder.calendarGrid.setAdapter(cAdapter);
		holder.calendarGrid
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					@Instrumented
					public void onItemClick(AdapterView<?> parentView, View clickedView,
							int dayIndex, long id) {
						VdsAgent.onItemClick(this, parentView, clickedView, dayIndex, id);
						// Style 1 keeps one selection across all months: every Day in every row is
						// cleared before the tapped one is marked. Style 2 marks the tapped day
						// without clearing others, and style 3 only reports days with a non-empty
						// name. Other styles skip this block.
						if (style.equals("1")) {
							for (ArrayList<Day> da : list) {
								for (Day dd : da) {
									dd.setOrdered(false);
								}
							}
							list.get(position).get(dayIndex).setOrdered(true);
						} else if (style.equals("2")) {
							list.get(position).get(dayIndex).setOrdered(true);
						} else if (style.equals("3")) {
							final Day day = list.get(position).get(dayIndex);
							if (!(day.getName() == null || day.getName()
									.equals(""))) {
								listener.onOrder(day);
							}
						}

						// In mode 2 a day whose name is null or blank after trimming ends the
						// click here, with no refresh; styles other than 3 then report the day,
						// since style 3 already did so above.
						if (mode == 2) {
							Day day = list.get(position).get(dayIndex);
							String infor = day.getName() == null ? "" : day.getName().trim();
							if (infor.equals("")) {
								return;
							}

							if (!style.equals("3")) {
								listener.onOrder(list.get(position).get(dayIndex));
							}
						}
						// Rebuilds the tapped grid's adapter from the same Day list so changed
						// ordered flags are redrawn; with no listener set, the grid is not
						// rebuilt.
						if (listener != null) {
							cAdapter = new CalendarGridViewMonthAdapter(context,
									list.get(position), mode);
							((GridView) parentView).setAdapter(cAdapter);
						}
					}

				});

		return v;
	}

	public void setOnCalendarOrderListener(OnCalendarOrderListener listener) {
		this.listener = listener;
	}

	public interface OnCalendarOrderListener {
		public void onOrder(Day day);
	}

	public int getCurrentPosition() {
		return currentPosition;
	}

	public void setCurrentPosition(int currentPosition) {
		this.currentPosition = currentPosition;
	}

}
