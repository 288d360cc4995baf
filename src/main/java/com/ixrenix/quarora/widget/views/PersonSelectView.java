/*
 * Builds a one-row white form field: a title on the left and, on the right, a read-only
 * ClearableEditText that works as a tap-to-choose selector rather than a text input. The
 * constructor stores the ContentClickListener before initUI and initListener run. Both the clear
 * callback and the debounced click forward to that listener. A touch listener lets the multi-line
 * content scroll inside a scrolling parent: while the text overflows its box, the parent is asked
 * not to intercept the gesture until the finger lifts.
 */
package com.ixrenix.quarora.widget.views;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.IdRes;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.ui.base.BaseLinearLayout;
import com.ixrenix.quarora.widget.ClearableEditText;
import com.ixrenix.quarora.widget.NoDoubleClickListener;
import com.ixrenix.quarora.widget.presenters.IPresenter;

public class PersonSelectView extends BaseLinearLayout implements IView {


    private LinearLayout titleLayout;
    public ClearableEditText content;
    public TextView title;
    private static final int TEXT_SIZE = 16;
    private static final int TITLE_SIZE = 16;
    private static String TITLE_TEXT = "审批人";

    /**
     * The clear callback and the click handler both use this without a null check, so callers must
     * pass a non-null listener.
     */
    private ContentClickListener contentClickListener;
    /**
     * 内容框id
     */
    @IdRes
    private static final int contentID = 121201;


    public PersonSelectView(Context context, ContentClickListener contentClickListener) {
        super(context);
        this.contentClickListener = contentClickListener;
        // initUI must run first, because initListener attaches handlers to the content field that
        // initUI creates.
        initUI(context);
        initListener(context);
    }

    public interface ContentClickListener{
        public void onContentClick();
        public void onClearClick();
    }


    private void initUI(Context context) {
        LinearLayout.LayoutParams wholeParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        int allPadding = getResources().getDimensionPixelSize(R.dimen.text_field_padding);
        setPadding(allPadding, allPadding, allPadding, allPadding);
        setLayoutParams(wholeParams);
        setOrientation(LinearLayout.HORIZONTAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);

        title = new TextView(context);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, TITLE_SIZE);
        title.setTextColor(Color.BLACK);
        // Width 0 with weights 1 and 2 splits the space left after padding: the title gets one
        // third and the content container two thirds.
        LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        titleParams.weight = 1.0f;
        titleParams.gravity = Gravity.CENTER_VERTICAL;
        addView(title, titleParams);

        RelativeLayout relativeLayout = new RelativeLayout(context);
        LinearLayout.LayoutParams spinnerParams = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        spinnerParams.weight = 2.0f;
        relativeLayout.setLayoutParams(spinnerParams);

        //给内容框设置一个不冲突的ID，再设置之前，不同的控件，相同的ID会使事件失效
        content = new ClearableEditText(context);
        content.setId(contentID);
        // With no cursor and no focus from touch, tapping never opens the keyboard; the field only
        // shows the chosen value and its clear button.
        content.setCursorVisible(false);
        content.setFocusableInTouchMode(false);
        content.setGravity(Gravity.CENTER_VERTICAL);
        content.setTextSize(TEXT_SIZE);
        content.setTextColor(Color.BLACK);
        content.setMaxLines(3);
        content.setVerticalScrollBarEnabled(true);
        content.setText(getResources().getString(R.string.select));
        content.setOnClearTextListener(new ClearableEditText.onClearTextListener() {
            @Override
            public void isClear() {
                contentClickListener.onClearClick();
            }
        });

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        relativeLayout.addView(content, params);

        addView(relativeLayout);
    }

    private void initListener(Context context){
        content.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                contentClickListener.onContentClick();
            }
        });
        content.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                // Acts only on the content view, matched by the fixed id that initUI set.
                if(view.getId() == contentID){
                    if(canVerticalScroll(content)){
                        // Every event of an overflowing gesture repeats the request, so a
                        // scrolling parent cannot take over the drag; ACTION_UP then hands control
                        // back to the parent.
                        view.getParent().requestDisallowInterceptTouchEvent(true);
                        if(event.getAction() == MotionEvent.ACTION_UP){
                            view.getParent().requestDisallowInterceptTouchEvent(false);
                        }
                    }
                }
                // Returning false leaves the event unconsumed, so the click listener and the
                // EditText's own scrolling still run.
                return false;
            }
        });

    }

    /* 该方法判断内容控件是否在滑动，如果在滑动，则请求父view不拦截事件。如果不在滑动，则父容器拦截事件，返回父view的滑动事件  */
    private boolean canVerticalScroll(EditText editText) {
        //滚动的距离
        int scrollY = editText.getScrollY();
        //控件内容的总高度
        int scrollRange = editText.getLayout().getHeight();
        //控件实际显示的高度
        int scrollExtent = editText.getHeight() - editText.getCompoundPaddingTop() - editText.getCompoundPaddingBottom();
        //控件内容总高度与实际显示高度的差值
        int scrollDifference = scrollRange - scrollExtent;
        //由于内容展示完全的时候也有“+1”的差值，在此处，大于“1”说明内容显示不完全，也就是内容进行了滚动
        if (scrollDifference == 0) {
            return false;
        }
        // With 120 px of text in an 80 px area the difference is 40, so scrollY 0 gives 0 < 39 and
        // scrollY 39 gives 39 > 0, both true. If the text is shorter, for example a difference of
        // -20, scrollY 0 gives false.
        return (scrollY > 0) || (scrollY < scrollDifference - 1);
    }

    @Override
    public IPresenter getPresenter() {
        // No presenter backs this view; callers get null.
        return null;
    }

    public EditText getContent() {
        return content;
    }

}
