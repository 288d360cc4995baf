/*
 * Shows a pull-to-refresh list of stores under a filter bar and an optional header of action
 * buttons, and decides on each tap whether the store may be opened. The presenter pushes rows
 * through updateListView, which fills mStoreListData; the inner adapter and the click rules both
 * read that list. Each item's getPosition() is used as an index into the same list. A tap goes
 * through visit-control rules when the presenter's visit type is "1" or "2", and through the
 * exclude rule otherwise. Either way it ends in presenter.showItemLink or in a toast or alert
 * dialog, while pull-to-refresh asks the presenter to update the location.
 */
package com.ixrenix.quarora.widget.views;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.support.v7.app.AlertDialog;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.meldavel.filter.CleanFilterContainerView;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.widget.PullToRefreshListView;
import com.ixrenix.quarora.widget.models.StoreListAttributes;
import com.ixrenix.quarora.widget.presenters.IPresenter;
import com.ixrenix.quarora.widget.presenters.StoreListPresenter;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 门店列表视图
 */
public class StoreListView extends LinearLayout implements IView,PullToRefreshListView.OnRefreshListener {

    private static final String TAG = StoreListView.class.getSimpleName();
    private StoreListPresenter mStoreListPresenter;
    private Context mContext;
    private PullToRefreshListView mListView;
    private MyAdapter mAdapter;
    private LinearLayout mHeaderView;
    private LinearLayout mVisitOthers;
    private LinearLayout mAddNewStore;
    private LinearLayout mCheckStore;
    private TextView mVisitOthersTV;
    private TextView mAddNewStoreTV;
    private TextView mCheckStoreTV;

    private LayoutInflater mInflater;
    /**
     * Backing list for the adapter and the click rules; updateListView clears and refills it in
     * place, and item positions index into it, so those positions must match list order.
     */
    private ArrayList<StoreListAttributes.ItemUniqueData> mStoreListData = new ArrayList<>();
    private LinearLayout mContainer;
    private InputMethodManager imm;
    private CleanFilterContainerView cleanFilterContainerView;
    private FilterLayoutView filterLayoutView;//过滤组件

