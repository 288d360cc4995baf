/*
 * Shows a paged list of order summaries, each with the detail rows that fall in its time span,
 * plus filter widgets that narrow the query. initAttributes builds keyValuePairs, the query values
 * keyed by item code, then starts the first load. Each load runs through UICore.eventTask, which
 * calls execute with an event code. execute fetches into tempOrderListData and posts a message to
 * the Handler, and handleMessage copies that buffer into the adapter's list and updates the list
 * view. Search box, spinner and date widgets write into keyValuePairs and trigger filter_all
 * reloads. Detail rows are fetched one page at a time: consecutive summary rows are grouped until
 * their counts reach maxRequsetCount.
 */
package com.ixrenix.quarora.widget.presenters;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.SearchView;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.data.GroupAdapter;
import com.ixrenix.quarora.networktoolbox.binarystream.KeyValuePair;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.order.Order;
import com.ixrenix.quarora.order.OrderAdapter;
import com.ixrenix.quarora.order.OrderAttr;
import com.ixrenix.quarora.order.OrderItem;
import com.ixrenix.quarora.order.OrderItemTitle;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.util.BasicUIEvent;
import com.ixrenix.quarora.util.ConditionUtil;
import com.ixrenix.quarora.util.DisplayUtils;
import com.ixrenix.quarora.util.ExpressionParser;
import com.ixrenix.quarora.util.UICore;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;
import com.ixrenix.quarora.widget.PullToRefreshListView;
import com.ixrenix.quarora.widget.datas.IData;
import com.ixrenix.quarora.widget.models.ConditionAttributes;
import com.ixrenix.quarora.widget.views.MyDateTimePickerWindow;
import com.ixrenix.quarora.widget.views.OrderView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quarora.baseutils.DateUtil;
import com.ixrenix.quarora.util.MyLog;
import net.quarora.baseutils.StringUtil;

