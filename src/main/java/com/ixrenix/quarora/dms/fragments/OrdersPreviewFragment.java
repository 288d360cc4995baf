/*
 * Shows the orders from the DmsActivity flow as a preview and submits them. On first creation it
 * loads the orders, their total price and a per-order value map through GetOrderPreviewTaskEvent,
 * then takes one of two paths. If the activity supplies OrderPreviewItem definitions, it prefills
 * each OrderBean's upload fields and loads dropdown options, and a Handler then installs
 * CustomOrderPreviewListAdapter; otherwise it loads pay types and installs
 * OrderPreviewListAdapter. The submit button checks every order, scrolling to the first incomplete
 * one on the custom path, then runs CommitOrderTaskEvent followed by GetOrderCommitResultEvent and
 * leaves the screen. The task callbacks share orderDataList, resultMap and singleItemsMap through
 * fields, and submission is refused until the preview load has filled orderDataList.
 */
package com.ixrenix.quarora.dms.fragments;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dms.DmsActivity;
import com.ixrenix.quarora.dms.DmsUtil;
import com.ixrenix.quarora.dms.adapter.CustomOrderPreviewListAdapter;
import com.ixrenix.quarora.dms.adapter.OrderPreviewListAdapter;
import com.ixrenix.quarora.dms.bean.DmsChoiceResult;
import com.ixrenix.quarora.dms.bean.OrderBean;
import com.ixrenix.quarora.dms.bean.OrderCommitResultBean;
import com.ixrenix.quarora.dms.bean.OrderPayTypeBean;
import com.ixrenix.quarora.dms.bean.OrderPreviewSingleBean;
import com.ixrenix.quarora.dms.interfaces.EventTaskFollowUpAction;
import com.ixrenix.quarora.dms.taskevent.CommitOrderTaskEvent;
import com.ixrenix.quarora.dms.taskevent.DmsBaseTaskEvent;
import com.ixrenix.quarora.dms.taskevent.GetOrderCommitResultEvent;
import com.ixrenix.quarora.dms.taskevent.GetOrderPayTypeTaskEvent;
import com.ixrenix.quarora.dms.taskevent.GetOrderPreviewSpinnerItemTaskEvent;
import com.ixrenix.quarora.dms.taskevent.GetOrderPreviewTaskEvent;
import com.ixrenix.quarora.dms.view.OrderPreviewItem;
import com.ixrenix.quarora.dms.view.OrderPreviewNormalItem;
import com.ixrenix.quarora.dms.view.OrderPreviewSwitcherItem;
import com.ixrenix.quarora.widget.NoDoubleClickListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.quarora.baseutils.concurrent.TaskExecutor;

@Instrumented
public class OrdersPreviewFragment extends Fragment {

    private RecyclerView rvOrderPreview;
    private LinearLayoutManager linearLayoutManager;
    private TextView tvTotalPrice;

    private NoDoubleClickListener onClickListener;
    /**
     * Orders returned by the preview task. It stays null until that task's callback runs, and
     * hasEmptyNecessaryItem treats null as incomplete input. The same list is prefilled in place,
     * handed to the adapters and passed to both commit tasks.
     */
    private List<OrderBean> orderDataList;
    private Button rightButton;


    /**
     * Preview item definitions read from DmsActivity. A non-empty list selects the custom preview
     * path both when loading and when checking input.
     */
    private List<OrderPreviewItem> orderPreviewItems;

    /**
     * Cleared in onDestroyView, so when the cached rootView is returned for a rebuilt view the
     * orders are not fetched a second time.
     */
    private boolean isFirstLaunch = true;

    private boolean hasCustomOrderPreview;//是否自定义了订单预览


    //按预览项的 key 存放单选下拉的选项
    private Map<String, List<OrderPreviewSingleBean>> singleItemsMap;

    //按订单序号存放的 key value 值
    private Map<Integer, Map<String, String>> resultMap;

    //自定义订单预览处理类
    private OrderPreviewHandler orderPreviewHandler;