    public StoreListView(Context context, StoreListPresenter storeListPresenter) {
        super(context);
        mContext = context;
        mStoreListPresenter = storeListPresenter;
        mInflater = LayoutInflater.from(mContext);

        setOrientation(LinearLayout.VERTICAL);

        // The filter container is added before inflating, so it stays the first child, above the
        // header and the list.
        cleanFilterContainerView = new CleanFilterContainerView(context);
        addView(cleanFilterContainerView);

        // Inflating with this view as root attaches the layout's children here and returns this
        // view itself, which is why the cast to LinearLayout holds.
        mContainer = (LinearLayout) mInflater.inflate(R.layout.store_list_view, this);

        mHeaderView = (LinearLayout) mContainer.findViewById(R.id.header_view);
        // The header and its three buttons start hidden; updateHeaderView reveals the header and
        // only the buttons whose action types arrive.
        mHeaderView.setVisibility(View.GONE);

        mVisitOthers = (LinearLayout) mHeaderView.findViewById(R.id.visit_others);
        mVisitOthers.setVisibility(View.GONE);
        mAddNewStore = (LinearLayout) mHeaderView.findViewById(R.id.add_new_store);
        mAddNewStore.setVisibility(View.GONE);
        mCheckStore = (LinearLayout) mHeaderView.findViewById(R.id.store_check);
        mCheckStore.setVisibility(View.GONE);
        mVisitOthersTV = (TextView) mHeaderView.findViewById(R.id.textView_visit_others);
        mAddNewStoreTV = (TextView) mHeaderView.findViewById(R.id.textView_add_new_store);
        mCheckStoreTV = (TextView) mHeaderView.findViewById(R.id.textView_store_check);

        mListView = (PullToRefreshListView) mContainer.findViewById(R.id.store_listView);
        mListView.setSelector(R.drawable.list_bg_selector);
        // Load-more is not used (onLoadMore is empty), so its footer is removed.
        mListView.removeFooterView(mListView.getmLoadMoreFooterView());
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            @Instrumented
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                VdsAgent.onItemClick(this, parent, view, position, id);
                String visitType = mStoreListPresenter.getVisitType();
                // Visit types "1" (each store gated by the row above it) and "2" (whole list gated
                // by configured states) use visit control; any other value, including null or
                // empty, uses the exclude rule.
                if(!TextUtils.isEmpty(visitType)&&(visitType.equals("1")||visitType.equals("2")))//拜访控制
                {
                    visitControlClickEvent(visitType, parent, position);
                }
                else {
                   normalClickEvent(parent, position);
                }

            }
        });

        imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        mListView.setOnTouchListener(new OnTouchListener() {
            private float downy = 0f;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        downy = event.getY();
                        mListView.requestFocus();
                        break;
                    case MotionEvent.ACTION_MOVE: {
                        //滑动距离超过阈值时隐藏输入法
                        float offset = event.getY() - downy;
                        // A drag of more than 200 pixels up or down from the touch-down point
                        // hides the keyboard; e.g. down at y=100 and moved to y=350 gives an
                        // offset of 250.
                        if (Math.abs(offset) > 200.0f) {
                            imm.hideSoftInputFromWindow(StoreListView.this.getWindowToken(), 0);
                        }
                    }
                    break;
                    default:
                        break;
                }
                return false;
            }
        });

        mAdapter = new MyAdapter(mInflater);
        mListView.setAdapter(mAdapter);

        mListView.setOnRefreshListener(this);
    }

    /**
     * Opens the tapped store unless exclude is "1" and some store has state "0". In that case only
     * stores in state "0" open, and any other tap shows a toast naming the state name of the first
     * state-"0" store. Example: exclude "1", rows in states "0" and "2"; tapping the second row
     * shows the toast and opens nothing.
     */
    private void normalClickEvent(AdapterView<?> parent, int position)
    {
        final StoreListAttributes.ItemUniqueData itemUniqueData = (StoreListAttributes.ItemUniqueData)parent.getItemAtPosition(position);
        final String exclude = mStoreListPresenter.getExclude();
        final String stateName = getIsTypeControl(mStoreListData);
        if (exclude == null || !exclude.equals("1") || stateName == null) {
            mStoreListPresenter.showItemLink(itemUniqueData.getPosition(), itemUniqueData.getUUID());//继续正常逻辑
        } else {
            switch (itemUniqueData.getState()) {
                case "0":
                    mStoreListPresenter.showItemLink(itemUniqueData.getPosition(), itemUniqueData.getUUID());
                    break;
                default:
                    Toast toast=Toast.makeText(mContext, "目前您还有“" + stateName + "”状态的客户，请先完成当前“" + stateName + "”状态的客户拜访", Toast.LENGTH_SHORT);
                    if(!(toast instanceof Toast)){
                        toast.show();
                        return;
                    }
                    VdsAgent.showToast(toast);
                    break;
            }
        }
    }

    /**
     * A store in state "100" always opens. Otherwise the allowed state names come from the
     * attributes' canVisit flags and names, and if none can be derived the store opens. Type "2"
     * then checks the tapped store's own state name, and type "1" checks the store in the row just
     * above it.
     */
    private void visitControlClickEvent(String visitType,AdapterView<?> parent, int position)
    {
        final StoreListAttributes.ItemUniqueData itemUniqueData = (StoreListAttributes.ItemUniqueData)parent.getItemAtPosition(position);
        if( "100".equals( itemUniqueData.getState()))//得到当前客户状态
        {
            mStoreListPresenter.showItemLink(itemUniqueData.getPosition(), itemUniqueData.getUUID());
            return;
        }

        String canVisit = mStoreListPresenter.getmAttributes().getState().getCanVisit();//得到可以拜访的数据
        String name = mStoreListPresenter.getmAttributes().getState().getName();
        List<String> listControlName = getControlName(canVisit, name);
        // A null result (config that could not be split and matched) or no flagged names lets the
        // tap through unchecked.
        if(listControlName == null||listControlName.isEmpty())//为空则表示该配置不符合规则
        {
            mStoreListPresenter.showItemLink(itemUniqueData.getPosition(), itemUniqueData.getUUID());
            return;
        }

        if(visitType.equals("2"))//整个客户列表都需要管控
        {
            // ret true means the tap is blocked. When no store in the list carries a configured
            // state name, the check is skipped and ret stays true, so such a tap always shows the
            // dialog.
            boolean ret = true;
            if(isExistControlNames(listControlName))
            {
                for (String name_temp : listControlName)//判断当前点击的控制名是否是配置控制名中的一个
                {
                    if(name_temp.equals(itemUniqueData.getStateName()))
                    {
                        ret = false;
                        break;
                    }
                }
            }

            if(ret)
            {
                // The name list is non-empty here, so there is always a trailing comma for
                // deleteCharAt to remove; e.g. names A and C give “A,C”.
                StringBuilder strBuild = new StringBuilder("“");
                for (String name_temp : listControlName)//拼接所有管控名
                {
                    strBuild.append(name_temp).append(",");
                }
                strBuild.deleteCharAt(strBuild.length() - 1);
                strBuild.append("”");
                String message = getContext().getString(R.string.first_visit) + strBuild + getContext().getString(R.string.visit_end_hint);
                // The red span starts at offset 4 and runs for strBuild's length, e.g. 4 to 9 for
                // “A,C”. It lines up with the quoted names only when R.string.first_visit is four
                // characters long.
                visitDialogShow(message, 4, 4 + strBuild.length());
            }
            else
            {
                mStoreListPresenter.showItemLink(itemUniqueData.getPosition(), itemUniqueData.getUUID());
            }
        }
        else//单个客户管控
        {
            //判断配置中的控制名是否在客户列表中存在,如果存在则进行逐级验证,否则只检验列表的第一行。
            if(isExistControlNames(listControlName))
            {
                // Row 0 has no row above it and always opens. A later row opens only if the row
                // directly above has a configured state name; otherwise the dialog names that
                // row's store.
                boolean ret = true;
                if ((itemUniqueData.getPosition() > 0)) {
                    StoreListAttributes.ItemUniqueData preitemUniqueData = mStoreListData.get(itemUniqueData.getPosition() - 1);
                    for (String name_temp : listControlName)//判断上一条的状态名是否是配置控制名中的一个
                    {
                        if(name_temp.equals(preitemUniqueData.getStateName())){
                            ret = false;
                            break;
                        }
                    }
                }
                if(ret&&itemUniqueData.getPosition() > 0)//判断上一条状态是不是等于要管控的名字
                {
                    // Highlights from offset 4 to the end of the message, i.e. the quoted store
                    // name when first_visit is four characters.
                    String message = getContext().getString(R.string.first_visit) + "“" + mStoreListData.get(itemUniqueData.getPosition() - 1).getName() + "”";
                    visitDialogShow(message, 4, message.length());
                } else {
                    mStoreListPresenter.showItemLink(itemUniqueData.getPosition(), itemUniqueData.getUUID());
                }
            }
            else
            {
                // With no configured state anywhere in the list, only the first row may open, and
                // every other row is pointed back to the first store.
                if (itemUniqueData.getPosition() == 0) {
                    mStoreListPresenter.showItemLink(itemUniqueData.getPosition(), itemUniqueData.getUUID());
                } else {
                    String message = getContext().getString(R.string.first_visit) + "“" + mStoreListData.get(0).getName() + "”";
                    visitDialogShow(message, 4, message.length());
                }
            }
        }
    }


    private void visitDialogShow(String message,int start,int end)
    {
        // Colours characters from start (inclusive) to end (exclusive) red; EXCLUSIVE_EXCLUSIVE
        // keeps the span from growing over text inserted at its edges.
        SpannableStringBuilder builder = new SpannableStringBuilder(message);
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.RED);
        builder.setSpan(redSpan, start, end,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        showDialog(builder);
    }

    /**
     * 获得需要管控的名字
     * @param controlNames 配置文件中的管控数据
     * @param stateNames 对应的管控的描述
     * @return 管控的名字列表
     */
    private List<String> getControlName(String controlNames,String stateNames)
    {
        // Both strings are "|"-separated and matched by index, and a name is kept where its flag
        // is exactly "1". Example: "1|0|1" with "A|B|C" gives [A, C]. A null input, or fewer names
        // than flags, throws; the exception is caught and the method returns null.
        try {
            String str[] = controlNames.split("\\|");
            String len[] = stateNames.split("\\|");
            List<String> data = new ArrayList<>(str.length);
            for (int i = 0; i < str.length; i++) {
                if(str[i].equals("1"))
                {
                    data.add(len[i]);
                }
            }
            return data;
        }catch (Exception ex)
        {
            ex.printStackTrace();
        }
        return null;
    }

    /**
     * 判断指定管控的名字是否存在于数据列表中
     * @param listControlName 管控的名字列表
     * @return 如果有一个名字存在列表中,则返回true,否则返回false
     */
    private boolean isExistControlNames(List<String> listControlName)
    {
        // Compares every store's state name with every control name and stops at the first match;
        // an empty store list or name list gives false.
        for (StoreListAttributes.ItemUniqueData temp_item : mStoreListData)
        {
            for (String stateName : listControlName) {
                if (stateName.equals(temp_item.getStateName())){
                    return true;
                }
            }
        }
        return false;
    }

    public void stopListViewRefresh() {
        // Ends the pull-to-refresh state that onRefresh started.
        mListView.onRefreshComplete();
    }

    public void updateListView(ArrayList<StoreListAttributes.ItemUniqueData> listData,ArrayList<StoreListAttributes.Action> actions) {
        // The header is updated first, then the rows are replaced in place and the adapter redraws
        // from mStoreListData.
        updateHeaderView(actions);
        mStoreListData.clear();
        mStoreListData.addAll(listData);

        mAdapter.notifyDataSetChanged();
    }

    /**
     * Replaces the rows without touching the header, so buttons shown by an earlier call stay as
     * they were.
     */
    public void updateListView(ArrayList<StoreListAttributes.ItemUniqueData> listData){
        mStoreListData.clear();
        mStoreListData.addAll(listData);

        mAdapter.notifyDataSetChanged();
    }

    public void updateDistance(){
        // Recomputes each item's distance from its own coordinates and location. The adapter is
        // not notified, so new text appears only when rows are next bound.
        for(StoreListAttributes.ItemUniqueData itemData : mStoreListData){
            itemData.updateDistance(itemData.getLatitude(),itemData.getLongitude(),itemData.getmLocation());
        }
    }

    /**
     * Returns the state name of the first store whose state is "0", or null when none has it;
     * normalClickEvent treats null as "skip the exclude rule". A store with a null state throws
     * here.
     */
    private String getIsTypeControl(ArrayList<StoreListAttributes.ItemUniqueData> listData){
        for(StoreListAttributes.ItemUniqueData itemData : listData){
            if(itemData.getState().equals("0")){
                return itemData.getStateName();
            }
        }
        return null;
    }


    public void updateHeaderView(ArrayList<StoreListAttributes.Action> actions){
        // An empty list leaves the header unchanged. Buttons are only ever shown here and never
        // hidden again, so a later call with fewer actions keeps earlier buttons visible.
        if(!actions.isEmpty()) {
            mHeaderView.setVisibility(View.VISIBLE);
            for (final StoreListAttributes.Action action : actions) {
                // Type 0 is visit-others, 1 is add-new-store and 2 is store-check; other numbers
                // are ignored, and a non-numeric type throws NumberFormatException.
                int type = Integer.parseInt(action.getType());
                switch (type) {
                    case 0:
                        mVisitOthers.setVisibility(View.VISIBLE);
                        mVisitOthersTV.setText(convertText(action.getName()));
                        // Each listener captures its own final loop variable, so a button opens
                        // the action it was last set with.
                        mVisitOthers.setOnClickListener(new OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                mStoreListPresenter.showActionLink(action);
                            }
                        });
                        break;
                    case 1:
                        mAddNewStore.setVisibility(View.VISIBLE);
                        mAddNewStoreTV.setText(convertText(action.getName()));
                        mAddNewStore.setOnClickListener(new OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                mStoreListPresenter.showActionLink(action);
                            }
                        });
                        break;
                    case 2:
                        mCheckStore.setVisibility(View.VISIBLE);
                        mCheckStoreTV.setText(convertText(action.getName()));
                        mCheckStore.setOnClickListener(new OnClickListener() {
                            @Override
                            @Instrumented
                            public void onClick(View v) {
                                VdsAgent.onClick(this, v);
                                mStoreListPresenter.showActionLink(action);
                            }
                        });
                        break;
                }
            }
        }
    }

    @Override
    public IPresenter getPresenter() {
        return null;
    }

    public PullToRefreshListView getListView()
    {
        return mListView;
    }

    public CleanFilterContainerView getFilterView() {
        return cleanFilterContainerView;
    }

    @Override
    public void onRefresh() {
        // Pulling the list asks the presenter to update the location.
        mStoreListPresenter.updateLocation();
    }

    @Override
    public void onLoadMore() {

    }

    /*主视图对应的ListView数据适配器
    */
    public class MyAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public MyAdapter(LayoutInflater inflater) {
            mInflater = inflater;
        }

        @Override
        public int getCount() {
            return mStoreListData.size();
        }

        @Override
        public Object getItem(int position) {
            return mStoreListData.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final ViewHolder viewHolder;
            // A recycled row keeps its ViewHolder in the view tag, so findViewById runs only when
            // a row is first inflated.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                convertView = mInflater.inflate(
                        R.layout.store_item, parent, false);
                viewHolder.mNameTextView = (TextView) convertView
                        .findViewById(R.id.store_item_name);
                viewHolder.mTag1TextView = (TextView) convertView
                        .findViewById(R.id.store_item_tag1);
                viewHolder.mTag2TextView = (TextView) convertView
                        .findViewById(R.id.store_item_tag2);
                viewHolder.mDistanceTextView = (TextView) convertView
                        .findViewById(R.id.store_item_distance);
                viewHolder.mAddressTextView = (TextView) convertView
                        .findViewById(R.id.store_item_address);
                viewHolder.mTimeTextView = (TextView) convertView
                        .findViewById(R.id.store_item_last_time);
                viewHolder.mStateTextView = (TextView) convertView
                        .findViewById(R.id.store_item_state);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            final StoreListAttributes.ItemUniqueData item = mStoreListData.get(position);
            setTextOrHide(viewHolder.mNameTextView, item.getName(), "");
            setTextOrHide(viewHolder.mTag1TextView, item.getTag1(), "");
            setTextOrHide(viewHolder.mTag2TextView, item.getTag2(), "");
            setTextOrHide(viewHolder.mDistanceTextView, item.getDistance(), "");
            // The distance text must be "未知距离" or a number followed by exactly two characters. The
            // last two characters are dropped, the rest is parsed, and a value above 12000 is
            // replaced by "未知距离": a number part of 15000 shows 未知距离, while 800 stays. Text in any
            // other form makes substring or Float.valueOf throw.
            if(!item.getDistance().equals("未知距离")&&Float.valueOf(item.getDistance().substring(0,item.getDistance().length()-2))>12000.0f){  //距离超过12000时显示为未知距离
                setTextOrHide(viewHolder.mDistanceTextView,"未知距离","");
            }

            // The address falls back to "暂无地址". The time line always shows its prefix, with the
            // time appended when present.
            setTextOrOtherText(viewHolder.mAddressTextView, item.getAddress(), "", "暂无地址");
            setTextOrOtherText(viewHolder.mTimeTextView, item.getTime(), "最近拜访时间:", "最近拜访时间:");
            // The state colour is set even when the state text ends up hidden.
            viewHolder.mStateTextView.setTextColor(item.getStateTextColor());
            setTextOrHide(viewHolder.mStateTextView, item.getStateName(), "");


            return convertView;
        }

        /**
         * INVISIBLE rather than GONE keeps the row's layout the same size whether or not a value
         * is present.
         */
        private void setTextOrHide(TextView tv, String s, String strPre) {
            if (s != null && !s.isEmpty()) {
                tv.setText(strPre + s);
                tv.setVisibility(View.VISIBLE);
            } else {
                tv.setVisibility(View.INVISIBLE);
            }
        }

        private void setTextOrOtherText(TextView tv, String s, String strPre, String other) {
            if (s != null && !s.isEmpty()) {
                tv.setText(strPre + s);
                tv.setVisibility(View.VISIBLE);
            } else {
                tv.setVisibility(View.VISIBLE);
                tv.setText(other);
            }
        }
    }

    /**
     * Caps header button labels. Null becomes empty; text longer than six characters is cut to its
     * first five plus an ellipsis ("ABCDEFG" → "ABCDE…"); six or fewer characters are kept. The
     * result is therefore at most six characters.
     */
    private String convertText(String text) {
        if (text == null) {
            return "";
        } else if (text.length() > 6) {
            return text.substring(0, 5) + "…";
        } else {
            return text;
        }
    }

    /**
     * Holds one row's TextViews, cached on the row view through setTag.
     */
    public final class ViewHolder {
        public TextView mNameTextView;

        public TextView mTag1TextView;

        public TextView mTag2TextView;

        public TextView mDistanceTextView;

        public TextView mAddressTextView;

        public TextView mTimeTextView;

        public TextView mStateTextView;
    }

    public FilterLayoutView getFilterLayoutView() {
        return filterLayoutView;
    }

    /**
     * Builds an alert with the system alert title and a single confirm button that only dismisses
     * it; taking a CharSequence keeps the red span from visitDialogShow.
     */
    private void showDialog(CharSequence msg) {
        AlertDialog dialog = new AlertDialog.Builder(getContext())
                .setTitle(R.string.system_alert_title)
                .setMessage(msg)
                .setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(DialogInterface dialog, int which) {
                        VdsAgent.onClick(this, dialog, which);
                        dialog.dismiss();
                    }
                }).create();

        dialog.show();
    }
}
