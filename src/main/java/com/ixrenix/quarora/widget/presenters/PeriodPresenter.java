/*
 * Presents a form field for picking a start and end date, or date and time, and keeps the chosen
 * pair as epoch milliseconds. initAttributes builds the view and mode, then initData resolves the
 * mindate, maxdate, day-limit and default expressions: parseDate and caculateFormRange turn them
 * into the allowed bounds, and defaultDateAddDiff and setSelectDefault turn them into a clamped
 * selection. Tapping the field opens a reusable dialog whose pickers are seeded from that
 * selection. Confirming stores the new pair and checks it against the bounds and the day limits.
 * getValue serialises the pair as "start,end", and showSubmitTips turns the stored error flags
 * into messages.
 */
package com.ixrenix.quarora.widget.presenters;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.util.ConditionUtil;
import com.ixrenix.quarora.util.ExpressionParser;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;
import com.ixrenix.quarora.widget.TreeNode;
import com.ixrenix.quarora.widget.datas.IData;
import com.ixrenix.quarora.widget.models.PeriodAttributes;
import com.ixrenix.quarora.widget.views.IView;
import com.ixrenix.quarora.widget.views.PeriodView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;

import net.quarora.baseutils.DateUtil;
import net.quarora.baseutils.StringUtil;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * initAttributes must run before any dialog, value or validation call. It creates iView and fills
 * the bounds and the selection that every other method reads.
 */
public class PeriodPresenter implements IPresenter {

    private static final String TAG = "PeriodPresenter";
    // 提示错误框
    private static final int UPDATE_ERROR_MSG = 1001;
    /**
     * Both codes are handled by mHandler: UPDATE_ERROR_MSG shows msg.obj as the error text, and
     * HIDE_ERROR_MSG hides the error view.
     */
    private static final int HIDE_ERROR_MSG = 1002;
    // day
    public static final int TYPE_UNIT_DAY = 1;
    // minute
    public static final int TYPE_UNIT_MINUTE = 2;
    // 时间段选择框的属性
    private PeriodAttributes attributes;

    private Context context = null;
    // 显示日期时间的textview
    private TextView beginDateText;
    private TextView endDateText;
    // 当前默认选择的起始年,月,日,时,分
    private int startYear = 0;
    /**
     * Months in these fields are zero-based, as in Calendar.MONTH and DatePicker. The text setters
     * add one before display, so 0 shows as 01.
     */
    private int startMonth = 0;
    private int startDay = 0;
    private int startHour = 0;
    private int startMinute = 0;
    // 当前默认选择的结束年,月,日,时,分
    private int endYear = 0;
    private int endMonth = 0;
    private int endDay = 0;
    private int endHour = 0;
    private int endMinute = 0;

    // 左右的标签
    private ImageView beginTranglRight;
    private ImageView beginTrangleLeft;
    private ImageView endTrangleLeft;
    private ImageView endTrangleRight;
    // 开始按年月日去选择
    private LinearLayout startDateLinearLayout;
    // 结束按年月日去选择
    private LinearLayout endDateLinearLayout;

    // 时间设置方式,day,minute
    private int dateUnit = TYPE_UNIT_DAY;
    // 时间格式
    private String datePattern = "yyyy-MM-dd HH:mm";

    private Vector<TreeNode> vListTreeNode;
    private String parentKey;

    private boolean hasPanel;
    /**
     * Tell setTimePickerSelected which side it is priming: TYPE_MIN reads selectedMinDate,
     * TYPE_MAX reads selectedMaxDate.
     */
    private final int TYPE_MIN = 0, TYPE_MAX = 1;
    private AlertDialog dateSelectDialog;
    private View dateTimePickerLayout;
    private PeriodView iView;
    /**
     * Epoch milliseconds of the chosen start and end. They are what getValue formats and what both
     * range checks compare.
     */
    private long selectedMinDate;
    private long selectedMaxDate;
    /**
     * Both stay -1 until caculateFormRange fills them during initData. The clamping in
     * setSelectDefault and the picker limits read them afterwards.
     */
    private long formMinDate = -1;// 控件年月日的最小日期
    private long formMaxDate = -1;// 控件年月日的最大日期

    /**
     * -1 means no limit. Otherwise these hold the fewest and most whole days allowed between start
     * and end, parsed from the mindatediff and maxdatediff expressions.
     */
    private int minDatediff = -1;
    private int maxDatediff = -1;
    private boolean isOutOfDiffRange = false;// 是否与规定的时间段不符
    private boolean isOutOfFormRange = false;// 是否在表单时间范围内
    /**
     * Reused builders holding the current error text. Each check clears its builder before
     * appending, so messages do not pile up across repeated confirms.
     */
    private StringBuilder outOfRangeString = new StringBuilder();
    private StringBuilder outOfFormRangeString = new StringBuilder();
    private boolean hasSelectDate = true;// 时间区间是否已选择值

    private View.OnClickListener beginDateListener;
    private View.OnClickListener endDateListener;
    private DatePicker startDatePicker;
    private DatePicker endDatePicker;
    private TimePicker startTimePicker;
    private TimePicker endTimePicker;
    private LinearLayout dialogLayout;
    private Entity.DictionaryObj[] preFormValues;// 点击弹出对话框之前表单的key-value
    private boolean preFormKeyValueIsNull = false;// 点击弹出对话框之前key-value中该控件key对应的itemname是否为空
    private Rtx rtx;

    /**
     * Only parses the XML attributes and captures the context; no view exists until initAttributes
     * calls initPeriodView.
     */
    public PeriodPresenter(Rtx rtx, Attributes att) {
        this.rtx = rtx;
        attributes = new PeriodAttributes();
        attributes.addAttributes(rtx, att);
        context = rtx.getContext();
    }

    /**
     * The order matters. The view must exist before initRd, ConditionUtil and initTitle touch it,
     * and the mode must be set before initData, because caculateFormRange and the display
     * formatting read dateUnit and datePattern. updateDataValue runs last, once the default
     * selection is in place.
     */
    @Override
    public void initAttributes(ExpressionParser ep, Entity.DictionaryObj[] values) {
        preFormValues = values;
        initPeriodView();
        initDateModeType();
        initRd(rtx, ep);
        ConditionUtil.initNa(rtx, this, ep, attributes.getNa());
        ConditionUtil.initVi(rtx, this, ep, attributes.getVi());
        initTitle();
        initData(preFormValues);
        rtx.updateDataValue(values, this);
    }

    /**
     * Builds the allowed range and the default selection. Expressions are resolved against the
     * current form values, mindate and maxdate become the form bounds, and the default v is
     * parsed, lengthened or shortened by the day limits, then clamped into the bounds and shown.
     * With no usable default pair, the selection falls back to now and the empty text is shown.
     */
    private void initData(Entity.DictionaryObj[] values) {
        ConditionUtil cu = new ConditionUtil(rtx);
        // 生成表单上存在的key-value
        Entity.DictionaryObj[] generateKeyValues = rtx.generateKeyValues(false);
        // 判断当前key的itemname是否存在，同时更新一遍itemname,这样用于mindate，maxdate的itemname，获得的就是最新的值
        if (generateKeyValues != null && generateKeyValues.length > 0 &&
                values != null && values.length > 0) {

            // Copies each passed value's itemname into the freshly generated array by matching
            // Itemcode, so the expressions resolve against what the form held before this call. If
            // the passed entry for this widget's own key has a blank itemname,
            // preFormKeyValueIsNull is set, and the default below then resolves from an empty
            // string instead of v.
            for (int i = 0; i < values.length; i++) {
                for (int j = 0; j < generateKeyValues.length; j++) {
                    if (values[i].Itemcode.equals(generateKeyValues[j].Itemcode)) {
                        generateKeyValues[j].Itemname = values[i].Itemname;
                    }
                    // 查看之前数组中,如果有当前key对应的itemname为空
                    if (values[i].Itemcode.equals(getKey()) && StringUtil.isBlank(values[i].Itemname))
                        preFormKeyValueIsNull = true;
                }
            }
        }

        // 当前时间段对应的默认值 String
        String defaultValue = cu.replaceValue(preFormKeyValueIsNull ? "" : attributes.getV(), generateKeyValues);
        // 时间段对应的最小值 String
        String minDate = cu.replaceValue(attributes.getMindate(), generateKeyValues);
        // 时间段对应的最大值 String
        String maxDate = cu.replaceValue(attributes.getMaxdate(), generateKeyValues);

        // 设定day，minute下的最小间隔，是用户选择的最小间隔
        String minDiffValue = cu.replaceValue(attributes.getMindatediff(), generateKeyValues); // 最小间隔
        // 设定day，minute下的最大间隔
        String maxDiffValue = cu.replaceValue(attributes.getMaxdatediff(), generateKeyValues); // 最大间隔

        // A blank or non-integer limit becomes -1, meaning unbounded. For example "3" gives 3,
        // while "3.5" falls into the catch and also gives -1.
        try {
            minDatediff = StringUtil.isNotBlank(minDiffValue)?Integer.parseInt(minDiffValue):-1;
        } catch (NumberFormatException e) {
            minDatediff = -1;
            e.printStackTrace();
        }
        try {
            maxDatediff = StringUtil.isNotBlank(maxDiffValue)?Integer.parseInt(maxDiffValue):-1;
        } catch (NumberFormatException e) {
            e.printStackTrace();
            maxDatediff = -1;
        }
        // 解析默认值的 最小最大起止时间
        List<String> defaultResult = parseDate(defaultValue);
        // 默认最小时间
        String minDate1 = "";
        // 默认最大时间
        String maxDate1 = "";
        // Only the first element of the parsed mindate serves as the lower bound. For day(0,7)
        // that is the current moment, and the second element is ignored here.
        if (!isFormMinDateNull(minDate)) {
            minDate1 = parseDate(minDate).get(0);
        } else {
            minDate1 = "";
        }

        // For maxdate the second element is used when there are two, so day(0,7) gives the moment
        // seven days ahead. A one-element result, such as a literal date passed back by parseDate,
        // is used as it is.
        if (!isFormMaxDateNull(maxDate)) {
            if (parseDate(maxDate) != null && parseDate(maxDate).size() > 1) {
                maxDate1 = parseDate(maxDate).get(1);
            } else {
                maxDate1 = parseDate(maxDate).get(0);
            }
        } else {
            maxDate1 = "";
        }

        // 计算默认最大最小时间范围
        caculateFormRange(minDate1, maxDate1);
        // Must follow caculateFormRange, since defaultDateAddDiff only adjusts a default whose
        // start already lies inside formMinDate..formMaxDate.
        defaultResult = defaultDateAddDiff(defaultResult);
        // start,end
        if (defaultResult.size() == 2) {
            String defaultMinDate = defaultResult.get(0);
            String defaultMaxDate = defaultResult.get(1);
            // 设定默认值
            setSelectDefault(defaultMinDate, defaultMaxDate, true);
            // The texts are rebuilt from the clamped millis rather than from the parsed strings. A
            // default outside the bounds therefore shows the bound actually stored, and in day
            // mode datePattern drops the time part.
            defaultMinDate = DateUtil.getFormatDate(selectedMinDate, datePattern);
            defaultMaxDate = DateUtil.getFormatDate(selectedMaxDate, datePattern);
            // 显示默认值
            iView.getStartDateValue().setText(defaultMinDate);
            iView.getEndDateValue().setText(defaultMaxDate);
            // 设置显示时间文本的布局
            iView.setDateTextLayoutVisible();
        } else {
            // A literal default or an all-blank expression such as day(,) yields a single element
            // and lands here. getTime with a blank string returns the current time, so the
            // fallback selection is now, clamped into the bounds. hasSelectDate false keeps
            // getValue empty until the user confirms.
            selectedMinDate = getTime("", "yyyy-MM-dd HH:mm");
            selectedMaxDate = getTime("", "yyyy-MM-dd HH:mm");
            setSelectDefault(selectedMinDate, selectedMaxDate, true);
            hasSelectDate = false;
            iView.setEmptyTextViewVisible();
        }
    }