    /**
     * Inflated once and returned again on later onCreateView calls, so the widgets keep their
     * state, including the adapter already set on the RecyclerView.
     */
    private View rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needed for onOptionsItemSelected to receive the toolbar home item, which is mapped to
        // the activity's back action.
        setHasOptionsMenu(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result;
        if (item.getItemId() == android.R.id.home) {
            getActivity().onBackPressed();
            result = true;
        } else {
            result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.orders_preview_fragment, container, false);

        }
        return rootView;

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (isFirstLaunch) {
            getOrderPreviewData();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        isFirstLaunch = false;
    }

    //获取预览订单数据
    private void getOrderPreviewData() {
        // Read before the task starts so the callback below can choose between the custom and
        // default paths.
        orderPreviewItems =((DmsActivity)getActivity()).getOrderPreviewItems();
        GetOrderPreviewTaskEvent getOrderPreviewTaskEvent = new GetOrderPreviewTaskEvent(getContext());
        getOrderPreviewTaskEvent.setEventTaskFollowUpAction(new EventTaskFollowUpAction() {
            @Override
            public void executeAction(Object... objects) {
                // The follow-up action receives three values in order: the order list, the total
                // price as a double, and a map from an order's index in orderDataList to field
                // values that initUploadFields looks up by lowercased content.
                orderDataList = (List<OrderBean>) objects[0];
                double totalPrice = (double)objects[1];
                resultMap = (Map<Integer, Map<String, String>>)objects[2];
                tvTotalPrice.setText(DmsUtil.formatDecimal(totalPrice));
                if(orderPreviewItems != null && orderPreviewItems.size() > 0){
                    hasCustomOrderPreview = true;

                    // Must run after resultMap is assigned above, because it reads the per-order
                    // values from it.
                    initUploadFields(orderPreviewItems);

                    // Created here so the spinner callback can hand adapter creation to the
                    // handler. singleItemsMap starts empty on each load.
                    orderPreviewHandler = new OrderPreviewHandler(OrdersPreviewFragment.this);
                    singleItemsMap = new HashMap<>();


                    //根据 所需获取的单个spinner 查询数据
                    DmsBaseTaskEvent getOrderPayTypeTaskEvent = new GetOrderPreviewSpinnerItemTaskEvent(getContext());
                    getOrderPayTypeTaskEvent.setEventTaskFollowUpAction(new EventTaskFollowUpAction() {
                        @Override
                        public void executeAction(Object... objects) {
                            // Each result describes one dropdown: a name plus comma-separated keys
                            // and values in parallel. For example, keys "A,B" and values "x,y"
                            // give two beans, position 0 (A, x) and position 1 (B, y).
                            List<DmsChoiceResult> spinnerItemResults = (List<DmsChoiceResult>)objects[0];
                            for(DmsChoiceResult spinnerItemResult : spinnerItemResults){
                                List<OrderPreviewSingleBean> singleBeanList = new ArrayList<>();
                                String[] dicKeys = spinnerItemResult.getDicKey().split(",");
                                String[] dicValues = spinnerItemResult.getDicValue().split(",");
                                String name = spinnerItemResult.getName();
                                for(int i = 0,len = dicKeys.length;i < len;i++){
                                    OrderPreviewSingleBean orderPreviewSingleBean = new OrderPreviewSingleBean();
                                    orderPreviewSingleBean.setPosition(i);
                                    orderPreviewSingleBean.setDicKey(dicKeys[i]);
                                    orderPreviewSingleBean.setDicValue(dicValues[i]);
                                    singleBeanList.add(orderPreviewSingleBean);
                                }
                                // Attaches the options to every type "1" item whose text equals
                                // the result's name. Both columns of switcher items and the
                                // top-level normal items are searched, and all matches share the
                                // same option list object.
                                for(OrderPreviewItem orderPreviewItem : orderPreviewItems){
                                    if(orderPreviewItem instanceof OrderPreviewSwitcherItem){
                                        List<OrderPreviewItem> leftList = ((OrderPreviewSwitcherItem) orderPreviewItem).getLeftList();
                                        List<OrderPreviewItem> rightList = ((OrderPreviewSwitcherItem) orderPreviewItem).getRightList();
                                        for(OrderPreviewItem leftItem : leftList){
                                            if(leftItem.getType().equals("1") && ((OrderPreviewNormalItem)leftItem).getText().equals(name)){
                                                singleItemsMap.put(leftItem.getKey(),singleBeanList);
                                                for(OrderBean orderBean : orderDataList){
                                                    // Pre-selects the first option's key in this item's
                                                    // upload field for every order, so each order starts
                                                    // with a value for the dropdown.
                                                    orderBean.setUploadfield(((OrderPreviewNormalItem)leftItem).getUploadfield(),singleBeanList.get(0).getDicKey());
                                                }
                                            }
                                        }
                                        for(OrderPreviewItem rightItem : rightList){
                                            if(rightItem.getType().equals("1") && ((OrderPreviewNormalItem)rightItem).getText().equals(name)){
                                                singleItemsMap.put(rightItem.getKey(),singleBeanList);
                                                for(OrderBean orderBean : orderDataList){
                                                    orderBean.setUploadfield(((OrderPreviewNormalItem)rightItem).getUploadfield(),singleBeanList.get(0).getDicKey());
                                                }
                                            }
                                        }
                                    }
                                    if(orderPreviewItem instanceof OrderPreviewNormalItem) {
                                        if (orderPreviewItem.getType().equals("1") && ((OrderPreviewNormalItem)orderPreviewItem).getText().equals(name)) {
                                            singleItemsMap.put(orderPreviewItem.getKey(), singleBeanList);
                                            for(OrderBean orderBean : orderDataList){
                                                orderBean.setUploadfield(((OrderPreviewNormalItem)orderPreviewItem).getUploadfield(),singleBeanList.get(0).getDicKey());
                                            }
                                        }
                                    }
                                }
                            }
                            // Sent only after all results are processed, so the adapter is built
                            // with a complete singleItemsMap.
                            orderPreviewHandler.sendEmptyMessage(0);//发个消息更新界面刷新适配器
                        }
                    });
                    TaskExecutor.execute(getOrderPayTypeTaskEvent, null);
                }else {
                    //获取交易方式参数集合
                    GetOrderPayTypeTaskEvent getOrderPayTypeTaskEvent = new GetOrderPayTypeTaskEvent(getContext());
                    getOrderPayTypeTaskEvent.setEventTaskFollowUpAction(new EventTaskFollowUpAction() {
                        @Override
                        public void executeAction(Object... objects) {
                            List<OrderPayTypeBean> orderPayTypeBeanList = (List<OrderPayTypeBean>) objects[0];
                            OrderPreviewListAdapter orderPreviewListAdapter = new OrderPreviewListAdapter(getContext(), orderDataList, orderPayTypeBeanList);
                            for(OrderBean orderBean : orderDataList){
                                // Pre-selects the first pay type for every order, which satisfies
                                // the payment-mode check in hasEmptyNecessaryItem.
                                orderBean.setOrderPaymentMode(orderPayTypeBeanList.get(0).getDicKey());
                            }
                            rvOrderPreview.setAdapter(orderPreviewListAdapter);
                        }
                    });
                    TaskExecutor.execute(getOrderPayTypeTaskEvent, null);
                }
            }
        });
        TaskExecutor.execute(getOrderPreviewTaskEvent, null);
    }

