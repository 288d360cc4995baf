package com.ixrenix.quarora.dms.view;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

/**
 * Quantity editor: minus button, number field, plus button. Reports every change; a field that
 * holds no positive whole number is reported as -1, which the callers refuse.
 */
public class AmountEditView extends LinearLayout {

    /** Told the new amount, or -1 for an invalid one. */
    public interface OnAmountChangeListener {
        void onAmountChanged(int amount);
    }

    private final Button minusButton;
    private final Button plusButton;
    private final EditText amountText;
    private OnAmountChangeListener onAmountChangeListener;

    public AmountEditView(Context context) {
        this(context, null);
    }

    public AmountEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        minusButton = new Button(context);
        minusButton.setText("-");
        amountText = new EditText(context);
        amountText.setInputType(InputType.TYPE_CLASS_NUMBER);
        amountText.setGravity(Gravity.CENTER);
        amountText.setMinEms(3);
        plusButton = new Button(context);
        plusButton.setText("+");
        addView(minusButton);
        addView(amountText);
        addView(plusButton);
        amountText.setText("1");
        minusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int amount = getAmount();
                if (amount > 1) {
                    setAmount(amount - 1);
                }
            }
        });
        plusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                int amount = getAmount();
                setAmount(amount < 1 ? 1 : amount + 1);
            }
        });
        amountText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (onAmountChangeListener != null) {
                    onAmountChangeListener.onAmountChanged(getAmount());
                }
            }
        });
    }

    /** The amount in the field, or -1 when it is empty, zero or not a whole number. */
    public int getAmount() {
        try {
            int amount = Integer.parseInt(amountText.getText().toString().trim());
            return amount > 0 ? amount : -1;
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    public void setAmount(int amount) {
        amountText.setText(String.valueOf(amount));
        amountText.setSelection(amountText.getText().length());
    }

    public void setOnAmountChangeListener(OnAmountChangeListener listener) {
        this.onAmountChangeListener = listener;
    }
}
