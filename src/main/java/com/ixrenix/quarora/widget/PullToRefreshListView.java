/*
 * ListView with a pull-down refresh header and a tap-to-load-more footer, both added in the
 * constructor. The header is hidden by a negative top padding equal to its measured height, and
 * onTouchEvent moves that padding with the finger. One mCurrentState field drives both the header
 * states (pull, release, refreshing) and the footer's LOADING state. Callers register an
 * OnRefreshListener, and they must call onRefreshComplete or onLoadMoreComplete when their work
 * ends to bring the state back to pull-down.
 */
package com.ixrenix.quarora.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrenix.quarora.R;

import java.text.SimpleDateFormat;
import java.util.Date;

//自定义刷新的listview
public class PullToRefreshListView extends ListView{
    /**
     * 下拉状态
     */
    public static final int STATE_PULL_DOWN_REFRESH = 0;
    /**
     * 释放状态
     */
    public static final int STATE_RELEASE_REFRESH = 1;
    /**
     * 正在刷新状态
     */
    public static final int STATE_REFRESHING = 2;
    //点击可以加载更多状态
    public static final int TAP_TO_LOADMORE = 3;
    //正在加载更多
    public static final int LOADING = 4;

    //按下时的y坐标
    private float mDownY;
    //默认是下拉刷新状态
    private int mCurrentState = STATE_PULL_DOWN_REFRESH;
    //最顶部的下拉刷新控件
    private LinearLayout mHeaderLayout;

    /**
     * The next fields are set once in initHeaderLayout and used by refreshUI and the footer
     * methods.
     */
    private TextView mTextView;

    private ImageView mImageView;
    private ImageView mImageViewAnimation;

    //刷新的监听
    private OnRefreshListener  mRefreshListener;

    private  RelativeLayout mLoadMoreFooterView;
    private ProgressBar mLoadMoreProgress;
    private TextView mLoadMoreText;

    //刷新的view对象
   private View mRefreshView;
    /**
     * The measured height of the refresh part; it is both the hiding padding and the pull distance
     * needed to reach the release state.
     */
    private int mRefreshViewHeight;
  //创建刷新布局
    private void initHeaderLayout() {

        // Header and footer are added in the constructor, before any adapter is set, so they stay
        // part of the list.
        mHeaderLayout = (LinearLayout) inflate(getContext(), R.layout.performance_refresh_header, null);
     addHeaderView(mHeaderLayout);
        mRefreshView = mHeaderLayout.findViewById(R.id.refresh_header_refresh_part);
        mTextView = (TextView) mHeaderLayout.findViewById(R.id.refresh_text);
        mImageView = (ImageView) mHeaderLayout.findViewById(R.id.loading_image);
        mImageViewAnimation = (ImageView) mHeaderLayout.findViewById(R.id.loading_image_animation);
        //手动测量布局
        mRefreshView.measure(0,0);
        //测量出来的高度
        mRefreshViewHeight = mRefreshView.getMeasuredHeight();
        //隐藏整个控件
        mHeaderLayout.setPadding(0,-mRefreshViewHeight,0,0);

        //加载更多的控件
        mLoadMoreFooterView = (RelativeLayout) inflate(getContext(), R.layout.loadmore_footer, null);
        // A tap on the footer view starts a load-more.
        mLoadMoreFooterView.setOnClickListener(new OnClickLoadMoreListener());
        mLoadMoreText = (TextView)mLoadMoreFooterView.findViewById(R.id.loadmore_text);
        mLoadMoreProgress = (ProgressBar)mLoadMoreFooterView.findViewById(R.id.loadmore_progress);

        addFooterView(mLoadMoreFooterView);
    }

    private class OnClickLoadMoreListener implements OnClickListener{
        @Override
        @Instrumented
        public void onClick(View view) {
            VdsAgent.onClick(this,view);
            // Taps while LOADING are ignored, so only one load runs until onLoadMoreComplete
            // resets the state.
            if (mCurrentState != LOADING) {
                //改变底部加载更多视图的显示状态
                prepareForLoadMore();
                //真正的加载更多数据
                OnLoadMore();

            }
        }
    }