    /**
     * 判断form的最小时间表单值是否为空，若为空，isFormMinDateNull返回true; 若不为空，isFormMinDateNull
     * 返回false.
     */
    private boolean isFormMinDateNull(String dateString) {

        // Takes the text before the comma, or the only argument, of a unit expression. day(,3)
        // therefore counts as having no lower bound, while day(0,3) has one.
        String defaultMinDate = dateString;
        // day(-1,-3)，只关注起始日期，即-1
        if (dateString.startsWith("day") || dateString.startsWith("hour") || dateString.startsWith("minute")
                || dateString.startsWith("year") || dateString.startsWith("month")) {

            if (dateString.contains(",")) {// 包含逗号的情况，day(-1,-3)
                // (和逗号之间的字符串
                defaultMinDate = dateString.substring(dateString.indexOf("(") + 1, dateString.indexOf(",")).trim();
            } else {// 只有单个参数的表达式，day(-1)
                defaultMinDate = dateString.substring(dateString.indexOf("(") + 1, dateString.indexOf(")")).trim();
            }

        }
        // Strings without one of the five unit prefixes are checked as given, so a literal
        // mindate gives a lower bound and only a blank one counts as null.
        return StringUtil.isBlank(defaultMinDate) ;
    }

    /**
     * 判断form的最大时间表单值是否为空，若为空，isFormMaxDateNull返回true; 若不为空，isFormMaxDateNull
     * 返回false.
     */
    private boolean isFormMaxDateNull(String dateString) {
        // Mirror of the lower-bound check using the text after the comma. day(-1,) has no upper
        // bound, and day(-1) uses its single argument for both sides.
        String defaultMaxDate = dateString;
        if (dateString.startsWith("day") || dateString.startsWith("hour") || dateString.startsWith("minute")
                || dateString.startsWith("year") || dateString.startsWith("month")) {

            if (dateString.contains(",")) {// 包含逗号的情况，day(-1,-3)
                // 逗号和)之间的字符串
                defaultMaxDate = dateString.substring(dateString.indexOf(",") + 1, dateString.indexOf(")")).trim();
            } else {// 只有一个参数的情况
                // (和)之间的字符串
                defaultMaxDate = dateString.substring(dateString.indexOf("(") + 1, dateString.indexOf(")")).trim();
            }
        }

        // The same prefix rule applies as in isFormMinDateNull. A literal maxdate gives an upper
        // bound.
        return StringUtil.isBlank(defaultMaxDate);

    }

    /**
     * 在day，minute下面，默认值两个时间之间需加上最大最小间隔
     */
    private List<String> defaultDateAddDiff(List<String> defaultResult) {

        // Anything other than a start/end pair passes through untouched, including the one-element
        // result of a literal or blank value.
        if (defaultResult == null || defaultResult.size() != 2) {
            return defaultResult;
        }

        long dafaultStartTime = getTime(defaultResult.get(0), datePattern);
        long dafaultEndTime = getTime(defaultResult.get(1), datePattern);

        // Whole days between the default ends, truncated. An end 2 days 5 hours after the start
        // gives 2.
        long timeDiff = (dafaultEndTime - dafaultStartTime) / (24 * 60 * 60 * 1000);

        List<String> results = null;
        // Only a default whose start lies within the form bounds is adjusted, and only its end
        // moves; the start string is kept verbatim.
        if (dafaultStartTime >= formMinDate && dafaultStartTime <= formMaxDate) {

            // With only a minimum, a too-short range is stretched. With minDatediff 3 and a
            // one-day default, the end moves to start plus 3 days.
            if (minDatediff != -1 && (maxDatediff == -1)) {
                // 差值,默认值之间相差的天数小于最小值就进行的处理
                if (timeDiff < minDatediff) {

                    Date date = DateUtil.addDateByDay(new Date(dafaultStartTime), minDatediff);
                    String defaultEndDay = DateUtil.getTimeNotIncludeSecond(date);
                    results = new ArrayList<String>();
                    results.add(defaultResult.get(0));
                    results.add(defaultEndDay);
                    return results;
                }
            } else if (minDatediff == -1 && maxDatediff != -1) {
                // 默认值之间相差的天数大于最大值就进行的处理
                if (timeDiff > maxDatediff) {

                    // With only a maximum, a too-long range is cut to start plus maxDatediff days.
                    Date date = DateUtil.addDateByDay(new Date(dafaultStartTime), maxDatediff);
                    String defaultEndDay = DateUtil.getTimeNotIncludeSecond(date);
                    results = new ArrayList<String>();
                    results.add(defaultResult.get(0));
                    results.add(defaultEndDay);
                    return results;
                }
            } else if (minDatediff != -1 && maxDatediff != -1) {
                // With both limits, the minimum is tested first; a span between the two keeps the
                // original pair.
                if (timeDiff < minDatediff) {
                    Date date = DateUtil.addDateByDay(new Date(dafaultStartTime), minDatediff);
                    String defaultEndDay = DateUtil.getTimeNotIncludeSecond(date);
                    results = new ArrayList<String>();
                    results.add(defaultResult.get(0));
                    results.add(defaultEndDay);
                    return results;
                } else if (timeDiff > maxDatediff) {
                    Date date = DateUtil.addDateByDay(new Date(dafaultStartTime), maxDatediff);
                    String defaultEndDay = DateUtil.getTimeNotIncludeSecond(date);
                    results = new ArrayList<String>();
                    results.add(defaultResult.get(0));
                    results.add(defaultEndDay);
                    return results;
                }
            }

        }
        // Reached when no limit is set, when the span already fits the limits, or when the start
        // lies outside the bounds.
        results = defaultResult;

        return results;
    }

