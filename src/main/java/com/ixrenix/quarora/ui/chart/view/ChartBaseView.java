/*
 * Builds a layered chart container in code: a legend strip on top, and below it a root
 * RelativeLayout whose children stack in add order, so later ones draw over earlier ones. Inside
 * the root, a VerticalLineView sits at the back, then a horizontally scrolling RelativeLayout that
 * stacks bar, polyline, baseline and title layers, then a full-size layer for other views, then a
 * baseline-text FrameLayout on top. The whole tree is built once in the constructor, so every
 * getter and add method works right after construction. Callers fill the layers through the add
 * methods or the getters; this view holds no chart data itself.
 */
package com.ixrenix.quarora.ui.chart.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixrenix.quarora.widget.presenters.IPresenter;
import com.ixrenix.quarora.widget.views.IView;

import net.quarora.baseutils.ImageUtils;

/**
 * 通用图表View
 */
public class ChartBaseView extends LinearLayout implements IView {
    private RelativeLayout mPloylayout;// 放置折线图等层

    private RelativeLayout mLegendLayout;// 放置文字说明等层

    private RelativeLayout mBaseLineLayout;// 放置基准线

    private RelativeLayout mRlayout;// 放置所有层

    /**
     * Title layer, the last and topmost child of mRlayout; unlike the other chart layers it gets
     * no bottom gravity.
     */
    private RelativeLayout mTlayout;

    private LinearLayout mBarLayout;// 放置柱状图

    /**
     * Fills the back of the root layout behind the scrolling content, inside a wrapper padded
     * dip2px(12) on the right.
     */
    private VerticalLineView mVerticalLineView;

    private HorizontalScrollView horizontalScrollView;

    private RelativeLayout mOtherViewlayout;//其它view放置层

    /**
     * Topmost child of the root layout and sized to wrap its content, so text added here draws
     * over the charts and the other-view layer.
     */
    private FrameLayout mBaseLineTextLayout;

    private Context mContext;

    /**
     * 获得基准线文字层
     */
    public FrameLayout getmBaseLineTextLayout() {
        return mBaseLineTextLayout;
    }

    /**
     * 获得说明文字层
     *
     * @return mLegendLayout
     */
    public RelativeLayout getLegendLayout() {
        return mLegendLayout;
    }

    /**
     * 获得标题文字层
     *
     * @return mTlayout
     */
    public RelativeLayout getTlayout() {
        return mTlayout;
    }

    /**
     * 获得折线图位置层
     *
     * @return mPloylayout
     */
    public RelativeLayout getPloylayout() {
        return mPloylayout;
    }

    /**
     * 获得基准线层
     *
     * @return mBaseLineLayout
     */
    public RelativeLayout getmBaseLineLayout() {
        return mBaseLineLayout;
    }

    /**
     * 获得显示所有层
     *
     * @return mRlayout
     */
    public RelativeLayout getRlayout() {
        return mRlayout;
    }

    /**
     * 获得放置柱状图位置层
     *
     * @return mBarLayout
     */
    public LinearLayout getBarLayout() {
        return mBarLayout;
    }

    /**
     * 获得 展示基准线的竖线View
     */
    public VerticalLineView getVerticalLineView() {
        return mVerticalLineView;
    }

    public ChartBaseView(Context context) {
        this(context, null);
    }

