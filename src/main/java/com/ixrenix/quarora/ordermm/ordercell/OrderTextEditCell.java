/*
 * Shows one field of an order form, either as read-only text or as an editable text box, with an
 * optional unit label. buildItemView inflates the layout and caches its child views, so it must
 * run before bindData, which fills those views from editItemData and attaches the listeners. Each
 * keystroke copies the trimmed text into editItemData. When the box loses focus with a changed
 * value, getErrorMessage checks the required flag, the min/max range and the decimal places, posts
 * any error to the handler, and then notifies the update listener with orderMMData. checkEditText
 * sets a red or gray border once at bind time, and InputFilterDecimal limits decimal places while
 * the user types.
 */
package com.ixrenix.quarora.ordermm.ordercell;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.ordermm.adater.OrderMMAdater;
import com.ixrenix.quarora.ordermm.entity.OrderMMData;
import com.ixrenix.quarora.ordermm.util.OrderMMUtil;

import java.math.BigDecimal;

import net.quarora.baseutils.StringUtil;

/**
 * 文本框
 */
public class OrderTextEditCell extends OrderCell {

    TextView redNa;              //红色星号
    TextView title;              //标题
    TextView valueText;          //单值显示
    RelativeLayout valueEditLayout;    //编辑元素整个布局
    RelativeLayout valueTextLayout;
    /**
     * unitText and unitTextView always receive the same truncated unit text and the same
     * visibility in both branches of bindData.
     */
    TextView unitText;           //单位标题
    TextView unitTextView;
    EditText valueEditText;      //单值编辑
    /**
     * Both the spinner and its layout are hidden in every branch of bindData, so this cell never
     * shows a choice list.
     */
    Spinner valueSpinner;
    RelativeLayout valueSpinnertLayout;

    public OrderTextEditCell(OrderMMData.EditItemData editItemData, OrderMMAdater.OnOrderItemUpdateListener listener, OrderMMData orderMMData, Handler handler) {
        super(editItemData, listener, orderMMData, handler);
    }

    @Override
    public OrderCell buildItemView(Context context) {
        // The view is inflated with no parent, and every findViewById below depends on these ids
        // existing in order_mm_item_cell_view.
        itemView = LayoutInflater.from(context).inflate(R.layout.order_mm_item_cell_view, null);
        redNa = (TextView) itemView.findViewById(R.id.red_na);
        title = (TextView) itemView.findViewById(R.id.order_item_cell_title);
        valueText = (TextView) itemView.findViewById(R.id.order_item_cell_value_text);
        unitTextView = (TextView) itemView.findViewById(R.id.order_item_cell_textview_unit);

        valueEditLayout = (RelativeLayout) itemView.findViewById(R.id.order_item_cell_layout);
        valueTextLayout = (RelativeLayout) itemView.findViewById(R.id.order_item_cell_value_text_layout);
        valueSpinnertLayout = (RelativeLayout) itemView.findViewById(R.id.order_item_cell_spinner_layout);

        valueEditText = (EditText) itemView.findViewById(R.id.order_item_cell_value_edit);

        unitText = (TextView) itemView.findViewById(R.id.order_item_cell_value_text_unit);

        valueSpinner = (Spinner) itemView.findViewById(R.id.order_item_cell_spinner);
        return super.buildItemView(context);
    }

