/*
 * Holds the shared state behind a filter bar: parsed filter attributes, the list of conditions,
 * the default arguments passed in, and an id used to route activity results back. Callers read
 * defaults through getDefSearchValue and getDefDateArray, which prefer a value from the
 * default-argument map and otherwise fall back to the condition's own def setting. Layout helpers
 * count condition types to size date pickers and to estimate the container height. Two launchers
 * open a barcode scanner or the search history screen and pass the returned text to a ScanFilter.
 */
package com.ixrenix.quarora.widget.filter.middle.base;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;

import com.google.android.flexbox.FlexboxLayout;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.meldavel.filter.CleanFilterContainerView;
import com.meldavel.filter.bean.constructor.DateRegion;
import com.meldavel.filter.controller.FilterDatePickerController;
import com.meldavel.filter.view.FilterDatePicker;
import com.meldavel.filter.view.FilterDropDownView;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.ui.SearchActivity;
import com.ixrenix.quarora.ui.ToolbarCaptureActivity;
import com.ixrenix.quarora.ui.base.richtext.OnActivityResultListener;
import com.ixrenix.quarora.util.ConditionUtil;
import com.ixrenix.quarora.util.DisplayUtils;
import com.ixrenix.quarora.widget.filter.middle.abs.ScanFilter;
import com.ixrenix.quarora.widget.models.ConditionAttributes;
import com.ixrenix.quarora.widget.models.FilterAttributes;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import net.quarora.baseutils.DateUtil;
import net.quarora.baseutils.ImageUtils;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class BaseFilterPresenter {

    public BaseFilterPresenter(Rtx rtx, Attributes att, Map<String, String> filterArguments) {
        this.rtx = rtx;
        this.context = rtx.getContext();
        // Attributes are only built when att is non-null, so getAttributes returns null otherwise.
        if (att != null) {
            this.attributes = new FilterAttributes();
            this.attributes.addAttributes(rtx, att);
        }
        // Starts empty; getFilterConditions returns this same list, so anything added through it
        // is what hasSearchView and getWidgetCount later scan.
        this.filterConditions = new ArrayList<>();
        this.filterDefArgs = filterArguments;
    }

    public void setId(String id) {
        // The id is sent as the presenterId extra and passed to rtx.startActivityForResult, so it
        // should be set before either launcher runs.
        this.id = id;
    }

    private Context context;

    private Rtx rtx;

    private String id = "";

    /**
     * True as soon as one condition has type "1"; an empty condition list gives false.
     */
    public boolean hasSearchView() {
        boolean result = false;
        for (ConditionAttributes condition : filterConditions) {
            String type = condition.getType();
            if (!TextUtils.isEmpty(type) && type.equals("1")) {
                result = true;
                break;
            }
        }
        return result;
    }

    /**
     * Counts conditions whose type is "2" or "4"; other types and empty types add nothing.
     */
    public int getWidgetCount() {
        int widgetSize = 0;
        for (ConditionAttributes condition : filterConditions) {
            if (!TextUtils.isEmpty(condition.getType()))
                switch (condition.getType()) {
                    case "2":
                        widgetSize++;
                        break;
                    case "4":
                        widgetSize++;
                        break;
                }
        }
        return widgetSize;
    }

    /**
     * 获取当前文本的宽度
     * @param tText 需要获取宽度的文本对象实例
     * @return int类型的宽度
     */
    public int MeasureTextWidth(String tText) {
        return DisplayUtils.MeasureTextWidth(context, tText);
    }

    /**
     * Sums each string's width at a 14sp text size. Because of the compound int assignment, the
     * fraction is dropped at each step, so widths 10.6 and 10.6 give 10 and then 20, not 21. Null
     * or empty input gives 0.
     */
    public int MeasureAllTextWidth(Collection<String> values) {
        int screenWidth = 0;
        if (values != null && !values.isEmpty()) {
            Paint paint = new Paint();
            paint.setTextSize(DisplayUtils.sp2px(rtx.getContext(), 14));
            for (String value : values) {
                float textWidth = paint.measureText(value);//得到总体长度
                screenWidth += textWidth;
            }
        }
        return screenWidth;
    }

    public int getScreenWidth() {
        return DisplayUtils.getScreenWidthHeight(context)[0];
    }

    public void onBarcodeScanClick(final ScanFilter filterLogicPresenter) {
        // The scan is started through rtx rather than the Fragment, with the id passed along, so
        // the result comes back to this presenter's listener.
        IntentIntegrator intentIntegrator = IntentIntegrator.forSupportFragment(rtx.getMyFrag());
        intentIntegrator.setCaptureActivity(ToolbarCaptureActivity.class); // 设置自定义的扫描activity
        intentIntegrator.setOrientationLocked(false);
        intentIntegrator.addExtra("presenterId", id);
        intentIntegrator.setPrompt(rtx.getContext().getString(R.string.barcode_tip));
        intentIntegrator.setBeepEnabled(true);
        rtx.startActivityForResult(id, ToolbarCaptureActivity.class, intentIntegrator.createScanIntent(), IntentIntegrator.REQUEST_CODE, new OnActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                // The request code is checked and data must be non-null. Any exception while
                // parsing or filtering is printed and swallowed, so a failed scan leaves the
                // filter unchanged.
                if (IntentIntegrator.REQUEST_CODE == requestCode && data != null) {
                    try {
                        IntentResult result = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
                        String value = result.getContents();
                        filterLogicPresenter.filterText(value);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Opens the search screen with the previous query. When the result carries an "id" extra, the
     * returned "queryText" is passed to the ScanFilter.
     */
    public void queryFromSearchHistory(final ScanFilter filterLogicPresenter, String oldQuery) {
        Intent searchIntent = new Intent(rtx.getContext(), SearchActivity.class);
        searchIntent.putExtra("presenterId", id);
        searchIntent.putExtra("oldQuery", oldQuery);
        rtx.startActivityForResult(id, SearchActivity.class, searchIntent, SearchActivity.QUERYFROMHISTORY, new OnActivityResultListener() {
            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {
                if (data != null && data.hasExtra("id")) {
                    String value = data.getStringExtra("queryText");
                    filterLogicPresenter.filterText(value);
                }
            }
        });
    }

    /**
     * Conditions are held in order, and the type checks above walk them in that order.
     */
    private List<ConditionAttributes> filterConditions;

    private FilterAttributes attributes;

    /**
     * Default values keyed by argument name, given at construction; may be null, in which case
     * only condition def values are used.
     */
    private Map<String, String> filterDefArgs;


    /**
     * A value from filterDefArgs wins over the condition's def; when neither is found the result
     * is "" rather than null.
     */
    public String getDefSearchValue(ConditionAttributes attributes, ConditionUtil conditionUtil) {
        String matchStrings = attributes.getMatch();
        if (filterDefArgs != null) {
            // For a match containing ";", the text is split on "|", the first regular match of
            // each piece is taken, and the first piece whose key exists in the map supplies the
            // value.
            if (matchStrings.contains(";")) {
                String[] matchKeyList = matchStrings.split("\\|");
                for (String matchKey : matchKeyList) {
                    String matchStr = conditionUtil.getRegularMatch(matchKey, true).get(0);
                    if (filterDefArgs.containsKey(matchStr)) {
                        return filterDefArgs.get(matchStr);
                    }
                }
            } else if (filterDefArgs.containsKey(matchStrings)) {
                return filterDefArgs.get(matchStrings);
            }
        }
        String def = attributes.getDef();
        return !TextUtils.isEmpty(def) ? def : "";
    }

    /**
     * Returns null only when a single-key default is present but DateUtil cannot parse it.
     * Otherwise a DateRegion is always returned, possibly with no dates set.
     */
    public DateRegion getDefDateArray(ConditionAttributes condition) {
        DateRegion result = null;
        DateRegion defDateRegion = new DateRegion();
        if (getFilterDefArgs() != null) {
            String matchStrings = condition.getMatch();
            // A comma-separated match names separate start and end arguments. When none of them is
            // found, the condition's def setting is used instead.
            if (matchStrings.contains(",")) {
                defDateRegion = getDefDates(matchStrings);
                if (defDateRegion.isEmpty()) {
                    defDateRegion = getDefDateBySetting(condition);
                }
            } else {
                if (getFilterDefArgs().containsKey(matchStrings)) {
                    String time = getFilterDefArgs().get(matchStrings);
                    String[] times = DateUtil.getDurationTimes(time);
                    if (times == null) {
                        return result;
                    }
                    // A one-element duration sets only the start. Arrays longer than two leave the
                    // empty region created above.
                    switch (times.length) {
                        case 0:
                            break;
                        case 1:
                            defDateRegion = new DateRegion(times[0], null);
                            break;
                        case 2:
                            defDateRegion = new DateRegion(times[0], times[1]);
                            break;
                    }
                } else {
                    defDateRegion = getDefDateBySetting(condition);
                }
            }
        } else {
            defDateRegion = getDefDateBySetting(condition);
        }
        result = defDateRegion;
        return result;
    }

    /**
     * Walks the comma-separated names with "$" and "#" stripped. The first name present in the map
     * sets the start and the second present name sets the end, then the loop stops. Names missing
     * from the map are skipped without using up a slot, so for "$a#,$b#,$c#" with only b and c
     * present, b sets the start and c sets the end.
     */
    private DateRegion getDefDates(String matchStrings) {
        DateRegion dateRegion = new DateRegion();
        String[] matches = matchStrings.split(",");
        int i = 0;
        for (String s : matches) {
            String matchStr = s.replace("$", "").replace("#", "");
            if (getFilterDefArgs().containsKey(matchStr)) {
                String date = getFilterDefArgs().get(matchStr);
                i++;
                if (i == 1) dateRegion.setStartDateAndShow(date);
                else if (i == 2) {
                    dateRegion.setEndDateAndShow(date);
                    break;
                }
            }
        }
        return dateRegion;
    }

    /**
     * Builds the range from the condition's match, def and unit. An empty def, a null result, or
     * an array with zero or more than two entries all give an empty region. The start is formatted
     * as a range start and the end as a range end.
     */
    private DateRegion getDefDateBySetting(ConditionAttributes condition) {
        if (!TextUtils.isEmpty(condition.getDef())) {
            String[] times = DateUtil.parseDateTimeDefStrArray(condition.getMatch(), condition.getDef(), condition.getUnit());
            if (times == null) {
                return new DateRegion();
            }
            switch (times.length) {
                case 0:
                    return new DateRegion();
                case 1:
                    return new DateRegion(formatDefDateValue(times[0], false), null);
                case 2:
                    return new DateRegion(formatDefDateValue(times[0], false), formatDefDateValue(times[1], true));
            }
        }
        return new DateRegion();
    }

    /**
     * Expands a partial date. Year-month becomes year-month-01 for a start, or year-month-last day
     * for an end. A year alone becomes year-01-01 or year-12-31. A full three-part date is kept as
     * it is. Any other dash-split count returns an empty string. The month part is copied as
     * given, without padding.
     */
    private String formatDefDateValue(String defValue, boolean isEndTime) {
        StringBuilder result = new StringBuilder();
        if (defValue.contains("-")) {
            String[] tempValue = defValue.split("-");
            if (tempValue.length == 2) {
                result.append(tempValue[0]);
                result.append("-");
                result.append(tempValue[1]);
                result.append("-");
                if (isEndTime) {
                    Calendar calendar = Calendar.getInstance();
                    // 先置为1号，避免当天日期超出目标月份天数时月份被顺延
                    calendar.set(Calendar.DAY_OF_MONTH, 1);
                    calendar.set(Calendar.YEAR, Integer.valueOf(tempValue[0]));
                    calendar.set(Calendar.MONTH, Integer.valueOf(tempValue[1]) - 1);
                    // getActualMaximum returns the length of the chosen month, so February in a
                    // non-leap year gives 28.
                    calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DATE));
                    int lastDay = calendar.get(Calendar.DAY_OF_MONTH);
                    result.append(lastDay);
                } else result.append("01");
            } else if (tempValue.length == 3) {
                result.append(defValue);
            }
        } else {
            result.append(defValue);
            result.append("-");
            if (isEndTime) {
                result.append(12);
                result.append("-");
                result.append(31);
            } else {
                result.append("01");
                result.append("-");
                result.append("01");
            }
        }
        return result.toString();
    }

    public void setDatePickerLayoutParams(FilterDatePickerController controller, CleanFilterContainerView filterContainerView, int dropDownMoreWidth) {
        int widgetSize = getWidgetCount();
        // At most four pickers share a row, so the divisor below never exceeds 4.
        if (widgetSize > 4) widgetSize = 4;
        // A single picker next to a search view does not wrap and takes one third of the screen
        // width.
        if (widgetSize == 1 && hasSearchView()) {
            filterContainerView.setFlexWrap(FlexboxLayout.FLEX_WRAP_NOWRAP);
            ((FlexboxLayout.LayoutParams) controller.getView().getLayoutParams()).maxWidth = ImageUtils.getScreenWidth(context) / 3;
            controller.getView().setWidth(ImageUtils.getScreenWidth(context) / 3);
        } else {
            FilterDatePicker view = controller.getView();
            view.setPadding(10, 20, 10, 20);
            FlexboxLayout.LayoutParams layoutParams = (FlexboxLayout.LayoutParams) view.getLayoutParams();
            // The screen width left after the dropdown-more area is split evenly. For example,
            // 1080 px minus 80 px over 3 widgets gives 333 px each.
            int width = (ImageUtils.getScreenWidth(context) - dropDownMoreWidth) / widgetSize;
            layoutParams.maxWidth = width;
            controller.getView().setWidth(width);
        }
        // Multi-line text is allowed whenever the picker shares its row with another widget or
        // with the search view.
        if (widgetSize > 1 || (hasSearchView() && widgetSize == 1)) {
            controller.getView().setSingleLine(false);
        }
    }

    public Map<String, String> getFilterDefArgs() {
        return filterDefArgs;
    }

    public List<ConditionAttributes> getFilterConditions() {
        return filterConditions;
    }

    public FilterAttributes getAttributes() {
        return attributes;
    }

    /**
     * Estimates a container height for a collapsed filter. With one child, that child's height is
     * used. With several, all non-picker, non-dropdown children are summed, and of the pickers and
     * dropdowns only one height is added: the first non-zero height from the second one onward.
     * For example, a search bar of 50 and pickers of 40, 40, 40 give 90. A null container gives 0.
     */
    public static int getCleanFilterContainerViewHeight(final CleanFilterContainerView filterContainerView) {
        int maxLimitHeight = 0, restHeight = 0, hasValueDatePickerNum = 0 , length;
        if (filterContainerView == null) return maxLimitHeight;
        length = filterContainerView.getChildCount();
        for (int i = 0; i < length; i++) {
            View view = filterContainerView.getChildAt(i);
            if (length == 1) {
                maxLimitHeight += getViewHeight(view);
            } else {
                if (view instanceof FilterDatePicker || view instanceof FilterDropDownView) {
                    hasValueDatePickerNum++;
                    if (hasValueDatePickerNum > 1 && restHeight == 0) {
                        restHeight = getViewHeight(view);
                    }
                } else {
                    maxLimitHeight += getViewHeight(view);
                }
            }
        }
        maxLimitHeight += restHeight;
        return maxLimitHeight;
    }


    /**
     * Hidden or gone views count as 0. measure(0, 0) passes UNSPECIFIED specs, so the view reports
     * its natural height.
     */
    private static int getViewHeight(View view) {
        int h = 0;
        if (view != null && view.getVisibility() == View.VISIBLE) {
            view.measure(0, 0);
            h = view.getMeasuredHeight();
        }
        return h;
    }
}
