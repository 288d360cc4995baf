/*
 * Shows a numeric keypad as a full-width popup at the bottom of the activity and writes its keys
 * into the EditText last passed to setTargetEditText. The constructor inflates the keypad, routes
 * every key to onClick and sizes the window, and show() then places it. Each click appends a
 * character, removes the last one or dismisses the popup, and is followed by a short vibration.
 * setTargetEditText must be called before any key is pressed, because every edit reads and
 * rewrites mEditText's text.
 */
package com.ixrenix.quarora.sheet.view;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.widget.presenters.SheetPresenter;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class NumPopUpWindow extends PopupWindow implements View.OnClickListener {

    private static final String TAG = NumPopUpWindow.class.getSimpleName();
    private Rtx mRtx;
    private SheetPresenter mSheetPresenter;
    private EditText mEditText;
    private Button button0;
    private Button button1;
    private Button button2;
    private Button button3;
    private Button button4;
    private Button button5;
    private Button button6;
    private Button button7;
    private Button button8;
    private Button button9;
    private Button button_point;
    private Button button_delete;
    private Button button_finish;
    private Button button_next;
    private Vibrator vibrator;

    /**
     * The context comes from the presenter's Rtx, and show() later casts that same context to
     * Activity. measure(0, 0) passes unspecified specs, so the keypad works out its natural size
     * before it becomes the content.
     */
    public NumPopUpWindow(SheetPresenter sheetPresenter) {
        super(sheetPresenter.getRtx().getContext());
        mRtx = sheetPresenter.getRtx();
        mSheetPresenter = sheetPresenter;
        vibrator = (Vibrator) mRtx.getContext().getSystemService(Context.VIBRATOR_SERVICE);

        LinearLayout insertView = (LinearLayout) LayoutInflater.from(mRtx.getContext())
                .inflate(R.layout.sheet_popup_number, null);
        initButtons(insertView);
        insertView.measure(0, 0);
        setContentView(insertView);
        setFocusable(true);
        setOutsideTouchable(true);
        setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Replaces any earlier target. For example, with "12.5" in the field the caret is placed at 4.
     */
    public void setTargetEditText(EditText editText) {
        mEditText = editText;
        mEditText.setSelection(VdsAgent.trackEditTextSilent(mEditText).length()); // 默认设置光标在最后
    }

    /**
     * Rebuilds the whole text instead of inserting at the caret, so a key always lands at the end.
     * For example, "12" and "3" give "123".
     */
    private void addNewCharToTarget(String newChar) {
        String oldStr = VdsAgent.trackEditTextSilent(mEditText).toString();
        String newStr = oldStr + newChar;
        mEditText.setText(newStr);
    }

    /**
     * Removes only the last character, so "123" becomes "12". Empty text is left unchanged and no
     * exception is thrown.
     */
    private void delete() {
        String oldStr = VdsAgent.trackEditTextSilent(mEditText).toString();
        if (oldStr.length() > 0) {
            String newStr = oldStr.substring(0, oldStr.length() - 1);
            mEditText.setText(newStr);
        }
    }

    private void next() {
    }

    private void initButtons(View view) {
        button0 = (Button) view.findViewById(R.id.button0);
        button0.setOnClickListener(this);
        button1 = (Button) view.findViewById(R.id.button1);
        button1.setOnClickListener(this);
        button2 = (Button) view.findViewById(R.id.button2);
        button2.setOnClickListener(this);
        button3 = (Button) view.findViewById(R.id.button3);
        button3.setOnClickListener(this);
        button4 = (Button) view.findViewById(R.id.button4);
        button4.setOnClickListener(this);
        button5 = (Button) view.findViewById(R.id.button5);
        button5.setOnClickListener(this);
        button6 = (Button) view.findViewById(R.id.button6);
        button6.setOnClickListener(this);
        button7 = (Button) view.findViewById(R.id.button7);
        button7.setOnClickListener(this);
        button8 = (Button) view.findViewById(R.id.button8);
        button8.setOnClickListener(this);
        button9 = (Button) view.findViewById(R.id.button9);
        button9.setOnClickListener(this);
        button_point = (Button) view.findViewById(R.id.button_point);
        button_point.setOnClickListener(this);
        button_delete = (Button) view.findViewById(R.id.button_delete);
        button_delete.setOnClickListener(this);
        button_finish = (Button) view.findViewById(R.id.button_finish);
        button_finish.setOnClickListener(this);
        button_next = (Button) view.findViewById(R.id.button_next);
        button_next.setOnClickListener(this);
    }

    /**
     * Anchors the popup at the bottom edge of the root view that holds the activity's content,
     * with no x or y offset. Both branches pass the same parent, gravity and offsets.
     */
    public void show() {
        View parent = ((Activity) mRtx.getContext()).getWindow().getDecorView().findViewById(android.R.id.content).getRootView();
        if (!(this instanceof PopupWindow)) {
            this.showAtLocation(parent, Gravity.BOTTOM, 0, 0);
        } else {
            VdsAgent.showAtLocation(this, parent, Gravity.BOTTOM, 0, 0);
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    @Instrumented
    public void onClick(View v) {
        // Runs before the key is handled, with this listener and the clicked view.
        VdsAgent.onClick(this, v);
        switch (v.getId()) {
        case R.id.button0:
            addNewCharToTarget("0");
            break;
        case R.id.button1:
            addNewCharToTarget("1");
            break;
        case R.id.button2:
            addNewCharToTarget("2");
            break;
        case R.id.button3:
            addNewCharToTarget("3");
            break;
        case R.id.button4:
            addNewCharToTarget("4");
            break;
        case R.id.button5:
            addNewCharToTarget("5");
            break;
        case R.id.button6:
            addNewCharToTarget("6");
            break;
        case R.id.button7:
            addNewCharToTarget("7");
            break;
        case R.id.button8:
            addNewCharToTarget("8");
            break;
        case R.id.button9:
            addNewCharToTarget("9");
            break;
        case R.id.button_delete:
            delete();
            break;
        // Finish only closes the popup and leaves the typed text in the target.
        case R.id.button_finish:
            dismiss();
            break;
        case R.id.button_next:
            next();
            break;
        case R.id.button_point:
            // The point key does nothing when the input type is exactly signed integer (number
            // class plus signed flag). For any other type it is added at most once: "12" becomes
            // "12.", and pressing it again on "12." changes nothing.
            if (mEditText.getInputType() != (InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED)) {
                if (!VdsAgent.trackEditTextSilent(mEditText).toString().contains(".")) {
                    addNewCharToTarget(".");
                }
            }
            break;
        default:
            break;
        }
        // In the pattern, the first value is a 20 ms delay and the second is 20 ms of vibration.
        // The vibration runs after every click, including finish, next and unknown ids.
        vibrator.vibrate(new long[] { 20, 20 }, -1); // 按键短震动一次,不重复
    }

}
