/*
 * Shows a popup that lets the user pick one date, or a start and end date, at year, month or day
 * precision, and hands the result to a submit listener. The constructor reads the construct
 * params, inflates the panel and wires cancel and submit, builds the unit rules, and then builds
 * the date fields, unit switch, period toggle and spinner DatePicker. Each picker change is
 * written into the field being edited (nowEditTime) and into the full-precision tempDateRegion.
 * Submit copies the visible text into nowDateRegion, which the show methods use to restore the
 * panel when it is reopened. Whether time1 and time2 are both visible decides if the result is a
 * range or a single date.
 */
package com.meldavel.filter.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.support.v4.content.res.ResourcesCompat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.widget.CheckedTextView;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.meldavel.filter.R;
import com.meldavel.filter.bean.constructor.DatePickerConstructParams;
import com.meldavel.filter.bean.constructor.DateRegion;
import com.meldavel.filter.logic.DayUnitRuleImpl;
import com.meldavel.filter.logic.MonthUnitRuleImpl;
import com.meldavel.filter.logic.UnitRule;
import com.meldavel.filter.logic.YearUnitRuleImpl;
import com.meldavel.filter.util.DateUtil;
import com.ixrenix.quarora.util.DisplayUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import static com.meldavel.filter.util.DateUtil.String2Date;
import static com.meldavel.filter.util.DateUtil.StringPattern;

/**
 * Handles clicks on cancel, submit and both date fields itself, telling them apart by view id in
 * onClick.
 */
public class FilterDatePickerWindow extends PopupWindow implements OnClickListener {
    /**
     * MONTH and DAY are framework id names of the DatePicker's month and day spinners, resolved at
     * runtime in setSpinnerPicker.
     */
    private final String MONTH = "month";
    private final String DAY = "day";
    private Context mContext;
    private View calledView;

    private OnDateCommitListener submitListener;
    private LinearLayout sub_view;
    private DatePicker datePicker;

    /**
     * Initial selection; initTextDateTime replaces it with today when null or empty, so it is
     * non-null after construction.
     */
    private DateRegion defDateRegion;
    /**
     * Allowed min/max bounds; it is dereferenced without checks while the views are built, so it
     * must be non-null.
     */
    private DateRegion rangeDateRegion;
    /**
     * Last submitted selection; stays null until the first submit or resetNowDateRegion.
     */
    private DateRegion nowDateRegion;

    /**
     * Working copy holding full y-M-d start and end dates, updated on every picker change; the
     * unit switch reformats the text from it.
     */
    private DateRegion tempDateRegion;
    /**
     * Decide which spinners show and how much of a picked date is written to the text; both false
     * means year only.
     */
    private boolean showDay = false;
    private boolean showMonth = false;

    /**
     * Becomes true once a radio button has been through initRadioChecked, so buttons added later
     * are not checked.
     */
    private boolean hasChecked = false;
    private List<UnitRule> unitRules;
    /**
     * A single unit name or several joined by '|'; each trimmed piece is matched against
     * unitRules.
     */
    private String units;
    /**
     * nowEditTime is the field the picker writes into; it is always time1 or time2.
     */
    private TextView time1, time2, to, nowEditTime;

    /**
     * Range mode: shows time2 and the separator, adds the period toggle and makes single-date
     * results repeat the value as both start and end.
     */
    private boolean isMultiKey;

    /**
     * The init calls must run in this order: initPopWindow creates sub_view, which every later
     * step searches, and initRules must fill unitRules before initViews builds the radio buttons.
     * submitListener starts null and must be set through setOnSubmitListener before the user
     * presses submit.
     */
    FilterDatePickerWindow(View calledView, DatePickerConstructParams constructParams) {
        mContext = calledView.getContext();
        this.calledView = calledView;
        defDateRegion = constructParams.getDefDateRegion();
        rangeDateRegion = constructParams.getRangeDateRegion();
        units = constructParams.getUnits();
        isMultiKey = constructParams.isMultiKey();

        submitListener = null;
        initPopWindow();
        initListener();
        initRules();
        initViews();
    }

