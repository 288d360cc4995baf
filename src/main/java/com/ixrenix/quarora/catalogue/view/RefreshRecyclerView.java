package com.ixrenix.quarora.catalogue.view;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.util.AttributeSet;

/**
 * 支持下拉刷新/上拉加载更多的RecyclerView：滚动停止且最后一个条目可见时回调LoadingListener.onLoadMore，
 * 直到调用方用stopLoadMore()结束本次加载，或用noMoreLoading()/setHasMore(true)表示没有更多数据。
 */
public class RefreshRecyclerView extends RecyclerView {

    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean isLoadingData = false;
    private boolean isNoMore = false;
    private LoadingListener mLoadingListener;
    private LoadingState mLoadingState = LoadingState.STATE_COMPLETE;

    public RefreshRecyclerView(Context context) {
        super(context);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RefreshRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setPullRefreshEnabled(boolean enabled) {
        pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        loadingMoreEnabled = enabled;
    }

    public void setLoadingListener(LoadingListener listener) {
        mLoadingListener = listener;
    }

    /**
     * 本次加载结束，可以继续加载
     */
    public void stopLoadMore() {
        isLoadingData = false;
        mLoadingState = LoadingState.STATE_COMPLETE;
    }

    /**
     * 没有更多数据了
     */
    public void noMoreLoading() {
        isLoadingData = false;
        isNoMore = true;
        mLoadingState = LoadingState.STATE_NO_MORE;
    }

    /**
     * true: 已没有更多数据(与CataloguePresenter.checkHasMoreData的约定一致)；false: 还可以继续加载
     */
    public void setHasMore(boolean noMore) {
        isNoMore = noMore;
        mLoadingState = noMore ? LoadingState.STATE_NO_MORE : LoadingState.STATE_COMPLETE;
    }

    public LoadingState getLoadingState() {
        return mLoadingState;
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if (state != SCROLL_STATE_IDLE || mLoadingListener == null || !loadingMoreEnabled || isLoadingData || isNoMore) {
            return;
        }
        LayoutManager layoutManager = getLayoutManager();
        if (layoutManager == null || getAdapter() == null) {
            return;
        }
        int lastVisibleItemPosition;
        if (layoutManager instanceof GridLayoutManager) {
            lastVisibleItemPosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] into = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
            ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(into);
            lastVisibleItemPosition = into[0];
            for (int value : into) {
                if (value > lastVisibleItemPosition) {
                    lastVisibleItemPosition = value;
                }
            }
        } else if (layoutManager instanceof LinearLayoutManager) {
            lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else {
            return;
        }
        if (layoutManager.getChildCount() > 0 && lastVisibleItemPosition >= layoutManager.getItemCount() - 1) {
            isLoadingData = true;
            mLoadingState = LoadingState.STATE_LOADING;
            mLoadingListener.onLoadMore();
        }
    }

    public boolean isPullRefreshEnabled() {
        return pullRefreshEnabled;
    }

    public interface LoadingListener {

        void onRefresh();

        void onLoadMore();
    }
}
