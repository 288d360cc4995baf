/*
 * Vertical container that stacks the filter widget area above the catalogue's RefreshRecyclerView
 * and builds both once, in the constructor; CataloguePresenter fills them through the two getters.
 */
package com.ixrenix.quarora.catalogue;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.catalogue.view.RefreshRecyclerView;
import com.ixrenix.quarora.widget.presenters.IPresenter;
import com.ixrenix.quarora.widget.views.FilterLayoutView;
import com.ixrenix.quarora.widget.views.IView;

public class CatalogueView extends LinearLayout implements IView{

    private Context mContext;
    private RefreshRecyclerView mRefreshRecyclerView;
    private FilterLayoutView  filterLayoutView;

    public CatalogueView(Context context) {
        super(context);
        mContext = context;
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        filterLayoutView = new FilterLayoutView(mContext);
        addView(filterLayoutView);
        // Inflated with a null parent, so the root of catalogue_layout must itself be a
        // RefreshRecyclerView for this cast, and it gets LinearLayout's default params when added.
        mRefreshRecyclerView = (RefreshRecyclerView) View.inflate(mContext,R.layout.catalogue_layout,null);
        addView(mRefreshRecyclerView);
    }

    @Override
    public IPresenter getPresenter() {
        return null;
    }

    public RefreshRecyclerView getRefreshRecyclerView(){
        return mRefreshRecyclerView;
    }


    public FilterLayoutView getFilterLayoutView() {
        return filterLayoutView;
    }
}
