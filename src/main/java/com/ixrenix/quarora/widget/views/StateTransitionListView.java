/*
 * Builds a vertical block with a CleanFilterContainerView on top and, below it, an inflated layout
 * whose RefreshRecyclerView and empty-state layout take turns being visible. The constructor wraps
 * the caller's two ItemBtnClickListener callbacks as adapter listeners and routes the list's
 * load-more event to LoadingMoreListener, with pull-to-refresh turned off. Callers push a first
 * page with updateListView and later pages with updateListViewViaLoadMore, then call noMoreLoading
 * when no pages remain. ViewNode and its BtnFeature entries describe each row and its buttons for
 * StateTransitionListAdapter.
 */
package com.ixrenix.quarora.widget.views;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.meldavel.filter.CleanFilterContainerView;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.catalogue.view.RefreshRecyclerView;
import com.ixrenix.quarora.widget.presenters.IPresenter;

import java.util.ArrayList;
import java.util.List;

public class StateTransitionListView extends LinearLayout implements IView {

    // 下拉刷新的 view
    RefreshRecyclerView listView;
    // 列表 view 为空时的内容
    LinearLayout emptyLayout;
    //筛选
    FilterView filterView;
    CleanFilterContainerView filterContainerView;

    StateTransitionListAdapter adapter;

    public StateTransitionListView(Context context, final com.ixrenix.quarora.widget.views.StateTransitionListView.ItemBtnClickListener listener,final com.ixrenix.quarora.widget.views.StateTransitionListView.ItemBtnClickListener mainListener, final LoadingMoreListener loadingMoreListener) {
        super(context);

        setOrientation(LinearLayout.VERTICAL);

        filterContainerView = new CleanFilterContainerView(context);
        addView(filterContainerView);

        // Converts the adapter's callback type to the caller's ItemBtnClickListener; button taps
        // arrive here with their action.
        StateTransitionListAdapter.ItemButtonClickListener adapterListener = new StateTransitionListAdapter.ItemButtonClickListener() {
            @Override
            public void clickAction(String action, String key) {
                listener.clickListener(action, key);
            }
        };

        // Row-body taps are passed on the same way, with a null action.
        StateTransitionListAdapter.ItemButtonClickListener adapterMainListener = new StateTransitionListAdapter.ItemButtonClickListener() {
            @Override
            public void clickAction(String action, String key) {
                mainListener.clickListener(action, key);
            }
        };

        // onRefresh does nothing, matching the pull refresh disabled below; onLoadMore asks the
        // caller for the next page.
        RefreshRecyclerView.LoadingListener loadingListener = new RefreshRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {

            }

            @Override
            public void onLoadMore() {
                loadingMoreListener.loadMore();
            }
        };

        // Starts with null data, which the adapter turns into an empty list, so no rows show until
        // updateListView is called.
        adapter = new StateTransitionListAdapter(context,null,adapterListener,adapterMainListener);

        View view = View.inflate(context, R.layout.state_transition_list, null);

        listView = (RefreshRecyclerView) view.findViewById(R.id.recyclerview);
        emptyLayout = (LinearLayout) view.findViewById(R.id.empty_layout);

        listView.setPullRefreshEnabled(false);
        listView.setLoadingListener(loadingListener);
        listView.setLayoutManager(new LinearLayoutManager(context));

        ViewGroup.LayoutParams param = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        listView.setOnClickListener(null);
        listView.setAdapter(adapter);

        addView(view,param);

    }

    @Override
    public IPresenter getPresenter() {
        return null;
    }

    public FilterView getFilterView() {
        return filterView;
    }

    public CleanFilterContainerView getCleanFilterView() {
        return filterContainerView;
    }

    public RecyclerView getListView() {
        return listView;
    }

    /**
     * Null or empty data only switches to the empty layout; the adapter keeps its old rows, hidden
     * behind it.
     */
    public void updateListView(List<ViewNode> data) {
        if (data == null || data.size() == 0) {
            showEmptyLayout();
        } else {
            showListLayout();
            adapter.refreshData(data);
        }
    }

    /**
     * A non-empty page goes through refreshData, so the adapter shows subData in place of the
     * earlier rows; stopLoadMore is called in both branches.
     */
    public void updateListViewViaLoadMore(List<ViewNode> subData) {
        // An empty page keeps the rows already shown and only stops the loading footer.
        if (subData == null || subData.size() == 0) {
            listView.stopLoadMore();
        } else {
            showListLayout();
            adapter.refreshData(subData);
            listView.stopLoadMore();
        }
    }

    /**
     * Shows the list even if it was empty, marks the footer as finished and turns load-more off;
     * setLoadMoreEnable(true) turns it back on.
     */
    public void noMoreLoading() {
        showListLayout();
        listView.noMoreLoading();
        listView.setLoadingMoreEnabled(false);
    }

    public void setLoadMoreEnable(boolean enable) {
        listView.setLoadingMoreEnabled(enable);
    }

    /**
     * Sets this view's own layout params to fill the parent in both directions so the empty layout
     * can take the whole space, then asks for a new layout pass.
     */
    public void showEmptyLayout() {
        listView.setVisibility(GONE);
        emptyLayout.setVisibility(VISIBLE);
        LinearLayout.LayoutParams linearParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        setLayoutParams(linearParam);

        requestLayout();
    }

    public void showListLayout() {
        emptyLayout.setVisibility(GONE);
        listView.setVisibility(VISIBLE);
    }

    public interface ItemBtnClickListener {
        void clickListener(String action, String key);
    }

    public interface LoadingMoreListener{
        void loadMore();
    }

    /**
     * Row model: title, status, content and detailSubContent fill the row's four texts, key
     * identifies the row in both click callbacks, and itemButtons fill the row's buttons in order.
     */
    public static class ViewNode {
        public String title;
        public String status;
        public String content;
        public String detailSubContent;
        public List<BtnFeature> itemButtons;
        public String key;

        // 列表按钮的样式
        public final static int BTN_STYLE_DARK = 0;
        public final static int BTN_STYLE_BRIGHT = 1;

        /**
         * Creates itemButtons on first use, so a node that never calls this keeps it null and the
         * adapter shows no buttons; style is expected to be BTN_STYLE_DARK or BTN_STYLE_BRIGHT.
         */
        public void addBtnFeature(String btnName, String action, int style) {
            if (itemButtons == null) {
                itemButtons = new ArrayList<>();
            }

            BtnFeature btnFeature = new BtnFeature();
            btnFeature.btnName = btnName;
            btnFeature.action = action;
            btnFeature.style = style;

            itemButtons.add(btnFeature);
        }

        /**
         * A non-static inner class, so each instance is created through a ViewNode, as
         * addBtnFeature does.
         */
        class BtnFeature {
            String btnName;
            String action;
            int style;
        }
    }

}