    /**
     * Builds the full layer tree straight away; the one-argument constructor delegates here with
     * null attributes.
     */
    public ChartBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initView();
    }

    /**
     * 获得其它view容器层
     */
    public RelativeLayout getOtherViewlayout() {
        return mOtherViewlayout;
    }

    /**
     * 初始化View
     */
    private void initView() {
        // 添加说明文字部位
        this.setOrientation(VERTICAL);
        RelativeLayout mRootLayout = new RelativeLayout(mContext);
        // Unqualified LayoutParams is the LinearLayout one inherited by this class, which fits
        // here because the root goes into this vertical LinearLayout; for children of a
        // RelativeLayout or the scroll view, that parent converts the params on add and keeps
        // their width and height.
        LayoutParams mRootLayoutLp = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mRootLayout.setLayoutParams(mRootLayoutLp);
        mLegendLayout = new RelativeLayout(mContext);
        LayoutParams mLegendLayoutLp = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mLegendLayout.setGravity(Gravity.CENTER);
        mLegendLayout.setLayoutParams(mLegendLayoutLp);
        // Order matters: the legend is added first so it sits above the chart area in this
        // vertical layout.
        addView(mLegendLayout);
        addView(mRootLayout);

        RelativeLayout horizontalLayout = new RelativeLayout(mContext);
        // The right padding keeps the vertical-line view in from the right edge by the same
        // dip2px(12) that pads the scroll view.
        horizontalLayout.setPadding(0, 0, ImageUtils.dip2px(mContext, 12), 0);
        mVerticalLineView = new VerticalLineView(mContext);
        LayoutParams verticalLineViewLp = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        mVerticalLineView.setLayoutParams(verticalLineViewLp);
        horizontalLayout.addView(mVerticalLineView);
        horizontalScrollView = new HorizontalScrollView(mContext);
        LayoutParams lp = new LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        horizontalScrollView.setLayoutParams(lp);
        // 去掉边缘渐隐、越界回弹和滚动条
        horizontalScrollView.setFadingEdgeLength(0);
        horizontalScrollView.setOverScrollMode(HorizontalScrollView.OVER_SCROLL_NEVER);
        horizontalScrollView.setHorizontalScrollBarEnabled(false);
        horizontalScrollView.setPadding(ImageUtils.dip2px(mContext, 12), 0, ImageUtils.dip2px(mContext, 12), 0);
        // 网格线部位
        mRlayout = new RelativeLayout(mContext);
        LayoutParams mRlayoutLp = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mRlayout.setLayoutParams(mRlayoutLp);
        // Bottom gravity pins the stacked chart layers to the bottom of this area, so layers of
        // different heights line up at the bottom.
        mRlayout.setGravity(Gravity.BOTTOM);

        // 添加折线图位置
        mPloylayout = new RelativeLayout(mContext);
        LayoutParams mPloylayoutLp = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mPloylayout.setLayoutParams(mPloylayoutLp);
        mPloylayout.setGravity(Gravity.BOTTOM);

        // 添加柱状图位置
        mBarLayout = new LinearLayout(mContext);
        // A dip2px(5) left inset offsets the bar row, and bars added later are laid out side by
        // side from it.
        mBarLayout.setPadding(ImageUtils.dip2px(mContext, 5), 0, 0, 0);
        mBarLayout.setOrientation(LinearLayout.HORIZONTAL);
        LayoutParams mBarLayoutLp = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mBarLayout.setLayoutParams(mBarLayoutLp);
        mBarLayout.setGravity(Gravity.BOTTOM);

        // 添加过滤线位置
        mBaseLineLayout = new RelativeLayout(mContext);
        LayoutParams mBaseLineLp = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mBaseLineLayout.setLayoutParams(mBaseLineLp);
        mBaseLineLayout.setGravity(Gravity.BOTTOM);
        // 标题层
        mTlayout = new RelativeLayout(mContext);
        LayoutParams mTlayoutLp = new LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mTlayout.setLayoutParams(mTlayoutLp);

        //其它view容器层
        mOtherViewlayout = new RelativeLayout(mContext);
        RelativeLayout.LayoutParams mOtherViewlayoutLp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT);
        // Full size and centered, so this layer covers the whole chart area over the scroll view.
        mOtherViewlayoutLp.addRule(RelativeLayout.CENTER_IN_PARENT);
        mOtherViewlayout.setLayoutParams(mOtherViewlayoutLp);


        // 布局放置层次
        mRootLayout.addView(horizontalLayout);
        // Inside mRlayout the bar layer is drawn first and the title layer last, so polylines and
        // baselines paint over the bars.
        mRlayout.addView(mBarLayout);
        mRlayout.addView(mPloylayout);
        mRlayout.addView(mBaseLineLayout);
        mRlayout.addView(mTlayout);

        // The scroll view holds only mRlayout, since a HorizontalScrollView accepts a single
        // direct child.
        horizontalScrollView.addView(mRlayout);
        mRootLayout.addView(horizontalScrollView);
        mRootLayout.addView(mOtherViewlayout);

        mBaseLineTextLayout = new FrameLayout(mContext);
        FrameLayout.LayoutParams lVp = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        mBaseLineTextLayout.setLayoutParams(lVp);
        mRootLayout.addView(mBaseLineTextLayout);
    }

    // 往柱状图层添加图表以及其LayoutParams
    public void addBarChartView(View view, RelativeLayout.LayoutParams bar) {
        mBarLayout.addView(view, bar);
    }

    /**
     * Appends to the right end of the bar row with the view's own params, or LinearLayout's
     * default wrap-content params if it has none.
     */
    public void addBarChartView(View view) {
        mBarLayout.addView(view);
    }

    public void addBarChartView(View view, LinearLayout.LayoutParams params) {
        mBarLayout.addView(view, params);
    }

    // 往折线图层添加图表
    public void addLinearChartView(View view) {
        mPloylayout.addView(view);
    }

    // 往过滤值层添加图表
    public void addBaseLineChartView(View view) {
        mBaseLineLayout.addView(view);
    }


    // 往说明文字层添加图表
    public void addLegendView(View view) {
        mLegendLayout.addView(view);
    }

    // 往说明文字层添加图表
    public void addLegendView(View view, RelativeLayout.LayoutParams params) {
        mLegendLayout.addView(view, params);
    }

    public HorizontalScrollView getHorizontalScrollView() {
        return horizontalScrollView;
    }

    @Override
    public IPresenter getPresenter() {
        return null;
    }
}