    /**
     * Fills each order's upload fields from the preview item definitions. Type "2" items take the
     * order's delivery time. Types "3", "4" and "5" take the entry in resultMap for the order's
     * index, looked up by the item's content in lower case. Items inside a switcher are handled in
     * both columns, and other types are left to the spinner step. An order with no resultMap entry
     * keeps its field as it was.
     */
    private void initUploadFields(List<OrderPreviewItem> orderPreviewItems) {
        for(OrderPreviewItem orderPreviewItem : orderPreviewItems) {
            if (orderPreviewItem instanceof OrderPreviewSwitcherItem) {
                // i tracks the order's position in orderDataList and restarts at 0 for each
                // preview item, because resultMap is keyed by that position; for example, the
                // third order reads resultMap.get(2).
                int i = 0;
                List<OrderPreviewItem> leftList = ((OrderPreviewSwitcherItem) orderPreviewItem).getLeftList();
                List<OrderPreviewItem> rightList = ((OrderPreviewSwitcherItem) orderPreviewItem).getRightList();
                for (OrderBean orderBean : orderDataList) {
                    for (OrderPreviewItem leftItem : leftList) {
                        if(leftItem.getType().equals("2")){
                            orderBean.setUploadfield(((OrderPreviewNormalItem) leftItem).getUploadfield(),orderBean.getDeliveryTime());
                        }
                        if(leftItem.getType().equals("3") || leftItem.getType().equals("4") || leftItem.getType().equals("5")){
                            Map<String,String> map = resultMap.get(i);
                            if(map != null){
                                String content = ((OrderPreviewNormalItem) leftItem).getContent();
                                // Content "Name" is looked up as "name". A missing key yields
                                // null, which is still passed to setUploadfield.
                                String value = map.get(content.toLowerCase());
                                orderBean.setUploadfield(((OrderPreviewNormalItem) leftItem).getUploadfield(), value);
                            }
                        }
                    }
                    for (OrderPreviewItem rightItem : rightList) {
                        if(rightItem.getType().equals("2")){
                            orderBean.setUploadfield(((OrderPreviewNormalItem) rightItem).getUploadfield(),orderBean.getDeliveryTime());
                        }
                        if(rightItem.getType().equals("3") || rightItem.getType().equals("4") || rightItem.getType().equals("5")){
                            Map<String,String> map = resultMap.get(i);
                            if(map != null){
                                String text = ((OrderPreviewNormalItem) rightItem).getContent();
                                String value = map.get(text.toLowerCase());
                                orderBean.setUploadfield(((OrderPreviewNormalItem) rightItem).getUploadfield(),value);
                            }
                        }
                    }
                    i++;
                }
            }

            // A top-level normal item follows the same type rules as the switcher columns, applied
            // once per order.
            if (orderPreviewItem instanceof OrderPreviewNormalItem) {
                int i = 0;
                for (OrderBean orderBean : orderDataList) {
                    if(orderPreviewItem.getType().equals("2")){
                        orderBean.setUploadfield(((OrderPreviewNormalItem) orderPreviewItem).getUploadfield(), orderBean.getDeliveryTime());
                    }
                    if(orderPreviewItem.getType().equals("3") || orderPreviewItem.getType().equals("4") || orderPreviewItem.getType().equals("5")){
                        Map<String,String> map = resultMap.get(i);
                        if(map != null){
                            String text = ((OrderPreviewNormalItem) orderPreviewItem).getContent();
                            String value = map.get(text.toLowerCase());
                            orderBean.setUploadfield(((OrderPreviewNormalItem) orderPreviewItem).getUploadfield(), value);
                        }
                    }
                    i++;
                }
            }
        }
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(getString(R.string.oreder_preview));
        // The listener must exist before initViews attaches it to the submit button.
        initClickListener();
        initViews(view);
    }

