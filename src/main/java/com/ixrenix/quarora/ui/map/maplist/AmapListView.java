/*
 * Builds in code a full-size FrameLayout that holds a vertical column: a white padded box with a
 * restyled SearchView, then an XRecyclerView taking the remaining height, then an empty-state view
 * that starts hidden. Pull refresh and load more are switched off on the list. The getters hand
 * out these children so a presenter can attach the adapter and listeners; nothing in this class
 * switches between the list and the empty view.
 */
package com.ixrenix.quarora.ui.map.maplist;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.util.DisplayUtils;

import net.quarora.baseutils.xrecyclerview.XRecyclerView;

public class AmapListView extends FrameLayout {
    private LinearLayout contentLayout;
    private SearchView searchView;
    private XRecyclerView xRecyclerView;
    private View emptyLayout;

    public AmapListView(Context context) {
        super(context);
        // Must run before addView, since contentLayout is created there.
        initContentLayout(context);
        setLayoutParams(new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(contentLayout);
    }

    private void initContentLayout(Context context) {
        contentLayout = new LinearLayout(context);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        contentLayout.setOrientation(LinearLayout.VERTICAL);
        contentLayout.setLayoutParams(layoutParams);

        //search_view
        searchView = generateSearchView(context);
        //FrameLayout.LayoutParams
        FrameLayout.LayoutParams searchViewParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        searchView.setLayoutParams(searchViewParams);
        RelativeLayout searchViewLayout = new RelativeLayout(context);
        searchViewLayout.addView(searchView);
        searchViewLayout.setBackgroundResource(R.color.white);
        // The padding is in raw pixels, unlike the dip2px margins set in generateSearchView.
        searchViewLayout.setPadding(10, 10, 10, 10);
        contentLayout.addView(searchViewLayout);

        //recycler_view
        xRecyclerView = new XRecyclerView(context);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(context);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        xRecyclerView.setLayoutManager(linearLayoutManager);
        xRecyclerView.setRefreshProgressStyle(22);
        // Both loading gestures are off; the presenter's onRefresh and onLoadMore are empty to
        // match.
        xRecyclerView.setPullRefreshEnabled(false);
        xRecyclerView.setLoadingMoreEnabled(false);
        xRecyclerView.requestFocus();
        LinearLayout.LayoutParams listParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        // Weight 1 lets the list take the height left under the search box while the empty view is
        // GONE.
        listParams.weight = 1;
        xRecyclerView.setLayoutParams(listParams);
        contentLayout.addView(xRecyclerView);
        //empty_view
        emptyLayout = obtainEmptyLayout(context);
        // Hidden from the start and reachable only through getEmptyLayout.
        emptyLayout.setVisibility(View.GONE);
        contentLayout.addView(emptyLayout);
    }

    private View obtainEmptyLayout(Context context) {
        // The message text gets the ic_empty icon drawn above it as a compound drawable and is
        // centred inside a RelativeLayout that fills its parent.
        TextView emptyView= new TextView(context);
        emptyView.setText(context.getResources().getString(R.string.empty_message));

        Drawable top = getResources().getDrawable(R.drawable.ic_empty);
        emptyView.setCompoundDrawablesWithIntrinsicBounds(null,top,null,null);

        RelativeLayout relativeLayout=new RelativeLayout(context);
        RelativeLayout.LayoutParams rp=new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        rp.addRule(RelativeLayout.CENTER_IN_PARENT);
        emptyView.setLayoutParams(rp);

        relativeLayout.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.MATCH_PARENT));
        relativeLayout.addView(emptyView);

        return relativeLayout;
    }

    @SuppressWarnings("deprecation")
    private SearchView generateSearchView(Context context) {
        SearchView mSearchView = new SearchView(context);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER;
        lp.weight = 3;
        lp.setMargins(2, 2, 2, 2);
        mSearchView.setLayoutParams(lp);
        // The view is iconified by default and then expanded at once so the text field is open;
        // clearFocus afterwards keeps it from holding focus when the view first shows.
        mSearchView.setIconifiedByDefault(true);
        mSearchView.onActionViewExpanded();
        mSearchView.clearFocus();
        mSearchView.setQueryHint(getResources().getString(R.string.input_search));
        mSearchView.setBackgroundResource(R.drawable.address_serch);
        // Reaches into the SearchView's own children by id; the casts assume search_edit_frame is
        // a LinearLayout and search_mag_icon is an ImageView, and a missing id returns null here.
        LinearLayout searchEditFrame = ((LinearLayout) mSearchView.findViewById(R.id.search_edit_frame));
        LinearLayout.LayoutParams searchEditFrameParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1.0f);
        searchEditFrameParams.setMargins(0, DisplayUtils.dip2px(context, 2), 0, DisplayUtils.dip2px(context, 2));
        searchEditFrame.setLayoutParams(searchEditFrameParams);
        searchEditFrame.setOrientation(LinearLayout.HORIZONTAL);
        // Set after setLayoutParams but still applied, because the view keeps this same params
        // object and reads gravity when it is laid out.
        searchEditFrameParams.gravity = Gravity.CENTER_VERTICAL;
        ImageView search_mag_icon = (ImageView) mSearchView.findViewById(R.id.search_mag_icon);
        LinearLayout.LayoutParams widgetFilterLayoutParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        widgetFilterLayoutParams.setMargins(DisplayUtils.dip2px(context, 2), 0, 0, DisplayUtils.dip2px(context, 2));
        widgetFilterLayoutParams.gravity = Gravity.CENTER_VERTICAL;
        search_mag_icon.setLayoutParams(widgetFilterLayoutParams);
        // Replaces the search_mag_icon image with filter_search, with a small left and bottom
        // margin.
        search_mag_icon.setImageResource(R.drawable.filter_search);
        search_mag_icon.setScaleType(ImageView.ScaleType.FIT_CENTER);
        return mSearchView;
    }

    /**
     * The presenter attaches its query listener here.
     */
    public SearchView getSearchView() {
        return searchView;
    }

    /**
     * The presenter sets its adapter and loading listener on this list.
     */
    public XRecyclerView getxRecyclerView() {
        return xRecyclerView;
    }

    public View getEmptyLayout() {
        return emptyLayout;
    }
}
