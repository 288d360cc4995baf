/*
 * An order screen made of a filter bar stacked above an inflated container that holds an
 * XRecyclerView list and a bottom bar with buttons and one statistic. updateAllOrderListView
 * replaces the whole list, and updateItemOrderListView and updateItemRangeListView refresh parts
 * of it; each asks the adapter to rebuild its data and then sends the matching change
 * notification. smoothMoveToPosition scrolls an item to the top. When the item lies below the
 * visible rows, it arms mShouldScroll and mToPosition so the scroll listener calls it again after
 * the first scroll changes state. Pull-to-refresh and load-more are turned off.
 */
package com.ixrenix.quarora.widget.views;

import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.meldavel.filter.CleanFilterContainerView;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.ordermm.adater.OrderMMAdater;
import com.ixrenix.quarora.ordermm.entity.OrderMMData;
import com.ixrenix.quarora.ordermm.entity.OrderMMStatisticsData;
import com.ixrenix.quarora.ordermm.util.OrderMMLinearLayoutManager;
import com.ixrenix.quarora.ordermm.util.OrderMMUtil;
import com.ixrenix.quarora.widget.presenters.IPresenter;

import java.util.ArrayList;
import java.util.List;

import net.quarora.baseutils.xrecyclerview.XRecyclerView;

/************************************************************************
 * 类名：OrderMMView
 * <p/>
 * 说明：订单管家主界面
 ************************************************************************/
public class OrderMMView extends LinearLayout implements IView {


    private Context context;
    private CleanFilterContainerView filterView;
    /**
     * The list given to the adapter at construction; updateAllOrderListView passes the adapter a
     * new list rather than changing this one.
     */
    private List<OrderMMData> orderMMDataList = new ArrayList<>();
    private OrderMMAdater orderMMAdater;
    private RelativeLayout mContainer;
    private XRecyclerView xRecyclerView;
    private RelativeLayout buttomLayout;
    private RelativeLayout rowLayoutFirst;
    private RelativeLayout rowLayoutSecond;
    private TextView confirmBtn;
    private TextView buttonLeft;
    private TextView titleLeft;
    private TextView valueLeft;
    private TextView textMore;
    /**
     * Pending follow-up for smoothMoveToPosition: set when the target is past the last visible row
     * and consumed once by the scroll listener.
     */
    private int mToPosition;
    private boolean mShouldScroll;


    public OrderMMView(Context context) {
        super(context);
        this.context = context;
        initview(context);
    }

