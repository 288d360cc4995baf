/*
 * Inflates one of two chart card layouts chosen by a type string and exposes its pieces so callers
 * can place a chart and its controls. Type "1" loads the performance layout with a RadioGroup,
 * title text, date filter frame and chart frame; type "2" loads the annual comparison layout with
 * title text, chart frame, date filter frame and a divider view. Only the three-argument
 * constructor inflates anything; the other two leave every view field null.
 */
package com.ixrenix.quarora.ui.chart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.widget.presenters.IPresenter;
import com.ixrenix.quarora.widget.views.IView;

/**
 * 图表view层
 */
public class ChartView extends LinearLayout implements IView {
    private TextView mTextView;
    private RadioGroup mRadioGroup;
    private FrameLayout mChartContainer;
    private FrameLayout filterDateLayout;
    private Context mContext;
    private View mRootView;
    private String mType;
    private View line;

    public ChartView(Context context) {
        super(context);
        mContext = context;
    }

    public ChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    }

    /**
     * The type must be set before initView runs, since it selects the layout; any value other than
     * "1" or "2" adds no child and leaves the getters returning null.
     */
    public ChartView(Context context, String type) {
        super(context);
        this.mContext = context;
        this.mType = type;
        initView();
    }

    private void initView() {
        if (mType.equals("1")) {//销售业绩完成情况
            mRootView = View.inflate(mContext, R.layout.performance_analyze, null);
            mRadioGroup = (RadioGroup) mRootView.findViewById(R.id.container_rg);
            mTextView = (TextView) mRootView.findViewById(R.id.tv_text_sales_comp);
            filterDateLayout = (FrameLayout) mRootView.findViewById(R.id.date_layout);
            mChartContainer = (FrameLayout) mRootView.findViewById(R.id.chart_layout);
            this.addView(mRootView);
        } else if (mType.equals("2")) {//年度销售额对比
            mRootView = View.inflate(mContext, R.layout.annual_sales_of_contrast, null);
            mTextView = (TextView) mRootView.findViewById(R.id.tv_text_annual);
            mChartContainer = (FrameLayout) mRootView.findViewById(R.id.chart_layout);
            filterDateLayout = (FrameLayout) mRootView.findViewById(R.id.date_layout);
            filterDateLayout = (FrameLayout) mRootView.findViewById(R.id.date_layout);
            line = mRootView.findViewById(R.id.line_view);
            this.addView(mRootView);
        }
    }

    public FrameLayout getChartContainer() {
        return mChartContainer;
    }

    /**
     * Returns the same date filter frame as getFilterDateLayout.
     */
    public FrameLayout getLayout() {
        return filterDateLayout;
    }

    public TextView getTextView() {
        return mTextView;
    }

    public RadioGroup getRadioGroup() {
        return mRadioGroup;
    }

    public View getLineView() {
        return line;
    }

    public FrameLayout getFilterDateLayout(){
        return filterDateLayout;
    }

    @Override
    public IPresenter getPresenter() {
        return null;
    }
}