    /**
     * Turns the resolved bound strings into formMinDate and formMaxDate. A missing side is derived
     * from the other side and the day limits, and each side with nothing to derive from gets a
     * fixed far-past or far-future default.
     */
    private void caculateFormRange(String minDate, String maxDate) {
        if (StringUtil.isNotBlank(minDate) && StringUtil.isBlank(maxDate)) {
            //当maxdate为空时，看maxdatediff是否有值，有值就计算最大日期，与最大日期不能超过该日期
            //如果maxdatediff为空，看mindatediff是否有值，如果有值就计算最大日期和最小日期范围
            //如果全部为空，则最大值默认为2200-01-01 00:00
            if (maxDatediff != -1) {
                // Adds 82,800,000 ms (23 h) plus 3,540,000 ms (59 min) to the lower bound before
                // adding maxDatediff days. A bound at 00:00 with maxDatediff 2 thus yields 23:59
                // two days later.
                long minTime=getTime(minDate, "yyyy-MM-dd HH:mm")+82800000+3540000;
                Date maxDay = DateUtil.addDateByDay(new Date(minTime), maxDatediff);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                maxDate = sdf.format(maxDay);
            } else if (minDatediff != -1) {
                // Without maxDatediff, the upper bound becomes the lower bound plus minDatediff
                // days, with no end-of-day extension.
                long minTime=getTime(minDate, "yyyy-MM-dd HH:mm");
                Date maxDay = DateUtil.addDateByDay(new Date(minTime), minDatediff);
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                maxDate = sdf.format(maxDay);
            } else {
                maxDate = "2200-01-01 00:00";
            }
        }



        // Symmetric case for a missing lower bound: the upper bound minus maxDatediff days, else
        // minus minDatediff days, else the fixed earliest default. An upper bound with maxDatediff
        // 5 gives a lower bound five days earlier at the same clock time.
        if (StringUtil.isBlank(minDate) && StringUtil.isNotBlank(maxDate)) {
            if (maxDatediff != -1) {
                long maxTime=getTime(maxDate, "yyyy-MM-dd HH:mm");
                Date minDay = DateUtil.addDateByDay(new Date(maxTime), -maxDatediff);

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                minDate = sdf.format(minDay);
            } else if (minDatediff != -1) {
                long maxTime=getTime(maxDate, "yyyy-MM-dd HH:mm");
                Date minDay = DateUtil.addDateByDay(new Date(maxTime), -minDatediff);

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                minDate = sdf.format(minDay);
            } else {
                minDate = "1970-01-01 00:00";
            }
        }



        // Reached only when both strings were blank on entry, since each branch above fills in the
        // missing side.
        if (StringUtil.isBlank(minDate) && StringUtil.isBlank(maxDate)) {
            minDate = "1970-01-01 00:00";
            maxDate = "2200-01-01 00:00";
        }



        // Day mode truncates both bounds to midnight by a format and parse round trip. The 23:59
        // extension above therefore collapses to 00:00 of its date.
        if (dateUnit == TYPE_UNIT_DAY) {
            // A literal bound may be a bare date such as "2026-01-01"; getTime reads it as 00:00.
            minDate = DateUtil.getFormatDate(getTime(minDate, "yyyy-MM-dd HH:mm"), "yyyy-MM-dd");
            maxDate = DateUtil.getFormatDate(getTime(maxDate, "yyyy-MM-dd HH:mm"), "yyyy-MM-dd");

            formMinDate = getTime(minDate, "yyyy-MM-dd HH:mm");
            formMaxDate = getTime(maxDate, "yyyy-MM-dd HH:mm");
        } else {
            formMinDate = getTime(minDate, "yyyy-MM-dd HH:mm");
            formMaxDate = getTime(maxDate, "yyyy-MM-dd HH:mm");
        }
    }

    /**
     * Clamps a default pair into the form bounds and stores it in selectedMinDate and
     * selectedMaxDate. With formMinDate 100 and formMaxDate 200, the pair 50..250 becomes
     * 100..200. A start above the bounds, say 250, drops to formMinDate (100) rather than
     * formMaxDate. When isNeedResetDef is set and the start is after the end, the end is first
     * raised to the start.
     */
    private void setSelectDefault(String defaultMinDate, String defaultMaxDate, boolean isNeedResetDef) {

        long defaultMin = getTime(defaultMinDate, "yyyy-MM-dd HH:mm");
        long defaultMax = getTime(defaultMaxDate, "yyyy-MM-dd HH:mm");
        // 先判断选择区间的默认值，起始时间大于结束时间的话，就把结束时间地板起始时间
        if (defaultMin > defaultMax && isNeedResetDef) {
            defaultMax = defaultMin;
        }

        if (defaultMin <= formMinDate) {
            selectedMinDate = formMinDate;
        } else if (defaultMin <= formMaxDate) {
            selectedMinDate = defaultMin;
        } else {
            selectedMinDate = formMinDate;
        }

        if (defaultMax <= formMinDate) {
            selectedMaxDate = formMinDate;
        } else if (defaultMax <= formMaxDate) {
            selectedMaxDate = defaultMax;
        } else {
            selectedMaxDate = formMaxDate;
        }
    }

    /**
     * Same clamping as the string overload, for values already in epoch milliseconds; initData and
     * setValue call it with the current time.
     */
    private void setSelectDefault(long defaultMin, long defaultMax, boolean isNeedResetDef) {

        // 先判断选择区间的默认值，起始时间大于结束时间的话，就把结束时间地板起始时间
        if (defaultMin > defaultMax && isNeedResetDef) {
            defaultMax = defaultMin;
        }

        if (defaultMin <= formMinDate) {
            selectedMinDate = formMinDate;
        } else if (defaultMin <= formMaxDate) {
            selectedMinDate = defaultMin;
        } else {
            selectedMinDate = formMinDate;
        }

        if (defaultMax <= formMinDate) {
            selectedMaxDate = formMinDate;
        } else if (defaultMax <= formMaxDate) {
            selectedMaxDate = defaultMax;
        } else {
            selectedMaxDate = formMaxDate;
        }
    }

    /**
     * 将String类型时间转换为long类型
     */
    private long getTime(String date, String pattern) {

        // Parses a date string to epoch millis. A value not already in exact yyyy-MM-dd HH:mm form
        // gets " 00:00" appended, so a bare date means midnight. Blank input, input without a '-',
        // or input DateUtil.String2Date cannot read all yield the current time from
        // DateUtil.getTimeMillis, placed in a calendar fixed at GMT+08:00.
        String dateStr = null;
        // 当day类型的时间没有时间值时，时间值设为00:00
        if (StringUtil.isNotBlank(date)) {

            if (!isValidDateFormate(date)) {
                dateStr = date + " 00:00";
            } else {
                dateStr = date;
            }
        }

        TimeZone timeZone = TimeZone.getTimeZone("GMT+08:00");
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTimeInMillis(DateUtil.getTimeMillis(QuaroraApplication.getInstance().getBaseContext(), true));
        return dateStr == null || dateStr.isEmpty() || !dateStr.contains("-") || DateUtil.String2Date(dateStr, pattern) == null ? calendar
                .getTimeInMillis() : DateUtil.String2Date(dateStr, pattern).getTime();

    }