    /**
     * Makes the window fill the screen with a transparent background and the dialog animation, so
     * the panel content sits over a see-through area that closes it.
     */
    private void initPopWindow() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        sub_view = (LinearLayout) inflater.inflate(R.layout.layout_filter_datetime_picker, null);
        sub_view.setFocusableInTouchMode(true);
        setContentView(sub_view);
        setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        setHeight(LinearLayout.LayoutParams.MATCH_PARENT);
        setOutsideTouchable(true);
        setFocusable(true);
        setTouchable(true);
        setBackgroundDrawable(new ColorDrawable(ResourcesCompat.getColor(mContext.getResources(), R.color.transparent, mContext.getTheme())));
        setAnimationStyle(android.R.style.Animation_Dialog);
        update();
        sub_view.setOnTouchListener(new OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                int touchY = (int) event.getY();
                int buttonsBottom = sub_view.findViewById(R.id.btn_container).getBottom();
                // The space below the button row acts as a tap-to-close backdrop; returning true
                // consumes every touch on the root, including those above the buttons that do
                // nothing.
                if (touchY > buttonsBottom)
                    dismiss();
                return true;
            }
        });
    }

    private void initListener() {
        sub_view.findViewById(R.id.datepickerdialog_cancle).setOnClickListener(this);
        sub_view.findViewById(R.id.datepickerdialog_submit).setOnClickListener(this);
    }

    /**
     * The order day, month, year matters: the loops in updateDateFromPickerByUnit,
     * updateDateFromFormatByUnit and resetPopWindow stop at the first match, so day is tried
     * first.
     */
    private void initRules() {
        unitRules = new ArrayList<>();
        DayUnitRuleImpl dayUnitRule = new DayUnitRuleImpl();
        MonthUnitRuleImpl monthUnitRule = new MonthUnitRuleImpl();
        YearUnitRuleImpl yearUnitRule = new YearUnitRuleImpl();
        unitRules.add(dayUnitRule);
        unitRules.add(monthUnitRule);
        unitRules.add(yearUnitRule);
    }

    /**
     * initTextDateTime must run first because the unit switch reads and rewrites time1. The picker
     * comes last, and its setup calls onCheckChanged with the show flags the unit switch has just
     * set.
     */
    private void initViews() {
        initTextDateTime();
        generateSwitchRadioByUnit();
        generateTimePeriodView();
        generateDateTimePicker();
    }

    private void initTextDateTime() {
        time1 = (TextView) sub_view.findViewById(R.id.datepickerdialog_time1);

        if (defDateRegion == null || defDateRegion.isEmpty()) {
            // Builds today as y-M-d and pads it to yyyy-MM-dd, so month 3 and day 5 become 03 and
            // 05.
            String todayDate = StringPattern(DateUtil.getYear() + "-" + DateUtil.getMonth() + "-" + DateUtil.getDay(), "y-M-d", "yyyy-MM-dd");
            defDateRegion = new DateRegion(rangeDateRegion.getStartDate(), rangeDateRegion.getEndDate(), todayDate, todayDate);
        }
        // Pairs the allowed range with the default start and end so that picker edits have a
        // full-precision region to update.
        tempDateRegion = new DateRegion(rangeDateRegion.getStartDate(), rangeDateRegion.getEndDate(), defDateRegion.getStartDate(), defDateRegion.getEndDate());
        time1.setText(defDateRegion.getStartDateStr());

        to = (TextView) sub_view.findViewById(R.id.datepickerdialog_totime);
        time2 = (TextView) sub_view.findViewById(R.id.datepickerdialog_time2);
        // Only range mode shows the separator and end field and fills the end field with the
        // default end text.
        if (isMultiKey) {
            to.setVisibility(View.VISIBLE);
            time2.setVisibility(View.VISIBLE);
            time2.setText(defDateRegion.getEndDateStr());
        }

        time1.setOnClickListener(this);
        time2.setOnClickListener(this);
        // Editing starts on the start field, so the first picker change goes to time1.
        nowEditTime = time1;
    }

    /**
     * With several units, builds a radio group; with one unit, adds an empty TextView that keeps
     * the same weight-2 slot and formats the text for that unit. When units is null, nothing is
     * added and showDay and showMonth stay false, so only the year spinner will show.
     */
    private void generateSwitchRadioByUnit() {
        LinearLayout switchLayout = (LinearLayout) sub_view.findViewById(R.id.date_type_switch_layout);
        if (units != null && units.contains("|")) {
            RadioGroup radioGroup = new RadioGroup(mContext);
            radioGroup.setOrientation(LinearLayout.HORIZONTAL);
            RadioGroup.LayoutParams layoutParams = new RadioGroup.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2);
            layoutParams.setMargins(30, 0, 30, 0);
            radioGroup.setLayoutParams(layoutParams);
            switchLayout.addView(radioGroup);

            String[] singleUnitArray = units.split("\\|");
            addRadioButtonByUnits(radioGroup, singleUnitArray);
        } else if (units != null) {
            TextView textView = new TextView(mContext);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 2);
            layoutParams.setMargins(30, 0, 30, 0);
            textView.setLayoutParams(layoutParams);
            switchLayout.addView(textView);

            String timeString = time1.getText().toString();
            // The pattern DateUtil detects in the current text is passed as the old pattern, so
            // the conversion starts from whatever format the default came in.
            String schedule = DateUtil.getDatePattern(timeString);
            updateDateFromFormatByUnit(schedule, units);
            setYearMonthDayVisibility(units);
        }
    }

    /**
     * Adds a button for each rule that matches each trimmed unit. Button ids count up from 1 and
     * are only for the RadioGroup's checked-id tracking. The trimmed unit is stored as the tag,
     * which the period toggle and resetPopWindow read back.
     */
    private void addRadioButtonByUnits(RadioGroup radioGroup, String[] singleUnitArray) {
        LinearLayout.LayoutParams rbParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT);
        rbParams.weight = 1;
        int id = 0;
        for (final String singleUnit : singleUnitArray) {
            for (UnitRule unitRule : unitRules) {
                if (unitRule.isMatch(singleUnit.trim())) {
                    RadioButton radioButton = new RadioButton(mContext);
                    id++;
                    radioButton.setId(id);
                    radioButton.setTag(singleUnit.trim());
                    radioButton.setText(unitRule.getChinesString());
                    radioButton.setTextSize(12);
                    radioButton.setOnClickListener(new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Changes the flags first so onCheckChanged hides the right spinners.
                            // The text is then rebuilt from tempDateRegion, not from the shown
                            // text, so switching from year back to day gets the day back.
                            setYearMonthDayVisibility(singleUnit.trim());
                            onCheckChanged();

                            updateDateFromPickerByUnit(singleUnit.trim());
                        }

                    });

                    radioGroup.addView(radioButton);
                    // Only buttons added before some button has passed initRadioChecked get the
                    // chance to become the initially checked one.
                    if (!hasChecked) {
                        initRadioChecked(radioGroup, radioButton, singleUnit.trim());
                    }
                }
            }
        }
    }

    /**
     * An unknown unit string leaves both flags as they were.
     */
    private void setYearMonthDayVisibility(String nowUnit) {
        switch (nowUnit) {
            case "year":
                showDay = false;
                showMonth = false;
                break;
            case "month":
                showDay = false;
                showMonth = true;
                break;
            case "day":
                showDay = true;
                showMonth = true;
                break;
        }
    }

    /**
     * Reformats each visible field from the full date kept in tempDateRegion with the first rule
     * matching the unit; hidden fields keep their text.
     */
    private void updateDateFromPickerByUnit(String nowUnit) {
        for (UnitRule unitRule : unitRules) {
            if (unitRule.isMatch(nowUnit)) {
                if (time1.getVisibility() == View.VISIBLE)
                    time1.setText(unitRule.getFormattedDateString(tempDateRegion.getStartDateStr()));
                if (time2.getVisibility() == View.VISIBLE)
                    time2.setText(unitRule.getFormattedDateString(tempDateRegion.getEndDateStr()));
                break;
            }
        }
    }

    /**
     * The year spinner is never touched, so it always stays visible.
     */
    private void onCheckChanged() {
        setSpinnerPicker(MONTH, showMonth ? View.VISIBLE : View.GONE);
        setSpinnerPicker(DAY, !showDay ? View.GONE : View.VISIBLE);
    }

    private void setSpinnerPicker(String name, int visibility) {
        // Resolves the platform's own "month"/"day" id inside the android package and hides that
        // child of the DatePicker. This requires the inflated picker to contain views with those
        // framework ids.
        int spinnerId = Resources.getSystem().getIdentifier(name, "id", "android");
        datePicker.findViewById(spinnerId).setVisibility(visibility);
    }

    private void initRadioChecked(RadioGroup radioGroup, RadioButton radioButton, String nowUnit) {
        boolean flag = false;
        // A button qualifies when the default start date fits any rule's unit mode, or when its
        // unit occurs in units.
        if (isDefMatchUnit() || units.contains(nowUnit)) {
            flag = true;
        }
        if (flag) {
            int currentCheckId = radioGroup.getCheckedRadioButtonId();
            // -1 means nothing is checked yet, so only the first qualifying button is checked and
            // reformats the text; later ones only change the flags.
            if (currentCheckId == -1) {
                radioGroup.check(radioButton.getId());
                String timeString = time1.getText().toString();
                String schedule = DateUtil.getDatePattern(timeString);
                updateDateFromFormatByUnit(schedule, nowUnit);
            }
            setYearMonthDayVisibility(nowUnit);
            hasChecked = true;
        }
    }


    /**
     * True as soon as any rule accepts the default start string, regardless of which unit is being
     * checked.
     */
    private boolean isDefMatchUnit() {
        for (UnitRule unitRule : unitRules) {
            if (unitRule.isDateInUnitMode(defDateRegion.getStartDateStr())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Converts each visible field's text from oldPattern to the pattern of the first rule matching
     * nowUnit; if no rule matches, newPattern stays null.
     */
    private void updateDateFromFormatByUnit(String oldPattern, String nowUnit) {
        String newPattern = null;
        for (UnitRule unitRule : unitRules) {
            if (unitRule.isMatch(nowUnit)) {
                newPattern = unitRule.getFormatPattern();
                break;
            }
        }

        if (time1.getVisibility() == View.VISIBLE)
            time1.setText(StringPattern(time1.getText().toString(), oldPattern, newPattern));
        if (time2.getVisibility() == View.VISIBLE)
            time2.setText(StringPattern(time2.getText().toString(), oldPattern, newPattern));
    }

    /**
     * Adds a weight-1 checkbox after the weight-2 unit switch, only in range mode. It starts
     * checked when the default region is not empty; defDateRegion cannot be null here because
     * initTextDateTime replaced it.
     */
    private void generateTimePeriodView() {
        if (isMultiKey) {
            LinearLayout switchLayout = (LinearLayout) sub_view.findViewById(R.id.date_type_switch_layout);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            final CheckedTextView checkedTextView = new CheckedTextView(mContext);
            checkedTextView.setLayoutParams(layoutParams);
            checkedTextView.setText("时间段");
            checkedTextView.setCheckMarkDrawable(R.drawable.abc_btn_check_material);
            checkedTextView.setGravity(Gravity.CENTER);
            if (!defDateRegion.isEmpty()) {
                checkedTextView.setChecked(true);
            }
            checkedTextView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkedTextView.toggle();
                    if (checkedTextView.isChecked()) {
                        time1.setVisibility(View.VISIBLE);
                        to.setVisibility(View.VISIBLE);
                        time2.setVisibility(View.VISIBLE);
                        // When a range is switched on with an empty end field, the end starts as a
                        // copy of the start, so the submit order check has two values to compare.
                        if (time2.getText().toString().equals("")) {
                            time2.setText(time1.getText().toString());
                        }
                    } else {
                        time1.setVisibility(View.GONE);
                        to.setVisibility(View.GONE);
                        time2.setVisibility(View.GONE);
                        // Hiding all three and then showing nowEditTime again leaves just the
                        // field being edited as the single date.
                        nowEditTime.setVisibility(View.VISIBLE);
                    }

                    //re-format the shown dates for the currently checked unit
                    LinearLayout switchLayout = (LinearLayout) sub_view.findViewById(R.id.date_type_switch_layout);
                    // Child 0 is a RadioGroup only when units holds several values; otherwise it
                    // is the placeholder TextView or this toggle, and no reformatting happens.
                    if (switchLayout.getChildAt(0) instanceof RadioGroup) {
                        RadioGroup radioGroup = (RadioGroup) switchLayout.getChildAt(0);
                        RadioButton checkedButton = (RadioButton) radioGroup.findViewById(radioGroup.getCheckedRadioButtonId());
                        updateDateFromPickerByUnit((String) checkedButton.getTag());
                    }
                }

            });
            switchLayout.addView(checkedTextView);
        }
    }


    /**
     * Inflates the picker layout without attaching it and moves just the DatePicker into the
     * panel's container.
     */
    private void generateDateTimePicker() {
        View time_pickerView = LayoutInflater.from(mContext).inflate(R.layout.spinner_date_picker, sub_view, false);
        datePicker = (DatePicker) time_pickerView.findViewById(R.id.spinner_datePicker);
        // Keeps focus away from the spinners' inner text fields, so values change by scrolling
        // rather than by typing.
        datePicker.setDescendantFocusability(DatePicker.FOCUS_BLOCK_DESCENDANTS);
        LinearLayout datePickderContainer = (LinearLayout) sub_view.findViewById(R.id.date_picker_container);
        datePickderContainer.addView(datePicker);
        setDataChangeListener();
    }

    /**
     * 设置时间选择器改变监听
     */
    private void setDataChangeListener() {
        // Applies the flags set while the unit switch was built before the picker is shown.
        onCheckChanged();

        int[] def = getDefYMDArray();

        Calendar calendar = Calendar.getInstance();
        calendar.setTime(rangeDateRegion.getEndDate());
        // Pushes the maximum to the last millisecond of the range's end day (23:59:59.999), so
        // that whole day stays selectable.
        calendar.set(Calendar.HOUR_OF_DAY, calendar.getMaximum(Calendar.HOUR_OF_DAY));
        calendar.set(Calendar.MINUTE, calendar.getMaximum(Calendar.MINUTE));
        calendar.set(Calendar.SECOND, calendar.getMaximum(Calendar.SECOND));
        calendar.set(Calendar.MILLISECOND, calendar.getMaximum(Calendar.MILLISECOND));
        datePicker.setMaxDate(calendar.getTimeInMillis());

        Calendar minCalendar = Calendar.getInstance();
        minCalendar.setTime(rangeDateRegion.getStartDate());
        // Sets the minimum to midnight at the start of the range's first day, so that day is fully
        // selectable too.
        minCalendar.set(Calendar.HOUR_OF_DAY, minCalendar.getMinimum(Calendar.HOUR_OF_DAY));
        minCalendar.set(Calendar.MINUTE, minCalendar.getMinimum(Calendar.MINUTE));
        minCalendar.set(Calendar.SECOND, minCalendar.getMinimum(Calendar.SECOND));
        minCalendar.set(Calendar.MILLISECOND, minCalendar.getMinimum(Calendar.MILLISECOND));
        datePicker.setMinDate(minCalendar.getTimeInMillis());


        // def holds a 1-based month while DatePicker uses 0-based months, hence the -1 here and
        // the +1 in the listener.
        datePicker.init(def[0], def[1] - 1, def[2], new DatePicker.OnDateChangedListener() {
            @Override
            public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                // Writes the new date into the edited field at the current precision. The full
                // y-M-d date is then stored as the start or end of tempDateRegion, depending on
                // which field is being edited.
                setTextDateLimitByUnit(getNowEditTime(), year, monthOfYear + 1, dayOfMonth);
                String ymdDate = year + "-" + (monthOfYear + 1) + "-" + dayOfMonth;


                if (getNowEditTime().equals(time1)) {
                    tempDateRegion.setStartDateAndShow(StringPattern(ymdDate, "y-M-d", "yyyy-MM-dd"));
                } else if (getNowEditTime().equals(time2)) {
                    tempDateRegion.setEndDateAndShow(StringPattern(ymdDate, "y-M-d", "yyyy-MM-dd"));
                }
            }
        });
    }

    /**
     * Splits the default start text on dashes: plain year digits get today's month and day, two
     * parts get today's day, and three parts are used as they are. For a two-part value ending in
     * 07, def[1] is 7 and def[2] is today's day; any other part count leaves zeros.
     */
    private int[] getDefYMDArray() {
        int[] def = new int[3];
        String defStartDate = defDateRegion.getStartDateStr();
        if (!defStartDate.contains("-")) {
            def[0] = Integer.valueOf(defStartDate);
            def[1] = DateUtil.getMonth();
            def[2] = DateUtil.getDay();
        } else if (defStartDate.split("-").length == 3) {
            def[0] = Integer.valueOf(defStartDate.substring(0, defStartDate.indexOf("-")));
            def[1] = Integer.valueOf(defStartDate.substring(defStartDate.indexOf("-") + 1, defStartDate.lastIndexOf("-")));
            def[2] = Integer.valueOf(defStartDate.substring(defStartDate.lastIndexOf("-") + 1, defStartDate.length()));
        } else if (defStartDate.split("-").length == 2) {
            def[0] = Integer.valueOf(defStartDate.substring(0, defStartDate.indexOf("-")));
            def[1] = Integer.valueOf(defStartDate.substring(defStartDate.indexOf("-") + 1));
            def[2] = DateUtil.getDay();
        }
        return def;
    }

    /**
     * The precision follows the flags: year, 3 and 5 with showMonth true and showDay false gives
     * "yyyy-03".
     */
    private void setTextDateLimitByUnit(TextView textView, int year, int month, int day) {
        String dateString;
        if (showDay) {
            dateString = formatDate(year, month, day);
        } else if (showMonth) {
            dateString = formatDate(year, month);
        } else {
            dateString = formatDate(year);
        }
        textView.setText(dateString);
    }

    /**
     * The number of arguments picks the pattern; a single value is written as plain year digits.
     */
    private String formatDate(int... ymd) {
        return ymd.length == 3 ? StringPattern(ymd[0] + "-" + ymd[1] + "-" + ymd[2], "y-M-d", "yyyy-MM-dd") :
                ymd.length == 2 ? StringPattern(ymd[0] + "-" + ymd[1], "y-M", "yyyy-MM") : String.valueOf(ymd[0]);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.datepickerdialog_cancle) {
            dismiss();
        } else if (id == R.id.datepickerdialog_submit) {
            // The check runs only when both fields are shown. compareTo is lexicographic, so
            // zero-padded strings in the same pattern compare in date order, and a start that
            // sorts after the end shows the warning toast instead of submitting.
            if (time2.getVisibility() == View.VISIBLE && time1.getVisibility() == View.VISIBLE && validDate() > 0) {
                Toast.makeText(mContext, "结束时间不能小于开始时间", Toast.LENGTH_SHORT).show();
            } else {
                // Submit does not dismiss the window; it stores the region and leaves closing to
                // the listener.
                updateNowDateRegion();
                submitListener.onSubmit(this);
            }
        } else if (id == R.id.datepickerdialog_time1) {
            // Tapping a date field makes it the picker's target and moves the picker to the date
            // that field shows.
            setNowEditTime(time1);
            updatePickerDateFromTextView(time1);

        } else if (id == R.id.datepickerdialog_time2) {
            setNowEditTime(time2);
            updatePickerDateFromTextView(time2);
        }
    }


    /**
     * Returns a positive value when the start text sorts after the end text.
     */
    private int validDate() {
        String date1 = time1.getText().toString();
        String date2 = time2.getText().toString();

        return date1.compareTo(date2);
    }

    private void setNowEditTime(TextView editText) {
        // Does nothing when the field is already active. Otherwise the active field becomes larger
        // and blue, and the other one goes back to 13 and black.
        if (nowEditTime != editText) {
            nowEditTime = editText;
            editText.setTextSize(15);
            editText.setTextColor(ResourcesCompat.getColor(mContext.getResources(), R.color.date_selected_color_blue, mContext.getTheme()));
            if (editText.equals(time1)) {
                setTimeNotEdit(time2);
            } else if (editText.equals(time2)) {
                setTimeNotEdit(time1);
            }
        }
    }

    private void setTimeNotEdit(TextView editText) {
        editText.setTextSize(13);
        editText.setTextColor(ResourcesCompat.getColor(mContext.getResources(), R.color.black, mContext.getTheme()));
    }

    private void updatePickerDateFromTextView(TextView textView) {
        // Parts the text lacks are taken from the picker's current month and day; getMonth is
        // 1-based, so 1 is subtracted again.
        int[] dateArray = DateUtil.getDateFromText(textView.getText().toString());
        if (dateArray.length == 1) {
            datePicker.updateDate(dateArray[0], getMonth() - 1, getDay());
        } else if (dateArray.length == 2) {
            datePicker.updateDate(dateArray[0], dateArray[1] - 1, getDay());
        } else {
            datePicker.updateDate(dateArray[0], dateArray[1] - 1, dateArray[2]);
        }
    }


    private TextView getNowEditTime() {
        return nowEditTime;
    }

    /**
     * Both fields shown gives {start, end}. Only the edited field shown gives {date, date} in
     * range mode or {date} otherwise. Neither shown gives null.
     */
    public String[] getDateString() {
        String[] times = null;
        if (time1.getVisibility() == View.VISIBLE && time2.getVisibility() == View.VISIBLE) {
            times = new String[]{time1.getText().toString(), time2.getText().toString()};
        } else if (nowEditTime.getVisibility() == View.VISIBLE) {
            if (isMultiKey)
                times = new String[]{nowEditTime.getText().toString(), nowEditTime.getText().toString()};
            else
                times = new String[]{nowEditTime.getText().toString()};
        }
        return times;
    }

    /**
     * Same visibility rules as getDateString, but the result is a DateRegion whose end is null for
     * a single date.
     */
    public DateRegion getShowDateRegion() {
        DateRegion region = null;
        if (time1.getVisibility() == View.VISIBLE && time2.getVisibility() == View.VISIBLE) {
            region = new DateRegion(time1.getText().toString(), time2.getText().toString());
        } else if (nowEditTime.getVisibility() == View.VISIBLE) {
            region = new DateRegion(nowEditTime.getText().toString(), null);
        }
        return region;
    }


    /**
     * Created on the first submit and carrying the range bounds; later submits overwrite its show
     * strings and dates.
     */
    private void updateNowDateRegion() {
        if (nowDateRegion == null) {
            nowDateRegion = new DateRegion();
            nowDateRegion.setMinDate(rangeDateRegion.getStartDate());
            nowDateRegion.setMaxDate(rangeDateRegion.getEndDate());
        }
        if (time1.getVisibility() == View.VISIBLE && time2.getVisibility() == View.VISIBLE) {
            nowDateRegion.setShowString(time1.getText().toString(), time2.getText().toString());
            setStartDate(time1);
            setEndDate(time2);
        } else if (nowEditTime.getVisibility() == View.VISIBLE) {
            if (isMultiKey) {
                nowDateRegion.setShowString(nowEditTime.getText().toString(), nowEditTime.getText().toString());
                // In range mode a single date becomes both the start and end of the region.
                setStartDate(nowEditTime);
                setEndDate(nowEditTime);
            } else {
                nowDateRegion.setShowString(nowEditTime.getText().toString(), null);
                setStartDate(time1);
                setEndDate(null);
            }
        }
    }

    private void setStartDate(TextView time1) {
        // Parses element 0 of DateUtil.getDurationTimes for the given text with yyyy-MM-dd.
        nowDateRegion.setStartDate(String2Date(DateUtil.getDurationTimes(time1.getText().toString())[0], "yyyy-MM-dd"));
    }

    /**
     * A null field clears the end date; otherwise element 1 of getDurationTimes is parsed with
     * yyyy-MM-dd.
     */
    private void setEndDate(TextView time2) {
        if (time2 == null)
            nowDateRegion.setEndDate(null);
        else
            nowDateRegion.setEndDate(String2Date(DateUtil.getDurationTimes(time2.getText().toString())[1], "yyyy-MM-dd"));
    }

    /**
     * Null until the first submit or resetNowDateRegion.
     */
    DateRegion getNowDateRegion() {
        return nowDateRegion;
    }

    void resetNowDateRegion(DateRegion nowDateRegion) {
        // The parameter hides the field, so the emptiness test below checks the region passed in,
        // not the newly built copy.
        this.nowDateRegion = new DateRegion(rangeDateRegion.getStartDate(), rangeDateRegion.getEndDate(), nowDateRegion.getStartDate(), nowDateRegion.getEndDate());
        if (nowDateRegion.isEmpty()) {
            time1.setText(defDateRegion.getStartDateStr());
            if (isMultiKey) {
                time2.setVisibility(View.VISIBLE);
                time2.setText(defDateRegion.getEndDateStr());
            }
        } else {
            time1.setText(nowDateRegion.getStartDateStr());
            if (isMultiKey) {
                time2.setVisibility(View.VISIBLE);
                time2.setText(nowDateRegion.getEndDateStr());
            }
        }
    }

    /**
     * Restores a previously submitted selection before showing. From API 24 on, the height is set
     * to the space under the anchor: on a 1920 px screen with the anchor at y 200 and 100 px tall,
     * it is 1620, shown at y 300.
     */
    public void showDropDownPopWindow() {
        if (!isShowing()) {
            if (nowDateRegion != null && !nowDateRegion.isEmpty()) {
                resetPopWindow(nowDateRegion);
            }
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                showAsDropDown(calledView);
            } else {
                int[] location = new int[2];
                calledView.getLocationOnScreen(location);
                int y = location[1];
                setHeight(DisplayUtils.getScreenHeight(mContext) - y - calledView.getHeight());

                showAtLocation(calledView, Gravity.NO_GRAVITY, 0, y + calledView.getHeight());
            }
        }
    }

    /**
     * Shows the panel as a bottom sheet sized to its content, lifted by the navigation bar height.
     */
    public void showBottomPopWindow() {
        if (!isShowing()) {
            if (nowDateRegion != null && !nowDateRegion.isEmpty()) {
                resetPopWindow(nowDateRegion);
            }
            setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
            setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
            showAtLocation(calledView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, DisplayUtils.getNavigationBarHeight(mContext));
        }
    }

    private void resetPopWindow(DateRegion nowDateRegion) {
        if (nowDateRegion != null && !nowDateRegion.isEmpty()) {
            // Rebuilds the working region from the submitted start and end, so later unit switches
            // reformat the restored values.
            tempDateRegion = new DateRegion(rangeDateRegion.getStartDate(), rangeDateRegion.getEndDate(), nowDateRegion.getStartDate(), nowDateRegion.getEndDate());
            UnitRule matchedRule = null;
            for (UnitRule unitRule : unitRules) {
                // The first rule whose unit mode accepts the shown start day sets the flags, and
                // in multi-unit mode its radio button is checked by tag.
                if (unitRule.isDateInUnitMode(nowDateRegion.getShowStartDay())) {
                    setYearMonthDayVisibility(unitRule.getValue());
                    matchedRule = unitRule;
                    break;
                }
            }
            if (units != null && units.contains("|") && matchedRule != null) {
                LinearLayout switchLayout = (LinearLayout) sub_view.findViewById(R.id.date_type_switch_layout);
                RadioGroup radioGroup = (RadioGroup) switchLayout.getChildAt(0);
                for (int position = 0; position < radioGroup.getChildCount(); position++) {
                    RadioButton radioButton = (RadioButton) radioGroup.getChildAt(position);
                    if (matchedRule.isMatch((String) radioButton.getTag())) {
                        radioButton.setChecked(true);
                        break;
                    }
                }
            }
            onCheckChanged();
            int[] ymd;
            // Moves the picker to the end date when the end field is being edited, otherwise to
            // the start date, taking missing parts from the picker's current month and day.
            if (getNowEditTime().equals(time2)) {
                ymd = DateUtil.getDateFromText(nowDateRegion.getEndDateStr());
            } else {
                ymd = DateUtil.getDateFromText(nowDateRegion.getStartDateStr());
            }

            switch (ymd.length) {
                case 1:
                    datePicker.updateDate(ymd[0], getMonth() - 1, getDay());
                    break;
                case 2:
                    datePicker.updateDate(ymd[0], ymd[1] - 1, getDay());
                    break;
                case 3:
                    datePicker.updateDate(ymd[0], ymd[1] - 1, ymd[2]);
                    break;
            }

            // Only when the region has no empty part is the end field refilled from the shown end
            // day.
            if (!nowDateRegion.hasEmpty()) {
                time2.setText(nowDateRegion.getShowEndDay());
            }

        }
    }

    public int getYear() {
        return datePicker.getYear();
    }

    /**
     * DatePicker months are 0-based; this returns the 1-based month.
     */
    public int getMonth() {
        return datePicker.getMonth() + 1;
    }

    public int getDay() {
        return datePicker.getDayOfMonth();
    }


    /**
     * 设置提交监听
     */
    void setOnSubmitListener(OnDateCommitListener submitListener) {
        // Only one listener is held; a later call replaces it.
        this.submitListener = submitListener;
    }

    /**
     * 弹窗按钮监听
     */
    public interface OnDateCommitListener {
        /**
         * The window itself is passed, so the listener can read getNowDateRegion or getDateString
         * and dismiss it.
         */
        public void onSubmit(FilterDatePickerWindow datePickerWindow);
    }


}
