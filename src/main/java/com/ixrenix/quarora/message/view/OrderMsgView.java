/*
 * Connects an activity's existing message list and search box to an OrderMsgContact presenter. The
 * constructor sets up an XRecyclerView with pull-to-refresh only, a CommonMsgAdapter that reports
 * item clicks here, and a no-data header view. Every search text change is saved and forwarded to
 * presenter.searchMsg, and a pull refresh resends the saved keyword. Results return through
 * showContent or showSearchContent, both replacing the adapter's rows. The presenter must be set
 * before any typing or refresh, since those paths call it.
 */
package com.ixrenix.quarora.message.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ImageView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.message.activity.MsgDetailActivity;
import com.ixrenix.quarora.message.adapter.CommonMsgAdapter;
import com.ixrenix.quarora.message.bean.MqttMessageBean;
import com.ixrenix.quarora.message.contact.OrderMsgContact;

import java.util.ArrayList;
import java.util.List;

import net.quarora.baseutils.xrecyclerview.XRecyclerView;

public class OrderMsgView implements OrderMsgContact.View,CommonMsgAdapter.CommonMsgItemClickListener,XRecyclerView.LoadingListener{
    /**
     * Null until setPresenter runs.
     */
    OrderMsgContact.Presenter presenter;
    XRecyclerView mainView;
    CommonMsgAdapter adapter;
    ExceptionView exceptionView;
    SearchView searchView;
    /**
     * Last search text; null before the first change, so an early refresh searches with null.
     */
    private String keywordForSearch;

    public OrderMsgView(Context context ){
        // Both this cast and the one in initSearchView require an Activity whose layout holds
        // message_list and search.
        mainView = (XRecyclerView) ((Activity)context).findViewById(R.id.message_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mainView.setLayoutManager(layoutManager);
        adapter = new CommonMsgAdapter();
        adapter.setListener(this);
        mainView.setAdapter(adapter);
        mainView.setLoadingListener(this);
        mainView.setPullRefreshEnabled(true);
        // Load-more is off, so only onRefresh among the LoadingListener callbacks does anything.
        mainView.setLoadingMoreEnabled(false);
        exceptionView = new ExceptionView(context);
        // Preset to no-data with the reload button hidden; used only as a list header.
        exceptionView.setType(ExceptionView.ExceptionType.NODATA);
        initSearchView(context);
        mainView.requestFocus();
    }

    private void initSearchView(Context context) {
        searchView = (SearchView) ((Activity)context).findViewById(R.id.search);
        searchView.setIconifiedByDefault(false);
        // Expanded at once so the text field shows rather than a collapsed icon.
        searchView.onActionViewExpanded();
        ImageView imageView=(ImageView)searchView.findViewById(R.id.search_mag_icon);
        imageView.setImageResource(R.drawable.filter_search);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // false hands submit back to the SearchView; every keystroke already triggers a
                // search.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Saved first so onRefresh can repeat this filter.
                keywordForSearch = newText;
                presenter.searchMsg(newText);
                return false;
            }
        });
    }

    @Override
    public void showContent(List<MqttMessageBean> list) {
        // Called up front so the refresh indicator stops on both the empty and filled paths.
        mainView.refreshComplete();
        // An empty result clears the old rows and shows the no-data header once.
        if(list == null || list.size() == 0 ){
            adapter.setValue(new ArrayList<MqttMessageBean>());
            // Remove-then-add keeps at most one header however many empty results arrive.
            mainView.removeHeaderView(exceptionView);
            mainView.addHeaderView(exceptionView);
        }else{
            mainView.removeHeaderView(exceptionView);
            adapter.setValue(list);
        }
    }

    @Override
    public void showSearchContent(List<MqttMessageBean> list) {

        // No header change and no refreshComplete here; the list, even null, goes straight to the
        // adapter.
        adapter.setValue(list);
    }

    private void showNormalView(){
        mainView.setVisibility(View.VISIBLE);
        searchView.setVisibility(View.VISIBLE);

        exceptionView.setVisibility(View.GONE);
    }

    private void showExceptionView(){
        mainView.setVisibility(View.GONE);
        searchView.setVisibility(View.GONE);
        exceptionView.setVisibility(View.VISIBLE);
        exceptionView.setType(ExceptionView.ExceptionType.NODATA);
    }

    @Override
    public void onClick(MqttMessageBean data) {
        // The bean is passed under "detail", the key MsgDetailActivity has to read.
        Intent intent = new Intent(mainView.getContext(), MsgDetailActivity.class);
        intent.putExtra("detail",data);
        mainView.getContext().startActivity(intent);
        ((Activity)mainView.getContext()).overridePendingTransition(R.anim.translate_right_in, R.anim.translate_left_in);

    }

    @Override
    public void onRefresh() {
        // Resends the saved keyword, which is null if nothing was typed.
        presenter.searchMsg(keywordForSearch);
    }

    @Override
    public void onLoadMore() {

    }

    @Override
    public void setPresenter(OrderMsgContact.Presenter presenter) {
        this.presenter = presenter;
    }
}