    private void initview(Context context) {
        this.setOrientation(LinearLayout.VERTICAL);
        filterView = new CleanFilterContainerView(context);
        addView(filterView);

        LinearLayout.LayoutParams lp = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Inflated with a null parent; lp makes the container fill both directions, so the list
        // takes the space below the filter bar.
        mContainer = (RelativeLayout) LayoutInflater.from(context).inflate(R.layout.order_mm_view, null);
        addView(mContainer, lp);
        xRecyclerView = (XRecyclerView) findViewById(R.id.order_mm_list);
        // With a change duration of zero, notifyItemChanged rebinds rows with no cross-fade.
        xRecyclerView.getItemAnimator().setChangeDuration(0);

        xRecyclerView.setLayoutManager(new OrderMMLinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        xRecyclerView.setRefreshProgressStyle(22);
        xRecyclerView.setLoadingMoreProgressStyle(22);
        // Both pull-to-refresh and load-more are disabled, so the list shows no refresh or
        // loading-more indicator.
        xRecyclerView.setLoadingMoreEnabled(false);
        xRecyclerView.setPullRefreshEnabled(false);
        orderMMAdater = new OrderMMAdater(context, orderMMDataList);
        xRecyclerView.setAdapter(orderMMAdater);
        xRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The flag is cleared before the call, so a second pass that lands in the far case
                // again re-arms it. The call reads the xRecyclerView field.
                if (mShouldScroll) {
                    mShouldScroll = false;
                    smoothMoveToPosition(xRecyclerView, mToPosition);
                }
            }
        });
        buttomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
        confirmBtn = (TextView) findViewById(R.id.order_mm_button2);
        buttonLeft = (TextView) findViewById(R.id.order_mm_button1);
        titleLeft = (TextView) findViewById(R.id.title_state);
        valueLeft = (TextView) findViewById(R.id.value_state);
        textMore = (TextView) findViewById(R.id.text_more);
    }

    public void setOnOrderItemUpdateListener(OrderMMAdater.OnOrderItemUpdateListener onOrderItemUpdateListener) {
        orderMMAdater.setOnOrderItemUpdateListener(onOrderItemUpdateListener);
    }

    public void setHandler(Handler handler) {
        orderMMAdater.setHandler(handler);
    }

    /**
     * Synchronized on this view. After handing over the data it hides the keyboard, and the full
     * notify rebinds every row.
     */
    public synchronized void updateAllOrderListView(List<OrderMMData> orderMMDataList) {
        // a copy: the presenter rebuilds its list on a background thread while the list may be laid out
        orderMMAdater.setOrderMMDataList(new ArrayList<OrderMMData>(orderMMDataList));
        hideInputKeyBoard(context, this);
        orderMMAdater.notifyDataSetChanged();
    }

    /**
     * 滑动并置顶到某一项
     *
     * @param mRecyclerView
     */
    public void smoothMoveToPosition(RecyclerView mRecyclerView, final int position) {
        // 第一个可见位置
        int firstItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(0));
        // 最后一个可见位置
        int lastItem = mRecyclerView.getChildLayoutPosition(mRecyclerView.getChildAt(mRecyclerView.getChildCount() - 1));
        // With visible rows 10..15: position 8 scrolls back with smoothScrollToPosition; position
        // 13 gives movePosition 3, and the list scrolls by child 3's top so that row sits at the
        // top; position 20 takes the last branch.
        if (position <= firstItem) {
            // 如果跳转位置在第一个可见位置之前,使用smoothScrollToPosition可以对目标位置滚动
            mRecyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem) {
            // 跳转位置在第一个可见项之后，且在最后一个可见项之前,smoothScrollBy来滑动到指定位置
            int movePosition = position - firstItem;
            // Keeps getChildAt within the attached children, so it never returns null here.
            if (movePosition >= 0 && movePosition < mRecyclerView.getChildCount()) {
                int top = mRecyclerView.getChildAt(movePosition).getTop();
                mRecyclerView.smoothScrollBy(0, top);
            }
        } else {
            // 如果要跳转的位置在最后可见项之后，则先调用smoothScrollToPosition将要跳转的位置滚动到可见位置
            // 再通过onScrollStateChanged控制再次调用当前方法，从而实现  移动到目标位置
            mRecyclerView.smoothScrollToPosition(position);
            mToPosition = position;
            mShouldScroll = true;
        }
    }

    /**
     * The adapter updates the entry at orderTypePosition, then only that row is rebound.
     */
    public void updateItemOrderListView(int orderTypePosition) {
        orderMMAdater.setItemOrderMMDataList(orderTypePosition);
        orderMMAdater.notifyItemChanged(orderTypePosition);
    }

    /**
     * The same rebuild-then-notify step, applied to itemCount rows from positionStart.
     */
    public void updateItemRangeListView(int positionStart, int itemCount) {
        orderMMAdater.setItemRangeOrderMMDataList(positionStart, itemCount);
        orderMMAdater.notifyItemRangeChanged(positionStart, itemCount);
    }

    /**
     * Only the first statistic entry is shown. A null title becomes empty text, and a null value
     * or the literal text "null" shows "0.0". When the first entry is null, the views keep their
     * old text and colour.
     */
    public void updateStatisticData(OrderMMStatisticsData orderMMStatisticsData) {
        if (orderMMStatisticsData.getOrderMMPFirst() != null) {
            titleLeft.setText(orderMMStatisticsData.getOrderMMPFirst().getTitle() != null ? orderMMStatisticsData.getOrderMMPFirst().getTitle() : "");
            valueLeft.setText(orderMMStatisticsData.getOrderMMPFirst().getValue() != null && !orderMMStatisticsData.getOrderMMPFirst().getValue().equals("null") ? OrderMMUtil.convertBigDecimalToString(orderMMStatisticsData.getOrderMMPFirst().getValue()) : "0.0");
            valueLeft.setTextColor(OrderMMUtil.getColor(orderMMStatisticsData.getOrderMMPFirst().getColor()));
        }
    }

    @Override
    public IPresenter getPresenter() {
        return null;
    }

    /**
     * 隐藏键盘
     *
     * @param context
     */
    private void hideInputKeyBoard(Context context, View view) {
        // Hides the soft keyboard for the window this view belongs to.
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public RelativeLayout getmContainer() {
        return mContainer;
    }

    /**
     * Replaces only the field; the container already added to the layout stays in place.
     */
    public void setmContainer(RelativeLayout mContainer) {
        this.mContainer = mContainer;
    }

    public XRecyclerView getxRecyclerView() {
        return xRecyclerView;
    }

    /**
     * The scroll listener passes this field to smoothMoveToPosition, so a replacement receives any
     * pending follow-up scroll.
     */
    public void setxRecyclerView(XRecyclerView xRecyclerView) {
        this.xRecyclerView = xRecyclerView;
    }

    public RelativeLayout getButtomLayout() {
        return buttomLayout;
    }

    public void setButtomLayout(RelativeLayout buttomLayout) {
        this.buttomLayout = buttomLayout;
    }

    public RelativeLayout getRowLayoutFirst() {
        return rowLayoutFirst;
    }

    public void setRowLayoutFirst(RelativeLayout rowLayoutFirst) {
        this.rowLayoutFirst = rowLayoutFirst;
    }

    public RelativeLayout getRowLayoutSecond() {
        return rowLayoutSecond;
    }

    public void setRowLayoutSecond(RelativeLayout rowLayoutSecond) {
        this.rowLayoutSecond = rowLayoutSecond;
    }

    public TextView getConfirmBtn() {
        return confirmBtn;
    }

    public void setConfirmBtn(TextView confirmBtn) {
        this.confirmBtn = confirmBtn;
    }

    public TextView getButtonLeft() {
        return buttonLeft;
    }

    public void setButtonLeft(TextView buttonLeft) {
        this.buttonLeft = buttonLeft;
    }

    public TextView getTitleLeft() {
        return titleLeft;
    }

    public void setTitleLeft(TextView titleLeft) {
        this.titleLeft = titleLeft;
    }

    public TextView getValueLeft() {
        return valueLeft;
    }

    public void setValueLeft(TextView valueLeft) {
        this.valueLeft = valueLeft;
    }

    public TextView getTextMore() {
        return textMore;
    }

    public void setTextMore(TextView textMore) {
        this.textMore = textMore;
    }

    public CleanFilterContainerView getFilterView() {
        return filterView;
    }

    public int getmToPosition() {
        return mToPosition;
    }

    /**
     * Changes the target without arming mShouldScroll, so it takes effect only if a follow-up is
     * already pending.
     */
    public void setmToPosition(int mToPosition) {
        this.mToPosition = mToPosition;
    }

}