import com.ixrenix.quarora.networktoolbox.software.easyinfo.AppException;
import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class OrderPresenter extends BasePresenter implements BasicUIEvent, Handler.Callback, Serializable{
  /**
   * Event codes shared by execute, which gets them through UICore.eventTask, and handleMessage,
   * which gets them as Message.what. load_more_data and pull_to_refresh_data are used in both
   * roles: first as the task code, then as the message that finishes it.
   */
  private final int init_list = 1000;
  private final int search_by_date = 1001;
  private final int load_more_data = 1002;
  private final int init_search_ui = 1003;
  private final int update_data = 1004;
  private final int pull_to_refresh_data = 1005;
  private OrderView iView;
  private Rtx rtx;
  private String[] dateTimeStrings;
  private Context mContext;
  private OrderAttr order;
  private OrderItemTitle orderItemTitle;
  /**
   * One map of item code to value for each summary row that was kept (those whose grouplimitkey
   * value is positive), in row order. getDetail pages through it by index, starting at startIndex.
   */
  private List<Map<String, String>> summaryValues = new ArrayList<Map<String, String>>();
  /**
   * Query values keyed by plain item code. They are seeded from the data-source dictionaries,
   * condition defaults and orderArgument, then overwritten by the filter widgets. Before each
   * fetch they are copied into the matching query dictionary entries.
   */
  private Map<String, String> keyValuePairs = new HashMap<String, String>();
  List<ConditionAttributes> conditions;
  private ConditionUtil conditionUtil = null;
  /**
   * Passed to GroupAdapter for every spinner. No code in this class assigns the field; the local
   * variables named type shadow it.
   */
  private int type = -1;
  private FilterPresenter mFilterPresenter;
  /**
   * Limit on the summed group counts of the summary rows covered by one detail page; see
   * getDetail.
   */
  private int maxRequsetCount = 100;
  private final int filter_all = 1010;
  /**
   * starttimekey and endtimekey come from order.groupkey with the $ and # markers removed.
   * grouplimitkey comes from getGrouplimitkey with its first and last characters cut off.
   */
  private String starttimekey;
  private String endtimekey;
  private String grouplimitkey;
  /**
   * Index into summaryValues of the first summary row of the next detail page. getSummary resets
   * it to 0, and getDetail moves it forward.
   */
  private int startIndex = 0;
  /**
   * True once the last summary row has been paged in. The scroll listener shows the load-more
   * footer only while this is false.
   */
  private boolean hasNoMoreData = true;
  private OrderAdapter orderAdapter;
  /**
   * orderListData is the list the adapter displays, and only refreshAapterData changes it. The
   * fetch code builds tempOrderListData, so fetching never touches the list the adapter is
   * reading.
   */
  private ArrayList<Order> orderListData = new ArrayList<Order>();
  private ArrayList<Order> tempOrderListData = new ArrayList<Order>();
  private Handler handler;
  /**
   * A single date picker popup shared by all date widgets. windowOwner records the layout it was
   * built for.
   */
  private MyDateTimePickerWindow window;
  private View windowOwner;
  /**
   * Optional values from the caller. They only replace keys already present in keyValuePairs; see
   * initKeyValuePairs.
   */
  private Map<String,String> orderArgument;
  /**
   * Only the view is created here. No data or listeners are set up until initAttributes runs.
   */
  public OrderPresenter(Rtx rtx,OrderAttr order){
    this.order = order;
    this.rtx = rtx;
    mContext = rtx.getContext();
    iView = new OrderView(rtx.getContext());
  }
  
  public OrderPresenter(Rtx rtx,OrderAttr order,Map<String,String> orderArgument){
    this.order = order;
    this.rtx = rtx;
    this.orderArgument = orderArgument;
    mContext = rtx.getContext();
    iView = new OrderView(rtx.getContext());
  }
  
  
  
  @Override
  public void initAttributes(ExpressionParser ep, Entity.DictionaryObj[] lo) {
    initKeyValuePairs();
    initListViewData();
    initTableTitleData();
    handler = new Handler(this);
    initData();
  }

  /**
   * The adapter wraps orderListData itself. Because of that, refreshAapterData's clear/addAll
   * followed by notifyDataSetChanged updates the rows without a new adapter.
   */
  private void initListViewData() {
    orderAdapter = new OrderAdapter(mContext, orderListData);

    iView.getOrderListview().getmLoadMoreFooterView().setVisibility(View.GONE);
    iView.getOrderListview().setAdapter(orderAdapter);
    iView.getOrderListview().setOnScrollListener(new AbsListView.OnScrollListener() {

      @Override
      public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}

      @Override
      public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
          case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
            // Acts only when scrolling comes to rest with the last row visible, for example last
            // visible position 9 in a list of count 10. The footer then shows only if more detail
            // pages remain.
            if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
              if (hasNoMoreData) {
                iView.getOrderListview().getmLoadMoreFooterView().setVisibility(View.GONE);
              } else {
                iView.getOrderListview().getmLoadMoreFooterView().setVisibility(View.VISIBLE);
              }
            }
            break;
          case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
            break;
          case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:

            break;
        }
      }
    });
    iView.getOrderListview().setOnRefreshListener(new PullToRefreshListView.OnRefreshListener() {
      @Override
      public void onRefresh() {
        // A pull refresh runs the full summary and first-page fetch again. Load more, below,
        // fetches only the next detail page.
        UICore.eventTask(OrderPresenter.this, (RtxFragmentActivity) rtx.getContext(), pull_to_refresh_data, null, null);
      }

      @Override
      public void onLoadMore() {
        UICore.eventTask(OrderPresenter.this, (RtxFragmentActivity) rtx.getContext(), load_more_data, null, null);
      }
    });

  }

  /**
   * Header column j takes the value of order.dc entry j. addOrderData fills each row's cells by
   * the same index, so header and cells line up.
   */
  private void initTableTitleData() {
    orderItemTitle = new OrderItemTitle();
    for (int j = 0; j < order.dc.size(); j++) {
      OrderAttr.Dc dc = order.dc.get(j);
      orderItemTitle.setItemValueByIndex(j, dc.getValue());
    }
  }

  public void initData() {
    String msg = QuaroraApplication.getInstance().getResources().getString(R.string.loading_message);
    // execute(init_list) fetches, then posts init_search_ui before update_data. The filter widgets
    // are therefore built before the first rows appear.
    UICore.eventTask(this, (RtxFragmentActivity) rtx.getContext(), init_list, msg, null);
  }

  @Override
  public void execute(int mes, Object obj) {
    switch (mes) {
      case init_list:
        getData();
        handler.sendEmptyMessage(init_search_ui);
        handler.sendEmptyMessage(update_data);
        break;
      case load_more_data:
        getDetail();
        handler.sendEmptyMessage(load_more_data);
        break;
      case pull_to_refresh_data:
        getData();
        handler.sendEmptyMessage(pull_to_refresh_data);
        break;
      case filter_all:
        if (obj != null) {
          iView.getFilterLayoutView().getSearchView().setQuery((String) obj, true);
          
        } else {
          getData();
          handler.sendEmptyMessage(update_data);
        }
        break;
      default:
        break;
    }

  }

  @Override
  public void onChange(Rtx rtx, String[] curevent) {

  }

  @Override
  public void onClickByOnChange(Rtx rtx) {

  }

  @Override
  public boolean isHasChangeEvent() {
    return false;
  }

  @Override
  public boolean handleMessage(Message msg) {
    switch (msg.what) {
      case init_search_ui:
        initSearchView();
        break;
      case update_data:
        iView.getOrderListview().getmLoadMoreFooterView().setVisibility(View.GONE);
        refreshAapterData();
        orderAdapter.notifyDataSetChanged();
        break;
      case load_more_data:
        iView.getOrderListview().getmLoadMoreFooterView().setVisibility(View.GONE);
        refreshAapterData();
        orderAdapter.notifyDataSetChanged();
        iView.getOrderListview().onLoadMoreComplete();
        break;
      case pull_to_refresh_data:
        refreshAapterData();
        orderAdapter.notifyDataSetChanged();
        iView.getOrderListview().onRefreshComplete();
        break;

      case search_by_date:
        UICore.eventTask(this, (RtxFragmentActivity) rtx.getContext(),
                         filter_all,
                         QuaroraApplication.getInstance().getResources().getString(R.string.loading_message), null);
        break;
    }
    return false;
  }

  /**
   * Copies the buffer instead of reassigning the field, because the adapter holds this exact list
   * object.
   */
  private void refreshAapterData() {
    orderListData.clear();
    orderListData.addAll(tempOrderListData);
  }

  /**
   * Later sources overwrite earlier ones for the same code: first the summary dictionary, then the
   * detail dictionary, then date defaults from type "4" conditions, then orderArgument. A null
   * item name is stored as "".
   */
  private void initKeyValuePairs() {
    Entity.DictionaryObj[] sumObj = this.rtx.getQueryKeyValueIOByDS(this.order.getSummary_ds());
    Entity.DictionaryObj[] detailObj = this.rtx.getQueryKeyValueIOByDS(this.order.getDetails_ds());

    if (sumObj != null && sumObj.length > 0) {
      // Every dictionary entry is added, including the last one.
      for (int i = 0; i < sumObj.length; i++) {
        if (sumObj[i].Itemname != null) {
          keyValuePairs.put(sumObj[i].Itemcode, sumObj[i].Itemname);
        } else {
          keyValuePairs.put(sumObj[i].Itemcode, "");
        }
      }
    }

    if (detailObj != null && detailObj.length > 0) {
      for (int i = 0; i < detailObj.length; i++) {
        if (detailObj[i].Itemname != null) {
          keyValuePairs.put(detailObj[i].Itemcode, detailObj[i].Itemname);
        } else {
          keyValuePairs.put(detailObj[i].Itemcode, "");
        }
      }
    }
    if (this.mFilterPresenter != null) {
      conditions = this.mFilterPresenter.getFilterConditions();
      for (ConditionAttributes condition : conditions) {
        String key = condition.getMatch();
        String type = condition.getType();
        switch (type) {
          case "1":
            break;
          case "2":
            break;
          case "3":
            break;
          // A type "4" match holds one or two keys such as "$begin#,$end#". The first key gets
          // dates[0] and any later key gets dates[1]. When two keys get only one parsed date,
          // DateUtil.getDurationTimes turns it into a pair so both keys receive a value.
          case "4":
            if (key != null) {
              String[] strs = key.split(",");
              String[] dates = DateUtil.parseDateTimeDefStrArray(condition.getMatch(), condition.getDef(), condition.getUnit());
              if (dates.length == 1 && strs.length == 2) {
                dates = DateUtil.getDurationTimes(dates[0]);
              }

              if (strs != null && strs.length > 0) {
                for (int i = 0; i < strs.length; i++) {
                  // Removes the $ and # markers, so "$begin#" becomes the plain item code "begin"
                  // used as the map key.
                  String newKey = strs[i].replace("$", "").replace("#", "");
                  if (i == 0) {
                    keyValuePairs.put(newKey, dates[0]);
                  } else {
                    keyValuePairs.put(newKey, dates[1]);
                  }
                }
              }
            }
            break;
        }
      }
    }

    if (orderArgument != null) {
      for ( Map.Entry<String, String> entry : orderArgument.entrySet()) {
        // Only keys that are already known are replaced. An argument with any other key is
        // ignored, not added.
        if(keyValuePairs.containsKey(entry.getKey())){
          keyValuePairs.put(entry.getKey(), entry.getValue());
        }
      }
    }
    
    // A groupkey of "$start#,$end#" gives starttimekey "start" and endtimekey "end". With more
    // than two entries the last one becomes endtimekey. With a single entry endtimekey stays null.
    String[] groupkeyStr = this.order.groupkey.split(",");
    String newKey;
    for (int i = 0; i < groupkeyStr.length; i++) {
      newKey = groupkeyStr[i].replace("$", "").replace("#", "");
      if (i == 0) {
        
        starttimekey = newKey;
      } else {
        endtimekey = newKey;
      }
    }
  }

  /**
   * Returns true only when there is a type "1" search condition and at most one type "2" or "4"
   * widget; that widget then shares the search row. For example, search plus one spinner gives
   * true. Search plus a spinner and a date gives false, and no search condition gives false. Null
   * conditions and types are skipped.
   */
  private boolean isWidgetInSearchLayout() {
    boolean hasSearchView = false;
    int widgetSize = 0;
    for (ConditionAttributes condition : conditions) {
      if (condition == null || condition.getType() == null) {
        continue;
      }
      String type = condition.getType();
      switch (type) {
        case "1":
          hasSearchView = true;
          break;
        case "2":
          widgetSize++;
          break;
        case "3":

          break;
        case "4":
          widgetSize++;
          break;
      }
    }
    return !hasSearchView || widgetSize > 1 ? false : true;
  }

  /**
   * Builds one widget per condition, in list order; type "3" gets none. A null condition or type
   * ends the method with return, so later conditions get no widget and the single-widget styling
   * below is not applied.
   */
  private void initSearchView() {
    if (this.mFilterPresenter != null) {
      conditions = this.mFilterPresenter.getFilterConditions();
      boolean isInSearchLayout = isWidgetInSearchLayout();
      boolean hasTimeFilter = false;
      int s = conditions.size();
      for (int index = 0; index < s; index++) {
        ConditionAttributes condition = conditions.get(index);
        if (condition == null || condition.getType() == null) {
          return;
        }
        if ("1".equals(condition.getType())) {
          SearchView searchView = iView.getFilterLayoutView().generateSearchView();
          initFilterSearch(searchView, index);
          iView.getFilterLayoutView().getSearchFilterLayout().addView(searchView);
        } else if ("2".equals(condition.getType())) {
          Spinner spinner = iView.getFilterLayoutView().generateSpinner();
          injectDataToFilterSpinner(spinner, index, condition);
          if (isInSearchLayout) {
            iView.getFilterLayoutView().getSearchFilterLayout().addView(spinner);
          } else {
            iView.getFilterLayoutView().getWidgetFilterLayout().addView(spinner);
          }
        } else if ("4".equals(condition.getType())) {
          LinearLayout dateTimeLayout = iView.getFilterLayoutView().generateDateTimeView();
          injectDataToDateTimeView(dateTimeLayout, index, condition);
          if (isInSearchLayout) {
            iView.getFilterLayoutView().getSearchFilterLayout().addView(dateTimeLayout);
          } else {
            iView.getFilterLayoutView().getWidgetFilterLayout().addView(dateTimeLayout);
          }
          if ((condition.getMatch() != null && condition.getMatch().contains(",")) || (condition.getDef() != null && condition.getDef().contains(","))) {
            hasTimeFilter = true;
          }
        }
      }
      // When the widget row holds exactly one child, it gets extra styling. For a range date view,
      // the two date texts are laid out side by side with vertical margins, and the second text is
      // made visible. Any other single child gets vertical padding. The casts depend on the layout
      // tree that generateDateTimeView and injectDataToTimeView build.
      if (iView.getFilterLayoutView().getWidgetFilterLayout().getChildCount() == 1) {
        LinearLayout wrapperLayout = (LinearLayout) iView.getFilterLayoutView().getWidgetFilterLayout().getChildAt(0);
        if (hasTimeFilter) {
          LinearLayout textLayout = (LinearLayout) wrapperLayout.getChildAt(1);
          textLayout.setOrientation(LinearLayout.HORIZONTAL);
          LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) textLayout.getLayoutParams();
          layoutParams.setMargins(0, DisplayUtils.dip2px(rtx.getContext(), 10), 0, DisplayUtils.dip2px(rtx.getContext(), 10));
          ((TextView) textLayout.getChildAt(1)).setVisibility(View.VISIBLE);
        } else {
          wrapperLayout.setPadding(0, DisplayUtils.dip2px(rtx.getContext(), 10), 0, DisplayUtils.dip2px(rtx.getContext(), 10));
        }
      }
    }
  }

  /**
   * The hint is the condition text with spaces removed, or the default search hint. With search
   * history on, text applies on submit, and focusing the input opens the history query instead.
   * Without history, each text change refilters at once. Both modes write the text into every
   * keyValuePairs key found in the condition's match string, then start a filter_all reload.
   */
  private void initFilterSearch(final SearchView searchView, int index) {
    final ConditionAttributes condition = conditions.get(index);
    searchView.setQueryHint(condition.getText() == null ? QuaroraApplication.getInstance().getApplicationContext().getString(R.string.search_hint) : condition.getText()
            .replace(" ", ""));
    LinearLayout searchFilterLayout = this.iView.getFilterLayoutView().getSearchFilterLayout();
    if (condition.isShowSearchHistory()) {
      searchFilterLayout.setFocusable(true);
      searchFilterLayout.setFocusableInTouchMode(true);
      SearchView.SearchAutoComplete searchPlate = iView.getFilterLayoutView().getSearchPlate();
      searchPlate.setOnFocusChangeListener(new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
          if (hasFocus) {
            mFilterPresenter.queryFromSearchHistory(searchView.getQuery().toString());
            // Focus is cleared right away, so the input does not keep focus or the keyboard while
            // the history query runs.
            searchView.clearFocus();
          }

        }
      });
      ImageView clearButton = (ImageView) searchView.findViewById(R.id.search_close_btn);
      clearButton.setOnClickListener(new View.OnClickListener() {
        @Override
        @Instrumented
        public void onClick(View v) {
          VdsAgent.onClick(this, v);
          // With submit set to false, clearing the text does not call onQueryTextSubmit, so the
          // reload is started explicitly on the next line.
          searchView.setQuery("", false);
          searchView.clearFocus();
          UICore.eventTask(OrderPresenter.this, (RtxFragmentActivity) rtx.getContext(), filter_all, QuaroraApplication.getInstance().getResources().getString(R.string.loading_message), null);
        }
      });
      searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String newText) {
          for (Map.Entry<String, String> entry : keyValuePairs.entrySet()) {
            // The test is on substrings. A key "no" also matches a match string such as
            // "$orderno#", so more than one key can receive the same text.
            if (condition.getMatch().contains(entry.getKey())) {
              // Replacing the value of an existing HashMap key is not a structural change, so
              // writing during this entrySet loop does not throw ConcurrentModificationException.
              keyValuePairs.put(entry.getKey(), newText);
            }
          }

          UICore.eventTask(OrderPresenter.this, (RtxFragmentActivity) rtx.getContext(), filter_all, QuaroraApplication.getInstance().getResources().getString(R.string.loading_message), null);
          return true;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
          return false;
        }
      });
    } else {
      searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
        @Override
        public boolean onQueryTextSubmit(String newText) {
          return false;
        }

        @Override
        public boolean onQueryTextChange(String newText) {
          for (Map.Entry<String, String> entry : keyValuePairs.entrySet()) {
            if (condition.getMatch().contains(entry.getKey())) {
              keyValuePairs.put(entry.getKey(), newText);
            }
          }
          UICore.eventTask(OrderPresenter.this, (RtxFragmentActivity) rtx.getContext(), filter_all, QuaroraApplication.getInstance().getResources().getString(R.string.loading_message), null);
          return true;
        }
      });
    }
    // Closing resets this condition's values to "" and reloads. Returning false lets SearchView
    // carry out its normal close handling.
    searchView.setOnCloseListener(new SearchView.OnCloseListener() {
      @Override
      public boolean onClose() {
        for (Map.Entry<String, String> entry : keyValuePairs.entrySet()) {
          if (condition.getMatch().contains(entry.getKey())) {
            keyValuePairs.put(entry.getKey(), "");
          }
        }
        UICore.eventTask(OrderPresenter.this, (RtxFragmentActivity) rtx.getContext(), filter_all, QuaroraApplication.getInstance().getResources().getString(R.string.loading_message), null);
        return false;
      }
    });

    if (condition.isShowScan()) {
      ImageView scanButton = iView.getFilterLayoutView().generateScanButton();
      scanButton.setOnClickListener(new View.OnClickListener() {

        @Override
        @Instrumented
        public void onClick(View v) {
          VdsAgent.onClick(this, v);
          // The keyboard is hidden before the scan starts. Scanning itself is handed to the filter
          // presenter.
          iView.getFilterLayoutView().hideInputKeyboard();
          mFilterPresenter.onBarcodeScanClick();
        }
      });
    }
  }

  /**
   * Wraps the caller's widget in a listener that turns picked times into query values. A single
   * time becomes a pair through getDurationTimes and then goes through getDateComplete. A one-key
   * match gets the start value. A two-key match is split at the first comma: for "$b#,$e#", key
   * "b" gets the start and key "e" gets the end. The reload is then posted as search_by_date.
   */
  private void injectDataToDateTimeView(final LinearLayout rootLayout, final int index, final ConditionAttributes condition) {
    final MyDateTimePickerWindow.OnFilterTimeListener listener = new MyDateTimePickerWindow.OnFilterTimeListener() {

      @Override
      public void filterDateTime(String[] times) {
        if(times.length==1){
          times = DateUtil.getDurationTimes(times[0]);
        }
        dateTimeStrings = DateUtil.getDateComplete(times);
        String key = condition.getMatch();
        if (!key.contains(",")) {
          for (Map.Entry<String, String> entry : keyValuePairs.entrySet()) {
            if (key.contains(entry.getKey())) {
              keyValuePairs.put(entry.getKey(), dateTimeStrings[0]);
            }
          }
        } else {
          String key1 = key.substring(0, key.indexOf(","));
          String key2 = key.substring(key.indexOf(",") + 1, key.length());
          for (Map.Entry<String, String> entry : keyValuePairs.entrySet()) {
            if (key1.contains(entry.getKey())) {
              keyValuePairs.put(entry.getKey(), dateTimeStrings[0]);
            }
            if (key2.contains(entry.getKey())) {
              keyValuePairs.put(entry.getKey(), dateTimeStrings[1]);
            }
          }
        }
        handler.sendEmptyMessage(search_by_date);
      }
    };
    injectDataToDateTimeView(rootLayout, index, listener);
  }

  /**
   * A comma in either match or def selects the two-line range view. Otherwise the single date view
   * is built only when def is non-null, and no date widget is added when def is null.
   */
  public void injectDataToDateTimeView(final LinearLayout rootLayout, int index, MyDateTimePickerWindow.OnFilterTimeListener listener) {
    dateTimeStrings = null;
    ConditionAttributes condition = conditions.get(index);
    String def = condition.getDef();
    String match = condition.getMatch();
    if ((match != null && match.contains(",")) || (def != null && def.contains(","))) {
      injectDataToTimeView(rootLayout, condition, listener);
    } else {
      if (def != null) {
        injectDataToDateView(rootLayout, condition, listener);
      }
    }

  }

  /**
   * The text starts with the first parsed default. The calendar icon is neither focusable nor
   * clickable, so taps reach outLayout, which opens the picker. On submit, the text shows the
   * first picked value and the full array goes to the listener.
   */
  private void injectDataToDateView(final LinearLayout outLayout, final ConditionAttributes condition, final MyDateTimePickerWindow.OnFilterTimeListener listener) {
    final TextView view = new TextView(rtx.getContext());
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.FILL_PARENT);
    layoutParams.setMargins(DisplayUtils.px2dip(rtx.getContext(), 5), 0, DisplayUtils.px2dip(rtx.getContext(), 5), 0);
    layoutParams.gravity = Gravity.CENTER;
    String[] times = DateUtil.parseDateTimeDefStrArray(condition.getMatch(), condition.getDef(), condition.getUnit());
    view.setText(times[0]);
    view.setLayoutParams(layoutParams);
    view.setGravity(Gravity.CENTER);
    outLayout.addView(view);
    ImageView button = new ImageView(rtx.getContext());
    LinearLayout.LayoutParams btLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    btLp.gravity = Gravity.CENTER;
    btLp.setMargins(DisplayUtils.px2dip(rtx.getContext(), 10), 0, DisplayUtils.px2dip(rtx.getContext(), 10), 0);
    button.setLayoutParams(btLp);
    button.setImageResource(R.drawable.calendar);
    button.setFocusable(false);
    button.setClickable(false);
    button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    outLayout.addView(button);
    outLayout.setFocusable(true);
    outLayout.setClickable(true);
    outLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      @Instrumented
      public void onClick(View v) {
        VdsAgent.onClick(this, v);
        // The picker window is a single field on the presenter. It is reused when the same widget
        // is clicked again, and rebuilt with the clicked widget's condition and listener when
        // another date widget is clicked.
        if (window == null || windowOwner != outLayout) {
          windowOwner = outLayout;
          window = new MyDateTimePickerWindow(outLayout, condition.getMatch(), condition.getRange(), condition.getUnit(), condition.getDef(), new MyDateTimePickerWindow.OnDateCommitListener() {
            @Override
            public void onSubmit(MyDateTimePickerWindow window) {
              String[] times = window.getDateString();
              view.setText(times[0]);
              window.dismiss();
              listener.filterDateTime(times);
            }
          });
        }
        window.showDropDownPopWindow();
      }
    });
  }

  /**
   * Two stacked texts show the start and end defaults; a single parsed default is first turned
   * into a pair. On submit, the texts show getShowDateString values, but the listener gets
   * getDateString values. One display string hides the second text, and two show it again.
   */
  private void injectDataToTimeView(final LinearLayout outLayout, final ConditionAttributes condition, final MyDateTimePickerWindow.OnFilterTimeListener listener) {
    final LinearLayout textLayout = new LinearLayout(rtx.getContext());
    textLayout.setOrientation(LinearLayout.VERTICAL);
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    layoutParams.gravity = Gravity.CENTER;
    textLayout.setLayoutParams(layoutParams);
    textLayout.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
    LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    textParams.gravity = Gravity.CENTER;
    textParams.setMargins(DisplayUtils.px2dip(rtx.getContext(), 5), 0, DisplayUtils.px2dip(rtx.getContext(), 5), 0);
    String[] times = DateUtil.parseDateTimeDefStrArray(condition.getMatch(), condition.getDef(), condition.getUnit());
    if(times.length==1){
      times = DateUtil.getDurationTimes(times[0]);
    }
    
    final TextView text1 = new TextView(rtx.getContext());
    text1.setLayoutParams(textParams);
    text1.setGravity(Gravity.CENTER);
    text1.setText(times[0]);
    final TextView text2 = new TextView(rtx.getContext());
    text2.setLayoutParams(textParams);
    text2.setGravity(Gravity.CENTER);
    if (times.length == 1) {
      text2.setText(times[0]);
    } else {
      text2.setText(times[1]);
    }
    textLayout.addView(text1);
    textLayout.addView(text2);
    outLayout.addView(textLayout);
    ImageView button = new ImageView(rtx.getContext());
    LinearLayout.LayoutParams btLp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
    btLp.gravity = Gravity.CENTER;
    btLp.setMargins(DisplayUtils.px2dip(rtx.getContext(), 10), 0, DisplayUtils.px2dip(rtx.getContext(), 10), 0);
    button.setLayoutParams(btLp);
    button.setImageResource(R.drawable.calendar);
    button.setFocusable(false);
    button.setClickable(false);
    button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
    outLayout.addView(button);
    outLayout.setFocusable(true);
    outLayout.setClickable(true);
    outLayout.setOnClickListener(new View.OnClickListener() {
      @Override
      @Instrumented
      public void onClick(View v) {
        VdsAgent.onClick(this, v);
        if (window == null || windowOwner != outLayout) {
          windowOwner = outLayout;
          window = new MyDateTimePickerWindow(outLayout, condition.getMatch(), condition.getRange(), condition.getUnit(), condition.getDef(), new MyDateTimePickerWindow.OnDateCommitListener() {
            @Override
            public void onSubmit(MyDateTimePickerWindow window) {
              String times[] = window.getShowDateString();
              if (times.length == 1) {
                text1.setText(times[0]);
                text2.setVisibility(View.GONE);
              } else {
                if (times.length == 2) {
                  text2.setVisibility(View.VISIBLE);
                  text1.setText(times[0]);
                  text2.setText(times[1]);
                }
              }
              window.dismiss();
              listener.filterDateTime(window.getDateString());
            }
          });
        }
        window.showDropDownPopWindow();
      }
    });

  }

  /**
   * Position 0 is the "all" entry that getFilterDataList adds. The method returns before setting
   * an adapter or listener if no options come back.
   */
  public void injectDataToFilterSpinner(Spinner spinner, int index, final ConditionAttributes condition) {
    final List<KeyValuePair> kvs = getFilterDataList(index, 1);
    if (kvs == null || kvs.isEmpty()) {
      return;
    }
    final GroupAdapter groupAdapter = new GroupAdapter(rtx.getContext(), R.layout.sherlock_spinner_item, kvs, type);
    groupAdapter.setDropDownViewResource(R.layout.sherlock_spinner_dropdown_item);

    spinner.setAdapter(groupAdapter);

    String def = condition.getDef();
    // A non-blank def selects the option whose value equals it, and that def is also written into
    // the matching keyValuePairs keys. The write happens even if no option matched. Without def,
    // the "all" entry at position 0 is selected.
    if (StringUtil.isNotBlank(def)) {
      int defPosition = getStrPositionInKVPList(def, kvs);
      if (defPosition > -1) {
        spinner.setSelection(defPosition, true);
      }
    } else {
      spinner.setSelection(0, true);

    }
    if (StringUtil.isNotBlank(def)) {
      for (Map.Entry<String, String> entry : keyValuePairs.entrySet()) {
        if (condition.getMatch().contains(entry.getKey())) {
          keyValuePairs.put(entry.getKey(), def);
        }
      }
    }

    spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      @Instrumented
      public void onItemSelected(AdapterView<?> parent, View itemView, int position, long id) {
        VdsAgent.onItemSelected(this, parent, itemView, position, id);
        iView.getFilterLayoutView().hideInputKeyboard();
        for (Map.Entry<String, String> entry : keyValuePairs.entrySet()) {
          if (condition.getMatch().contains(entry.getKey())) {
            // the first item stands for "all" and clears the filter value
            if (position == 0) {
              keyValuePairs.put(entry.getKey(), "");
            } else {
              // Stores the option's value part, the text after the last ';' in its match segment.
              // For "2;Closed" that is "Closed".
              keyValuePairs.put(entry.getKey(), kvs.get(position).getValue());
            }
          }
          
        }
        UICore.eventTask(OrderPresenter.this, (RtxFragmentActivity) rtx.getContext(), filter_all, QuaroraApplication.getInstance().getResources().getString(R.string.loading_message), null);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {

      }
    });

  }

  /**
   * Linear search on each pair's Value field. Returns the first matching index, or -1 if none
   * matches.
   */
  public int getStrPositionInKVPList(String str, List<KeyValuePair> kvs) {
    int size = kvs.size();
    for (int i = 0; i < size; i++) {
      if (kvs.get(i).Value.equals(str)) {
        return i;
      }
    }
    return -1;
  }

  /**
   * For type 1, an "all" entry with a null key comes first. The match is split at "|" into
   * options, and each option is split at its last ';'. The key keeps everything up to and
   * including that ';', and the value is the rest with spaces removed. For example,
   * "1;Open|2;Closed" gives ("1;","Open") and ("2;","Closed"). A match without ';' adds no
   * options.
   */
  private List<KeyValuePair> getFilterDataList(int index, int type) {
    List<KeyValuePair> kvs = new ArrayList<>();
    ConditionAttributes condition = conditions.get(index);
    String matchStr = condition.getMatch();
    if (type == 1) {
      kvs.add(new KeyValuePair(null, condition.getText() == null ? QuaroraApplication.getInstance().getResources().getString(R.string.all) : condition.getText().replace(" ", "")));
    }
    if (matchStr.contains(";")) {
      if (matchStr.contains("|")) {
        String[] gns = matchStr.split("\\|");
        if (gns != null) {
          for (String gn : gns) {
            String key = gn.substring(0, gn.lastIndexOf(";") + 1);
            String value = gn.substring(gn.lastIndexOf(";") + 1).replace(" ", "");
            kvs.add(new KeyValuePair(key, value));
          }
        }
      } else {
        String key = matchStr.substring(0, matchStr.lastIndexOf(";") + 1);
        String value = matchStr.substring(matchStr.lastIndexOf(";") + 1).replace(" ", "");
        kvs.add(new KeyValuePair(key, value));
      }
    }
    return kvs;
  }

  /**
   * The summary fetch resets paging and rebuilds the summary orders. The first detail page is then
   * attached to them.
   */
  private void getData() {
    getSummary();
    getDetail();
  }

  /**
   * Resets paging state and both buffers, sets the summary query's parameters from keyValuePairs,
   * and fetches rows. A row is kept only when its grouplimitkey value is positive. For each kept
   * row, an Order is built whose title has each "$code#" placeholder replaced by that row's value.
   * An AppException is logged and leaves the list as far as it was filled.
   */
  private void getSummary() {
    startIndex = 0;
    hasNoMoreData = true;
    summaryValues.clear();
    tempOrderListData.clear();
    if (StringUtil.isNotBlank(order.getSummary_ds())) {
      Entity.DictionaryObj[] queryQic = rtx.getQueryKeyValueByIO(this.order.getSummary_ds());
      if (queryQic != null) {
        for (Entity.DictionaryObj dicObj : queryQic) {
          // Item names are set directly on the dictionary objects, which are then passed to
          // getdata. Only codes present in keyValuePairs are changed.
          if (keyValuePairs.containsKey(dicObj.Itemcode)) {
            dicObj.Itemname = keyValuePairs.get(dicObj.Itemcode);
          }
        }
      }
      if (order.getSummary_ds().length() > 0) {
        { 
          // "$qty#" becomes "qty". If the markers are missing, grouplimitkey keeps its previous
          // value, which is null before the first assignment.
          if (this.order.getGrouplimitkey() != null && this.order.getGrouplimitkey().contains("$") && this.order.getGrouplimitkey().contains("#")) {
          grouplimitkey = this.order.getGrouplimitkey().substring(1, this.order.getGrouplimitkey().length() - 1);
          }
          String summarytitle = this.order.getSummarytitle();
          try {
            Entity.RowObj[] rowObjs = rtx.getdata(UserProxy.getEAccount(), this.order.getSummary_ds(), 1, queryQic, true, null);
            if (rowObjs != null) {
              for (Entity.RowObj rowObj : rowObjs) {
                Map<String, String> map = new HashMap<String, String>();
                boolean addFlag = false;
                String summaryBeginTime = "";
                String summaryEndTime = "";
                String itemSummaryTitle = summarytitle;
                if (rowObj.Values != null) {
                  for (int j = 0; j < rowObj.Values.length; j++) {
                    map.put(rowObj.Values[j].Itemcode, rowObj.Values[j].Itemname);
                    if (rowObj.Values[j].Itemcode.equals(grouplimitkey)) {
                      // The count must parse as a number. A non-numeric value throws
                      // NumberFormatException, which the AppException handler below does not
                      // catch.
                      double dif = Double.parseDouble(rowObj.Values[j].Itemname);
                      if (dif > 0) {
                        addFlag = true;
                      }
                    }
                    if (rowObj.Values[j].Itemcode.equals(starttimekey)) {
                      summaryBeginTime = rowObj.Values[j].Itemname;
                    }
                    if (rowObj.Values[j].Itemcode.equals(endtimekey)) {
                      summaryEndTime = rowObj.Values[j].Itemname;
                    }
                    // For example, a summarytitle of "Batch $no#" and a row with no=12 gives the
                    // title "Batch 12".
                    if (itemSummaryTitle.contains("$") && itemSummaryTitle.contains("#") && itemSummaryTitle.contains(rowObj.Values[j].Itemcode)) {
                      itemSummaryTitle = itemSummaryTitle.replace("$" + rowObj.Values[j].Itemcode + "#", rowObj.Values[j].Itemname);
                    }

                  }

                }
                // The map and the Order are added together, so index i in summaryValues and index
                // i in tempOrderListData refer to the same summary row.
                if (addFlag) {
                  summaryValues.add(map);
                  Order order = new Order(itemSummaryTitle, summaryBeginTime, summaryEndTime, orderItemTitle);
                  tempOrderListData.add(order);
                }
              }
            }
          } catch (AppException e) {
            MyLog.debug(this.getClass(), QuaroraApplication.getInstance().getResources().getString(R.string.fail_get_data_list));
          }
        }
      }
    }
  }

  /**
   * Covers consecutive summary rows from startIndex while their summed counts stay under
   * maxRequsetCount. With a limit of 100 and counts [60, 30, 20, 50], the first page covers rows 0
   * and 1 (sum 90), and row 2 pushes the sum to 110, so startIndex becomes 2. The next page covers
   * rows 2 and 3 and sets hasNoMoreData. Detail rows for the page's time window are attached to
   * the existing Orders.
   */
  private void getDetail() {
    if (summaryValues.size() > 0) {

      int currentGroupk = 0;
      Map<String, String> startmap = summaryValues.get(startIndex);
      String beginTime = startmap.get(starttimekey);
      String endTime = "";
      int i = startIndex;
      for (i = startIndex; i < summaryValues.size(); i++) {
        Map<String, String> map = summaryValues.get(i);
        String value = map.get(grouplimitkey);
        currentGroupk+=((int)Double.parseDouble(value));
        if (currentGroupk >= maxRequsetCount && i > startIndex) {
          // The row that crossed the limit is not included in this page unless it is the page's
          // first row; it becomes the first row of the next page.
          startIndex = i;
          hasNoMoreData = false;
          break;
        } else {
          // endTime takes the start time of the last row that fits. If the very first row already
          // reaches the limit, it forms a page by itself.
          endTime = map.get(starttimekey);
          if (i == summaryValues.size()-1) {
            hasNoMoreData = true;
          }
        }
      }

      // The pair is swapped when DateUtil.compareDate(beginTime, endTime) is false. The query then
      // gets the times in the order that check expects, whatever order the summary rows came in.
      if (!DateUtil.compareDate(beginTime, endTime)) {
        String temp = beginTime;
        beginTime = endTime;
        endTime = temp;
      }

      if (StringUtil.isNotBlank(this.order.getDetails_ds())) {
        Entity.DictionaryObj[] queryQic = rtx.getQueryKeyValueByIO(this.order.getDetails_ds());
        if (queryQic != null) {
          for (Entity.DictionaryObj dicObj : queryQic) {
            if (keyValuePairs.containsKey(dicObj.Itemcode)) {
              // The start and end keys get this page's window instead of the filter values. Other
              // known codes get their keyValuePairs value.
              if (dicObj.Itemcode.equals(starttimekey)) {
                dicObj.Itemname = beginTime;
              } else if (dicObj.Itemcode.equals(endtimekey)) {
                dicObj.Itemname = endTime;
              } else {
                dicObj.Itemname = keyValuePairs.get(dicObj.Itemcode);
              }
            }
          }
        }
        if (this.order.getDetails_ds().length() > 0) {
          try {
            Entity.RowObj[] rowObjs = rtx.getdata(UserProxy.getEAccount(), this.order.getDetails_ds(), 1, queryQic, true, null);
            if (rowObjs != null && rowObjs.length > 0) {
              for (Entity.RowObj rowObj : rowObjs) {
                Map<String, String> map = new HashMap<String, String>();
                if (rowObj.Values != null) {
                  for (int j = 0; j < rowObj.Values.length; j++) {
                    map.put(rowObj.Values[j].Itemcode, rowObj.Values[j].Itemname);
                  }
                }

                OrderItem orderItem = addOrderData(map);
                // The stripped detail_groupkey names the item that holds each detail row's time.
                // The row is added to every Order whose summary begin-to-end interval contains
                // that time, so it may land in several orders or in none.
                String detail_groupkey = this.order.detail_groupkey.replace("$", "").replace("#", "");
                String audittime = map.get(detail_groupkey);
                for (int k = 0; k < tempOrderListData.size(); k++) {
                  Order order = tempOrderListData.get(k);
                  if (order != null && audittime != null && DateUtil.isInTimeInterval(audittime, order.getSummaryBeginTime(), order.getSummaryEndTime())) {
                    order.addItem(orderItem);
                    // the order has details, so its table header is shown
                    tempOrderListData.get(k).setShowTbHeadFlag(true);
                  }
                }
              }
            } else {
              // An empty detail result clears the summary orders, so no summary is shown without
              // details.
              for (i = 0; i < tempOrderListData.size(); i++) {
                tempOrderListData.clear();
              }

            }
          } catch (AppException e) {
            MyLog.debug(this.getClass(), QuaroraApplication.getInstance().getResources().getString(R.string.fail_get_data_list));
          }
        }
      }
    }
  }

  /**
   * Returns null for a row with no values. Otherwise cell j takes the row value under order.dc
   * entry j's code, and columns the row lacks stay unset.
   */
  private OrderItem addOrderData(Map<String, String> map) {
    OrderItem item = null;
    if (map.size() > 0) {
      item = new OrderItem();
      for (int j = 0; j < order.dc.size(); j++) {
        OrderAttr.Dc dc = order.dc.get(j);
        if (map.containsKey(dc.getCi())) {
          item.setItemValueByIndex(j, map.get(dc.getCi()));
        }
      }
    }
    return item;
  }

  /**
   * Must be called before initAttributes. Condition defaults and filter widgets are read from this
   * presenter.
   */
  public void setFilterPresenter(FilterPresenter filterPresenter) {
    mFilterPresenter = filterPresenter;
  }

  @Override
  public int getQ() {
    return 0;
  }

  @Override
  public void setQ(String q) {

  }

  @Override
  public boolean InitView() {
    return false;
  }

  @Override
  public void setInitView(boolean isInitView) {

  }

  @Override
  public String getRd() {
    return null;
  }

  @Override
  public void setRd(String rd) {

  }

  @Override
  public String getVi() {
    return null;
  }

  @Override
  public void setVi(String vi) {

  }

  @Override
  public int getNa() {
    return 0;
  }

  @Override
  public void setNa(String na) {

  }

  @Override
  public String getKey() {
    return null;
  }

  /**
   * Returns the same OrderView that the constructor created.
   */
  @Override
  public OrderView getView() {
    return iView;
  }

  @Override
  public void setValue(Entity.DictionaryObj data) {

  }

  @Override
  public Object getValue() {
    return null;
  }

  /**
   * The id is the detail data-source identifier from the order attributes.
   */
  @Override
  public String getId() {
    return this.order.getDetails_ds();
  }

  @Override
  public void destroy() {
  }

  @Override
  public boolean hasPanel() {
    return false;
  }

  @Override
  public void setPanel(boolean panel) {
  }

  @Override
  public boolean hasGroup() {
    return false;
  }

  @Override
  public void setGroup(boolean group) {
  }

  @Override
  public boolean showSubmitTips(int se) {
    return false;
  }

  @Override
  public void setFocusChange(boolean isFocusChanged) {

  }

  @Override
  public IData getPresenterData() {
    return null;
  }

  @Override
  public DataChangeSubject getDataChangeSubject() {
    return null;
  }

  @Override
  public void setFocusWidget(Rtx rtx, IPresenter basicPresenter) {
    
  }

  /**
   * Replaces only the attributes. The header, keys and query values built from the earlier order
   * are not rebuilt until initAttributes runs again.
   */
  public void setOrder(OrderAttr order) {
    this.order = order;
  }

  /**
   * Sets and submits the text, so the search view's listeners handle the query. An empty text also
   * starts a filter_all reload directly. The text must be non-null, since equals is called on it.
   */
  public void filterText(String text) {
    iView.getFilterLayoutView().getSearchView().setQuery(text, true);
    if (text.equals("")) {
      UICore.eventTask(OrderPresenter.this, (RtxFragmentActivity) rtx.getContext(), filter_all, QuaroraApplication.getInstance().getResources().getString(R.string.loading_message), null);
    }
  }
}
