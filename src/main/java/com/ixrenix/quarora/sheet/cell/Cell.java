/*
 * Base view holder for every sheet cell: subclasses render one item and report edits, while this
 * class sends root clicks to the adapter, sizes the root through its RecyclerView layout params
 * and writes new values back. Read-only mode and the activity are read from the adapter once, at
 * construction. Writes go to the adapter's current focus position rather than this holder's own
 * position, so focus has to be set before a cell reports a change.
 */
package com.ixrenix.quarora.sheet.cell;

import android.app.Activity;
import android.support.annotation.ColorInt;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrenix.quarora.sheet.adapter.MainAdapter;

public abstract class Cell extends RecyclerView.ViewHolder implements View.OnClickListener {
    private MainAdapter mAdapter; // 获取cell引用更方便
    protected LinearLayout root;
    protected boolean mReadOnlyMode;
    protected Activity mActivity;

    public Cell(View itemView, MainAdapter adapter) {
        super(itemView);
        this.mAdapter = adapter;
        // The item layout's root must be a LinearLayout or this cast throws; its click listener
        // forwards to the adapter.
        this.root = (LinearLayout) itemView;
        this.root.setOnClickListener(this);
        mReadOnlyMode = mAdapter.isReadOnlyMode();
        mActivity = mAdapter.getContext();
    }

    public abstract void setBgColor(@ColorInt int bgColor);

    public abstract void setTextColor(@ColorInt int textColor);

    public abstract void setData(int pos);

    public abstract void setTheme();

    @Override
    @Deprecated
    @Instrumented
    public void onClick(View v) {
        // Reports to the instrumentation hook before forwarding; subclasses reach the adapter by
        // calling super.onClick.
        VdsAgent.onClick(this, v);
        // 处理表单内Cell以外的项的点击事件
        this.mAdapter.onItemHolderClick(this);
    }

    public MainAdapter getAdapter() {
        return mAdapter;
    }

    /**
     * Does nothing while no focus is set (-1); otherwise it writes with a recorded change and
     * rebinds the focused item.
     */
    public void notifyDataChangedFromCell(String data) {
        int curPre = mAdapter.getCurrentFocusPos();
        if (curPre != -1) { // 首次产生则跳过
            // if invoke updateSpecificItem in this cell,
            // firstly will get the onBindViewHolder of this cell
            // and this function will get the latest old data in dataset
            // and then in the end set the new data into dataset
            // so the use way above can't get the latest data
            mAdapter.updateSpecificItem(curPre, data);
        }
    }

    /**
     * Writes the value and key to the focused position, then re-evaluates that row's logical
     * expressions, which must come after the write so they see the new value.
     */
    protected void notifyDataChangedFromCellWithKey(boolean isRadio, String value, String key){
        int curPre = mAdapter.getCurrentFocusPos();
        mAdapter.updateSpecificItemWithKey(curPre, isRadio, value, key);
        //在调用updateSpecificItemWithKey之后检查是否存在逻辑表达式依赖
        mAdapter.updateDataByLogicalExpression(curPre);
    }

    /**
     * The root's layout params must already be RecyclerView.LayoutParams, as they are when
     * inflated with the RecyclerView as parent; setLayoutParams is what makes the new size get
     * laid out.
     */
    public void setWH(int width, int height) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) root.getLayoutParams();
        lp.width = width;
        lp.height = height;
        root.setLayoutParams(lp);
    }

    public void setWidth(int width) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) root.getLayoutParams();
        lp.width = width;
        root.setLayoutParams(lp);
    }

    public void setHeight(int height) {
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) root.getLayoutParams();
        lp.height = height;
        root.setLayoutParams(lp);
    }

    /**
     * True when the adapter's focus position equals this holder's current adapter position; cells
     * use it in setData to choose the focus colours.
     */
    public boolean isFocused() {
        int curPre = mAdapter.getCurrentFocusPos();
        return curPre == getAdapterPosition();
    }

    public LinearLayout getRoot() {
        return root;
    }
}
