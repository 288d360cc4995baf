/*
 * A form row with a title, an EditText and a unit label. setAttribute stores the configuration,
 * derives the price cap and looks up the three child views, so the row must already contain them.
 * setValue(HashMap, ...) then binds a record: it resets the title, filters, read-only state and
 * text, checks the value and applies the type's input filter. Each edit on a shown row is written
 * back into the record map; for quantity and price rows it also recomputes the total through the
 * adapter and refreshes the gift count row. Losing focus validates the value and may open a
 * dialog.
 */
package com.quarora.switchlist.data;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.quarora.switchlist.R;
import com.quarora.switchlist.adapter.DetailAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Pattern;

public class EditCell extends Cell {
    private static final String PATTERN_NEGATIVE_NUM = "-?";
    private static final String TAG = EditCell.class.getSimpleName();
    /**
     * Allowed decimal places for price rows, kept as text and parsed when needed.
     */
    private String decimalNum;
    private EditText editText;
    /**
     * Handed to the adapter when this row is the gift count target of another row's update.
     */
    private String logic;
    private String maxKey;
    private String minKey;
    private String storeKey;
    private TextView titleTextView;
    private String unit;
    private TextView unitTextView;
    /**
     * Price cap passed to DataCheckUtil in place of its fixed default; computed once in
     * setAttribute.
     */
    private double defaultPriceMaxValue;
    /**
     * The read-only flag as configured, kept because resetValue may overwrite readOnly for gift
     * count rows on each binding.
     */
    private boolean configuredReadOnly;

