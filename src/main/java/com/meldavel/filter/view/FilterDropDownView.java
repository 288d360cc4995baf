/*
 * Abstract text-view base for drop-down filter triggers. The constructor stores the title, applies
 * the text size, shows the title, sets layout params and then calls initDropDownView, where each
 * subclass creates the FilterDropDownWindow. The data, listener, button, value and reset methods
 * forward to that window, so it must exist before they are called. getValue merges the window's
 * key-value pairs only while the view is enabled, and reset restores the title and resets every
 * adapter.
 */
package com.meldavel.filter.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import com.meldavel.filter.R;
import com.meldavel.filter.adapter.FilterBaseChoiceApapter;
import com.meldavel.filter.bean.constructor.DropDownSpinnerConstructParams;

import java.util.HashMap;
import java.util.Map;

/**
 * Description : 下滑列表筛选控件
 */
public abstract class FilterDropDownView extends AppCompatTextView implements IFilterView<String, String> {

    /**
     * Assigned by the subclass in initDropDownView and null until then.
     */
    protected FilterDropDownWindow window;
    /**
     * Base label shown when nothing specific is selected, and restored by reset.
     */
    protected String title;

    private FilterDropDownView(Context context) {
        super(context);
    }

    protected FilterDropDownView(Context context, String title) {
        super(context);
        // title is stored first because setShowingTitle may substitute it.
        this.title = title;
        this.setTextSize(TypedValue.COMPLEX_UNIT_PX, context.getResources().getDimensionPixelSize(R.dimen.filter_text_size));
        setShowingTitle(title);
        setLayoutCustomPara();
        // Called last and from within this constructor, so subclass field initializers have not
        // yet run when it executes.
        initDropDownView();
    }

    /**
     * 传递构造参数时初始化视图界面等
     */
    abstract void initDropDownView();

    /**
     * 设置自定义布局参数
     */
    private void setLayoutCustomPara() {
        // Wraps content horizontally and fills the parent's height, with centered text.
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        setLayoutParams(lp);
        setGravity(Gravity.CENTER);
    }

    /**
     * 增加单选数据
     *
     * @param params
     */
    public void addSingleChoiceData(DropDownSpinnerConstructParams params) {
        window.addSingleChoiceData(params);
    }

    /**
     * 增加多选数据
     *
     * @param params
     */
    public void addMultiChoiceData(DropDownSpinnerConstructParams params) {
        window.addMultiChoiceData(params);
    }

    /**
     * 添加子项item的点击监听器
     */
    public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
        window.setOnItemClickListener(listener);
    }

    /**
     * 点击确定的监听器
     *
     * @param onSubmitClickListener
     */
    public void setSubmitClickListener(View.OnClickListener onSubmitClickListener) {
        window.setSubmitClickListener(onSubmitClickListener);
    }

    /**
     * 窗体消失的监听器
     *
     * @param onDismissListener
     */
    public void setDismissListener(PopupWindow.OnDismissListener onDismissListener) {
        window.setDismissListener(onDismissListener);
    }

    /**
     * 获取当前控件依赖的窗体对象
     *
     * @return
     */
    public FilterDropDownWindow getWindow_2() {
        return window;
    }

    /**
     * 设置是否显示确定按钮
     *
     * @param visibility
     */
    public void setShowSubmit(int visibility) {
        window.setShowSubmitVisibility(visibility);
    }

    /**
     * 设置是否显示重置按钮
     *
     * @param visibility
     */
    public void setShowReset(int visibility) {
        window.setResetVisibility(visibility);
    }

    /**
     * 设置显示的标题
     *
     * @param selectedText 主要是设置筛选控件点击子项后，txtName需要显示的数据
     */
    public void setShowingTitle(String selectedText) {
        // Text equal to the "all" string resource is replaced by the base title; selectedText must
        // be non-null.
        if (selectedText.equals(getContext().getResources().getString(R.string.all))) {
            selectedText = title;
        }
        setText(selectedText);
    }

    /**
     * 获取当前控件获取使用的状态
     *
     * @return
     */
    @Override
    public boolean isUsed() {
        return isEnabled();
    }

    /**
     * 设置是否使用当前view
     *
     * @param isUsed
     */
    @Override
    public void setUsed(boolean isUsed) {
        setEnabled(isUsed);
    }

    @Override
    public Map<String, String> getValue() {
        Map<String, String> map = new HashMap<String, String>();
        // A disabled view reports an empty map.
        if(isUsed())
            map.putAll(window.getValue());
        return map;
    }

    /**
     * 复位数据
     */
    public void reset() {
        // Restores the base title, then resets each of the window's adapters.
        setText(title);
        for(FilterBaseChoiceApapter adapter : window.getAdapters()) {
            adapter.reset();
        }
    }

    /**
     * 0 for the spinner and 1 for the "more" view among the subclasses shown.
     */
    public abstract int getTypeCode();
}