    @Override
    public OrderCell bindData(final Context context) {
        // An na value of exactly "1" marks the field as required. The same test drives the
        // empty-value error in getErrorMessage and the red border in checkEditText.
        if (editItemData.getNa() != null && editItemData.getNa().equals("1")) {
            redNa.setVisibility(View.VISIBLE);
        } else {
            redNa.setVisibility(View.GONE);
        }
        title.setText(editItemData.getTitle());

        valueSpinnertLayout.setVisibility(View.GONE);

        // The global OrderMMUtil.isRd flag forces read-only display for every cell, whatever the
        // item's own rd value is.
        if (OrderMMUtil.isRd || (editItemData.getRd() != null && editItemData.getRd().equals("1"))) {
            //只读时仅显示文本
            valueEditLayout.setVisibility(View.GONE);
            valueSpinner.setVisibility(View.GONE);
            valueText.setVisibility(View.VISIBLE);
            valueTextLayout.setVisibility(View.VISIBLE);
            // Null, blank and the literal string "null" all display as an empty string.
            valueText.setText((editItemData.getValue() != null && StringUtil.isNotBlank(editItemData.getValue()) && !editItemData.getValue().equals("null")) ? (editItemData.getValue()) : (""));
            valueText.setTextColor(OrderMMUtil.getColor(editItemData.getColor()));

            if (editItemData.getUnit() != null && !editItemData.getUnit().equals("")) {
                unitText.setVisibility(View.VISIBLE);
                // Units longer than four characters are cut to their first four plus "...", so
                // "kilogram" becomes "kilo..."; a unit of exactly four characters is kept whole.
                unitText.setText(editItemData.getUnit().length() > 4 ? editItemData.getUnit().substring(0, 4) + "..." : editItemData.getUnit());

                unitTextView.setVisibility(View.VISIBLE);
                unitTextView.setText(editItemData.getUnit().length() > 4 ? editItemData.getUnit().substring(0, 4) + "..." : editItemData.getUnit());

            } else {
                // INVISIBLE rather than GONE keeps the unit's space in the layout, so value boxes
                // stay aligned whether or not a unit exists.
                unitText.setVisibility(View.INVISIBLE);
                unitTextView.setVisibility(View.INVISIBLE);
            }
        } else {

            valueEditLayout.setVisibility(View.VISIBLE);
            valueSpinner.setVisibility(View.GONE);
            valueText.setVisibility(View.GONE);
            valueTextLayout.setVisibility(View.GONE);
            if (editItemData.getUnit() != null && !editItemData.getUnit().equals("")) {
                unitText.setVisibility(View.VISIBLE);
                unitText.setText(editItemData.getUnit().length() > 4 ? editItemData.getUnit().substring(0, 4) + "..." : editItemData.getUnit());
                unitTextView.setVisibility(View.VISIBLE);
                unitTextView.setText(editItemData.getUnit().length() > 4 ? editItemData.getUnit().substring(0, 4) + "..." : editItemData.getUnit());
            } else {
                unitText.setVisibility(View.INVISIBLE);
                unitTextView.setVisibility(View.INVISIBLE);
            }

            valueEditText.setText(StringUtil.isNotBlank(editItemData.getValue()) && !editItemData.getValue().equals("null") ? (editItemData.getValue()) : (""));
            valueEditText.setTextColor(OrderMMUtil.getColor(editItemData.getColor()));
            // Only inputType "num" switches to a decimal number keyboard and installs the
            // decimal-place filter; any other type keeps the input type from the layout.
            if (editItemData.getInputType() != null && editItemData.getInputType().equals("num")) {
                valueEditText.setInputType(EditorInfo.TYPE_CLASS_NUMBER | EditorInfo.TYPE_NUMBER_FLAG_DECIMAL);
                valueEditText.setFilters(new InputFilter[]{new InputFilterDecimal(editItemData.getDecimalnumber())});
            }
            // Runs after setText, so the initial border reflects the value being bound.
            checkEditText(valueEditText, editItemData);

            // Every editor action is consumed because the listener returns true, but only DONE
            // hides the keyboard and validates. On an error the dialog is shown and focus stays in
            // the box; otherwise clearFocus fires the focus listener's losing-focus path.
            valueEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                    switch (actionId) {
                        case EditorInfo.IME_ACTION_DONE:
                            hideInputKeyBoard(context, valueEditText);
                            String errorMessage = getErrorMessage(valueEditText, editItemData);
                            if (StringUtil.isNotBlank(errorMessage)) {
                                AlertDialog.Builder dialog = new AlertDialog.Builder(context)
                                        .setTitle(context.getString(R.string.hint))
                                        .setMessage(errorMessage).setPositiveButton(context.getString(R.string
                                                .ui_confirm), null);
                                VdsAgent.showAlertDialogBuilder(dialog);
                            } else {
                                valueEditText.clearFocus();
                            }
                            break;
                    }
                    return true;
                }
            });

            valueEditText.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Writing the value back on every change keeps editItemData current before
                    // focus is lost; the decimal-place check in getErrorMessage reads
                    // editItemData.getValue() rather than the box, so it relies on this sync.
                    editItemData.setValue(VdsAgent.trackEditTextSilent(valueEditText).toString().trim());
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });


            valueEditText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View v, boolean hasFocus) {
                    //获得焦点时记录当前值，失去焦点时值有变化才校验并通知更新
                    if (hasFocus) {
                        // The tag stores the item's getI() joined to the trimmed text at focus
                        // time, for example "7" and "12" give "712". On losing focus the same
                        // concatenation is rebuilt, and only a difference counts as an edit. If
                        // the box never had focus, the tag is null and nothing happens.
                        valueEditText.setTag(editItemData.getI() + VdsAgent.trackEditTextSilent(valueEditText).toString().trim());
                    } else {
                        if (v.getTag() != null && !v.getTag().toString().equals(editItemData.getI() + VdsAgent.trackEditTextSilent(valueEditText).toString().trim())) {
                            String error = getErrorMessage(valueEditText, editItemData);
                            if (StringUtil.isNotBlank(error)) {
                                // The error text travels as the message's obj with what set to 2;
                                // the handler decides how to show it.
                                Message message = Message.obtain(handler, 2, error);
                                handler.sendMessage(message);
                            }
                            // The update listener is called for every changed value, even one that
                            // failed validation just above.
                            onOrderItemUpdateListener.onUpdate(orderMMData);
                        }
                    }
                }
            });


        }

        return super.bindData(context);
    }

    /**
     * Builds a message of the form "[activity]的[product]的[title]要求输入" followed by the constraint
     * and a word for the expected kind of input. The message is always assembled, but it is
     * returned only when some check set isError; otherwise the result is "".
     */
    private String getErrorMessage(EditText valueEditText, OrderMMData.EditItemData editItemData) {
        StringBuffer errorMessageBuffer = new StringBuffer();
        boolean isError = false;

        // Limits default to zero when they are absent or fail to parse. The branches below test
        // the raw strings, though, so an unparseable non-empty max such as "abc" still compares
        // against 0, and any positive value exceeds it.
        BigDecimal maxDecimal = new BigDecimal(0);
        BigDecimal minDecimal = new BigDecimal(0);

        if (editItemData.getMax() != null && !editItemData.getMax().equals("") && !editItemData.getMax().equals("null")) {
            try {
                maxDecimal = new BigDecimal(editItemData.getMax());
            } catch (Exception e) {
            }
        }
        if (editItemData.getMin() != null && !editItemData.getMin().equals("") && !editItemData.getMin().equals("null")) {
            try {
                minDecimal = new BigDecimal(editItemData.getMin());
            } catch (Exception e) {
            }
        }

        // An activity or product name that is blank or the literal "null" adds nothing to the
        // prefix.
        errorMessageBuffer.append(StringUtil.isNotBlank(orderMMData.getActivityName()) && !orderMMData.getActivityName().equals("null") ? "[" + orderMMData.getActivityName() + "]的" : "");
        errorMessageBuffer.append(StringUtil.isNotBlank(orderMMData.getProductName()) && !orderMMData.getProductName().equals("null") ? "[" + orderMMData.getProductName() + "]的" : "");
        errorMessageBuffer.append(StringUtil.isNotBlank(editItemData.getTitle()) && !editItemData.getTitle().equals("null") ? "[" + editItemData.getTitle() + "]" : "");
        errorMessageBuffer.append("要求输入");


        // An empty required field is an error, yet the range and type wording below is still
        // appended to the message.
        if ((editItemData.getNa() != null && editItemData.getNa().equals("1"))) {
            if (VdsAgent.trackEditTextSilent(valueEditText).toString().trim().equals("")) {
                isError = true;
            }
        }
        if (editItemData.getInputType() != null && editItemData.getInputType().equals("num")) {
            BigDecimal valueDecimal = new BigDecimal(0);
            if (VdsAgent.trackEditTextSilent(valueEditText).toString().trim() != null && !VdsAgent.trackEditTextSilent(valueEditText).toString().trim().equals("")) {
                try {
                    // Text that is not a valid number, such as "1.2.3", leaves valueDecimal at 0
                    // and is then compared as zero.
                    valueDecimal = new BigDecimal(VdsAgent.trackEditTextSilent(valueEditText).toString().trim());
                } catch (Exception e) {
                }
            }
            // The range is checked only when max is set and the box is not empty. Example: max
            // "100", min "1", text "150" gives "最小值为1,最大值为100的" and an error.
            if ((editItemData.getMax() != null && !editItemData.getMax().equals("") && !editItemData.getMax().equals("null")) && (VdsAgent.trackEditTextSilent(valueEditText).toString().trim() != null && !VdsAgent.trackEditTextSilent(valueEditText).toString().trim().equals(""))) {
                if (valueDecimal.compareTo(maxDecimal) > 0) {
                    isError = true;
                    if (editItemData.getMin() != null && !editItemData.getMin().equals("") && !editItemData.getMin().equals("null")) {
                        errorMessageBuffer.append("最小值为" + editItemData.getMin() + ",最大值为" + editItemData.getMax() + "的");
                    } else {
                        errorMessageBuffer.append("最大值为" + editItemData.getMax() + "的");
                    }
                } else {
                    if ((editItemData.getMin() != null && !editItemData.getMin().equals("") && !editItemData.getMin().equals("null"))) {
                        if (valueDecimal.compareTo(minDecimal) < 0) {
                            isError = true;
                            errorMessageBuffer.append("最小值为" + editItemData.getMin() + ",最大值为" + editItemData.getMax() + "的");
                        } else {
                            // An in-range value still appends the range text, so when the error
                            // comes from emptiness or decimal places the message still describes
                            // the whole constraint.
                            errorMessageBuffer.append("最小值为" + editItemData.getMin() + ",最大值为" + editItemData.getMax() + "的");
                        }
                    } else {
                        errorMessageBuffer.append("最大值为" + editItemData.getMax() + "的");
                    }
                }
            } else {
                // Reached when max is unset or the box is empty; min alone is checked, and only
                // for non-empty text.
                if ((editItemData.getMin() != null && !editItemData.getMin().equals("") && !editItemData.getMin().equals("null")) && (VdsAgent.trackEditTextSilent(valueEditText).toString().trim() != null && !VdsAgent.trackEditTextSilent(valueEditText).toString().trim().equals(""))) {
                    if (valueDecimal.compareTo(minDecimal) < 0) {
                        isError = true;
                        errorMessageBuffer.append("最小值为" + editItemData.getMin() + "的");
                    } else {
                        errorMessageBuffer.append("最小值为" + editItemData.getMin() + "的");
                    }
                }
            }
            // Allowed decimal places are parsed from decimalnumber. A failed parse leaves 0, and
            // negatives are clamped to 0, so any fractional digit is then an error.
            int decimalRealNumber = 0;
            if (editItemData.getDecimalnumber() != null && !editItemData.getDecimalnumber().equals("")) {
                try {
                    decimalRealNumber = Integer.parseInt(editItemData.getDecimalnumber());
                } catch (Exception e) {
                } finally {
                    if (decimalRealNumber < 0) decimalRealNumber = 0;
                }
                if (editItemData.getValue() != null && !editItemData.getValue().toString().trim().equals("")) {
                    // Example: decimalnumber "2" and value "3.141" give fraction "141", 3 places >
                    // 2, so an error. "5." splits to just ["5"] because trailing empty parts are
                    // dropped, so it passes, while ".5" splits to ["", "5"] and is checked.
                    String[] lineArray = editItemData.getValue().toString().trim().split("\\.");
                    if (lineArray.length > 1) {
                        String decimalNumber = lineArray[1];
                        // An empty second part, as in "5..3", counts as one decimal place.
                        int decimalPlace = (decimalNumber != null && !decimalNumber.equals("")) ? decimalNumber.length() : 1;
                        if (decimalPlace > decimalRealNumber) {
                            isError = true;
                        }
                    }
                }
            }
            // When decimalnumber is empty, decimalRealNumber stays 0, so the wording asks for an
            // integer even though no decimal check ran.
            if (decimalRealNumber > 0) {
                errorMessageBuffer.append("数字");
            } else {
                errorMessageBuffer.append("整数");
            }
        } else {
            errorMessageBuffer.append("内容");
        }
        return isError ? errorMessageBuffer.toString().trim() : "";

    }

    /**
     * Applies the same rules as getErrorMessage to the border instead of a message: red stroke for
     * a failure, gray otherwise. It is called only from bindData, so the border is not refreshed
     * while the user types.
     */
    private void checkEditText(EditText valueEditText, OrderMMData.EditItemData editItemData) {

        BigDecimal maxDecimal = new BigDecimal(0);
        BigDecimal minDecimal = new BigDecimal(0);

        if (editItemData.getMax() != null && !editItemData.getMax().equals("") && !editItemData.getMax().equals("null")) {
            try {
                maxDecimal = new BigDecimal(editItemData.getMax());
            } catch (Exception e) {
            }
        }
        if (editItemData.getMin() != null && !editItemData.getMin().equals("") && !editItemData.getMin().equals("null")) {
            try {
                minDecimal = new BigDecimal(editItemData.getMin());
            } catch (Exception e) {
            }
        }

        // An empty required field is marked red at once and skips every numeric check.
        if ((editItemData.getNa() != null && editItemData.getNa().equals("1")) && VdsAgent.trackEditTextSilent(valueEditText).toString().trim().equals("")) {
            valueEditText.setBackgroundResource(R.drawable.gift_item_redstroke);
        } else {
            if (editItemData.getInputType() != null && editItemData.getInputType().equals("num")) {

                BigDecimal valueDecimal = new BigDecimal(0);
                if (VdsAgent.trackEditTextSilent(valueEditText).toString().trim() != null && !VdsAgent.trackEditTextSilent(valueEditText).toString().trim().equals("")) {
                    try {
                        valueDecimal = new BigDecimal(VdsAgent.trackEditTextSilent(valueEditText).toString().trim());
                    } catch (Exception e) {
                    }
                }
                // Text that fails to parse still counts as non-empty here and is compared as 0
                // against the limits.
                if ((editItemData.getMax() != null && !editItemData.getMax().equals("") && !editItemData.getMax().equals("null")) && (VdsAgent.trackEditTextSilent(valueEditText).toString().trim() != null && !VdsAgent.trackEditTextSilent(valueEditText).toString().trim().equals(""))) {
                    if (valueDecimal.compareTo(maxDecimal) > 0) {
                        valueEditText.setBackgroundResource(R.drawable.gift_item_redstroke);
                    } else {
                        if ((editItemData.getMin() != null && !editItemData.getMin().equals("") && !editItemData.getMin().equals("null"))) {
                            if (valueDecimal.compareTo(minDecimal) < 0) {
                                valueEditText.setBackgroundResource(R.drawable.gift_item_redstroke);
                            } else {
                                valueEditText.setBackgroundResource(R.drawable.edittext_item_graystroke);
                            }
                        } else {
                            valueEditText.setBackgroundResource(R.drawable.edittext_item_graystroke);
                        }
                    }
                } else {
                    if ((editItemData.getMin() != null && !editItemData.getMin().equals("") && !editItemData.getMin().equals("null")) && (VdsAgent.trackEditTextSilent(valueEditText).toString().trim() != null && !VdsAgent.trackEditTextSilent(valueEditText).toString().trim().equals(""))) {
                        if (valueDecimal.compareTo(minDecimal) < 0) {
                            valueEditText.setBackgroundResource(R.drawable.gift_item_redstroke);
                        } else {
                            valueEditText.setBackgroundResource(R.drawable.edittext_item_graystroke);
                        }
                    } else {
                        valueEditText.setBackgroundResource(R.drawable.edittext_item_graystroke);
                    }
                }
                // The decimal check runs after the range check and can only turn a gray border
                // red; it never resets a red border to gray.
                int decimalRealNumber = 0;
                if (editItemData.getDecimalnumber() != null && !editItemData.getDecimalnumber().equals("")) {
                    try {
                        decimalRealNumber = Integer.parseInt(editItemData.getDecimalnumber());
                        if (decimalRealNumber < 0) decimalRealNumber = 0;
                        // Unlike getErrorMessage, this check reads the box's text, not
                        // editItemData.getValue().
                        if (VdsAgent.trackEditTextSilent(valueEditText) != null && !VdsAgent.trackEditTextSilent(valueEditText).toString().trim().equals("")) {
                            String[] lineArray = VdsAgent.trackEditTextSilent(valueEditText).toString().trim().split("\\.");
                            if (lineArray.length > 1) {
                                String decimalNumber = lineArray[1];
                                int decimalPlace = (decimalNumber != null && !decimalNumber.equals("")) ? decimalNumber.length() : 1;
                                if (decimalPlace > decimalRealNumber) {
                                    valueEditText.setBackgroundResource(R.drawable.gift_item_redstroke);
                                }
                            }
                        }
                    } catch (Exception e) {
                        if (VdsAgent.trackEditTextSilent(valueEditText) != null && !VdsAgent.trackEditTextSilent(valueEditText).toString().trim().equals("")) {
                            String[] lineArray = VdsAgent.trackEditTextSilent(valueEditText).toString().trim().split("\\.");
                            if (lineArray.length > 1) {
                                String decimalNumber = lineArray[1];
                                int decimalPlace = (decimalNumber != null && !decimalNumber.equals("")) ? decimalNumber.length() : 1;
                                if (decimalPlace > decimalRealNumber) {
                                    valueEditText.setBackgroundResource(R.drawable.gift_item_redstroke);
                                }
                            }
                        }
                    }
                }
            } else {
                // Non-numeric fields get the gray border as long as they are not required and
                // empty.
                valueEditText.setBackgroundResource(R.drawable.edittext_item_graystroke);
            }
        }
    }

    /**
     * Hides the soft keyboard attached to the view's window; flag 0 requests no special hide
     * behaviour.
     */
    private void hideInputKeyBoard(Context context, View view) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * 限制输入的小数位数
     */
    public class InputFilterDecimal implements InputFilter {

        /**
         * Maximum digits after the point. It stays 0 when decimalNum is null, empty or
         * unparseable. A negative parsed value is kept as it is, so the length test in filter
         * never matches and fractional digits are not limited while typing.
         */
        private int decimal = 0;

        public InputFilterDecimal(String decimalNum) {
            if (decimalNum != null && !decimalNum.equals("")) {
                try {
                    int temp = Integer.parseInt(decimalNum);
                    decimal = temp;
                } catch (Exception e) {
                }
            }
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            // Typing "." into an empty box is rejected when no decimals are allowed; otherwise it
            // is replaced with "0.", so with decimal 2 the box shows "0.".
            if (dest.length() == 0 && source.toString().trim().equals(".")) {
                if (decimal == 0) {
                    source = "";
                } else {
                    source = "0.";
                }

            } else {
                // When the existing text already has digits after a point and their count equals
                // decimal, every insertion is rejected wherever the cursor is. For example, with
                // "3.14" and decimal 2, typing "5" before the point is also blocked. Deletions
                // arrive as an empty source and pass through unchanged.
                String[] lineArray = dest.toString().split("\\.");
                if (lineArray.length > 1) {
                    String decimalNumber = lineArray[1];
                    if (decimalNumber.length() == decimal) source = "";
                } else {
                    // With no fraction digits yet, only a point is ever rejected, and only when
                    // decimal is 0; every other input passes.
                    if (source.toString().trim().equals(".") && decimal == 0) {
                        source = "";
                    }
                }
            }
            // Returning source unchanged keeps the input as typed, and an empty string drops it.
            return source;
        }
    }

}