    /**
     * True only when the string survives a parse-and-format round trip unchanged. A single-digit
     * hour such as 9:05 or an added seconds part fails, because the reformatted text differs, and
     * a bare date fails to parse at all.
     */
    private boolean isValidDateFormate(String dateStr) {
        boolean isValid = false;
        if (StringUtil.isNotBlank(dateStr)) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            try {
                Date date = formatter.parse(dateStr);
                isValid = dateStr.equals(formatter.format(date));
            } catch (Exception ex) {
            }
        }
        return isValid;
    }

    /**
     * Expands a date expression into one or two yyyy-MM-dd HH:mm strings. The prefixes day, hour
     * and minute all shift by days, year shifts by years and month by months. A full literal date
     * inside the parentheses is kept, taking the current hour and minute if it has no time. Text
     * without a known prefix is returned as a one-element list.
     */
    private List<String> parseDate(String dateString) {
        List<String> results = new ArrayList<String>();
        // The current month, day, hour and minute are read once, zero-padded, and reused to fill
        // the missing parts of every result.
        String currentMonth = addZero(DateUtil.getMonth(QuaroraApplication.getInstance().getBaseContext()));
        String currentDay = addZero(DateUtil.getDay(QuaroraApplication.getInstance().getBaseContext()));

        String currentHour = addZero(DateUtil.getHourOfDay(QuaroraApplication.getInstance().getBaseContext()));
        String currentMinute = addZero(DateUtil.getMinute(QuaroraApplication.getInstance().getBaseContext()));
        // day(-1,-3)
        if (dateString.startsWith("day") || dateString.startsWith("hour") || dateString.startsWith("minute")) {

            // Two-argument form such as day(-1,3). At 09:30 it yields one day back at 09:30 and
            // three days ahead at 09:30. Both sides blank gives a single empty string, and one
            // blank side counts as 0, i.e. now.
            if (dateString.contains(",")) {// 包含逗号的情况，day(-1,-3)
                // (和逗号之间的字符串，即起始时间，如-1
                String defaultMinDate = dateString.substring(dateString.indexOf("(") + 1, dateString.indexOf(",")).trim();
                // 逗号和)之间的字符串，即结束时间，如-3
                String defaultMaxDate = dateString.substring(dateString.indexOf(",") + 1, dateString.indexOf(")")).trim();
                if (StringUtil.isBlank(defaultMinDate) && StringUtil.isBlank(defaultMaxDate)) {
                    results.add("");
                } else {
                    if (StringUtil.isBlank(defaultMinDate)) {
                        defaultMinDate = "0";
                    }
                    if (StringUtil.isBlank(defaultMaxDate)) {
                        defaultMaxDate = "0";
                    }
                    // 2013-04-05的情况，没有时分秒,2013-04-05 12:04的情况有时分
                    if (defaultMinDate.split("-").length == 3) {

                        if (!defaultMinDate.contains(":")) {
                            defaultMinDate = defaultMinDate + " " + currentHour + ":" + currentMinute;
                        }
                        results.add(defaultMinDate);
                    } else if (defaultMinDate.startsWith("-") || (defaultMinDate.split("-").length != 2)) {
                        // 相对当前日期的天数
                        String currentDate = DateUtil.getDate(QuaroraApplication.getInstance().getBaseContext()) + " "
                                + currentHour + ":" + currentMinute;
                        // An offset such as 3 splits on '-' into one part, and -2 into two parts,
                        // but the leading '-' test still catches it. Either way it is added as
                        // days to the current date and time.
                        long minCurrentTime = getTime(currentDate, "yyyy-MM-dd HH:mm");
                        Date minDate = DateUtil.addDateByDay(new Date(minCurrentTime), Double.valueOf(defaultMinDate));
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        defaultMinDate = sdf.format(minDate);
                        results.add(defaultMinDate);
                    } else {//2013-04的情况
                        // A two-part value without a leading '-', such as a year-month, gets the
                        // current day, hour and minute appended.
                        defaultMinDate = defaultMinDate + "-" + currentDay + " " + currentHour + ":" + currentMinute;
                        results.add(defaultMinDate);
                    }

                    // The end side follows the same three cases as the start.
                    if (defaultMaxDate.split("-").length == 3) {
                        if (!defaultMaxDate.contains(":")) {
                            defaultMaxDate = defaultMaxDate + " " + currentHour + ":" + currentMinute;
                        }
                        results.add(defaultMaxDate);

                    } else if (defaultMaxDate.startsWith("-") || (defaultMaxDate.split("-").length != 2)) {
                        String currentDate = DateUtil.getDate(QuaroraApplication.getInstance().getBaseContext()) + " "
                                + currentHour + ":" + currentMinute;
                        long maxCurrentTime = getTime(currentDate, "yyyy-MM-dd HH:mm");
                        Date maxDate = DateUtil.addDateByDay(new Date(maxCurrentTime), Double.valueOf(defaultMaxDate));
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                        defaultMaxDate = sdf.format(maxDate);
                        results.add(defaultMaxDate);
                    } else {
                        defaultMaxDate = defaultMaxDate + "-" + currentDay + " " + currentHour + ":" + currentMinute;
                        results.add(defaultMaxDate);
                    }
                }

            } else {
                // (和)之间的字符串，如-1
                String date = dateString.substring(dateString.indexOf("(") + 1, dateString.indexOf(")")).trim();
                // Single-argument form such as day(2): start and end are the same moment, and a
                // blank argument means 0, so day() gives now to now. Anything that is not a full
                // date is read as a day count; there is no year-month case here.
                if (StringUtil.isBlank(date)) {
                    date = "0";
                }
                // 2013-04-05的情况
                if (date.split("-").length == 3) {

                    String defaultMinDate;
                    String defaultMaxDate;
                    if (!date.contains(":")) {

                        defaultMinDate = date + " " + currentHour + ":" + currentMinute;
                        defaultMaxDate = defaultMinDate;
                    } else {
                        defaultMinDate = defaultMaxDate = date;
                    }
                    results.add(defaultMinDate);
                    results.add(defaultMaxDate);

                } else {
                    String currentDate = DateUtil.getDate(QuaroraApplication.getInstance().getBaseContext()) + " "
                            + currentHour + ":" + currentMinute;
                    long minTime = getTime(currentDate, "yyyy-MM-dd HH:mm");
                    Date minDate = DateUtil.addDateByDay(new Date(minTime), Double.valueOf(date));
                    SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    String defaultMinDate = sdf.format(minDate);
                    String defaultMaxDate = defaultMinDate;
                    results.add(defaultMinDate);
                    results.add(defaultMaxDate);
                }
            }

        } else if (dateString.startsWith("year")) {
            // 2012-2014的情况
            if (dateString.contains(",")) {

                // (和逗号之间的字符串，即起始时间，如-1
                String defaultMinDate = dateString.substring(dateString.indexOf("(") + 1, dateString.indexOf(",")).trim();
                // 逗号和)之间的字符串，即结束时间，如-3
                String defaultMaxDate = dateString.substring(dateString.indexOf(",") + 1, dateString.indexOf(")")).trim();
                // Blank handling matches the day branch: both sides blank gives one empty string,
                // and one blank side counts as 0.
                if (StringUtil.isBlank(defaultMinDate) && StringUtil.isBlank(defaultMaxDate)) {
                    results.add("");
                } else {
                    if (StringUtil.isBlank(defaultMinDate)) {
                        defaultMinDate = "0";
                    }
                    if (StringUtil.isBlank(defaultMaxDate)) {
                        defaultMaxDate = "0";
                    }
                    // 2013-04-05的情况
                    if (defaultMinDate.split("-").length == 3) {

                        if (!defaultMinDate.contains(":")) {
                            defaultMinDate = defaultMinDate + " " + currentHour + ":" + currentMinute;
                        }
                        results.add(defaultMinDate);

                    } else if (defaultMinDate.startsWith("-") || (defaultMinDate.split("-").length != 2)) {

                        // The offset goes to DateUtil.getYearRelative and only element 0, the
                        // year, is used, combined with the current month, day and time. The start
                        // passes flag 0 and the end passes flag 1.
                        int[] resultDate = DateUtil.getYearRelative(Integer.valueOf(defaultMinDate), 0);
                        defaultMinDate = resultDate[0] + "-" + currentMonth + "-" + currentDay + " " + currentHour
                                + ":" + currentMinute;
                        results.add(defaultMinDate);

                    } else {//2013-04的情况
                        defaultMinDate = defaultMinDate + "-" + currentDay + " " + currentHour + ":" + currentMinute;
                        results.add(defaultMinDate);
                    }

                    if (defaultMaxDate.split("-").length == 3) {
                        if (!defaultMaxDate.contains(":")) {
                            defaultMaxDate = defaultMaxDate + " " + currentHour + ":" + currentMinute;
                        }
                        results.add(defaultMaxDate);

                    } else if (defaultMaxDate.startsWith("-") || (defaultMaxDate.split("-").length != 2)) {
                        int[] resultDate = DateUtil.getYearRelative(Integer.valueOf(defaultMaxDate), 1);
                        defaultMaxDate = resultDate[0] + "-" + currentMonth + "-" + currentDay + " " + currentHour
                                + ":" + currentMinute;
                        results.add(defaultMaxDate);

                    } else {
                        defaultMaxDate = defaultMaxDate + "-" + currentDay + " " + currentHour + ":" + currentMinute;
                        results.add(defaultMaxDate);
                    }
                }

            } else {
                // (和)之间的字符串，如-1
                String date = dateString.substring(dateString.indexOf("(") + 1, dateString.indexOf(")")).trim();
                if (StringUtil.isBlank(date)) {
                    date = "0";
                }
                // 2013-04-05的情况
                if (date.split("-").length == 3) {

                    String defaultMinDate;
                    String defaultMaxDate;
                    if (!date.contains(":")) {

                        defaultMinDate = date + " " + currentHour + ":" + currentMinute;
                        defaultMaxDate = defaultMinDate;
                    } else {
                        defaultMinDate = defaultMaxDate = date;
                    }
                    results.add(defaultMinDate);
                    results.add(defaultMaxDate);

                } else if (date.startsWith("-") || (date.split("-").length != 2)) {

                    // The single-argument year form puts the same year-shifted moment on both
                    // ends, using flag 1.
                    int[] resultDate = DateUtil.getYearRelative(Integer.valueOf(date), 1);

                    String defaultMinDate = resultDate[0] + "-" + currentMonth + "-" + currentDay + " " + currentHour
                            + ":" + currentMinute;
                    String defaultMaxDate = defaultMinDate;
                    results.add(defaultMinDate);
                    results.add(defaultMaxDate);
                } else {
                    String defaultMinDate = date + "-" + currentDay + " " + currentHour + ":" + currentMinute;
                    String defaultMaxDate = defaultMinDate;
                    results.add(defaultMinDate);
                    results.add(defaultMaxDate);
                }
            }

        } else  if (dateString.startsWith("month")) {
            // 2012-2014的情况
            if (dateString.contains(",")) {

                // (和逗号之间的字符串，即起始时间，如-1
                String defaultMinDate = dateString.substring(dateString.indexOf("(") + 1, dateString.indexOf(",")).trim();
                // 逗号和)之间的字符串，即结束时间，如-3
                String defaultMaxDate = dateString.substring(dateString.indexOf(",") + 1, dateString.indexOf(")")).trim();
                if (StringUtil.isBlank(defaultMinDate) && StringUtil.isBlank(defaultMaxDate)) {
                    results.add("");
                } else {
                    if (StringUtil.isBlank(defaultMinDate)) {
                        defaultMinDate = "0";
                    }
                    if (StringUtil.isBlank(defaultMaxDate)) {
                        defaultMaxDate = "0";
                    }
                    // 2013-04-05的情况
                    if (defaultMinDate.split("-").length == 3) {

                        if (!defaultMinDate.contains(":")) {
                            defaultMinDate = defaultMinDate + " " + currentHour + ":" + currentMinute;
                        }
                        results.add(defaultMinDate);

                    } else if (defaultMinDate.startsWith("-") || (defaultMinDate.split("-").length != 2)) {

                        // DateUtil.getMonthOfYearRelative supplies year and month as elements 0
                        // and 1. The start keeps the current day of month.
                        int[] resultDate = DateUtil.getMonthOfYearRelative(Integer.valueOf(defaultMinDate), 0);
                        defaultMinDate = resultDate[0] + "-" + addZero(resultDate[1]) + "-" + currentDay + " " + currentHour
                                + ":" + currentMinute;
                        results.add(defaultMinDate);

                    } else {//2013-04的情况
                        defaultMinDate = defaultMinDate + "-" + currentDay + " " + currentHour + ":" + currentMinute;
                        results.add(defaultMinDate);
                    }

                    if (defaultMaxDate.split("-").length == 3) {
                        if (!defaultMaxDate.contains(":")) {
                            defaultMaxDate = defaultMaxDate + " " + currentHour + ":" + currentMinute;
                        }
                        results.add(defaultMaxDate);

                    } else if (defaultMaxDate.startsWith("-") || (defaultMaxDate.split("-").length != 2)) {

                        String currentDate = DateUtil.getDate(QuaroraApplication.getInstance().getBaseContext());
                        String resultDay = currentDate.split("-")[2];
                        // The end takes its day of month from DateUtil.getDate split on '-', with
                        // the year and month from the relative lookup.
                        int[] resultDate = DateUtil.getMonthOfYearRelative(Integer.valueOf(defaultMaxDate), 1);

                        defaultMaxDate = resultDate[0] + "-" + resultDate[1] + "-" + resultDay + " " + currentHour
                                + ":" + currentMinute;
                        results.add(defaultMaxDate);

                    } else {
                        defaultMaxDate = defaultMaxDate + "-" + currentDay + " " + currentHour + ":" + currentMinute;
                        results.add(defaultMaxDate);
                    }
                }

            } else {
                // (和)之间的字符串，如-1
                String date = dateString.substring(dateString.indexOf("(") + 1, dateString.indexOf(")")).trim();
                if (StringUtil.isBlank(date)) {
                    date = "0";
                }
                // 2013-04-05的情况
                if (date.split("-").length == 3) {

                    String defaultMinDate;
                    String defaultMaxDate;
                    if (!date.contains(":")) {
                        defaultMinDate = date + " " + currentHour + ":" + currentMinute;
                        defaultMaxDate = defaultMinDate;
                    } else {
                        defaultMinDate = defaultMaxDate = date;
                    }
                    results.add(defaultMinDate);
                    results.add(defaultMaxDate);

                } else if (date.startsWith("-") || (date.split("-").length != 2)) {
                    // Both ends get the shifted year, the zero-padded month and today's day of
                    // month from DateUtil.getDate.
                    String currentDate = DateUtil.getDate(QuaroraApplication.getInstance().getBaseContext());
                    String resultDay = currentDate.split("-")[2];
                    int[] resultDate = DateUtil.getMonthOfYearRelative(Integer.valueOf(date), 1);
                    String defaultMinDate = resultDate[0] + "-" + addZero(resultDate[1]) + "-" + resultDay + " " + currentHour
                            + ":" + currentMinute;
                    String defaultMaxDate = resultDate[0] + "-" + addZero(resultDate[1]) + "-" + resultDay + " " + currentHour
                            + ":" + currentMinute;
                    results.add(defaultMinDate);
                    results.add(defaultMaxDate);
                }else{
                    String defaultMinDate = date + "-" + currentDay + " " + currentHour + ":" + currentMinute;
                    String defaultMaxDate = defaultMinDate;
                    results.add(defaultMinDate);
                    results.add(defaultMaxDate);
                }
            }

        } else {
            // Text with no unit prefix, including a plain date or an empty string, is passed back
            // as the only element.
            results.add(dateString);
        }
        return results;
    }

    /**
     * A na value of 1 marks the field as required and places the ic_important drawable to the
     * right of the title.
     */
    private void initTitle() {
        iView.getTitle().setText(attributes.getTitle());
        if (getNa() == 1) {
            iView.getTitle().setCompoundDrawablesWithIntrinsicBounds(null, null,
                    rtx.getContext().getResources().getDrawable(R.drawable.ic_important), null);
        }
    }

    /**
     * Only mode day selects whole-day handling with yyyy-MM-dd. Mode minute, and any other or
     * missing mode, use minute handling with yyyy-MM-dd HH:mm.
     */
    private void initDateModeType() {
        if ("day".equals(attributes.getMode())) {
            dateUnit = TYPE_UNIT_DAY;
            datePattern = "yyyy-MM-dd";
        } else if ("minute".equals(attributes.getMode())) {
            dateUnit = TYPE_UNIT_MINUTE;
            datePattern = "yyyy-MM-dd HH:mm";
        }else{
            dateUnit = TYPE_UNIT_MINUTE;
            datePattern = "yyyy-MM-dd HH:mm";
        }
    }

    /**
     * Creates the widget view and opens the picker dialog on a tap of its content area. setReader
     * later marks that layout non-clickable for read-only fields.
     */
    private void initPeriodView() {
        iView = new PeriodView(context);
        iView.getContentLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                showDialog();
            }
        });
    }

    /**
     * Checks the selection against the form bounds and shows the error line. A start after the end
     * is reported first. Otherwise both ends must lie within formMinDate..formMaxDate inclusive,
     * and the message quotes the bounds formatted with datePattern. The text is also kept in
     * outOfFormRangeString for showSubmitTips.
     */
    private void calculateIsOutOfFormRange() {
        isOutOfFormRange = false;
        outOfFormRangeString.delete(0, outOfFormRangeString.length());
        String selectPeriod = DateUtil.getFormatDate(formMinDate, datePattern) + " - "
                + DateUtil.getFormatDate(formMaxDate, datePattern);
        //开始时间不能大于结束时间
        if (selectedMinDate > selectedMaxDate) {
            outOfFormRangeString.append(context.getString(R.string.period_startdate_more_than_endate));
            iView.getError().setText(context.getString(R.string.period_startdate_more_than_endate));
            iView.getError().setVisibility(View.VISIBLE);
            isOutOfFormRange = true;
        } else if (selectedMinDate >= formMinDate && selectedMinDate <= formMaxDate) {
            if (selectedMaxDate >= formMinDate && selectedMaxDate <= formMaxDate) {
                iView.getError().setVisibility(View.GONE);
                isOutOfFormRange = false;
            } else {
                outOfFormRangeString.append("所选的时间段不在[" + selectPeriod + "]");
                iView.getError().setVisibility(View.VISIBLE);
                iView.getError().setText("所选的时间段不在[" + selectPeriod + "]");
                isOutOfFormRange = true;
            }
        } else {
            outOfFormRangeString.append("所选的时间段不在[" + selectPeriod + "]");
            iView.getError().setVisibility(View.VISIBLE);
            iView.getError().setText("所选的时间段不在[" + selectPeriod + "]");
            isOutOfFormRange = true;
        }
    }

    /**
     * 初始化Dialog
     */
    private void initDialog() {

        // The positive and negative buttons get null listeners here and real ones in onShow,
        // because AlertDialog only returns its buttons once the dialog is shown. Listeners set on
        // the Button itself also replace the default dismiss-on-click. The neutral clear button
        // keeps the standard listener, so it dismisses after resetting.
        dateSelectDialog = new AlertDialog.Builder(context)
                .setPositiveButton(context.getString(R.string.confirm), null)
                .setNegativeButton(context.getString(R.string.cancel), null).create();

        // Clear resets both error flags and hasSelectDate, so getValue returns an empty string and
        // showSubmitTips reports no range error. The stored millis keep their values and seed the
        // pickers next time, and the cleared value is written to the tree node.
        dateSelectDialog.setButton(AlertDialog.BUTTON_NEUTRAL, context.getString(R.string.clear), new DialogInterface.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(DialogInterface dialog, int which) {
                VdsAgent.onClick(this, dialog, which);
                iView.setEmptyTextViewVisible();
                iView.getError().setVisibility(View.GONE);
                isOutOfDiffRange = false;
                isOutOfFormRange = false;
                hasSelectDate = false;
                iView.setEmptyTextViewVisible();

                updateTreeNodeValue("");
            }
        });

        // 重写确定方法,不能直接用这个方法
        dateSelectDialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {

                Button button = dateSelectDialog.getButton(AlertDialog.BUTTON_POSITIVE);
                button.setOnClickListener(new View.OnClickListener() {

                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Confirm reads the pickers, not the stored fields. DatePicker months are
                        // zero-based, so one is added, e.g. month 0 becomes "01".
                        hasSelectDate = true;
                        if (dateUnit == TYPE_UNIT_DAY) {
                            //默认选择的起始年
                            int selectStartYear = startDatePicker.getYear();
                            int selectStartMonth = startDatePicker.getMonth() + 1;
                            int selectStartDay = startDatePicker.getDayOfMonth();
                            //默认选择的结束年
                            int selectEndYear = endDatePicker.getYear();
                            int selectEndMonth = endDatePicker.getMonth() + 1;
                            int selectEndDay = endDatePicker.getDayOfMonth();
                            //往textview文本设置
                            String selectStartDate = selectStartYear + "-" + addZero(selectStartMonth) + "-"
                                    + addZero(selectStartDay);
                            String selectEndDate = selectEndYear + "-" + addZero(selectEndMonth) + "-"
                                    + addZero(selectEndDay);

                            // In day mode the strings carry no time, so getTime parses them as
                            // 00:00 of the chosen day.
                            selectedMinDate = getTime(selectStartDate, "yyyy-MM-dd HH:mm");
                            selectedMaxDate = getTime(selectEndDate, "yyyy-MM-dd HH:mm");

                            iView.getStartDateValue().setText(selectStartDate);
                            iView.getEndDateValue().setText(selectEndDate);
                            iView.setDateTextLayoutVisible();
                        } else {

                            int selectStartYear = startDatePicker.getYear();
                            int selectStartMonth = startDatePicker.getMonth() + 1;
                            int selectStartDay = startDatePicker.getDayOfMonth();
                            int selectStartHour = startTimePicker.getCurrentHour();
                            int selectStartMinute = startTimePicker.getCurrentMinute();

                            int selectEndYear = endDatePicker.getYear();
                            int selectEndMonth = endDatePicker.getMonth() + 1;
                            int selectEndDay = endDatePicker.getDayOfMonth();
                            int selectEndHour = endTimePicker.getCurrentHour();
                            int selectEndMinute = endTimePicker.getCurrentMinute();

                            String selectStartDate = selectStartYear + "-" + addZero(selectStartMonth) + "-"
                                    + addZero(selectStartDay) + " " + addZero(selectStartHour) + ":"
                                    + addZero(selectStartMinute);
                            String selectEndDate = selectEndYear + "-" + addZero(selectEndMonth) + "-"
                                    + addZero(selectEndDay) + " " + addZero(selectEndHour) + ":" + addZero(selectEndMinute);

                            // Minute mode builds full yyyy-MM-dd HH:mm strings, so the parsed
                            // values keep the chosen hour and minute.
                            selectedMinDate = getTime(selectStartDate, "yyyy-MM-dd HH:mm");
                            selectedMaxDate = getTime(selectEndDate, "yyyy-MM-dd HH:mm");

                            iView.getStartDateValue().setText(selectStartDate);
                            iView.getEndDateValue().setText(selectEndDate);
                            iView.setDateTextLayoutVisible();
                        }
                        // Validation runs after the texts are updated, so an invalid range is
                        // still displayed, with the error line beneath it.
                        calDateIsCorrect();
                    }
                });

                Button button_cancle = dateSelectDialog.getButton(AlertDialog.BUTTON_NEGATIVE);
                button_cancle.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View v) {
                        VdsAgent.onClick(this, v);
                        // Cancel only dismisses; the selection and the texts keep their previous
                        // values.
                        dateSelectDialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * Runs the bound check first and the length check only if the bound check passes, so at most
     * one kind of message is shown. The dialog is dismissed in every outcome, and the result is
     * true only when both checks pass.
     */
    private boolean calDateIsCorrect() {
        boolean isCorrect = false;
        calculateIsOutOfFormRange();
        if (isOutOfFormRange) {
            if (dateSelectDialog != null) {
                dateSelectDialog.dismiss();
            }
        } else {
            if (dateUnit == TYPE_UNIT_DAY) {
                calculateDiffRange();
            } else {
                calculateMinuteDiffRange();
            }

            if (isOutOfDiffRange) {
                iView.getError().setVisibility(View.VISIBLE);
                iView.getError().setText(outOfRangeString.toString());
                if (dateSelectDialog != null) {
                    dateSelectDialog.dismiss();
                }
            } else {
                iView.getError().setVisibility(View.GONE);
                if (dateSelectDialog != null) {
                    dateSelectDialog.dismiss();
                }
                isCorrect = true;
            }
        }
        return isCorrect;

    }

    private void calculateDiffRange() {
        isOutOfDiffRange = false;
        // Whole days, truncated: a 47-hour span counts as 1. With minDatediff 2 it fails, and with
        // maxDatediff 1 it passes.
        int daydiff = (int) ((selectedMaxDate - selectedMinDate) / (24 * 60 * 60 * 1000));
        outOfRangeString.delete(0, outOfRangeString.length());
        // Each limit is checked on its own and appends its own message; a limit of -1 is skipped.
        if (minDatediff != -1 && daydiff < minDatediff) {
            isOutOfDiffRange = true;
            outOfRangeString.append(context.getString(R.string.period_not_less_than)).append(minDatediff)
                    .append(context.getString(R.string.util_u_day));
        }
        if (maxDatediff != -1 && daydiff > maxDatediff) {
            isOutOfDiffRange = true;
            outOfRangeString.append(context.getString(R.string.period_not_more_than)).append(maxDatediff)
                    .append(context.getString(R.string.util_u_day));
        }
    }

    private void calculateMinuteDiffRange() {
        isOutOfDiffRange = false;
        // Here the span is counted in whole minutes and the limits are converted to minutes.
        // maxDatediff 1 allows up to 1,440 minutes, so 24 h 01 min fails here, although the
        // truncated day count would pass it.
        int minuteDiff = (int) ((selectedMaxDate - selectedMinDate) / (1000 * 60));
        outOfRangeString.delete(0, outOfRangeString.length());
        if (minDatediff != -1 && (minuteDiff < (minDatediff * 24 * 60))) {
            isOutOfDiffRange = true;
            outOfRangeString.append(context.getString(R.string.period_not_less_than)).append(minDatediff)
                    .append(context.getString(R.string.util_u_day));
        }
        if (maxDatediff != -1 && minuteDiff > (maxDatediff * 24 * 60)) {
            isOutOfDiffRange = true;
            outOfRangeString.append(context.getString(R.string.period_not_more_than)).append(maxDatediff)
                    .append(context.getString(R.string.util_u_day));
        }
    }

    // 显示Dialog
    private void showDialog() {

        // The dialog is built once and reused. Each opening reloads the start and end fields from
        // selectedMinDate and selectedMaxDate before the pickers read them.
        if (dateSelectDialog == null) {
            initDialog();
        }

        initShowBeginDate();
        initShowEndDate();
        // The first opening inflates the layout and pickers, which initialise from the fields just
        // loaded. Later openings push those fields into the existing pickers and reset the dialog
        // to the start pane.
        if (dialogLayout == null) {
            initDialogLayout();
            addDatePickerView();
        } else {
            startDateLinearLayout.setVisibility(View.VISIBLE);
            endDateLinearLayout.setVisibility(View.GONE);

            if (dateUnit == TYPE_UNIT_DAY) {
                // updateDate takes the zero-based months held in startMonth and endMonth, matching
                // Calendar.MONTH as set by initShowBeginDate and initShowEndDate.
                startDatePicker.updateDate(startYear, startMonth, startDay);
                endDatePicker.updateDate(endYear, endMonth, endDay);
            } else {
                startDatePicker.updateDate(startYear, startMonth, startDay);
                endDatePicker.updateDate(endYear, endMonth, endDay);

                startTimePicker.setCurrentHour(startHour);
                startTimePicker.setCurrentMinute(startMinute);

                endTimePicker.setCurrentHour(endHour);
                endTimePicker.setCurrentMinute(endMinute);
            }
        }

        // 设置选择的显示的起始年时间
        if (dateUnit == TYPE_UNIT_DAY) {
            // The header texts are refreshed from the loaded fields, so they match the pickers
            // even when no change listener fires.
            setBeginDateText(startYear, startMonth, startDay);
        } else if (dateUnit == TYPE_UNIT_MINUTE) {
            setBeginDateText(startYear, startMonth, startDay, startHour, startMinute);
        }

        // 设置选择显示的结束年时间
        if (dateUnit == TYPE_UNIT_DAY) {
            setEndDateText(endYear, endMonth, endDay);
        } else if (dateUnit == TYPE_UNIT_MINUTE) {
            setEndDateText(endYear, endMonth, endDay, endHour, endMinute);
        }

        // 设置起始结束的字体和标签的颜色，默认选中起始
        beginDateText.setTextColor(Color.BLUE);
        endDateText.setTextColor(Color.BLACK);

        // Each opening starts on the start pane: the start text is blue with both of its markers
        // visible, and the end markers are hidden.
        beginTrangleLeft.setVisibility(View.VISIBLE);
        beginTranglRight.setVisibility(View.VISIBLE);
        endTrangleLeft.setVisibility(View.INVISIBLE);
        endTrangleRight.setVisibility(View.INVISIBLE);

        dateSelectDialog.setView(dialogLayout);
        if(!(dateSelectDialog instanceof AlertDialog)){
            dateSelectDialog.show();
        }else{
            VdsAgent.showDialog(dateSelectDialog);
        }

    }

    /**
     * Pads to two digits: 7 gives "07", 12 gives "12".
     */
    private String addZero(int num) {
        return num < 10 ? ("0" + num) : String.valueOf(num);
    }

    /**
     * 设置显示的起始日期
     */
    private void setBeginDateText(int year, int month, int day) {
        // month is zero-based here, as delivered by DatePicker and Calendar, so month 0 displays
        // as 01.
        String beginDateStr = year + "-" + addZero(month + 1) + "-" + addZero(day);
        beginDateText.setText(beginDateStr);
    }

    private void setBeginDateText(int year, int month, int day, int hour, int minute) {
        String beginDateStr = year + "-" + addZero(month + 1) + "-" + addZero(day) + " " + addZero(hour) + ":"
                + addZero(minute);
        beginDateText.setText(beginDateStr);
    }

    /**
     * 设置显示的结束日期
     */
    private void setEndDateText(int year, int month, int day) {
        String endDateStr = year + "-" + addZero(month + 1) + "-" + addZero(day);
        endDateText.setText(endDateStr);
    }

    // 设置为时分默认
    private void setEndDateText(int year, int month, int day, int hour, int minute) {
        String endDateStr = year + "-" + addZero(month + 1) + "-" + addZero(day) + " " + addZero(hour) + ":"
                + addZero(minute);
        endDateText.setText(endDateStr);
    }

    /**
     * 向布局中添加时间布局
     */
    private void addDatePickerView() {
        // Inflates the picker layout that matches dateUnit into the dialog layout. Day mode gets
        // date pickers only; minute mode also gets 24-hour time pickers.
        if (dateUnit == TYPE_UNIT_DAY) {

            dateTimePickerLayout = LayoutInflater.from(context).inflate(R.layout.period_date_picker_dayunit_layout,
                    dialogLayout, false);
            startDateLinearLayout = (LinearLayout) dateTimePickerLayout.findViewById(R.id.startdate_layout);
            startDatePicker = (DatePicker) dateTimePickerLayout.findViewById(R.id.startdatepicker);

            endDateLinearLayout = (LinearLayout) dateTimePickerLayout.findViewById(R.id.enddate_layout);
            endDatePicker = (DatePicker) dateTimePickerLayout.findViewById(R.id.enddatepicker);

            // Day-mode listeners only refresh the header text. The confirm handler reads the
            // pickers directly, so startYear and the other fields need not follow.
            startDatePicker.init(startYear, startMonth, startDay, new DatePicker.OnDateChangedListener() {

                @Override
                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    setBeginDateText(year, monthOfYear, dayOfMonth);
                }
            });

            endDatePicker.init(endYear, endMonth, endDay, new DatePicker.OnDateChangedListener() {

                @Override
                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    setEndDateText(year, monthOfYear, dayOfMonth);
                }
            });

            // Limits are applied only when the bounds are ordered; otherwise the pickers stay
            // unrestricted.
            if (formMinDate <= formMaxDate) {
                startDatePicker.setMinDate(formMinDate);
                startDatePicker.setMaxDate(formMaxDate);

                endDatePicker.setMinDate(formMinDate);
                endDatePicker.setMaxDate(formMaxDate);
            }

        } else if (dateUnit == TYPE_UNIT_MINUTE) {
            dateTimePickerLayout = LayoutInflater.from(context).inflate(R.layout.period_date_picker_layout,
                    dialogLayout, false);
            startDateLinearLayout = (LinearLayout) dateTimePickerLayout.findViewById(R.id.startdate_layout);
            startDatePicker = (DatePicker) dateTimePickerLayout.findViewById(R.id.startdatepicker);
            startTimePicker = (TimePicker) dateTimePickerLayout.findViewById(R.id.starttimepicker);
            startTimePicker.setIs24HourView(true);

            endDateLinearLayout = (LinearLayout) dateTimePickerLayout.findViewById(R.id.enddate_layout);
            endDatePicker = (DatePicker) dateTimePickerLayout.findViewById(R.id.enddatepicker);
            endTimePicker = (TimePicker) dateTimePickerLayout.findViewById(R.id.endtimepicker);
            endTimePicker.setIs24HourView(true);

            // The time pickers are primed from selectedMinDate and selectedMaxDate, which also
            // refreshes startHour, startMinute, endHour and endMinute.
            setTimePickerSelected(TYPE_MIN, startTimePicker);
            setTimePickerSelected(TYPE_MAX, endTimePicker);

            // Minute-mode date listeners store the new date because the time listeners rebuild the
            // header text from startYear, startMonth and startDay. The time listeners likewise
            // store hour and minute for the date listeners to reuse.
            startDatePicker.init(startYear, startMonth, startDay, new DatePicker.OnDateChangedListener() {
                @Override
                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    startYear = year;
                    startMonth = monthOfYear;
                    startDay = dayOfMonth;
                    setBeginDateText(year, monthOfYear, dayOfMonth, startHour, startMinute);
                }
            });

            endDatePicker.init(endYear, endMonth, endDay, new DatePicker.OnDateChangedListener() {

                @Override
                public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    endYear = year;
                    endMonth = monthOfYear;
                    endDay = dayOfMonth;
                    setEndDateText(year, monthOfYear, dayOfMonth, endHour, endMinute);
                }
            });

            startTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                @Override
                public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                    startHour = hourOfDay;
                    startMinute = minute;
                    setBeginDateText(startYear, startMonth, startDay, hourOfDay, minute);
                }
            });

            endTimePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
                @Override
                public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
                    endHour = hourOfDay;
                    endMinute = minute;
                    setEndDateText(endYear, endMonth, endDay, hourOfDay, minute);
                }
            });

            if (formMinDate <= formMaxDate) {

                startDatePicker.setMinDate(formMinDate);
                startDatePicker.setMaxDate(formMaxDate);

                endDatePicker.setMinDate(formMinDate);
                endDatePicker.setMaxDate(formMaxDate);
            }

        }

        // Inserted as child index 4 of layout_period, so that layout must already hold at least
        // four children; ViewGroup.addView rejects a larger index.
        dialogLayout.addView(dateTimePickerLayout, 4);

    }

    /**
     * Inflates layout_period without attaching it, with iView serving only as the parent for
     * layout parameters. It then wires each side's title and date text to the pane-switching
     * listeners and sets the marker images. initOnclickListener must run first, or null listeners
     * would be attached.
     */
    private void initDialogLayout() {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        dialogLayout = (LinearLayout) inflater.inflate(R.layout.layout_period, iView, false);

        initOnclickListener();

        TextView beginTitle = (TextView) dialogLayout.findViewById(R.id.beginTitle);
        beginTitle.setOnClickListener(beginDateListener);
        TextView endTitle = (TextView) dialogLayout.findViewById(R.id.endTitle);
        endTitle.setOnClickListener(endDateListener);
        beginDateText = (TextView) dialogLayout.findViewById(R.id.beginDateText);
        beginDateText.setOnClickListener(beginDateListener);
        endDateText = (TextView) dialogLayout.findViewById(R.id.endDateText);
        endDateText.setOnClickListener(endDateListener);

        beginTrangleLeft = (ImageView) dialogLayout.findViewById((R.id.begin_trangle_left));
        beginTrangleLeft.setImageResource(R.drawable.period_select_triangle_right_shape);
        beginTranglRight = (ImageView) dialogLayout.findViewById((R.id.begin_trangle_right));
        beginTranglRight.setImageResource(R.drawable.period_select_triangle_left_shape);
        endTrangleLeft = (ImageView) dialogLayout.findViewById((R.id.end_trangle_left));
        endTrangleLeft.setImageResource(R.drawable.period_select_triangle_right_shape);
        endTrangleRight = (ImageView) dialogLayout.findViewById((R.id.end_trangle_right));
        endTrangleRight.setImageResource(R.drawable.period_select_triangle_left_shape);
    }

    /**
     * Tapping either title or date text switches panes. Only that side's picker layout stays
     * visible, its text turns blue and its markers show, while the other side turns black with its
     * markers hidden.
     */
    private void initOnclickListener() {
        beginDateListener = new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                startDateLinearLayout.setVisibility(View.VISIBLE);
                endDateLinearLayout.setVisibility(View.GONE);
                endDateText.setTextColor(Color.BLACK);
                beginDateText.setTextColor(Color.BLUE);

                beginTrangleLeft.setVisibility(View.VISIBLE);
                beginTranglRight.setVisibility(View.VISIBLE);
                endTrangleLeft.setVisibility(View.INVISIBLE);
                endTrangleRight.setVisibility(View.INVISIBLE);
            }
        };

        endDateListener = new View.OnClickListener() {

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                startDateLinearLayout.setVisibility(View.GONE);
                endDateLinearLayout.setVisibility(View.VISIBLE);
                beginDateText.setTextColor(Color.BLACK);
                endDateText.setTextColor(Color.BLUE);

                beginTrangleLeft.setVisibility(View.INVISIBLE);
                beginTranglRight.setVisibility(View.INVISIBLE);
                endTrangleLeft.setVisibility(View.VISIBLE);
                endTrangleRight.setVisibility(View.VISIBLE);
            }
        };

    }

    /**
     * Does nothing in day mode. On API 23 and later setHour and setMinute are used; below that,
     * setCurrentHour and setCurrentMinute.
     */
    private void setTimePickerSelected(int type, TimePicker timePicker) {
        // 按分的时候设置
        if (dateUnit == TYPE_UNIT_MINUTE) {
            if (type == TYPE_MIN) {
                startHour = DateUtil.getHour(new Date(selectedMinDate));
                startMinute = DateUtil.getMinute(new Date(selectedMinDate));
                
                if (Build.VERSION.SDK_INT >= 23 ) {
                    timePicker.setHour(startHour);
                    timePicker.setMinute(startMinute);
                } else {
                    timePicker.setCurrentHour(startHour);
                    timePicker.setCurrentMinute(startMinute);
                }
            } else {
                endHour = DateUtil.getHour(new Date(selectedMaxDate));
                endMinute = DateUtil.getMinute(new Date(selectedMaxDate));

                if (Build.VERSION.SDK_INT >= 23 ) {
                    timePicker.setHour(endHour);
                    timePicker.setMinute(endMinute);
                } else {
                    timePicker.setCurrentHour(endHour);
                    timePicker.setCurrentMinute(endMinute);
                }

            }
        }
    }

    /**
     * The rd expression is evaluated and stored back. A value that parses to 1 makes the field
     * read-only, while a non-numeric or null result is caught and leaves the field editable.
     */
    private void initRd(Rtx rtx, ExpressionParser ep) {
        attributes.setRd(ConditionUtil.getExpressionValue(rtx, ep, attributes.getRd()));
        try {
            if (1 == Double.parseDouble(attributes.getRd())) {
                setReader();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Read-only look: taps on the content area are disabled, the texts turn black and the
     * background turns grey.
     */
    private void setReader() {
        iView.getContentLayout().setClickable(false);
        iView.getStartDateValue().setTextColor(rtx.getContext().getResources().getColor(R.color.black));
        iView.getEndDateValue().setTextColor(rtx.getContext().getResources().getColor(R.color.black));
        iView.setBackgroundColor(rtx.getContext().getResources().getColor(R.color.grey_100));
    }

    /**
     * Splits selectedMaxDate into calendar fields in a GMT+08:00 calendar; the month is
     * zero-based. If the year reads as 0, the current time is used instead.
     */
    private void initShowEndDate() {

        TimeZone timeZone = TimeZone.getTimeZone("GMT+08:00");
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTimeInMillis(selectedMaxDate);

        endYear = calendar.get(Calendar.YEAR);
        endMonth = calendar.get(Calendar.MONTH);
        endDay = calendar.get(Calendar.DAY_OF_MONTH);
        endHour = calendar.get(Calendar.HOUR_OF_DAY);
        endMinute = calendar.get(Calendar.MINUTE);

        if (endYear == 0) {
            calendar = Calendar.getInstance(timeZone);
            calendar.setTimeInMillis(System.currentTimeMillis());

            endYear = calendar.get(Calendar.YEAR);
            endMonth = calendar.get(Calendar.MONTH);
            endDay = calendar.get(Calendar.DAY_OF_MONTH);
            endHour = calendar.get(Calendar.HOUR_OF_DAY);
            endMinute = calendar.get(Calendar.MINUTE);

        }

    }

    /**
     * Same decomposition for the start time, feeding startYear through startMinute.
     */
    private void initShowBeginDate() {

        TimeZone timeZone = TimeZone.getTimeZone("GMT+08:00");
        Calendar calendar = Calendar.getInstance(timeZone);
        calendar.setTimeInMillis(selectedMinDate);

        startYear = calendar.get(Calendar.YEAR);
        startMonth = calendar.get(Calendar.MONTH);
        startDay = calendar.get(Calendar.DAY_OF_MONTH);
        startHour = calendar.get(Calendar.HOUR_OF_DAY);
        startMinute = calendar.get(Calendar.MINUTE);

        if (startYear == 0) {
            calendar = Calendar.getInstance(timeZone);
            calendar.setTimeInMillis(System.currentTimeMillis());

            startYear = calendar.get(Calendar.YEAR);
            startMonth = calendar.get(Calendar.MONTH);
            startDay = calendar.get(Calendar.DAY_OF_MONTH);
            startHour = calendar.get(Calendar.HOUR_OF_DAY);
            startMinute = calendar.get(Calendar.MINUTE);
        }

    }

    /**
     * From destroy through setInitView, every method other than the vi, na, key, view, id and
     * panel accessors either does nothing or returns a fixed value.
     */
    @Override
    public void destroy() {

    }

    @Override
    public void onChange(Rtx rtx, String[] curevent) {

    }

    @Override
    public void onClickByOnChange(Rtx rtx) {

    }

    @Override
    public boolean isHasChangeEvent() {
        return false;
    }

    @Override
    public void setFocusChange(boolean focus) {

    }

    @Override
    public void setFocusWidget(Rtx rtx, IPresenter presenter) {

    }

    @Override
    public int getQ() {
        return 0;
    }

    @Override
    public void setQ(String q) {

    }

    /**
     * rd is applied once in initRd; this getter reports null regardless of the attribute.
     */
    @Override
    public String getRd() {
        return null;
    }

    @Override
    public void setRd(String rd) {

    }

    @Override
    public String getVi() {
        return attributes.getVi();
    }

    @Override
    public void setVi(String vi) {
        attributes.setVi(vi);
    }

    /**
     * Reads na as a number and truncates it: "1" or "1.0" gives 1. A missing or non-numeric value
     * gives 0, which initTitle and showSubmitTips treat as not required.
     */
    @Override
    public int getNa() {
        int na;
        try {
            na = (int) Double.parseDouble(attributes.getNa());
        } catch (Exception e) {
            e.printStackTrace();
            na = 0;
        }
        return na;
    }

    @Override
    public void setNa(String na) {
        attributes.setNa(na);
    }

    @Override
    public String getKey() {
        return attributes.getKey();
    }

    @Override
    public IView getView() {
        return iView;
    }

    @Override
    public String getId() {
        return attributes.getId();
    }

    @Override
    public boolean hasPanel() {
        return hasPanel;
    }

    @Override
    public void setPanel(boolean hasPanel) {
        this.hasPanel = hasPanel;
    }

    @Override
    public boolean hasGroup() {
        return false;
    }

    @Override
    public void setGroup(boolean group) {

    }

    @Override
    public boolean InitView() {
        return false;
    }

    @Override
    public void setInitView(boolean isInitView) {

    }

    /**
     * Restores a stored "start,end" string. Exactly two comma parts are clamped into the form
     * bounds and displayed from the clamped millis. Any other count selects the current time
     * clamped into the bounds, while the texts come from DateUtil.getDate in datePattern's shape.
     * Either way the value counts as selected, and the bound check and the whole-day length check
     * both run.
     */
    @Override
    public void setValue(Entity.DictionaryObj obj) {
        // A null object or a blank itemname leaves the current selection and display unchanged.
        if (obj != null && StringUtil.isNotBlank(obj.Itemname)) {
            String[] defaultResult = obj.Itemname.split(",");

            if (defaultResult != null) {
                String defaultMinDate;
                String defaultMaxDate;
                if (defaultResult != null && defaultResult.length == 2) {
                    defaultMinDate = defaultResult[0];
                    defaultMaxDate = defaultResult[1];

                    setSelectDefault(defaultMinDate, defaultMaxDate, true);

                    // setSelectDefault has already clamped the stored times, and the displayed
                    // texts are rebuilt from them.
                    defaultMinDate = DateUtil.getFormatDate(selectedMinDate, datePattern);
                    defaultMaxDate = DateUtil.getFormatDate(selectedMaxDate, datePattern);
                } else {
                    selectedMinDate = getTime("", "yyyy-MM-dd HH:mm");
                    selectedMaxDate = getTime("", "yyyy-MM-dd HH:mm");
                    setSelectDefault(selectedMinDate, selectedMaxDate, true);
                    if (dateUnit == TYPE_UNIT_DAY) {
                        defaultMinDate = DateUtil.getDate(QuaroraApplication.getInstance().getBaseContext(), "yyyy-MM-dd");
                        defaultMaxDate = DateUtil.getDate(QuaroraApplication.getInstance().getBaseContext(), "yyyy-MM-dd");
                    } else {
                        defaultMinDate = DateUtil.getDate(QuaroraApplication.getInstance().getBaseContext(), "yyyy-MM-dd HH:mm");
                        defaultMaxDate = DateUtil.getDate(QuaroraApplication.getInstance().getBaseContext(), "yyyy-MM-dd HH:mm");
                    }
                }

                // 显示默认值
                iView.getStartDateValue().setText(defaultMinDate);
                iView.getEndDateValue().setText(defaultMaxDate);
                // 设置显示时间文本的布局
                iView.setDateTextLayoutVisible();

                hasSelectDate = true;

                calculateIsOutOfFormRange();
                calculateDiffRange();
            }
        }
    }

    /**
     * Produces "start,end" in datePattern: two dates in day mode, two date-times in minute mode.
     * With nothing selected it returns an empty string, not a lone comma.
     */
    @Override
    public Object getValue() {
        return (hasSelectDate ? DateUtil.getFormatDate(selectedMinDate, datePattern) : "")
                + (hasSelectDate ? "," : "") + (hasSelectDate ? DateUtil.getFormatDate(selectedMaxDate, datePattern) : "");
    }

    /**
     * Returns true when submission should be blocked. A required, visible field with either text
     * blank blocks, and shows a prompt unless se is 0 or 1. Otherwise a stored bound error takes
     * priority over a length error, and each is shown both on the field and as a system message.
     * Only when neither flag is set is the error line hidden and false returned.
     */
    @Override
    public boolean showSubmitTips(int se) {
        boolean isError = true;

        if (1 == getNa() && iView.getVisibility() == View.VISIBLE) {
            String title = attributes.getTitle();

            if (StringUtil.isBlank(iView.getStartDateValue().getText().toString())
                    || StringUtil.isBlank(iView.getEndDateValue().getText().toString())) {
                if (1 != se && 0 != se) {
                    rtx.showSysMes(QuaroraApplication.getInstance().getResources().getString(R.string.write) + title
                            + QuaroraApplication.getInstance().getResources().getString(R.string.operation));
                }

                isError = true;
                return isError;
            }
        }

        if (isOutOfFormRange) {
            // Error text goes through mHandler so the view is updated on the main thread,
            // whichever thread calls this.
            Message msg = Message.obtain();
            msg.what = UPDATE_ERROR_MSG;
            msg.obj = outOfFormRangeString.toString();
            mHandler.sendMessage(msg);
            rtx.showSysMes("[" + attributes.getTitle() + "]" + outOfFormRangeString.toString());
        } else if (isOutOfDiffRange) {
            Message msg = Message.obtain();
            msg.what = UPDATE_ERROR_MSG;
            msg.obj = outOfRangeString.toString();
            mHandler.sendMessage(msg);
            rtx.showSysMes("[" + attributes.getTitle() + "]" + outOfRangeString.toString());
        } else {
            mHandler.sendEmptyMessage(HIDE_ERROR_MSG);
            isError = false;
        }

        return isError;
    }

    @Override
    public void dialogForceCancelled() {

    }

    /**
     * Must be called before updateTreeNodeValue can write anything. It records the node list and
     * the id of the node holding this widget's field.
     */
    public void initMonopolizeValue(String nodeId, Vector<TreeNode> vList) {
        vListTreeNode = vList;
        parentKey = nodeId;
    }

    /**
     * Finds the node whose id equals parentKey, ignoring case, then sets the itemname of its field
     * whose Itemcode matches this widget's key. If no node id matches, index stays 0 and the first
     * node is searched; if no field matches, nothing is written.
     */
    public void updateTreeNodeValue(String itemname) {
        if (vListTreeNode != null) {

            int index = 0;
            for (int i = 0; i < vListTreeNode.size(); i++) {
                if (vListTreeNode.get(i).getNode().equalsIgnoreCase(parentKey)) {
                    index = i;
                    break;
                }
            }

            TreeNode node = vListTreeNode.get(index);
            for (int j = 0; j < node.getField().length; j++) {
                if (getKey().equalsIgnoreCase(node.getField()[j].Itemcode)) {
                    node.getField()[j].Itemname = itemname;
                    break;
                }
            }
        }

    }

    /**
     * Bound to the main looper; it handles the two error codes declared at the top and ignores any
     * other.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case UPDATE_ERROR_MSG:
                    // 更新错误信息
                    iView.getError().setVisibility(View.VISIBLE);
                    iView.getError().setText((String) msg.obj);
                    break;
                case HIDE_ERROR_MSG:
                    iView.getError().setVisibility(View.GONE);
                    break;
            }
        }
    };

    @Override
    public DataChangeSubject getDataChangeSubject() {
        return null;
    }

    /**
     * Return the raw mindate and maxdate attribute expressions, not the resolved bounds held in
     * formMinDate and formMaxDate.
     */
    public String getMinDate() {
        return attributes.getMindate();
    }

    public String getMaxDate() {
        return attributes.getMaxdate();
    }

    @Override
    public IData getPresenterData() {
        return null;
    }
}