    public PullToRefreshListView(Context context) {
        this(context, null);
    }

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        //创建刷新布局
        initHeaderLayout();

    }


    /**
     * 触摸事件的处理
     * @param ev 触摸的具体事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // DOWN records the start y. MOVE follows the finger and switches between the pull and
        // release states. UP either hides the header or starts the refresh.
        boolean blean = true;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                //盛放的按下刷新的y的坐标
                mDownY = ev.getY();
                break;
            case MotionEvent.ACTION_CANCEL:
            // CANCEL is handled like UP, so an interrupted gesture also hides or commits the
            // header.
            case MotionEvent.ACTION_UP:
                // 0 marks "no press recorded", and MOVE then takes its first y as the start.
                mDownY = 0;
                if (mCurrentState == STATE_PULL_DOWN_REFRESH){ //下拉刷新
                    //一抬起就隐藏
                    mHeaderLayout.setPadding(0,-mRefreshViewHeight,0,0);
                }else if (mCurrentState == STATE_RELEASE_REFRESH) { //释放刷新
                    //1.修改状态
                    mCurrentState = STATE_REFRESHING;
                    //2.整个控件显示
                    mHeaderLayout.setPadding(0,0,0,0);
                    //3.修改ui
                    refreshUI();
                    if (mRefreshListener != null) {
                        mRefreshListener.onRefresh();
                    }
                    // Returns without calling super, so the list never gets this UP event once a
                    // refresh starts.
                    return true;
                }
                break;
            case MotionEvent.ACTION_MOVE:
                //获取移动值
                float moveY = ev.getY();
                // This covers a gesture whose DOWN never reached this view, for example one that
                // began on a child.
                if (mDownY == 0) {
                    mDownY = moveY;
                }
                //移动 总值-初始值  正值：下拉   负值：上啦
                float distance = moveY - mDownY;
                //不是正在刷新状态，当前显示的第一个条目是零，且是下拉
                if (mCurrentState != STATE_REFRESHING && getFirstVisiblePosition() == 0 && distance > 0) {
                    // The padding equals distance minus height, rounded through a cast toward
                    // zero. With height 100: distance 30 gives -(int)70.5 = -70, 100 gives 0, and
                    // 150 gives -(int)(-49.5) = 49, so the header stretches past its height.
                    int stop =  -(int) (mRefreshViewHeight - distance + 0.5f);
                    //设置paddingTop，由负值达到正值
                    mHeaderLayout.setPadding(0,stop,0,0);

                    //未拉够高度时切回下拉刷新
                    if(distance < mRefreshViewHeight && mCurrentState == STATE_RELEASE_REFRESH){//下啦刷新状态
                        //修改状态
                        mCurrentState = STATE_PULL_DOWN_REFRESH;
                        //刷新ui
                        refreshUI();
                    }else if (distance >= mRefreshViewHeight && mCurrentState == STATE_PULL_DOWN_REFRESH) {//到达这个值的时候应该是松开刷新
                        //修改释放刷新状态
                        mCurrentState = STATE_RELEASE_REFRESH;
                        //刷新ui
                        refreshUI();
                    }
                }
            break;
        }
        // Every event apart from the refresh-starting UP still goes to ListView, so scrolling and
        // item clicks keep working.
        blean = super.onTouchEvent(ev);

        return blean;
    }


    /**
     * Only the three header states change the header; LOADING and TAP_TO_LOADMORE leave it as it
     * is.
     */
    private void refreshUI() {
        switch (mCurrentState) {
            case STATE_PULL_DOWN_REFRESH:
                // 下拉刷新
                mImageView.setVisibility(View.VISIBLE);
                mImageViewAnimation.setVisibility(View.GONE);
                mTextView.setText(getResources().getString(R.string.pull_refresh_data));
                break;
            case STATE_RELEASE_REFRESH:
                //松开刷新
                mTextView.setText(getResources().getString(R.string.loosen_refresh_data));
                mImageView.setVisibility(View.VISIBLE);
                mImageViewAnimation.setVisibility(View.GONE);
                break;
            case STATE_REFRESHING:
                //"刷新中...";
                mImageView.setVisibility(View.GONE);
                mImageViewAnimation.setVisibility(View.VISIBLE);
                mTextView.setText(getResources().getString(R.string.refreshing_data));
                break;
        }

    }

    /**
     * 刷新结束的时候进行调用
     * 1.修改状态为下拉刷新状态
     * 2.修改ui显示 下拉刷新
     * 3.隐藏控件
     */
    public void onRefreshComplete() {
        // Without this call the state stays REFRESHING, and onTouchEvent ignores every later pull.
        mHeaderLayout.setPadding(0, -mRefreshViewHeight, 0, 0);
        mCurrentState = STATE_PULL_DOWN_REFRESH;
        refreshUI();
    }


    /**
     * 获取刷新布局的高度
     */
    public int getmRefreshViewHeight() {
        // Falls back to 124 when measuring gave 0.
        return mRefreshViewHeight==0?124:mRefreshViewHeight;
    }

    private String getCurrentTimeString() {
        long currentTimeMillis = System.currentTimeMillis();
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return format.format(new Date(currentTimeMillis));
    }

    public void setOnRefreshListener(OnRefreshListener listener) {
        mRefreshListener  = listener;
    }


    public interface OnRefreshListener {
        /**
         * onLoadMore comes from footer taps through OnLoadMore, and onRefresh from the release
         * gesture.
         */
        void onLoadMore();
        void onRefresh();
    }



    /*
     * 准备去加载更多
     */
    public void prepareForLoadMore() {
        // Sets the state to LOADING, which blocks further footer taps until the load finishes.
        mLoadMoreProgress.setVisibility(View.VISIBLE);
        mLoadMoreText.setText(R.string.loading_label);
        mCurrentState = LOADING;
    }

    /*
     * 通知监听去加载更多
     */
    public void OnLoadMore() {
        if (mRefreshListener != null) {
            mRefreshListener.onLoadMore();
        }
    }

    public RelativeLayout getmLoadMoreFooterView()
    {
        return mLoadMoreFooterView;
    }


    /**
     * 完成onLoadMore的调用。
     * 加载更多数据完成后应调用这个方法。
     */
    public void onLoadMoreComplete() {

        resetFooter();

    }

    /*
     * 重置底部加载更多视图的显示状态
     */
    private void resetFooter() {
        // TAP_TO_LOADMORE is left as it is; any other state, including LOADING, goes back to
        // pull-down, and the footer shows its idle label again.
        if(mCurrentState!=TAP_TO_LOADMORE)
        {
            mCurrentState = STATE_PULL_DOWN_REFRESH;

            mLoadMoreProgress.setVisibility(View.GONE);
            mLoadMoreText.setText(R.string.loadmore_label);
        }

    }
}