    public EditCell(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Must run before any setValue call, since initView attaches the listeners and the binding
     * uses the views it finds.
     */
    public void setAttribute(DetailAdapter adapter, int type, String storeKey, String title, String key, boolean readOnly, String unit, String maxKey, String minKey, String logic, boolean requiredFilled, String decimalNumber) {
        super.setAttribute(adapter, type, title, key, readOnly, requiredFilled);
        this.storeKey = storeKey;
        this.configuredReadOnly = readOnly;
        this.unit = unit;
        this.maxKey = maxKey;
        this.minKey = minKey;
        this.logic = logic;
        this.decimalNum = decimalNumber;
        defaultPriceMaxValue = generateDefaultPriceMaxValue();
        initView();
    }

    private void initView() {
        titleTextView = (TextView) findViewById(R.id.view11);
        editText = (EditText) findViewById(R.id.view12);
        editText.addTextChangedListener(new TextWatcher() {
            @SuppressWarnings("NullableProblems")
            public void afterTextChanged(Editable e) {
                // Only edits on a shown view reach the record, so setText on a row that is not
                // displayed leaves data untouched.
                if (editText.isShown()) {
                    value = e.toString();
                    data.put(key, value);
                    updateSumAndGiftNum();
                }
            }

            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        editText.setOnFocusChangeListener(new OnFocusChangeListener() {
            public void onFocusChange(View view, boolean hasFocus) {
                if (!hasFocus) {
                    // The cast assumes the cell sits in an Activity; a row scrolled fully off
                    // screen skips the check.
                    boolean outOfScreen = isOutOfScreen((Activity) getContext(), editText);
                    if (!outOfScreen && DataCheckUtil.isCheckWhenLoseFocus) {
                        checkValueWhenLoseFocus(editText, data);
                    }
                }
            }
        });
        unitTextView = (TextView) findViewById(R.id.view13);
    }

    private boolean isOutOfScreen(Activity activity, View view) {
        Point point = new Point();
        Rect rect;
        int screenWidth;
        int screenHeight;
        activity.getWindowManager().getDefaultDisplay().getSize(point);
        screenWidth = point.x;
        screenHeight = point.y;
        rect = new Rect(0, 0, screenWidth, screenHeight);
        // getLocalVisibleRect returns false when no part of the view is visible, and that is
        // reported as off screen.
        return !view.getLocalVisibleRect(rect);
    }

    /**
     * Quantity and price rows refresh the total; quantity rows also refresh the gift count row.
     */
    private void updateSumAndGiftNum() {
        if (type == ItemDescriptor.TYPE_FEN_XIAO_LIANG || type == ItemDescriptor.TYPE_FEN_XIAO_DANG_JIA || type == ItemDescriptor.TYPE_DAN_PIN_LIANG) {
            calculateThePrice();
        }
        if (type == ItemDescriptor.TYPE_FEN_XIAO_LIANG || type == ItemDescriptor.TYPE_DAN_PIN_LIANG) {
            updateGiftNumber();
        }
    }

    /**
     * Quantity and gift count rows accept digits only. Price rows allow decimalNum places: 2 when
     * it is unset or not digits, none when it is 0. Gift rows keep their empty filter list, and
     * all other types switch to plain text input.
     */
    private void restrictInputTextType() {
        int decimalSize;
        switch (type) {
            case ItemDescriptor.TYPE_FEN_XIAO_LIANG:
            case ItemDescriptor.TYPE_DAN_PIN_LIANG:
            case ItemDescriptor.TYPE_ZENG_PIN_SHU_LIANG:
                noDecimal(editText);
                break;
            case ItemDescriptor.TYPE_FEN_XIAO_DANG_JIA:
                if (null == decimalNum || decimalNum.equals("") || !isNumeric(decimalNum)) {
                    restrictDecimal(editText, 2);
                    break;
                } else {
                    decimalSize = Integer.parseInt(decimalNum);
                    if (decimalSize == 0) {
                        noDecimal(editText);
                        break;
                    } else {
                        restrictDecimal(editText, Integer.parseInt(decimalNum));
                    }
                    break;
                }
            case ItemDescriptor.TYPE_ZENG_PIN:
                break;
            default:
                editText.setInputType(InputType.TYPE_CLASS_TEXT);
                break;
        }
    }

    private void restrictDecimal(EditText editText, int numOfDecimals) {
        ArrayList<InputFilter> filters = new ArrayList<>();

        // A min of 0 leaves out the minus sign. With 2 places the pattern accepts "12.34" and
        // rejects "12.345".
        filters.add(new SignedDecimalFilter(0, numOfDecimals));

        editText.setFilters(filters.toArray(new InputFilter[filters.size()]));
    }

    private void noDecimal(EditText editText) {

        ArrayList<InputFilter> filters = new ArrayList<>();
        // 10 is not negative, so no minus sign is allowed and only digits pass.
        filters.add(new SignedIntegerFilter(10));

        editText.setFilters(filters.toArray(new InputFilter[filters.size()]));
    }

    private void calculateThePrice() {
        // Needs viewHolder, which is only set by the first binding; the whole record map is passed
        // to the adapter.
        String sum = adapter.calculateSum(data);
        viewHolder.getCalculate().setText("￥" + sum);
    }

    public void setValue(String value) {
        super.setValue(value);
        // The new text fires the watcher, which writes it into data when the row is shown.
        editText.setText(value);
    }

    public void setUnit(String unitName) {
        unitTextView.setText(unitName);
    }

    public String getUnitKey() {
        return unit;
    }

    private void updateGiftNumber() {
        // Setting the gift count row's value fires that row's own watcher, which stores the count
        // in data. That row's type triggers no further update, so the chain stops there.
        EditCell cell = (EditCell) viewHolder.getEdiTextByType(ItemDescriptor.TYPE_ZENG_PIN_SHU_LIANG);
        if (cell != null) {
            int giftNum = adapter.calculateGiftNum(data, cell.getLogic());
            cell.setValue("" + giftNum);
        }
    }

    private void checkValueWhenLoseFocus(EditText editText, HashMap data) {
        // Reads the current text through VdsAgent and validates it with the same rules used at
        // binding.
        String value = VdsAgent.trackEditTextSilent(editText).toString();
        DataValidType validType = DataCheckUtil.checkEditCellValue(value, data, maxKey, minKey, requiredFilled, readOnly, type, getDefaultPriceMaxValue());
        markCellValidState(validType);
        if (validType == DataValidType.ILLEGAL) {
            double max = DataUtil.getValueByKey(data, maxKey, Double.MAX_VALUE);
            // Double.MIN_VALUE, not 0, marks a missing minimum so that showIllegalDialog can leave
            // it out of the message.
            double min = DataUtil.getValueByKey(data, minKey, Double.MIN_VALUE);
            String prdouctName = (String) data.get(storeKey);

            DataCheckUtil.showIllegalDialog(getContext(), prdouctName, title, value, min, max, type, getDefaultPriceMaxValue());
        }
    }

    private void checkValueWhenBindValue(String value, HashMap data) {
        DataValidType validType = DataCheckUtil.checkEditCellValue(value, data, maxKey, minKey, requiredFilled, readOnly, type, getDefaultPriceMaxValue());
        markCellValidState(validType);
    }

    /**
     * Red title for ILLEGAL, black for every other result.
     */
    public void markCellValidState(DataValidType validType) {
        if (validType == DataValidType.ILLEGAL) {
            titleTextView.setTextColor(Color.RED);
            return;
        }
        titleTextView.setTextColor(Color.BLACK);
    }

    /**
     * Each step here overwrites state that a previous binding may have left on the views or on
     * readOnly and value.
     */
    private void resetValue(HashMap data, boolean enable) {
        String unitText;
        if (type == ItemDescriptor.TYPE_ZENG_PIN) {
            unitTextView.setVisibility(View.GONE);
        }
        if (requiredFilled) {
            Spannable span = new SpannableString(title + " *");
            // Colours only the asterisk: for the title "Qty" the text is "Qty *" and the span
            // covers index 4 to 5.
            span.setSpan(new ForegroundColorSpan(Color.RED), title.length() + 1, title.length() + 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            titleTextView.setText(span);
        } else {
            titleTextView.setText(title);
        }
        // Filters also apply to setText, so clearing them first stops the previous type's filter
        // from rejecting the stored content; restrictInputTextType puts the right filter back at
        // the end.
        editText.setFilters(new InputFilter[0]);
        // A gift row is editable only when the data carries a gift value; otherwise it is forced
        // read-only for this binding.
        if ((!configuredReadOnly) && (type == ItemDescriptor.TYPE_ZENG_PIN_SHU_LIANG)) {
            readOnly = !adapter.isDataContainGiftValue(data);
        }
        String content = (String) data.get(key);
        double max = DataUtil.getValueByKey(data, maxKey, Double.MAX_VALUE);
        double min = DataUtil.getValueByKey(data, minKey, Double.MIN_VALUE);
        // The bounds only feed a debug log line, with missing ones left blank, e.g. "[2.0,]".
        String maxStr = max + "";
        String minStr = min + "";
        if (max == Double.MAX_VALUE) {
            maxStr = "";
        }
        if (min == Double.MIN_VALUE) {
            minStr = "";
        }
        String logMsg = "[" + minStr + "," + maxStr + "]";

        // Price values are cut to decimalNum places before display, and the text change also
        // reaches the watcher.
        editText.setText(handlePriceData(content));
        value = content;
        if (readOnly) {
            editText.setEnabled(false);
            titleTextView.setTextColor(Color.LTGRAY);
        } else {
            editText.setEnabled(enable);
            titleTextView.setTextColor(Color.BLACK);
        }

        // Marks the title red when the bound value is already out of range.
        checkValueWhenBindValue(content, data);

        unitText = (String) data.get(unit);
        unitTextView.setText(unitText);

        Log.d(TAG, title + " : " + logMsg);

        restrictInputTextType();
    }

    /**
     * Truncates rather than rounds. With decimalNum "2", "12.345" becomes "12.34"; with "0",
     * "12.5" becomes "12." and then "12". Any exception leaves the content as it was.
     */
    private String handlePriceData(String content) {
        if ((type == ItemDescriptor.TYPE_FEN_XIAO_DANG_JIA) && (decimalNum != null)) {
            try {
                int decimal = Integer.parseInt(decimalNum);
                if (content.contains(".")) {
                    int len = content.split("\\.")[1].length();
                    if (len > decimal) {
                        int tempLength = content.length() - (len - decimal);
                        content = content.substring(0, tempLength);
                    }
                    if (content.endsWith(".")) {
                        content = content.substring(0, content.length() - 1);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            value = content;
        }
        return content;
    }

    /**
     * Stores data and viewHolder first, because resetValue and the watcher's recalculation both
     * need them.
     */
    public void setValue(HashMap data, DetailAdapter.DetailViewHolder viewHolder, boolean enable) {
        super.setValue(data, viewHolder, enable);
        resetValue(data, enable);
    }

    public String getMaxKey() {
        return maxKey;
    }

    public String getMinKey() {
        return minKey;
    }

    public String getLogic() {
        return logic;
    }

    public EditText getEditText() {
        return editText;
    }

    public String getStoreKey() {
        return storeKey;
    }

    public double getDefaultPriceMaxValue() {
        return defaultPriceMaxValue;
    }

    /**
     * Builds 99999 followed by decimalSize nines, e.g. 3 gives 99999.999; no setting gives
     * 99999.99, as does a non-integer decimalNum.
     */
    private double generateDefaultPriceMaxValue() {
        double defaultMaxValue;
        if (!TextUtils.isEmpty(decimalNum) && isNumeric(decimalNum)) {
            int decimalSize = Integer.valueOf(decimalNum);

            String maxValue = "99999";
            // A size of 0 keeps 99999 with no fraction.
            if (decimalSize > 0) {
                StringBuilder sb = new StringBuilder(".");

                for (int i = 0; i < decimalSize; i++) {
                    sb.append("9");
                }
                maxValue = maxValue + sb.toString();
            }

            defaultMaxValue = Double.valueOf(maxValue);
        } else {
            defaultMaxValue = 99999.99;
        }
        return defaultMaxValue;
    }

    /**
     * True only when every character is a digit; an empty string also returns true.
     */
    private static boolean isNumeric(String str) {
        int i = str.length();
        while (--i >= 0) {
            if (!Character.isDigit(str.charAt(i))) {
                return false;
            }
        }
        return true;
    }


    /**
     * Rejects an edit by returning "" whenever the resulting text, with source inserted at dstart
     * into dest, fails the pattern. For example, typing "a" after "12" tests "12a", and the edit
     * is dropped.
     */
    private static final class SignedIntegerFilter implements InputFilter {
        private final Pattern pattern;

        SignedIntegerFilter(int min) {
            pattern = Pattern.compile(
                    "^" +
                            (min < 0 ? PATTERN_NEGATIVE_NUM : "") +
                            "[0-9]*$");
        }

        @Override
        public CharSequence filter(
                CharSequence source,
                int start,
                int end,
                Spanned dest,
                int dstart,
                int dend) {
            StringBuilder builder = new StringBuilder(dest);
            builder.insert(dstart, source);

            return pattern.matcher(builder.toString()).matches() ? source : "";
        }
    }

    private static final class SignedDecimalFilter implements InputFilter {
        private final Pattern pattern;

        /**
         * With numOfDecimals 0 the fraction length is unlimited.
         */
        SignedDecimalFilter(
                int min,
                int numOfDecimals) {
            String pattern;
            pattern = "^" +
                    (min < 0 ? PATTERN_NEGATIVE_NUM : "") +
                    "[0-9]*\\.?[0-9]" +
                    (numOfDecimals > 0 ? "{0," + numOfDecimals + "}$" : "*");

            this.pattern = Pattern.compile(pattern);
        }

        @Override
        public CharSequence filter(
                CharSequence source,
                int start,
                int end,
                Spanned dest,
                int dstart,
                int dend) {
            StringBuilder builder = new StringBuilder(dest);
            builder.insert(dstart, source);

            return pattern.matcher(builder.toString()).matches() ? source : "";
        }
    }
}
