/*
 * Drives a searchable list: the constructor builds an AmapListView and an AmapListAdapter and
 * wires up the search box, item taps and loading callbacks. Data arrives through
 * setAmapListDataList and is shown by refleshUI. Each change of the search text runs doSearch 300
 * ms later, which swaps the adapter's list for a substring-filtered one. Both paths post a message
 * to the Handler, whose handleMessage refreshes the adapter and reports a count text to
 * OnDataLoadedListener, so that listener and OnItemClickListener must be set before data, searches
 * or taps arrive.
 */
package com.ixrenix.quarora.ui.map.maplist;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.SearchView;
import android.view.View;

import com.ixrenix.quarora.R;

import java.util.ArrayList;
import java.util.List;

import net.quarora.baseutils.xrecyclerview.XRecyclerView;

public class AmapListPresenter implements
        Handler.Callback,
        XRecyclerView.LoadingListener,
        AmapListAdapter.OnItemClickListener{

    /**
     * Message codes: a filter result and a full reload both refresh the adapter, but they call
     * different OnDataLoadedListener methods.
     */
    private final static int MSG_FILTTER_RESULT=0x10;
    private final static int MSG_GET_DATA_RESULT=0x11;
    private Handler handler;

    protected Context context;

    private AmapListAdapter amapListAdapter;
    private OnItemClickListener onItemClickListener;
    private OnDataLoadedListener onDataLoadedListener;
    private AmapListView amapListView;
    private ArrayList<AmapListData> amapListDataList;

    public AmapListPresenter(Context context) {
        this.context = context;

        // Handler(Callback) binds to the calling thread's Looper, so the presenter must be built
        // on a thread that has one; messages and delayed searches then run on that thread.
        handler=new Handler(this);

        // Stays empty until setAmapListDataList is called, so an early search or refleshUI reports
        // 0.
        amapListDataList=new ArrayList<>();

        initView();
    }

    private void initView() {
        //init amapListView
        if (null == amapListView) {
            amapListView = new AmapListView(context);
        }

        //init data
        amapListAdapter = new AmapListAdapter(context);
        amapListAdapter.setOnItemClickListener(this);

        amapListView.getxRecyclerView().setLoadingListener(this);

        amapListView.getSearchView().setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit handling to the SearchView; filtering happens only
                // on text change.
                return false;
            }

            // Each change posts its own delayed search and none is cancelled, so typing "abc"
            // quickly runs doSearch for "a", "ab" and "abc" in that order, and the last one wins.
            @Override
            public boolean onQueryTextChange(final String newText) {
                //延迟300ms后执行搜索
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        doSearch(newText);
                    }
                },300);

                return false;
            }
        });

        amapListView.getxRecyclerView().setAdapter(amapListAdapter);


    }
    //执行搜索
    public void doSearch(String newText) {
        // The adapter notify and the count report are deferred to handleMessage through this
        // message.
        Message msg=handler.obtainMessage();
        msg.what=MSG_FILTTER_RESULT;

        // A blank or whitespace-only query restores the full list instead of filtering.
        if (newText.trim().equals("")){
            amapListAdapter.setPopViewList(amapListDataList);
            msg.obj=amapListDataList.size();
            handler.sendMessage(msg);
        }else{
            List<AmapListData> filterList = new ArrayList<>();
            for (AmapListData amapListData : amapListDataList) {
                // A case-sensitive substring test on the name and on both values of the six
                // content cells; for example, "Park" matches a row whose content3 second value is
                // "Central Park", but "park" does not.
                if (amapListData.getName().contains(newText) ||
                        amapListData.getPopCellItem("content1").getValue1().contains(newText) ||
                        amapListData.getPopCellItem("content2").getValue1().contains(newText) ||
                        amapListData.getPopCellItem("content3").getValue1().contains(newText) ||
                        amapListData.getPopCellItem("content4").getValue1().contains(newText) ||
                        amapListData.getPopCellItem("content5").getValue1().contains(newText) ||
                        amapListData.getPopCellItem("content6").getValue1().contains(newText) ||
                        amapListData.getPopCellItem("content1").getValue2().contains(newText) ||
                        amapListData.getPopCellItem("content2").getValue2().contains(newText) ||
                        amapListData.getPopCellItem("content3").getValue2().contains(newText) ||
                        amapListData.getPopCellItem("content4").getValue2().contains(newText) ||
                        amapListData.getPopCellItem("content5").getValue2().contains(newText) ||
                        amapListData.getPopCellItem("content6").getValue2().contains(newText)
                        ) {
                    filterList.add(amapListData);
                }
            }
            amapListAdapter.setPopViewList(filterList);

            // Boxed as an Integer and cast back in handleMessage.
            msg.obj=filterList.size();
            handler.sendMessage(msg);
        }

    }

    public void setAmapListDataList(ArrayList<AmapListData> amapListDataList){
        // Only stores the reference; the adapter keeps its previous list until refleshUI or a
        // search runs.
        this.amapListDataList=amapListDataList;
    }


    public void refleshUI(){
        amapListAdapter.setPopViewList(amapListDataList);
        Message msg=handler.obtainMessage();
        msg.what=MSG_GET_DATA_RESULT;
        msg.obj=amapListDataList.size();
        handler.sendMessage(msg);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Both cases notify the adapter before reporting, and both build the text as total_loaded
        // + count + record from resources; onDataLoadedListener must be non-null by this point.
        switch (msg.what){
            case MSG_FILTTER_RESULT:
                amapListAdapter.notifyDataSetChanged();
                onDataLoadedListener.filterResult(context.getResources().getString(R.string.total_loaded)+msg.obj+
                        context.getResources().getString(R.string.record),(Integer) msg.obj);
                break;
            case MSG_GET_DATA_RESULT:
                amapListAdapter.notifyDataSetChanged();
                onDataLoadedListener.getDataResult(context.getResources().getString(R.string.total_loaded)+msg.obj+
                        context.getResources().getString(R.string.record),(Integer) msg.obj);
                break;
        }

        // Returning false also lets the Handler's own handleMessage run, which does nothing for a
        // plain Handler.
        return false;
    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void onLoadMore() {

    }



    @Override
    public void onItemClick(View view, int postion) {
        // onItemClickListener must be set before a row is tapped. The position is the row's in the
        // list shown, which a search narrows; the listener reads the whole list (one ahead).
        onItemClickListener.onItemClick(amapListDataList.indexOf(view.getTag()) + 1);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnDataLoadedListener(OnDataLoadedListener onDataLoadedListener) {
        this.onDataLoadedListener = onDataLoadedListener;
    }

    /**
     * Returns the same view instance for the presenter's lifetime, already holding the adapter and
     * listeners.
     */
    public AmapListView getAmapListView() {
        return amapListView;
    }

    public interface OnItemClickListener {
        void onItemClick(int postion);
    }

    /**
     * 过滤结果回调
     */
    public interface OnDataLoadedListener{
        /**
         * Called after a search with the count text and the number of matching rows.
         */
        void filterResult(String showText,int number);

        /**
         * 获取数据结果回调
         * @param showText
         */
        void getDataResult(String showText,int number);
    }
}
