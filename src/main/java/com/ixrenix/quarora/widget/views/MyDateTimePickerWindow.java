/*
 * Builds a popup that lets the user pick a date, or a start and end date, for an expression made
 * of a match string, a range, a unit list and a default value. The constructor inflates the layout
 * and loads the unit rules, then fills the text fields, the unit radio buttons, the period toggle
 * and finally either a spinner DatePicker or a list of fixed time points. The picker, the radio
 * buttons and the toggle all write into whichever text field nowEditTime points at, and the
 * showYear/showMonth/showDay flags decide how detailed that text is. On submit, the caller's
 * OnDateCommitListener receives the window and reads the result through getDateString or
 * getShowDateString.
 */
package com.ixrenix.quarora.widget.views;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.DatePicker;
import android.widget.DatePicker.OnDateChangedListener;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.data.MyItemClickListener;
import com.ixrenix.quarora.rules.RulesFactory;
import com.ixrenix.quarora.rules.absrule.UnitRule;
import com.ixrenix.quarora.util.DisplayUtils;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.quarora.baseutils.DateUtil;

public class MyDateTimePickerWindow extends PopupWindow implements
		View.OnClickListener {
	/**
	 * Loaded before the views are built, because addRadioButtonByUnits and both update methods
	 * scan this list and use the first rule that matches a unit.
	 */
	private List<UnitRule> unitRules;

	/**
	 * Which of the DatePicker's year, month and day spinners are shown, and how much of a picked
	 * date is written out; set by setYearMonthDayVisibility and applied by onCheckChanged.
	 */
	private boolean showDay = false;
	private boolean showMonth = false;
	private boolean showYear = false;


	private OnDateCommitListener mListener;

	private TextView time1, to, time2;
	private LinearLayout sub_view;
	/**
	 * Becomes true once a radio button has been matched to the default, so later buttons are not
	 * checked over it.
	 */
	private boolean hasChecked = false;
	/**
	 * Inclusive bounds for the spinner picker, with months 1-based; they start as today in
	 * initTextDateTime and are replaced by calcTimeRanges.
	 */
	private int maxYear;
	private int maxMonth;
	private int maxDay;
	private int minYear;
	private int minMonth;
	private int minDay;
	/**
	 * The text field that picker changes and time-point clicks write into; starts as time1 and is
	 * switched by setNowEditTime.
	 */
	private TextView nowEditTime;
	private Context mContext;
	private DatePicker mDatePicker;
	/**
	 * These strings double as the internal view id names of the platform DatePicker's spinners,
	 * looked up in setSpinnerPicker, and as unit names in setYearMonthDayVisibility.
	 */
	private final String YEAR = "year", MONTH = "month", DAY = "day";
	private View calledView;
	private DateTimePickerWinVisibiltyListener dateTimePickerWinVisibiltyListener;
	private SimpleVerticalRecyclerAdapter listAdapter;

	private String match, range, unit, def;

	public MyDateTimePickerWindow(View calledView, String match, String range,
			String unit, String def, OnDateCommitListener listener) {
		mContext = calledView.getContext();
		this.calledView = calledView;
		this.match = match;
		this.range = range;
		this.unit = unit;
		this.def = def;
		this.mListener = listener;
		// The order matters: initTextDateTime must fill time1 before generateSwitchRadioByUnit
		// reads it, and the rules must be loaded before the radio buttons are matched against
		// them.
		initPopWindow();
		initRules();
		initViews();
		initListener();
	}

	private void initRules() { 
		unitRules = RulesFactory.getInstance().getUnitRules();
	}

	private void initViews() {
		// Null or empty when the expression can't be parsed; two entries mean a start and an end
		// date.
		String[] times = DateUtil.parseDateTimeDefStrArray(match, def, unit);
		initTextDateTime(times);
		generateSwitchRadioByUnit();
		generateTimePeriodView(times);//生成时间段的checkbox
		// Runs last so that the visibility flags set by the unit radios are in place when
		// setDataChangeListener applies them to the spinners.
		generateDateTimePicker();
	}

	/**
	 * A transparent background drawable is set so that outside touches dismiss the focusable
	 * popup; it sizes to its content until showBottomPopWindow widens it.
	 */
	private void initPopWindow() { 
		View view = ((LayoutInflater) mContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.layout_datetime_picker, null);
		sub_view = (LinearLayout) view;
		sub_view.setFocusableInTouchMode(true);

		setContentView(view);
		this.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setOutsideTouchable(true);
		this.setFocusable(true);
		this.setTouchable(true);
		this.setBackgroundDrawable(new ColorDrawable(ResourcesCompat.getColor(
				mContext.getResources(), R.color.transparent,
				mContext.getTheme())));
		this.setAnimationStyle(android.R.style.Animation_Dialog);

		this.update();
	}

	private void initListener() { 

		sub_view.findViewById(R.id.datepickerdialog_cancle).setOnClickListener(this);
		sub_view.findViewById(R.id.datepickerdialog_submit).setOnClickListener(this);
	}

	private void generateDateTimePicker() {

		// A range listing several discrete values, separated by "|" or ";", is shown as a
		// selectable list instead of a free spinner.
		if (range.contains("|") || range.contains(";")) {
			
			generateTimePointView();
			return;
		}
		
		View view = LayoutInflater.from(mContext).inflate(
				R.layout.spinner_date_picker, sub_view, false);
		mDatePicker = (DatePicker) view.findViewById(R.id.spinner_datePicker);
		mDatePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
		// Index 3 places the picker at a fixed slot among the layout's children;
		// generateTimePointView uses the same slot.
		sub_view.addView(mDatePicker, 3);
		
		setDataChangeListener();
	}

	/**
	 * In this mode mDatePicker stays null, so every method that touches the picker checks for that
	 * first.
	 */
	private void generateTimePointView() {

		
		RecyclerView recyclerView = new RecyclerView(mContext);
		recyclerView.setLayoutParams(
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
		List<int[]> timeArrayList = RulesFactory.getInstance().getRangeRule(range).getRangeIntArrays(range);

		
		// Declared final because the click listener below maps the clicked position back to its
		// string.
		final List<String> firstData = getTimePointData(timeArrayList);
			listAdapter = new SimpleVerticalRecyclerAdapter(mContext,firstData,
				new MyItemClickListener() {
					@Override
					public void onItemClick(View view, int position) {
						listAdapter.setSelectItem(position);
						listAdapter.notifyDataSetChanged();
						nowEditTime.setText(firstData.get(position));
					}
				}
				,null); 
		// Only the highlight starts on the first point; the text field keeps its parsed default
		// until an item is clicked.
		listAdapter.setSelectItem(0);
		RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(mContext);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setHasFixedSize(true);
		recyclerView.setAdapter(listAdapter);

		recyclerView.setLayoutParams(
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT));
		recyclerView.setVisibility(View.VISIBLE);

		sub_view.addView(recyclerView, 3);
	}


	/**
	 * Each int array holds year, month and day, with -1 marking a missing part, and a pattern is
	 * built alongside the text. For example, {2020, 3, -1} gives "2020-3" with pattern "y-m",
	 * which DateUtil.StringPattern reformats to "yyyy-mm".
	 */
	private List<String> getTimePointData(List<int[]> timeArrayList) {
		List<String> timeList = new ArrayList<String>();
		for (int[] times : timeArrayList) {
			StringBuilder datePatternStr = new StringBuilder("y");
			StringBuilder timePatternStr = new StringBuilder("yyyy");
			StringBuilder dateString = new StringBuilder();

			dateString.append(times[0]);
			// Month and day are checked separately, so {2020, -1, 5} yields "2020-5".
			if (times[1] != -1) {
				dateString.append("-").append(times[1]);
				datePatternStr.append("-m");
				timePatternStr.append("-mm");
			}
			if (times[2] != -1) {
				dateString.append("-").append(times[2]);
				datePatternStr.append("-d");
				timePatternStr.append("-dd");
			}

			dateString = new StringBuilder(DateUtil.StringPattern(
					dateString.toString(), datePatternStr.toString(),
					timePatternStr.toString()));
			timeList.add(dateString.toString());
		}
		return timeList;
	}


	private void generateTimePeriodView(final String[] times) {

		// Only a match containing a comma allows a start-to-end period, so the toggle is added
		// only then.
		if(!match.contains(",")){return;}

		LinearLayout switchLayout = (LinearLayout) sub_view
				.findViewById(R.id.date_type_switch_layout);

		final CheckedTextView checkedTextView = new CheckedTextView(mContext);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT, 1);
		checkedTextView.setLayoutParams(layoutParams);
		checkedTextView.setText("时间段");
		checkedTextView.setCheckMarkDrawable(R.drawable.abc_btn_check_material);
		checkedTextView.setGravity(Gravity.CENTER);
		// Starts checked when the parsed default already has two dates; initTextDateTime has
		// already made time2 visible in that case.
		if (times != null && times.length == 2) {
			checkedTextView.setChecked(true);
		}
		checkedTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			@Instrumented
			public void onClick(View v) {
				VdsAgent.onClick(this, v);
				checkedTextView.toggle();
				if (checkedTextView.isChecked()) { //是时间段
					time1.setVisibility(View.VISIBLE);
					to.setVisibility(View.VISIBLE);
					time2.setVisibility(View.VISIBLE);
					// When a period is first turned on with an empty end, the start date is copied
					// in so the submit check compares two real dates.
					if (time2.getText().toString().equals("")) {
						time2.setText(time1.getText().toString());
					}
				} else { //不是时间段
					time1.setVisibility(View.GONE);
					to.setVisibility(View.GONE);
					time2.setVisibility(View.GONE);
					// nowEditTime is time1 or time2, so the field being edited becomes visible
					// again on its own as the single date.
					nowEditTime.setVisibility(View.VISIBLE);
				}


				LinearLayout switchLayout = (LinearLayout) sub_view
						.findViewById(R.id.date_type_switch_layout);

				// When unit has no "|", the first child is not a radio group, and the text is left
				// as it is.
				if (!(switchLayout.getChildAt(0) instanceof RadioGroup)) {
					return;
				}
				RadioGroup radioButtonsLayout = (RadioGroup) switchLayout
						.getChildAt(0);

				// The checked button's tag holds its unit string, set in addRadioButtonByUnits;
				// with nothing checked there is no button and the date is left as it is.
				RadioButton checkedButton = (RadioButton) radioButtonsLayout
						.findViewById(radioButtonsLayout.getCheckedRadioButtonId());
				if (checkedButton == null) {
					return;
				}
				updateDateFromPickerByUnit((String) checkedButton.getTag());
			}
		});
		switchLayout.addView(checkedTextView);

	}

	private void generateSwitchRadioByUnit() {
		LinearLayout switchLayout = (LinearLayout) sub_view
				.findViewById(R.id.date_type_switch_layout);
		// Several units separated by "|" get one radio button each. A single unit gets a blank
		// spacer of the same weight instead, and its format is applied at once. With a null unit,
		// no flag is set, so onCheckChanged later hides all three spinners.
		if (unit != null && unit.contains("|")) {
			RadioGroup radioGroup = new RadioGroup(mContext);
			radioGroup.setOrientation(LinearLayout.HORIZONTAL);
			RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(0,
					RadioGroup.LayoutParams.WRAP_CONTENT, 2f);
			params.setMargins(30, 0, 30, 0);
			radioGroup.setLayoutParams(params);
			switchLayout.addView(radioGroup);

			String[] units = unit.split("\\|");
			addRadioButtonByUnits(radioGroup, units);
		} else if (unit != null) {
			TextView blankView = new TextView(mContext);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0,
					LinearLayout.LayoutParams.WRAP_CONTENT, 2f);
			params.setMargins(30, 0, 30, 0);
			blankView.setLayoutParams(params);
			switchLayout.addView(blankView);

			// The current pattern is read back from the text that initTextDateTime placed in
			// time1.
			String timeString = time1.getText().toString();
			updateDateFromFormatByUnit(DateUtil.getDatePattern(timeString), unit);
			setYearMonthDayVisibility(unit);
		}
	}

	private void addRadioButtonByUnits(RadioGroup radioGroup, final String[] units) {
		LinearLayout.LayoutParams radioParmas = new LinearLayout.LayoutParams(0,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		radioParmas.weight = 1f;
		int count = 0;
		for (final String s : units) {
			// Each rule that matches a unit adds its own button, so a unit matched by two rules
			// gets two buttons.
			for (UnitRule unitRule : unitRules) {
				if (unitRule.isMatch(s.trim())) {
					final RadioButton radioButton = new RadioButton(mContext);
					// Ids start at 1 because RadioGroup uses -1 for "nothing checked"; the tag
					// carries the unit for the toggle handler in generateTimePeriodView.
					radioButton.setId(++count);
					radioButton.setTag(s.trim());
					radioButton.setText(unitRule.getChinesString());
					radioButton.setTextSize(12f);
					radioButton.setOnClickListener(new View.OnClickListener() {
						@Override
						@Instrumented
						public void onClick(View v) {
							VdsAgent.onClick(this, v);
							setYearMonthDayVisibility(s.trim());
							updateDateFromPickerByUnit(s.trim());
							onCheckChanged();
						}
					});
					radioGroup.addView(radioButton);
					// Only a button added before a match was found is checked against the default;
					// after that the remaining buttons are left unchecked.
					if (!hasChecked) {
						initRadioChecked(radioGroup, radioButton, s.trim());
					}
				}
			}
		}
	}

	private void initRadioChecked(RadioGroup radioGroup,
			RadioButton radioButton, String unit) {
		// A button is chosen when its unit appears in def. With an empty def, this.unit always
		// contains its own split part, so the first button is chosen; for example, unit
		// "year|month" checks "year".
		if (def.contains(unit)
				|| (TextUtils.isEmpty(def) && this.unit.contains(unit))) {
			if (radioGroup.getCheckedRadioButtonId() == -1) {
				radioGroup.check(radioButton.getId());
				String timeString = time1.getText().toString();
				updateDateFromFormatByUnit(DateUtil.getDatePattern(timeString),
						unit);
			}
			setYearMonthDayVisibility(unit);
			hasChecked = true;
		}
	}

	/**
	 * Each unit shows every coarser part as well, so "month" shows year and month. Any other
	 * string leaves the flags as they were.
	 */
	private void setYearMonthDayVisibility(String unit) {
		switch (unit) {
		case "year":
			showYear = true;
			showMonth = false;
			showDay = false;
			break;
		case "month":
			showYear = true;
			showMonth = true;
			showDay = false;
			break;
		case "day":
			showYear = true;
			showMonth = true;
			showDay = true;
			break;
		}
	}

	private void initTextDateTime(String[] times) {
		time1 = (TextView) sub_view.findViewById(R.id.datepickerdialog_time1);
		to = (TextView) sub_view.findViewById(R.id.datepickerdialog_totime);
		time2 = (TextView) sub_view.findViewById(R.id.datepickerdialog_time2);
		nowEditTime = time1;
		// On an unparsable expression this returns before the click listeners and date bounds
		// are set.
		if (times == null || times.length == 0) {
			time1.setText("无法解析日期表达式");
			
			return;
		}
		
		time1.setText(times[0]);

		if (times.length == 2) {
			to.setVisibility(View.VISIBLE);
			time2.setVisibility(View.VISIBLE);
			time2.setText(times[1]);
		}

		time1.setOnClickListener(this);
		time2.setOnClickListener(this);

		// Calendar months are 0-based, hence the +1; the bounds are today until calcTimeRanges
		// replaces them.
		Calendar calendar = Calendar.getInstance();
		int nowYear = calendar.get(Calendar.YEAR);
		int nowMonth = calendar.get(Calendar.MONTH) + 1;
		int nowDay = calendar.get(Calendar.DAY_OF_MONTH);
		maxYear = nowYear;
		minYear = nowYear;
		maxMonth = nowMonth;
		minMonth = nowMonth;
		maxDay = nowDay;
		minDay = nowDay;

	}

	/**
	 * Does nothing in time-point mode, since setSpinnerPicker returns when there is no picker.
	 */
	private void onCheckChanged() {
		setSpinnerPicker(YEAR, showYear ? View.VISIBLE : View.GONE);
		setSpinnerPicker(MONTH, showMonth ? View.VISIBLE : View.GONE);
		setSpinnerPicker(DAY, showDay ? View.VISIBLE : View.GONE);
	}

	/**
	 * Returns year, month (1-based) and day for the picker's starting position.
	 */
	private int[] getDefYMDArray() {
		if (!TextUtils.isEmpty(def)) {
			
			List<int[]> dateArray = DateUtil.parseDateTimeIntArrays(def);
			int year = dateArray.get(0)[0];
			int month = dateArray.get(0)[1];
			int day = dateArray.get(0)[2];
			// Missing parts fall back to the first month or day, so a def of just a year, parsed
			// as {2021, -1, -1}, starts at 2021-1-1.
			if (month == -1)
				month = 1;
			if (day == -1)
				day = 1;
			return new int[] { year, month, day };
		}

		int[] defAry = null;
		String[] defaultArray = DateUtil.parseDateTimeDefStrArray(match, def,
				unit);
		defAry = new int[3];
		// Without a def, the first default string is split by its dashes. For example,
		// "2021-03-15" gives {2021, 3, 15}, while a bare year takes its month and day from
		// DateUtil. Any other number of parts leaves all three at 0.
		if (!defaultArray[0].contains("-")) {
			defAry[0] = Integer.valueOf(defaultArray[0]);
			defAry[1] = DateUtil.getMonth(QuaroraApplication.getInstance()
					.getBaseContext());
			defAry[2] = DateUtil.getDay(QuaroraApplication.getInstance()
					.getBaseContext());
		} else if (defaultArray[0].split("-").length == 3) {
			defAry[0] = Integer.valueOf(defaultArray[0].substring(0,
					defaultArray[0].indexOf("-")));
			defAry[1] = Integer.valueOf(defaultArray[0].substring(
					defaultArray[0].indexOf("-") + 1,
					defaultArray[0].lastIndexOf("-")));
			defAry[2] = Integer.valueOf(defaultArray[0].substring(
					defaultArray[0].lastIndexOf("-") + 1,
					defaultArray[0].length()));
		} else if (defaultArray[0].split("-").length == 2) {
			defAry[0] = Integer.valueOf(defaultArray[0].substring(0,
					defaultArray[0].indexOf("-")));
			defAry[1] = Integer.valueOf(defaultArray[0].substring(defaultArray[0]
					.indexOf("-") + 1));
			defAry[2] = DateUtil.getDay(QuaroraApplication.getInstance()
					.getBaseContext());
		}
		return defAry;
	}

	private void setDataChangeListener() {
		// Hides the spinners according to the flags before the picker is positioned.
		onCheckChanged();
		calcTimeRanges();
		int[] date = getDefYMDArray();
		OnDateChangedListener dateChangedListener = new OnDateChangedListener() {
			@Override
			public void onDateChanged(DatePicker view, int year,
					int monthOfYear, int dayOfMonth) {
				// Out-of-range picks snap to the nearest bound. updateDate reports the clamped
				// date back through this listener, which then falls in range and writes the text.
				if (isDateAfter(view)) {
					view.updateDate(maxYear, maxMonth - 1, maxDay);
				} else if (isDateBefore(view)) {
					view.updateDate(minYear, minMonth - 1, minDay);
				} else {
					setTextDateLimitByUnit(getNowEditTime(), year,
							monthOfYear + 1, dayOfMonth);
				}
			}

			// Both dates are zero-padded to yyyy-MM-dd, so comparing the strings orders them by
			// date; "2021-03-05" sorts before "2021-11-01".
			private boolean isDateAfter(DatePicker tempView) {
				String maxDate = formatDate(maxYear, maxMonth, maxDay);
				String tempDate = formatDate(tempView.getYear(),
						tempView.getMonth() + 1, tempView.getDayOfMonth());
				return tempDate.compareTo(maxDate) > 0;
			}

			private boolean isDateBefore(DatePicker tempView) {
				String minDate = DateUtil.StringPattern(minYear + "-" + minMonth
						+ "-" + minDay, "y-M-d", "yyyy-MM-dd");
				String tempDate = DateUtil.StringPattern(tempView.getYear()
						+ "-" + (tempView.getMonth() + 1) + "-"
						+ tempView.getDayOfMonth(), "y-M-d", "yyyy-MM-dd");
				return tempDate.compareTo(minDate) < 0;
			}
		};
		// DatePicker months are 0-based, so the 1-based month is lowered by one.
		mDatePicker.init(date[0], date[1] - 1, date[2], dateChangedListener);
	}

	/**
	 * A single range entry pins the picker to one date, and two entries give the lower and upper
	 * bound. Any other count keeps the bounds set before, which is today.
	 */
	private void calcTimeRanges() {
		List<int[]> rangeArrays = RulesFactory.getInstance().getRangeRule(range).getRangeIntArrays(range);
		if (rangeArrays != null && rangeArrays.size() == 1) {
			int[] yearMonthDay = rangeArrays.get(0);
			minYear = maxYear = yearMonthDay[0];
			minMonth = maxMonth = yearMonthDay[1];
			minDay = maxDay = yearMonthDay[2];
		} else if (rangeArrays != null && rangeArrays.size() == 2) {
			int[] yearMonthDay = rangeArrays.get(0);
			minYear = yearMonthDay[0];
			minMonth = yearMonthDay[1];
			minDay = yearMonthDay[2];

			int[] yearMonthDay1 = rangeArrays.get(1);
			maxYear = yearMonthDay1[0];
			maxMonth = yearMonthDay1[1];
			maxDay = yearMonthDay1[2];
		}
		// Missing parts widen the range. For example, {2019, -1, -1} to {2020, 2, -1} becomes
		// 2019-1-1 to 2020-2-29, with maxMonth filled before lastDayOfMonth reads it.
		if (minMonth == -1)
			minMonth = 1;
		if (minDay == -1)
			minDay = 1;
		if (maxMonth == -1)
			maxMonth = 12;
		if (maxDay == -1)
			maxDay = lastDayOfMonth(maxYear, maxMonth);
	}

	/**
	 * clear() drops the current time so that only the given year and month decide the result; for
	 * example, year 2021 and month 2 give 28.
	 */
	private int lastDayOfMonth(int year, int month) {
		Calendar calendar = Calendar.getInstance();
		calendar.clear();
		calendar.set(year, month - 1, 1);
		return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
	}

	/**
	 * The most detailed visible spinner decides the format. If no flag is set, the text is set to
	 * null.
	 */
	private void setTextDateLimitByUnit(TextView textTime, int year, int month,
			int day) {
		// 根据单位来判断显示方式
		String newPattern = null;
		if (showDay) {
			newPattern = formatDate(year, month, day);
		} else if (showMonth) {
			newPattern = formatDate(year, month);
		} else if (showYear) {
			newPattern = formatDate(year);
		}
		textTime.setText(newPattern);
	}

	/**
	 * Three values give yyyy-MM-dd and two give yyyy-MM, both through DateUtil.StringPattern; one
	 * value is the plain year. Callers always pass at least one value.
	 */
	private String formatDate(int... ints) {
		String oldPattern = "y-M-d";
		String formatPattern = "yyyy-MM-dd";
		if (ints.length == 3) {
			return DateUtil.StringPattern(ints[0] + "-" + ints[1] + "-"
					+ ints[2], oldPattern, formatPattern);
		}
		if (ints.length == 2) {
			oldPattern = "y-M";
			formatPattern = "yyyy-MM";
			return DateUtil.StringPattern(ints[0] + "-" + ints[1], oldPattern,
					formatPattern);
		}
		return String.valueOf(ints[0]);

	}

	@Override
	@Instrumented
	public void onClick(View v) {
		VdsAgent.onClick(this, v);
		switch (v.getId()) {
		case R.id.datepickerdialog_cancle:

			dismiss();
			break;
		case R.id.datepickerdialog_submit:

			// The end date is checked only when a period is shown; otherwise the listener always
			// receives the single date.
			if (time2.getVisibility() == View.VISIBLE
					&& time1.getVisibility() == View.VISIBLE && validDate() > 0) {
				Toast toast = Toast.makeText(mContext, "结束时间不能小于开始时间",
						Toast.LENGTH_SHORT);
				if (toast instanceof Toast) {
					VdsAgent.showToast(toast);
				} else {
					toast.show();
				}
			} else {
				mListener.onSubmit(this);
			}
			break;
		// Tapping either date field makes it the one being edited and moves the picker to the date
		// it shows.
		case R.id.datepickerdialog_time1:
			setNowEditTime(time1);
			updatePickerDateFromTextView(time1);
			break;
		case R.id.datepickerdialog_time2:
			setNowEditTime(time2);
			updatePickerDateFromTextView(time2);
			break;
		}
	}

	public void resetPopWindow(String[] times) {
		
	}

	/**
	 * Parts missing from the text are taken from the picker's current position. For example,
	 * "2021-05" keeps the picker's day and sets year 2021 and month 5.
	 */
	private void updatePickerDateFromTextView(TextView textTime) {
		if (mDatePicker == null) {
			return;
		}
		int[] dateFromText = DateUtil.getDateFromText(textTime.getText()
				.toString());

		if (dateFromText.length == 1) {
			mDatePicker.updateDate(dateFromText[0], getMonth() - 1, getDay());
		} else if (dateFromText.length == 2) {
			mDatePicker.updateDate(dateFromText[0], dateFromText[1] - 1, getDay());
		} else {
			mDatePicker.updateDate(dateFromText[0], dateFromText[1] - 1,
					dateFromText[2]);
		}
	}

	/**
	 * Only a real switch restyles the fields: the active one is larger and blue, and the other is
	 * reset.
	 */
	private void setNowEditTime(TextView textTime) {
		if (nowEditTime != textTime) {
			nowEditTime = textTime;
			nowEditTime.setTextSize(15);
			nowEditTime.setTextColor(ResourcesCompat.getColor(mContext
					.getResources(), R.color.date_selected_color_blue,
					mContext.getTheme()));
			if (nowEditTime.equals(time1)) {
				setTimeNotEdit(time2);
			} else if (nowEditTime.equals(time2)) {
				setTimeNotEdit(time1);
			}
		}
	}

	private void setTimeNotEdit(TextView textTime) {
		textTime.setTextSize(13);
		textTime.setTextColor(ResourcesCompat.getColor(mContext.getResources(),
				R.color.black, mContext.getTheme()));
	}

	/**
	 * Plain string comparison, which is positive when time1 sorts after time2; for example,
	 * "2021-05" against "2021-03" gives a positive result and blocks the submit.
	 */
	private int validDate() {
		return time1.getText().toString().compareTo(time2.getText().toString());
	}

	private void setSpinnerPicker(String str, int visibility) {
		// 通过系统资源id找到DatePicker内部的年/月/日选择器
		if (mDatePicker == null) {
			return;
		}
		// Looks up the platform's own id for the year, month or day spinner inside DatePicker by
		// name.
		int id = Resources.getSystem().getIdentifier(str, "id", "android");
		mDatePicker.findViewById(id).setVisibility(visibility);
	}

	/**
	 * Returns both dates for a period, or the single edited date; if neither is visible, it
	 * returns null.
	 */
	public String[] getShowDateString() {
		String[] text = null;

		if (time1.getVisibility() == View.VISIBLE
				&& time2.getVisibility() == View.VISIBLE) {
			text = new String[] { time1.getText().toString(),
					time2.getText().toString(), };
		} else if (nowEditTime.getVisibility() == View.VISIBLE) {
			text = new String[] { nowEditTime.getText().toString(), };
		}

		return text;
	}

	
	/**
	 * Unlike getShowDateString, a single date in a comma-match expression is returned twice, as
	 * both the start and the end.
	 */
	public String[] getDateString() {
		String[] text = null;

		if (time1.getVisibility() == View.VISIBLE
				&& time2.getVisibility() == View.VISIBLE) {
			text = new String[] { time1.getText().toString(),
					time2.getText().toString(), };
		} else if (nowEditTime.getVisibility() == View.VISIBLE) {
			if(match.contains(",")){//时间段
				text = new String[] { nowEditTime.getText().toString(),
						nowEditTime.getText().toString(), };
			}else{
				text = new String[] { nowEditTime.getText().toString(), };
			}

		}

		return text;
	}

	/**
	 * Formats the picker's current date with the first rule matching the unit and writes it into
	 * each visible field, so a period's start and end receive the same value.
	 */
	private void updateDateFromPickerByUnit(String unit) { 
		if (mDatePicker == null) {
			return;
		}

		String dateString = null;
		for (UnitRule ur : unitRules) {
			if (ur.isMatch(unit)) {
				dateString = ur.getFormattedDateFromYMD(getYear(), getMonth(),
						getDay());
				break;
			}
		}
		if (time1.getVisibility() == View.VISIBLE) {
			time1.setText(dateString);
		}
		if (time2.getVisibility() == View.VISIBLE) {
			time2.setText(dateString);
		}
	}

	/**
	 * Converts the existing text from its detected pattern to the unit's pattern, without
	 * consulting the picker, which may not exist yet when this runs from initialisation.
	 */
	private void updateDateFromFormatByUnit(String oldPattern, String unit) { 
		
		String newPattern = null;
		for (UnitRule ur : unitRules) {
			if (ur.isMatch(unit)) {
				newPattern = ur.getFormatPattern();
				break;
			}
		}
		

		if (time1.getVisibility() == View.VISIBLE) {
			String text = time1.getText().toString();
			text = DateUtil.StringPattern(text, oldPattern, newPattern);
			time1.setText(text);
		}
		if (time2.getVisibility() == View.VISIBLE) {
			String text = time2.getText().toString();
			text = DateUtil.StringPattern(text, oldPattern, newPattern);
			time2.setText(text);
		}
	}

	/**
	 * VdsAgent wraps the platform show call; the visibility listener is told only when the window
	 * was not already showing.
	 */
	public void showDropDownPopWindow() {
		if (!isShowing()) {
			VdsAgent.showAsDropDown(this, calledView);

			if (this.dateTimePickerWinVisibiltyListener != null) {
				this.dateTimePickerWinVisibiltyListener.getWindowVisibility(true);
			}
		}
	}

	/**
	 * Shown full width at the bottom, lifted by the navigation bar height so it isn't covered;
	 * this path doesn't notify the visibility listener.
	 */
	public void showBottomPopWindow() {
		if (!isShowing()) {
			this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
			this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
			int height = DisplayUtils.getNavigationBarHeight(mContext);
			VdsAgent.showAtLocation(this, calledView,
					Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, height);
		}
	}

	/**
	 * These read the spinner picker and so need it to exist; internal callers check mDatePicker
	 * first.
	 */
	public int getYear() {
		return mDatePicker.getYear();
	}

	public int getMonth() {
		return mDatePicker.getMonth() + 1;
	}

	public int getDay() {
		return mDatePicker.getDayOfMonth();
	}

	private TextView getNowEditTime() {
		return nowEditTime;
	}

	/**
	 * Receives the whole window, so the caller reads the chosen dates through getDateString and
	 * decides whether to dismiss it.
	 */
	public interface OnDateCommitListener {
		void onSubmit(MyDateTimePickerWindow pw);
	}

	public interface OnFilterTimeListener {
		void filterDateTime(String[] times);
	}

	/**
	 * Called with true when the drop-down is shown.
	 */
	public interface DateTimePickerWinVisibiltyListener {
		void getWindowVisibility(boolean visible);
	}

	public void setDateTimePickerWinVisibiltyListener(
			DateTimePickerWinVisibiltyListener dateTimePickerWinVisibiltyListener) {
		this.dateTimePickerWinVisibiltyListener = dateTimePickerWinVisibiltyListener;
	}

}
