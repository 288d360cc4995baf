/*
 * Connects an activity's existing message list and search box to an ApplyMsgContact presenter. The
 * constructor sets up an XRecyclerView with pull-to-refresh only and a CommonMsgAdapter whose item
 * clicks come back here. Every change to the search text is stored and sent to
 * presenter.searchMsg, and a pull refresh sends the stored keyword again. The presenter answers
 * through showContent or showSearchContent, which replace the adapter's rows. setPresenter must
 * run before the user types or pulls, because both paths call the presenter.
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
import com.ixrenix.quarora.message.contact.ApplyMsgContact;

import java.util.ArrayList;
import java.util.List;

import net.quarora.baseutils.xrecyclerview.XRecyclerView;

public class ApplyMsgView implements ApplyMsgContact.View,CommonMsgAdapter.CommonMsgItemClickListener,XRecyclerView.LoadingListener{
    /**
     * Set only by setPresenter and null until then.
     */
    ApplyMsgContact.Presenter presenter;
    XRecyclerView mainView;
    CommonMsgAdapter adapter;
    ExceptionView exceptionView;
    SearchView searchView;
    /**
     * Last text typed in the search field; it is null until the first change, so a refresh before
     * any typing passes null to searchMsg.
     */
    private String keywordForSearch;

    public ApplyMsgView(Context context ){
        // The context must be the Activity whose layout holds message_list and search, or the
        // casts here and in initSearchView fail.
        mainView = (XRecyclerView) ((Activity)context).findViewById(R.id.message_list);
        LinearLayoutManager layoutManager = new LinearLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mainView.setLayoutManager(layoutManager);
        adapter = new CommonMsgAdapter();
        adapter.setListener(this);
        mainView.setAdapter(adapter);
        mainView.setLoadingListener(this);
        mainView.setPullRefreshEnabled(true);
        // Only pull-to-refresh is enabled, so onRefresh is the one LoadingListener callback that
        // does work.
        mainView.setLoadingMoreEnabled(false);
        exceptionView = new ExceptionView(context);
        // Configured once with no-data image and text and a hidden reload button; it is only shown
        // as a list header.
        exceptionView.setType(ExceptionView.ExceptionType.NODATA);
        initSearchView(context);
        mainView.requestFocus();
    }

    private void initSearchView(Context context) {
        searchView = (SearchView) ((Activity)context).findViewById(R.id.search);
        searchView.setIconifiedByDefault(false);
        // Expanding at once keeps the text field visible instead of a collapsed icon.
        searchView.onActionViewExpanded();
        // The magnifier icon inside the SearchView is looked up by id and its image replaced.
        ImageView imageView=(ImageView)searchView.findViewById(R.id.search_mag_icon);
        imageView.setImageResource(R.drawable.filter_search);

        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the SearchView's default handling; searching
                // already happens on every text change.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                // Stored before the call so a later pull refresh repeats the same filter.
                keywordForSearch = newText;
                presenter.searchMsg(newText);
                return false;
            }
        });
    }

    @Override
    public void setPresenter(ApplyMsgContact.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showContent(List<MqttMessageBean> list) {
        // Runs before either branch so the pull indicator stops whether or not rows came back.
        mainView.refreshComplete();
        // An empty or null result clears the adapter's previous items and adds the no-data header.
        if(list == null || list.size() == 0 ){
            adapter.setValue(new ArrayList<MqttMessageBean>());
            // Removing first means repeated empty results never stack a second copy of the header.
            mainView.removeHeaderView(exceptionView);
            mainView.addHeaderView(exceptionView);
        }else{
            mainView.removeHeaderView(exceptionView);
            adapter.setValue(list);
        }
    }

    @Override
    public void showSearchContent(List<MqttMessageBean> list) {

        // Unlike showContent, this touches neither the header nor the refresh indicator, and the
        // list goes to the adapter as given, null included.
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
        // The clicked bean travels under the key "detail", so MsgDetailActivity must read that
        // key.
        Intent intent = new Intent(mainView.getContext(), MsgDetailActivity.class);
        intent.putExtra("detail",data);
        // The list's context is the activity, which is also what the following transition call
        // casts it to.
        mainView.getContext().startActivity(intent);
        ((Activity)mainView.getContext()).overridePendingTransition(R.anim.translate_right_in, R.anim.translate_left_in);

    }

    @Override
    public void onRefresh() {
        // Repeats the last typed keyword, or null if nothing was typed yet.
        presenter.searchMsg(keywordForSearch);
    }

    @Override
    public void onLoadMore() {

    }
}
