/*
 * Builds a single-line labelled input row and defines MyEditText, the touch-aware text box used
 * both here and by TextAreaView. The row holds a grey right-aligned title in the left third of the
 * canvas, a hidden required-marker, a thin vertical divider, and then two inputs in the same slot:
 * editText, which is visible, and numberInput, which stays GONE until a caller swaps them.
 * MyEditText closes the shared NumberInputDialog on touch. On release it can request focus and
 * notify a presenter with the stored Rtx, so setRtx and setPresenter must both be called for that
 * notification to happen.
 */
package com.ixrenix.quarora.widget.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.ui.base.UILogicHelper;
import com.ixrenix.quarora.widget.NumberInputDialog;
import com.ixrenix.quarora.widget.TreeNode;
import com.ixrenix.quarora.widget.presenters.IPresenter;

import java.util.Vector;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

/**
 * 
 * <p>Description: <单行输入组件>
 * </p>
 */
@TargetApi(8)
public class TextFiledView extends LinearLayout implements IView {
    private MyEditText editText;
    private TextView textView = null;
    private LinearLayout layout = null;
    private ImageView star = null;
    private View Hdivider = null;
    private View Vdivider = null;
    private EditText numberInput = null;
    /**
     * Holds the label column width. The constructor replaces it with a third of the canvas, for
     * example 160 on a 480-wide canvas.
     */
    private int width = 80;

    public TextFiledView(Rtx rtx) {
        super(rtx.getContext());
        this.editText = new MyEditText(rtx.getContext());
        this.textView = new TextView(rtx.getContext());
        this.numberInput = new EditText(rtx.getContext());
        LayoutParams parm = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

        width = ((UILogicHelper) rtx.getContext()).getCanvasWidth() / 3;
        parm.setMargins(0, 0, 6, 0);
        layout = new LinearLayout(rtx.getContext());
        layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(0, 10, 0, 10);
        LinearLayout text_layout = new LinearLayout(rtx.getContext());
        // Fixed label column width; the title is right-aligned inside it so that stacked rows line
        // their titles up against the divider.
        text_layout.setLayoutParams(new LayoutParams(width, LayoutParams.WRAP_CONTENT));
        text_layout.setGravity(Gravity.RIGHT);
        textView.setPadding(0, 0, 10, 0);
        textView.setSingleLine(true);
        textView.setTextSize(14);
        textView.setTextColor(0xff70787e);
        textView.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        text_layout.addView(textView);
        layout.addView(text_layout);
        star = new ImageView(rtx.getContext());
        star.setBackgroundResource(R.drawable.ic_important);
        star.setVisibility(View.INVISIBLE);
        layout.addView(star, parm);
        Hdivider = new View(rtx.getContext());
        Hdivider.setLayoutParams(new LayoutParams(1, 50));
        Hdivider.setBackgroundColor(0xffdadada);
        layout.addView(Hdivider);
        // Resource 0 clears the default background, so the box shows no frame against the white
        // row.
        editText.setBackgroundResource(0);
        editText.setTextSize(14);
        editText.setHint("请输入");
        editText.setHintTextColor(0xffc3cace);
        editText.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.addView(editText);
        Vdivider = new View(rtx.getContext());
        Vdivider.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 1));
        Vdivider.setBackgroundColor(0xffdadada);
        numberInput.setBackgroundResource(0);
        // Starts hidden. Both inputs use MATCH_PARENT width, so whichever one is visible fills the
        // space after the divider.
        numberInput.setVisibility(View.GONE);
        numberInput.setHint("请输入");
        numberInput.setHintTextColor(0xffc3cace);
        numberInput.setTextSize(14);
        numberInput.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.addView(numberInput);
        this.setGravity(Gravity.CENTER_VERTICAL);
        this.addView(layout);
        this.addView(Vdivider);
        this.setBackgroundColor(0xffffffff);
        this.setOrientation(LinearLayout.VERTICAL);
        LayoutParams param = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        this.setLayoutParams(param);
    }

    @Override
    public IPresenter getPresenter() {
        return null;
    }

    public EditText getNumberInput() {
        return this.numberInput;
    }

    public MyEditText getEditText() {
        return this.editText;
    }

    public TextView getTextView() {
        return this.textView;
    }

    public ImageView getStar() {
        return this.star;
    }

    public void setTextColor(int color) {
        this.textView.setTextColor(0xff70787e);
    }
    
    @Override
    public void setEnabled(boolean enabled) {
    	// The grey text colour is applied only when disabling; enabling leaves the current colour
    	// as it is. Both inputs follow the flag, and super is not called.
    	if (!enabled) {
    		editText.setTextColor(0xffc3cace);
            numberInput.setTextColor(0xffc3cace);
    	}
    	editText.setEnabled(enabled);
    	numberInput.setEnabled(enabled);
    }
    
    /**
     * An EditText that records touches and passes releases on to a presenter. vListTreeNode, rtx
     * and presenter are all null until set. While they are null, a touch only dismisses the dialog
     * and runs the default handling.
     */
    public static class MyEditText extends EditText {
        private Vector<TreeNode> vListTreeNode;
        /**
         * Starts true and is cleared by every touch. Only setFocusChange sets it back.
         */
        private boolean isFocusChange = true;
        private Rtx rtx = null;
        private IPresenter presenter = null;
        public MyEditText(Context context) {
            super(context);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Dismisses the shared number dialog on every touch event, before the default EditText
            // handling. That handling's result is returned unchanged.
            NumberInputDialog.get().dismiss();
            final boolean result = super.onTouchEvent(event);
            this.isFocusChange = false;
            // 点击抬起时候触发
            if (MotionEvent.ACTION_UP == event.getAction()) {
                NumberInputDialog.get().dismiss();
                if (this.getListTreeNode() != null) {
                    this.requestFocus();
                }
                if (this.presenter != null && this.rtx != null) {
                    this.presenter.onClickByOnChange(rtx);
                }
            }
            return result;
        }

        public boolean isFocusChange() {
            return this.isFocusChange;
        }

        /**
         * Lets outside code mark a focus change again after a touch has cleared the flag.
         */
        public void setFocusChange(boolean isFocusChange) {
            this.isFocusChange = isFocusChange;
        }

        public Rtx getRtx() {
            return rtx;
        }

        public void setRtx(Rtx rtx) {
            this.rtx = rtx;
        }

        public IPresenter getPresenter() {
            return presenter;
        }

        public void setPresenter(IPresenter newPresenter) {
            this.presenter = newPresenter;
        }

        public Vector<TreeNode> getListTreeNode() {
            return vListTreeNode;
        }

        /**
         * Any non-null vector, even an empty one, makes a release request focus. Passing null
         * turns that off.
         */
        public void setListTreeNode(Vector<TreeNode> vListTreeNode) {
            this.vListTreeNode = vListTreeNode;
        }
    }
}