    private void initClickListener() {
        onClickListener = new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                switch (v.getId()) {
                    case R.id.btn_right:
                        // Validation runs first, and on failure it has already shown a toast or
                        // scrolled to the incomplete order.
                        if (!hasEmptyNecessaryItem()) {
                            // The button is re-enabled only in the result callback below. The
                            // early return when the activity is gone leaves it disabled.
                            rightButton.setClickable(false);

                            //添加 等待框
                            final ProgressDialog dialog = new ProgressDialog(getContext());
                            String message = getContext().getString(R.string.commiting_order);
                            dialog.setMessage(message);
                            dialog.show();

                            // The commit task receives the orders and the flag telling which
                            // preview path filled their fields.
                            DmsBaseTaskEvent commitOrderTaskEvent = new CommitOrderTaskEvent(getActivity(), orderDataList,hasCustomOrderPreview);
                            commitOrderTaskEvent.setEventTaskFollowUpAction(new EventTaskFollowUpAction() {
                                @Override
                                public void executeAction(Object... objects) {
                                    // If the fragment has been detached while committing, the
                                    // dialog is closed and the result query is skipped.
                                    if (getActivity() == null) {
                                        dialog.dismiss();
                                        return;
                                    }
                                    // The commit result is fetched by a second task for the same
                                    // orders, started only from the commit task's callback.
                                    GetOrderCommitResultEvent getOrderCommitResultEvent = new GetOrderCommitResultEvent(getContext(), orderDataList
                                    );
                                    getOrderCommitResultEvent.setEventTaskFollowUpAction(new EventTaskFollowUpAction() {
                                        @Override
                                        public void executeAction(Object... objects) {
                                            List<OrderCommitResultBean> orderCommitResultBeanList = (List<OrderCommitResultBean>)objects[0];
                                            // Submission counts as successful only if every
                                            // returned result succeeds. An empty result list also
                                            // counts as success.
                                            boolean isSuccessed = true;
                                            for(OrderCommitResultBean orderCommitResultBean : orderCommitResultBeanList){
                                                if(!orderCommitResultBean.isSuccessed()){
                                                    isSuccessed = false;
                                                }
                                            }
                                            dialog.dismiss();
                                            rightButton.setClickable(true);
                                            Activity activity = getActivity();
                                            // Checked again because the fragment may be detached
                                            // during the result query. The dialog and button are
                                            // reset before this check either way.
                                            if (activity == null) {
                                                return;
                                            }
                                            Toast.makeText(activity, isSuccessed ? "订单提交成功" : "部分商品已失效请重新下单", Toast.LENGTH_SHORT).show();

                                            // The preview is left after either outcome, so the
                                            // toast is the only feedback on a partly failed
                                            // submission.
                                            activity.onBackPressed();
                                        }
                                    });
                                    TaskExecutor.execute(getOrderCommitResultEvent, null);
                                }
                            });
                            TaskExecutor.execute(commitOrderTaskEvent, null);
                        }

                        break;
                }
            }
        };
    }

    private void initViews(View view) {
        rvOrderPreview = (RecyclerView) view.findViewById(R.id.rv_order_preview);
        linearLayoutManager = new LinearLayoutManager(getContext());
        rvOrderPreview.setLayoutManager(linearLayoutManager);
        tvTotalPrice = (TextView) view.findViewById(R.id.tv_total_price);

        Button leftButton = (Button) view.findViewById(R.id.btn_left);
        // Only the right button is used here, relabelled as submit.
        leftButton.setVisibility(View.GONE);

        rightButton = (Button) view.findViewById(R.id.btn_right);
        rightButton.setText(R.string.submit_order);
        rightButton.setOnClickListener(onClickListener);
        // The scroll listener hides the keyboard on any scroll state change and finishes jumps
        // started by smoothMoveToPosition.
        rvOrderPreview.addOnScrollListener(new RecyclerViewListener());
    }

    class RecyclerViewListener extends RecyclerView.OnScrollListener {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            hideKeyboard(getContext());
            // move is set only when the target lay below the visible range, where
            // smoothScrollToPosition just brings it into view. Once scrolling stops, the target's
            // child is scrolled to the top. For example, with mIndex 10 and first visible position
            // 6, child 4's top offset is scrolled away.
            if (move && newState == RecyclerView.SCROLL_STATE_IDLE) {
                move = false;
                int n = mIndex - linearLayoutManager.findFirstVisibleItemPosition();
                // Skips the alignment when the target is not among the children currently laid
                // out.
                if (0 <= n && n < rvOrderPreview.getChildCount()) {
                    int top = rvOrderPreview.getChildAt(n).getTop();
                    rvOrderPreview.smoothScrollBy(0, top);
                }
            }
        }
    }


    /**
     * Shared by smoothMoveToPosition and the scroll listener: the pending-jump flag and the target
     * adapter position.
     */
    private boolean move = false;
    private int mIndex = 0;

    // 判断输入项是否全部输入，若没有全部输入，则弹出提示气泡
    private boolean hasEmptyNecessaryItem() {
        // Null means the preview has not loaded, so submission is refused without any message.
        if (orderDataList == null) {
            return true;
        }
        for (int i = 0; i < orderDataList.size(); i++) {
            OrderBean orderData = orderDataList.get(i);
            // On the custom path each preview item checks its own content against the order. The
            // first failure scrolls the list to position i, the order's index, and stops
            // validation.
            if(orderPreviewItems != null && orderPreviewItems.size() > 0){
                for(OrderPreviewItem orderPreviewItem : orderPreviewItems){
                    if(orderPreviewItem.checkContentIsEmpty(getContext(), orderData)){
                        smoothMoveToPosition(i);
                        return true;
                    }
                }
            }else{
                // On the default path the checks run in a fixed order, and the first missing value
                // stops validation with a toast naming the order code. The order is payment mode,
                // then delivery time, then contact name and plate number for self-take orders
                // only.
                if(TextUtils.isEmpty(orderData.getOrderPaymentMode())){
                    Toast.makeText(getContext(),"订单 " + orderData.getOrderCode() + " 请选择付款方式",Toast.LENGTH_SHORT).show();
                    return true;
                }
                if(TextUtils.isEmpty(orderData.getDeliveryTime())){
                    Toast.makeText(getContext(),"订单 " + orderData.getOrderCode() + " 请选择交货日期",Toast.LENGTH_SHORT).show();
                    return true;
                }
                if(orderData.getDeliveryMode().equalsIgnoreCase(OrderBean.DELIVERY_MODE_SELFTAKE)) {
                    if (TextUtils.isEmpty(orderData.getContactname())) {
                        Toast.makeText(getContext(), "订单 " + orderData.getOrderCode() + " 请填写联系人", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                    if (TextUtils.isEmpty(orderData.getPlateNumber())) {
                        Toast.makeText(getContext(), "订单 " + orderData.getOrderCode() + " 请填写车牌号", Toast.LENGTH_SHORT).show();
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Brings adapter position n to the top of the list in one of three ways. With positions 3 to 7
     * visible: n = 1 scrolls up with smoothScrollToPosition; n = 5 scrolls by the top of child 5 -
     * 3 = 2; n = 10 calls smoothScrollToPosition and sets move, so the scroll listener aligns it
     * once the list is idle.
     */
    private void smoothMoveToPosition(int n) {
        mIndex = n;
        // Stops any running scroll so the visible range read below is current.
        rvOrderPreview.stopScroll();
        // 取第一项和最后一项的位置
        int firstItem = linearLayoutManager.findFirstVisibleItemPosition();
        int lastItem = linearLayoutManager.findLastVisibleItemPosition();
        if (n < firstItem) {
            // 第一种可能:跳转位置在第一个可见位置之前
            rvOrderPreview.smoothScrollToPosition(n);
        } else if (n <= lastItem) {
            // 第二种可能:跳转位置在第一个可见项之后，且在最后一个可见项之前
            // smoothScrollBy来滑动到指定位置
            int top = rvOrderPreview.getChildAt(n - firstItem).getTop();
            rvOrderPreview.smoothScrollBy(0, top);
        } else {
            // 第三种可能:跳转位置在最后可见项之后
            rvOrderPreview.smoothScrollToPosition(n);
            move = true;
        }
    }

    /**
     * The context is cast to Activity, so this expects the fragment's host context. The keyboard
     * is hidden only when the input method is active and some view holds focus.
     */
    public void hideKeyboard(Context context) {
        Activity activity = (Activity) context;
        if (activity != null) {
            final InputMethodManager imm = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive() && activity.getCurrentFocus() != null) {
                imm.hideSoftInputFromWindow(activity.getCurrentFocus()
                        .getWindowToken(), 0);
            }
        }
    }

    //自定义处理预览的处理类
    static class OrderPreviewHandler extends Handler{

        /**
         * Held weakly so a pending message does not keep a destroyed fragment reachable.
         * handleMessage does nothing once the fragment is gone.
         */
        private final WeakReference<OrdersPreviewFragment> ordersPreviewFragment;

        public OrderPreviewHandler(OrdersPreviewFragment ordersPreviewFragment) {
            this.ordersPreviewFragment = new WeakReference<OrdersPreviewFragment>(ordersPreviewFragment);
        }

        @Override
        public void handleMessage(Message msg) {
            if(ordersPreviewFragment.get() != null){
                // Reads the fragment's shared fields when the message is handled, so the adapter
                // gets the orders with their upload fields already prefilled.
                CustomOrderPreviewListAdapter customOrderPreviewListAdapter
                        = new CustomOrderPreviewListAdapter(ordersPreviewFragment.get().getContext(),ordersPreviewFragment.get().orderDataList,ordersPreviewFragment.get().singleItemsMap,ordersPreviewFragment.get().orderPreviewItems);
                ordersPreviewFragment.get().rvOrderPreview.setAdapter(customOrderPreviewListAdapter);
            }
        }
    }

}
