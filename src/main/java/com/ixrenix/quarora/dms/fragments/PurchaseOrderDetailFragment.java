/*
 * Shows one purchase order and its product lines, switching between a read-only view mode and an
 * edit mode where lines can be added, deleted or re-counted. The order arrives as a fragment
 * argument; once the activity exists a background task loads the product list, and its callback
 * builds the adapter, whose listeners update the footer's select-all box and total. The status
 * field, menu items and footer buttons are set in step by hand on each mode change. Modify,
 * delete, buy-again and relation checks run as task events on TaskExecutor and report back through
 * follow-up callbacks; other actions replace the activity's fragment container.
 */
package com.ixrenix.quarora.dms.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dms.DmsActivity;
import com.ixrenix.quarora.dms.DmsPageAttributes;
import com.ixrenix.quarora.dms.DmsUtil;
import com.ixrenix.quarora.dms.adapter.PurchaseOrderDetailAdapter;
import com.ixrenix.quarora.dms.attributes.OrderDetailButtonSetAttribute;
import com.ixrenix.quarora.dms.bean.OrderBean;
import com.ixrenix.quarora.dms.bean.ProductBean;
import com.ixrenix.quarora.dms.dialog.OrderCancelReasonInputDialog;
import com.ixrenix.quarora.dms.interfaces.EventTaskFollowUpAction;
import com.ixrenix.quarora.dms.interfaces.GlobalCheckedChangeListener;
import com.ixrenix.quarora.dms.interfaces.OnProductDetailChangeListener;
import com.ixrenix.quarora.dms.taskevent.BuyAgainTaskEvent;
import com.ixrenix.quarora.dms.taskevent.CheckBizRelationTaskEvent;
import com.ixrenix.quarora.dms.taskevent.DeleteOrderProductTaskEvent;
import com.ixrenix.quarora.dms.taskevent.DmsBaseTaskEvent;
import com.ixrenix.quarora.dms.taskevent.GetOrderDetailTaskEvent;
import com.ixrenix.quarora.dms.taskevent.ModifyOrderProductTaskEvent;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.widget.NoDoubleClickListener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;

import net.quarora.baseutils.ImageUtils;
import net.quarora.baseutils.StringUtil;
import net.quarora.baseutils.concurrent.TaskExecutor;

@Instrumented
public class PurchaseOrderDetailFragment extends Fragment implements View.OnClickListener {
    /**
     * Mode values held in status: STATUS_VIEW shows the read-only detail with buy-again, and
     * STATUS_EDIT shows per-item checkboxes with add and delete actions.
     */
    public static final int STATUS_VIEW = 1000, STATUS_EDIT = 1001;

    /**
     * Positions of items in the inflated options menu, used with Menu.getItem(index), so they must
     * follow the item order declared in menu_purchase_order_detail.
     */
    private static final int MENU_ITEM_EDIT = 0, MENU_ITEM_DONE = 1, MENU_ITEM_ARRIVAL_CHECK = 2;

    /**
     * Source-retained annotation that declares no elements, so nothing of it is kept in the class
     * file or seen at run time.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface StatusType{

    }

    /**
     * Read from the arguments in onCreateView and written back to them in onDestroyView, so a view
     * recreated from the back stack comes back in the same mode.
     */
    private int status= STATUS_VIEW; // 默认详情

    // 编辑后完成时是否直接返回订单列表
    private boolean needBackToOrderList = true;

    /**
     * Button configuration taken from the host activity in onCreate; entries of type "4" become
     * custom footer buttons, and whether any type contains "1" or "3" decides which system buttons
     * stay visible.
     */
    private Vector<OrderDetailButtonSetAttribute> orderDetailButtonSetAttributes;

    //底部功能按钮
    private View rootView;
    /**
     * Shown only in edit mode; the adapter's global listener keeps it in step with the items, and
     * a click on it pushes its state to every product.
     */
    private CheckBox footCheckBox;
    private LinearLayout totalPriceLayout;
    /**
     * Refreshed by the adapter's product change listener and again after leaving edit mode.
     */
    private TextView tvTotalPrice;
    /**
     * The left button is receive confirm in view mode and add goods in edit mode, and the right is
     * buy again or delete. onClick picks the action from status, not from the text, so text and
     * status must always be changed together.
     */
    private Button leftButton, rightButton;
    /**
     * Two slots for custom workflow buttons, filled by setCustomButtonAttribute with at most one
     * configured item each.
     */
    private Button customButton, customButton2;

    //接受的订单对象
    private OrderBean orderData;

    //界面
    private RecyclerView productListView;
    private RelativeLayout rlOrderInfo,receiptLayout;
    private TextView tvOrderStatus;
    /**
     * Cancel-order icon, made visible and clickable only for the user's own orders that are
     * awaiting or have failed verification.
     */
    private ImageView tvCancelOrder;
    private View dividerGap;

    //数据源
    private List<Object> productBeanList;

    //菜单
    private Menu menu;

    /**
     * Created in BindDataToDetailList once the product list has loaded and null before that, so
     * handlers that touch it rely on the load having finished.
     */
    private PurchaseOrderDetailAdapter purchaseOrderDetailAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // called.
        setHasOptionsMenu(true);

        // The cast requires the host activity to be a DmsActivity; the configuration is read once
        // here, before any view exists.
        this.orderDetailButtonSetAttributes=((DmsActivity)getActivity()).getOrderDetailButtonSetAttributes();
    }

    /**
     * Changes only the field; callers must also update the views, the adapter's edit flag and the
     * menu, as the edit and done handlers do.
     */
    public void setStatus(int status) {
        this.status = status;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Arguments carry the initial mode and the order; mode defaults to STATUS_VIEW when the
        // key is absent, and on return from the back stack it holds the value saved in
        // onDestroyView.
        if(getArguments()!=null){
            status = getArguments().getInt("status", STATUS_VIEW);
            orderData = getArguments().getParcelable("orderBean");
        }

        // The root view is inflated only once and handed back on later calls, while onViewCreated
        // still looks up and reconfigures every child view each time.
        if(rootView==null) {
            rootView = inflater.inflate(R.layout.purchase_order_detail_fragment, container, false);
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Saves the current mode into the arguments bundle, which outlives the view while the
        // fragment sits on the back stack; this dereferences getArguments() without a check, so
        // the fragment must be created with arguments.
        getArguments().putInt("status", status);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // onActivityCreated runs after onViewCreated, so productListView and the footer views
        // already exist when the load callback binds the list.
        getOrderDetailListData();
    }

    private void getOrderDetailListData(){
        // Loads the order's product lines in the background; the follow-up action receives the
        // list as its first argument.
        GetOrderDetailTaskEvent getOrderDetailTaskEvent = new GetOrderDetailTaskEvent(getContext(), orderData);
        getOrderDetailTaskEvent.setEventTaskFollowUpAction(new EventTaskFollowUpAction() {
            @Override
            public void executeAction(Object... object) {
                // Replaces the whole data source with the loaded list, then rebuilds the adapter
                // around it.
                productBeanList = (List<Object>)object[0];
                BindDataToDetailList();
            }
        });
        TaskExecutor.execute(getOrderDetailTaskEvent,null);
    }

    /**
     * Builds a fresh adapter on every load, gives it the list and the order, sets its edit flag
     * from status, wires the two listeners and lets it work out prices before attaching it to the
     * RecyclerView.
     */
    private void BindDataToDetailList(){
        purchaseOrderDetailAdapter =new PurchaseOrderDetailAdapter(getContext());
        purchaseOrderDetailAdapter.setProductDetailList(productBeanList);
        purchaseOrderDetailAdapter.setOrderBean(orderData);

        // A status other than the two constants leaves the adapter's edit flag at whatever default
        // it has.
        if(status==STATUS_VIEW){
            purchaseOrderDetailAdapter.setIsEditMode(false);
        }
        else if(status==STATUS_EDIT){
            purchaseOrderDetailAdapter.setIsEditMode(true);
        }

        //从adapter中回调getGlobalCheckedChangeListener全局checkbox
        purchaseOrderDetailAdapter.setGlobalCheckedChangeListener(new GlobalCheckedChangeListener() {
            @Override
            public void onGlobalCheckedChanged(boolean isChecked) {
                // setChecked does not fire the box's OnClickListener, so the adapter can tick or
                // clear the footer box without re-applying the state to every product.
                footCheckBox.setChecked(isChecked);
            }
        });

        purchaseOrderDetailAdapter.setOnProductDetailChangeListener(new OnProductDetailChangeListener() {
            @Override
            public void onProductCheckedChange(int totalCount, double totalPrice) {
                // Only the total price is shown; the count the adapter reports is not used here.
                tvTotalPrice.setText(DmsUtil.formatDecimal(totalPrice));
            }
        });

        // Called after both listeners are registered, so any callbacks made while prices are
        // worked out reach the footer views.
        purchaseOrderDetailAdapter.dealPrice();
        productListView.setLayoutManager(new LinearLayoutManager(getContext()));
        productListView.setAdapter(purchaseOrderDetailAdapter);
    }


    @Override
    public void onViewCreated(View view,@Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // The title follows the mode: order detail for view, modify order for anything else.
        if (status == STATUS_VIEW) {
            getActivity().setTitle(getString(R.string.order_detail));
        } else {
            getActivity().setTitle(getString(R.string.modify_order));
        }

        //list
        productListView=(RecyclerView)view.findViewById(R.id.purchase_order_list);

        //头部
        receiptLayout=(RelativeLayout)view.findViewById(R.id.receipt_layout);
        dividerGap = view.findViewById(R.id.divider_gap);
        rlOrderInfo =(RelativeLayout) view.findViewById(R.id.rl_order_info);
        // In edit mode the receipt area, order info header and divider are hidden; showDetailTitle
        // brings them back when editing ends.
        if (status == STATUS_EDIT) {
            hideDetailTitle();
        }

        tvOrderStatus=(TextView)view.findViewById(R.id.tv_order_status);
        // orderData must be non-null here, so the fragment relies on the orderBean argument having
        // been supplied.
        tvOrderStatus.setText(orderData.getOrderStatusName());

        TextView tvOrderCode =(TextView)view.findViewById(R.id.tv_order_code);
        // The order_code resource is a format string whose single placeholder takes the formatted
        // order code.
        tvOrderCode.setText(String.format(getContext().getString(R.string.order_code),orderData.formatOrderCode()));


        TextView tvBuyerName=(TextView)view.findViewById(R.id.tv_buyer_name);
        TextView tvBuyerPhone=(TextView)view.findViewById(R.id.tv_number);
        TextView tvBuyerAddress=(TextView)view.findViewById(R.id.tv_address);

        // Tapping the receipt area opens the order's base info fragment through onClick.
        receiptLayout.setOnClickListener(this);
        tvCancelOrder=(ImageView) view.findViewById(R.id.tv_cancel_order);

        // The cancel icon gets its click listener and becomes visible only when the order is
        // awaiting or has failed verification and belongs to the current user; every other case
        // hides it.
        switch (orderData.getOrderStatus()) {
            case OrderBean.ORDER_STATUS_TOBE_VERIFY:
            case OrderBean.ORDER_STATUS_VERIFY_FAILED:
                if (orderData.isMySelf()) {
                    tvCancelOrder.setOnClickListener(this);
                    showCancelOrderView();
                } else {
                    hideCancelOrderView();
                }
                break;
            default:
                hideCancelOrderView();
                break;
        }

        //设置各个字段
        if(orderData.getDeliveryMode().equalsIgnoreCase(getContext().getString(R.string.auto_delivery))){
            tvBuyerPhone.setText(orderData.getContactphone());
            tvBuyerAddress.setText(orderData.getRecvAddress());
            tvBuyerName.setText(formatContactName(orderData.getContactname()));
        }
        else{
            tvBuyerPhone.setText(orderData.getPlateNumber());
            tvBuyerAddress.setText(orderData.getSelfaddress());
            tvBuyerName.setText(formatContactName(orderData.getSelfContactname()));
        }

        // The footer is set up last, after the header has been adjusted for the mode and order
        // status.
        initFootView(view);

    }

    /**
     * Names longer than seven characters are cut to seven plus an ellipsis, so "ABCDEFGHIJ"
     * becomes "ABCDEFG…", while seven or fewer come back unchanged; a null name throws at
     * length().
     */
    private String formatContactName(String contactName){
        if(contactName.length()>7){
            contactName=contactName.substring(0, 7) + "…";
        }
        return contactName;
    }

    /**
     * 隐藏取消订单的界面
     */
    private void hideCancelOrderView() {
        tvCancelOrder.setVisibility(View.GONE);
        // Removing the right padding lets the status text take the space the hidden icon would
        // use.
        tvOrderStatus.setPadding(0, 0, 0, 0);
    }

    /**
     * 显示取消订单的界面
     */
    private void showCancelOrderView() {
        tvCancelOrder.setVisibility(View.VISIBLE);
        // The 20dp right padding keeps the status text clear of the icon drawn beside it.
        tvOrderStatus.setPadding(0, 0, ImageUtils.dip2px(getContext(), 20f), 0);
    }

    /**
     * Reverse of hideDetailTitle, called when editing ends and view mode is restored.
     */
    private void showDetailTitle() {
        receiptLayout.setVisibility(View.VISIBLE);
        rlOrderInfo.setVisibility(View.VISIBLE);
        dividerGap.setVisibility(View.VISIBLE);
    }

    private void hideDetailTitle() {
        receiptLayout.setVisibility(View.GONE);
        rlOrderInfo.setVisibility(View.GONE);
        dividerGap.setVisibility(View.GONE);
    }

    private void initFootView(View view){
        footCheckBox=(CheckBox)view.findViewById(R.id.select_all);
        // Starts unchecked every time the view is set up, whatever the products' checked states
        // are.
        footCheckBox.setChecked(false);
        footCheckBox.setOnClickListener(this);

        totalPriceLayout=(LinearLayout)view.findViewById(R.id.total_price_layout);
        tvTotalPrice=(TextView)view.findViewById(R.id.tv_total_price);
        leftButton=(Button)view.findViewById(R.id.btn_left);
        rightButton=(Button)view.findViewById(R.id.btn_right);
        customButton=(Button)view.findViewById(R.id.btn_custom);
        customButton2=(Button)view.findViewById(R.id.btn_custom2);

        leftButton.setOnClickListener(this);
        rightButton.setOnClickListener(this);

        // View mode hides select-all, shows the total and offers buy again on the right; receive
        // confirm appears on the left only for partly or fully delivered orders, or partly arrived
        // ones with a positive count flag.
        if(status==STATUS_VIEW){
            footCheckBox.setVisibility(View.GONE);
            totalPriceLayout.setVisibility(View.VISIBLE);

            //底部按钮
            rightButton.setText(R.string.buy_again);
            rightButton.setVisibility(View.VISIBLE);
            switch (orderData.getOrderStatus()) {
                case OrderBean.ORDER_STATUS_PART_DELIVER:
                case OrderBean.ORDER_STATUS_ALL_DELIVER:
                    leftButton.setVisibility(View.VISIBLE);
                    leftButton.setText(R.string.receive_confirm);
                    break;
                case OrderBean.ORDER_STATUS_PART_ARRIVAL:
                    // For partly arrived orders receive confirm is offered only while
                    // getCountFlag() is above zero.
                    if(orderData.getCountFlag() > 0) {
                        leftButton.setVisibility(View.VISIBLE);
                        leftButton.setText(R.string.receive_confirm);
                    }
                    else{
                        leftButton.setVisibility(View.GONE);
                    }
                    break;
                default:
                    leftButton.setVisibility(View.GONE);
                    break;
            }
        }
        else if(status==STATUS_EDIT){
            // Edit mode shows select-all, hides the total and turns the two buttons into add goods
            // and delete.
            footCheckBox.setVisibility(View.VISIBLE);
            totalPriceLayout.setVisibility(View.GONE);

            //底部按钮
            leftButton.setVisibility(View.VISIBLE);
            leftButton.setText(R.string.add_goods);
            rightButton.setText(R.string.delete);
            rightButton.setVisibility(View.VISIBLE);
            leftButton.setVisibility(View.VISIBLE);
        }

        // Runs after the mode branch, so the configured button types can override the visibility
        // just set.
        initCustomeButtons();

    }

    /**
     * 初始化自定义的按钮
     */
    private void initCustomeButtons(){
        // With no configuration this does nothing and the mode defaults stand. The types are
        // joined into one string, so types "1", "4", "4" give "144".
        if(orderDetailButtonSetAttributes!=null&&orderDetailButtonSetAttributes.size()>0){
            int custombutton = 0;
            StringBuffer types=new StringBuffer();
            for(int i=0;i<orderDetailButtonSetAttributes.size();i++) {
                OrderDetailButtonSetAttribute item = orderDetailButtonSetAttributes.get(i);
                types.append(item.getType());
            }

            // System buttons are settled first, because the custom pass below checks leftButton's
            // visibility to choose the slots.
            initSystemButtons(types);

            for(int i=0;i<orderDetailButtonSetAttributes.size();i++){
                // At most two type "4" items are used, and custombutton counts only those; for
                // types "1","4","3","4","4" the second entry gets position 0, the fourth position
                // 1, and the fifth is ignored.
                if(custombutton<2) {
                    final OrderDetailButtonSetAttribute item = orderDetailButtonSetAttributes.get(i);
                    if("4".equals(item.getType())) {
                        final Context context=getContext();
                        setCustomButtonAttribute(item,context,custombutton,types);
                        custombutton++;
                    }
                }
            }
        }
    }

    /**
     * 初始化系统按钮
     * @param types 所有按钮类型拼接成的字符串
     */
    private void initSystemButtons(StringBuffer types) {
        // contains() tests substrings of the joined string: with "1" present the right button
        // shows and, without "3", the left one hides; without "1" the right hides and, without "3"
        // as well, the left hides too. With both, the left keeps its mode visibility; "144" thus
        // shows only the right button.
        if(types.toString().contains("1")&&types.toString().contains("3")){
            rightButton.setVisibility(View.VISIBLE);
        }

        if(types.toString().contains("1")&&!types.toString().contains("3")){
            rightButton.setVisibility(View.VISIBLE);
            leftButton.setVisibility(View.GONE);
        }

        if(!types.toString().contains("1")&&types.toString().contains("3")){
            rightButton.setVisibility(View.GONE);
        }

        if(!types.toString().contains("1")&&!types.toString().contains("3")){
            rightButton.setVisibility(View.GONE);
            leftButton.setVisibility(View.GONE);
        }
    }

    /**
     * 设置自定义的按钮
     * @param item  当前选中的项
     * @param context   当前上下文
     * @param position  当前按钮所在的位置
     * @param types 所有按钮类型拼接成的字符串
     */
    private void setCustomButtonAttribute(final OrderDetailButtonSetAttribute item, final Context context, final int position, StringBuffer types) {

        // The slot an item may fill depends on the same four type combinations and on leftButton's
        // current visibility; position 0 goes to customButton, position 1 to customButton2. With
        // both "1" and "3" and a visible left button, no custom button is shown.
        if(types.toString().contains("1")&&types.toString().contains("3")){
            if(leftButton.getVisibility()==View.VISIBLE){
                return;
            }
            else{
                if(position==0){
                    customButton.setOnClickListener(new NoDoubleClickListener(){
                        @Override
                        public void onNoDoubleClick(View v) {
                            // The workflow opens only when the configured item has a non-blank
                            // link; a blank link ignores the tap.
                            if (StringUtil.isNotBlank(item.getLink())) {
                                gotoWorkflow(context,item);
                            }
                        }
                    });
                    customButton.setText(item.getText());
                    customButton.setVisibility(View.VISIBLE);
                    return;
                }
            }
        }
        else if(types.toString().contains("1")&&!types.toString().contains("3")){
            if(position==0){
                customButton.setOnClickListener(new NoDoubleClickListener(){
                    @Override
                    public void onNoDoubleClick(View v) {
                        if (StringUtil.isNotBlank(item.getLink())) {
                            gotoWorkflow(context,item);
                        }
                    }
                });
                customButton.setText(item.getText());
                customButton.setVisibility(View.VISIBLE);
                return;
            }
        }
        else if(!types.toString().contains("1")&&types.toString().contains("3")){
            if(leftButton.getVisibility()==View.VISIBLE){
                if(position==0){
                    customButton.setOnClickListener(new NoDoubleClickListener(){
                        @Override
                        public void onNoDoubleClick(View v) {
                            if (StringUtil.isNotBlank(item.getLink())) {
                                gotoWorkflow(context,item);
                            }
                        }
                    });
                    customButton.setText(item.getText());
                    customButton.setVisibility(View.VISIBLE);
                    return;
                }
            }
            else{
                if(position==0){
                    customButton.setOnClickListener(new NoDoubleClickListener(){
                        @Override
                        public void onNoDoubleClick(View v) {
                            if (StringUtil.isNotBlank(item.getLink())) {
                                gotoWorkflow(context,item);
                            }
                        }
                    });
                    customButton.setText(item.getText());
                    customButton.setVisibility(View.VISIBLE);
                }

                if(position==1){
                    customButton2.setOnClickListener(new NoDoubleClickListener(){
                        @Override
                        public void onNoDoubleClick(View v) {
                            if (StringUtil.isNotBlank(item.getLink())) {
                                gotoWorkflow(context,item);
                            }
                        }
                    });
                    customButton2.setText(item.getText());
                    customButton2.setVisibility(View.VISIBLE);
                    return;
                }
            }
        }
        else if(!types.toString().contains("1")&&!types.toString().contains("3")){
            if(position==0){
                customButton.setOnClickListener(new NoDoubleClickListener(){
                    @Override
                    public void onNoDoubleClick(View v) {
                        if (StringUtil.isNotBlank(item.getLink())) {
                            gotoWorkflow(context,item);
                        }
                    }
                });
                customButton.setText(item.getText());
                customButton.setVisibility(View.VISIBLE);
            }

            if(position==1){
                customButton2.setOnClickListener(new NoDoubleClickListener(){
                    @Override
                    public void onNoDoubleClick(View v) {
                        if (StringUtil.isNotBlank(item.getLink())) {
                            gotoWorkflow(context,item);
                        }
                    }
                });
                customButton2.setText(item.getText());
                customButton2.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        this.menu = menu;
        // After inflating, every item is hidden and then at most one is shown, chosen by order
        // status and mode.
        inflater.inflate(R.menu.menu_purchase_order_detail, menu);
        for (int i = 0; i < menu.size(); i++) {
            this.menu.getItem(i).setVisible(false);
        }
        // Edit or done appears only for the user's own orders awaiting or failing verification;
        // arrival check appears for delivered, partly arrived or finished orders.
        switch (orderData.getOrderStatus()) {
            case OrderBean.ORDER_STATUS_TOBE_VERIFY:
            case OrderBean.ORDER_STATUS_VERIFY_FAILED:
                if (orderData.isMySelf()) {
                    if (status == STATUS_VIEW) {
                        menu.getItem(MENU_ITEM_EDIT).setVisible(true);
                    } else if (status == STATUS_EDIT) {
                        menu.getItem(MENU_ITEM_DONE).setVisible(true);
                    }
                }
                break;
            case OrderBean.ORDER_STATUS_PART_DELIVER:
            case OrderBean.ORDER_STATUS_ALL_DELIVER:
            case OrderBean.ORDER_STATUS_PART_ARRIVAL:
            case OrderBean.ORDER_STATUS_DONE:
                //到货验收
                menu.getItem(MENU_ITEM_ARRIVAL_CHECK).setVisible(true);
                break;
            default:
                break;
        }
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        // VdsAgent is told about the selection first and given each path's result before it
        // returns.
        VdsAgent.onOptionsItemSelected(this, item);

        switch (item.getItemId()) {
            // The home arrow acts as back and returns true at once, skipping the superclass call.
            case android.R.id.home:
                getActivity().onBackPressed();
                VdsAgent.handleClickResult(true);
                return true;
            case R.id.edit://编辑
                //校验此订单的关联业务单据是否可用
                DmsBaseTaskEvent checkBizRelationTaskEvent = new CheckBizRelationTaskEvent(getContext(), orderData);
                checkBizRelationTaskEvent.setEventTaskFollowUpAction(new EventTaskFollowUpAction() {
                    @Override
                    public void executeAction(Object... objects) {
                        boolean isAvailable = (boolean)objects[0];
                        String reasonMsg = (String)objects[1];

                        if(isAvailable){
                            // Editing started from view mode, so finishing must go back to view
                            // mode rather than leave the fragment; the view changes below mirror
                            // initFootView's edit branch.
                            needBackToOrderList=false;
                            hideDetailTitle();
                            footCheckBox.setVisibility(View.VISIBLE);
                            totalPriceLayout.setVisibility(View.GONE);
                            leftButton.setVisibility(View.VISIBLE);
                            leftButton.setText(R.string.add_goods);
                            rightButton.setText(R.string.delete);

                            purchaseOrderDetailAdapter.setIsEditMode(true);
                            purchaseOrderDetailAdapter.notifyDataSetChanged();
                            // status is switched after the views, and from then on onClick routes
                            // the footer buttons to add goods and delete.
                            setStatus(STATUS_EDIT);
                            getActivity().setTitle(getString(R.string.modify_order));
                            menu.getItem(MENU_ITEM_DONE).setVisible(true);
                            menu.getItem(MENU_ITEM_EDIT).setVisible(false);
                        }
                        else{
                            // When the check fails the order stays in view mode and the returned
                            // reason is shown in a toast.
                            Toast toast = Toast.makeText(getContext(), reasonMsg, Toast.LENGTH_SHORT);
                            if (!(toast instanceof Toast)) {
                                toast.show();
                            } else {
                                VdsAgent.showToast((Toast) toast);
                            }
                        }
                    }
                });
                TaskExecutor.execute(checkBizRelationTaskEvent, null);
                break;
            case R.id.done: //完成
                executeModifyOrderProductTask();
                break;
            case R.id.arrival_check:
                gotoArrivalHistoryViewWorkflow();
                break;
            default:
                break;
        }
        // The edit, done and arrival check cases break out of the switch, so they return the
        // superclass's result rather than true.
        boolean handled = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(handled);
        return handled;
    }

    /**
     * 检验订单是否发生变化
     */
    private boolean isOrderHasChanged() {
        // Compares each product's original count with its current one and stops at the first
        // difference; an empty list returns false, and the list must already be loaded.
        boolean isChanged = false;
        for (Object obj : productBeanList) {
            ProductBean productBean = (ProductBean) obj;
            if (productBean.getOriginalCount() != productBean.getProductCount()) {
                isChanged = true;
                break;
            }
        }
        return isChanged;
    }

    /**
     * 修改订单的事件
     */
    private void executeModifyOrderProductTask() {
        // When no count changed the network call is skipped and editing ends straight away.
        if (!isOrderHasChanged()) {
            doActionAfterModifyOrder();
            return;
        }

        ModifyOrderProductTaskEvent modifyOrderProductTaskEvent = new ModifyOrderProductTaskEvent(getContext(), orderData, productBeanList);
        modifyOrderProductTaskEvent.setEventTaskFollowUpAction(new EventTaskFollowUpAction() {
            @Override
            public void executeAction(Object... objects) {
                // The order price is set from the locally computed total before the success flag
                // is read, so it is updated on both outcomes.
                orderData.setOrderPrice(calcaulateTotalPrice());
                boolean isSuccessed = (boolean)objects[0];
                if (!isSuccessed) {
                    // The toasts read "order modification failed" and "order modification
                    // succeeded"; both paths then end editing.
                    Toast toast = Toast.makeText(getContext(), "订单修改失败", Toast.LENGTH_SHORT);
                    if (!(toast instanceof Toast)) {
                        toast.show();
                    } else {
                        VdsAgent.showToast((Toast) toast);
                    }
                } else {
                    Toast toast = Toast.makeText(getContext(), "订单修改成功", Toast.LENGTH_SHORT);
                    if (!(toast instanceof Toast)) {
                        toast.show();
                    } else {
                        VdsAgent.showToast((Toast) toast);
                    }
                }

                doActionAfterModifyOrder();

            }
        });
        TaskExecutor.execute(modifyOrderProductTaskEvent,null);
    }

    /**
     * 订单修改之后，要刷新界面
     */
    private void doActionAfterModifyOrder() {
        // A fragment opened directly in edit mode leaves for the order list; one switched to edit
        // from view mode returns to view mode instead.
        if(needBackToOrderList){
            getActivity().onBackPressed();
        }
        else{
            //刷新数据
            showDetailTitle();
            footCheckBox.setVisibility(View.GONE);
            totalPriceLayout.setVisibility(View.VISIBLE);
            leftButton.setVisibility(View.GONE);
            rightButton.setText(R.string.buy_again);

            purchaseOrderDetailAdapter.setIsEditMode(false);
            purchaseOrderDetailAdapter.notifyDataSetChanged();
            setStatus(STATUS_VIEW);
            getActivity().setTitle(getString(R.string.purchase_order));
            menu.getItem(MENU_ITEM_EDIT).setVisible(true);
            menu.getItem(MENU_ITEM_DONE).setVisible(false);
            // The total is recomputed from the current product counts, since quantities may have
            // changed during editing.
            tvTotalPrice.setText(DmsUtil.formatDecimal(calcaulateTotalPrice()));
        }
    }

    /**
     * Sums count times price with BigDecimal: counts 2 and 3 at prices 1.5 and 4 give 3 + 12 =
     * 15.0. An empty list gives 0.0, and the sum is converted to double only at the end.
     */
    private double calcaulateTotalPrice() {
        BigDecimal totalPrice = new BigDecimal(0);
        for(Object productBeanObject : productBeanList){
            ProductBean productBean = (ProductBean)productBeanObject;
            BigDecimal count = new BigDecimal(productBean.getProductCount());
            BigDecimal price = new BigDecimal(productBean.getProductPrice());
            totalPrice = totalPrice.add(count.multiply(price));
        }

        return totalPrice.doubleValue();
    }


    private void gotoArrivalHistoryViewWorkflow() {
        // The link is read from the "orderlink" page's data set under "arrivalCheckLink"; a
        // missing page or key leaves the id blank and a form-missing toast is shown.
        DmsPageAttributes dmsPageAttributes= ((DmsActivity) getActivity()).getPageAttributesByPageName("orderlink");
        String workflowIds = "";
        if (dmsPageAttributes != null && dmsPageAttributes.getDsSet().get("arrivalCheckLink") != null) {
            // Removing the link's scheme prefix leaves the workflow id, which must be a UUID
            // string, since UUID.fromString throws IllegalArgumentException otherwise.
            workflowIds = dmsPageAttributes.getDsSet().get("arrivalCheckLink").replace("xw-affairs://", "");
        }

        if (StringUtil.isBlank(workflowIds)) {
            Toast toast = Toast.makeText(getContext(), getContext().getString(R.string.form_no_exist), Toast.LENGTH_SHORT);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast((Toast) toast);
            }
        } else {
            UUID workflowId = UUID.fromString(workflowIds);
            int enterpriseNum = UserProxy.getEnterpriseNumber();
            String workflowName = getString(R.string.arrival_check);
            // 打开工作流
            Intent intent = new Intent(getActivity(), RtxFragmentActivity.class);
            intent.putExtra("workflowid", workflowId);
            intent.putExtra("enterprisenumber", enterpriseNum);
            intent.putExtra("title", workflowName);
            // Workflow parameters are a flat list of alternating names and values: orderid with
            // the order id, then ordercode with the order code.
            ArrayList<String> params = new ArrayList<>();
            params.add("orderid");
            params.add(orderData.getOrderId());
            params.add("ordercode");
            params.add(orderData.getOrderCode());
            intent.putStringArrayListExtra("params", params);
            startActivity(intent);
        }


    }

    @Override
    @Instrumented
    public void onClick(View view) {
        // VdsAgent is notified before the click is dispatched by view id.
        VdsAgent.onClick(this, view);
        switch (view.getId()){
            // In edit mode the left button adds goods to this order; in view mode it starts the
            // receive confirmation workflow for the order.
            case R.id.btn_left: //编辑界面：添加货物 ，查看界面，收货确认
                if(status==STATUS_EDIT){
                    gotoProductsBrowsingFragment(true);
                }
                else{
                    orderData.gotoReceiveConfirmWorkflow(getContext());
                }
                break;
            case R.id.btn_right: //编辑界面：删除，查看界面：再次购买
                // In view mode the right button buys the order again; in edit mode it deletes the
                // checked products; any other status does nothing.
                if(status==STATUS_VIEW){
                    executeBuyAgainTask();
                }
                else if(status==STATUS_EDIT){
                    executeDeleteOrderProductTask();
                }
                break;
            case R.id.receipt_layout://进入订单详情的基本信息
                gotoOrderBaseInfoFragment();
                break;
            case R.id.select_all: //点击全选按钮
                // By the time onClick runs the CheckBox has already toggled, so isChecked is the
                // new state, copied to every product before the list is redrawn.
                boolean isChecked=footCheckBox.isChecked();
                for(Object productBean: productBeanList){
                    ((ProductBean) productBean).setIsChecked(isChecked);
                }
                purchaseOrderDetailAdapter.notifyDataSetChanged();
                break;
            case R.id.tv_cancel_order:
                // Opens the cancel-reason dialog; only reachable when the icon's listener was set
                // for an eligible order.
                popupCancelReasonDialog(orderData);
                break;
            default:
                break;
        }
    }

    /**
     * 执行删除订单商品的操作
     */
    private void executeDeleteOrderProductTask(){
        // With select-all ticked nothing is deleted: more than one product shows "cannot delete
        // all products", and a single product shows "the last product cannot be deleted".
        if(footCheckBox.isChecked()){ //选择了全部商品
            if(productBeanList.size() > 1){
                Toast toast = Toast.makeText(getContext(), "不能删除全部商品", Toast.LENGTH_SHORT);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast((Toast) toast);
                }
            }
            else{//等于1
                Toast toast = Toast.makeText(getContext(), "只剩一件商品不能删除", Toast.LENGTH_SHORT);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast((Toast) toast);
                }
            }
        }
        //没有选择全部商品
        else{
            // Checked products are counted first; with none the toast reads "you have not selected
            // any products to delete".
            int checkCount =0;
            for(Object obj : productBeanList) {
                ProductBean product = (ProductBean) obj;
                if(product.isChecked()){
                    checkCount ++;
                }
            }

            if(checkCount==0){
                Toast toast = Toast.makeText(getContext(), "您没有选择要删除的商品", Toast.LENGTH_SHORT);
                if (!(toast instanceof Toast)) {
                    toast.show();
                } else {
                    VdsAgent.showToast((Toast) toast);
                }
            }
            else{
                // The task receives the whole list and the order; once it completes the adapter
                // removes the deleted products from the displayed list.
                DeleteOrderProductTaskEvent deleteOrderProductTaskEvent = new DeleteOrderProductTaskEvent(getContext(), orderData, productBeanList);
                deleteOrderProductTaskEvent.setEventTaskFollowUpAction(new EventTaskFollowUpAction() {
                    @Override
                    public void executeAction(Object... objects) {
                        purchaseOrderDetailAdapter.deleteProductsFromOrder();
                    }
                });
                TaskExecutor.execute(deleteOrderProductTaskEvent,null);
            }
        }
    }

    /**
     * 执行再次购买事件
     */
    private void executeBuyAgainTask(){
        // The callback receives a success flag and a message; success opens the follow-up dialog,
        // failure shows the message.
        BuyAgainTaskEvent buyAgainTaskEvent = new BuyAgainTaskEvent(getContext(), orderData);
        buyAgainTaskEvent.setEventTaskFollowUpAction(new EventTaskFollowUpAction() {
            @Override
            public void executeAction(Object... objects) {
                boolean isSuccessed = (boolean)objects[0];
                String resultMsg = (String)objects[1];
                if(isSuccessed){
                    popupBuyAgainSuccessedDialog(rootView);
                }
                else{
                    Toast toast = Toast.makeText(getContext(), resultMsg, Toast.LENGTH_SHORT);
                    if (!(toast instanceof Toast)) {
                        toast.show();
                    } else {
                        VdsAgent.showToast((Toast) toast);
                    }
                }
            }
        });
        TaskExecutor.execute(buyAgainTaskEvent,null);

    }

    /**
     * 再次购买成功后，弹出对话框
     */
    private void popupBuyAgainSuccessedDialog(View v){
        // The window's content is set after the show call, and the text views are looked up only
        // afterwards because they exist only in that custom layout.
        final AlertDialog dialog = new AlertDialog.Builder(getContext()).create();
        if (!(dialog instanceof AlertDialog)) {
            dialog.show();
        } else {
            VdsAgent.showDialog((AlertDialog) dialog);
        }
        Window window = dialog.getWindow();
        window.setContentView(R.layout.purchas_order_popup_window);
        // The dialog is two-thirds as wide as the root view, so 1080 px gives 720 px, and its
        // height wraps the content.
        window.setLayout(v.getWidth() * 2 / 3, ViewGroup.LayoutParams.WRAP_CONTENT);

        TextView tv_gotoProductsBrowsing= (TextView)dialog.findViewById(R.id.tv_gotoProductsBrowsing);
        TextView tv_gotoShopping=(TextView)dialog.findViewById(R.id.tv_gotoShopping);
        TextView  tv_cancel=(TextView)dialog.findViewById(R.id.tv_cancel);

        tv_gotoProductsBrowsing.setOnClickListener(new View.OnClickListener(){

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                //跳转到商品浏览界面
                gotoProductsBrowsingFragment(false);
                dialog.dismiss();
            }
        });

        tv_gotoShopping.setOnClickListener(new View.OnClickListener(){

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                //跳转到购物车界面
                gotoShoppingCarFragment();

                dialog.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener(){

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                //点击取消关闭对话框
                dialog.dismiss();
            }
        });
        // Only one of the three options closes the dialog; touches outside it are ignored.
        dialog.setCanceledOnTouchOutside(false);
    }

    private void popupCancelReasonDialog(final OrderBean orderBean) {
        // The dialog gets the same order object, and its listener runs after the order status has
        // been updated.
        OrderCancelReasonInputDialog orderCancelReasonInputDialog = new OrderCancelReasonInputDialog(getContext(), orderBean);
        orderCancelReasonInputDialog.setUpdateOrderStatusListener(new OrderCancelReasonInputDialog.UpdateOrderStatusListener() {
            @Override
            public void updateOrderStatus() {
                // The status name is re-read from orderBean, then the edit item and cancel icon
                // are hidden so the order cannot be edited or cancelled again from this screen.
                tvOrderStatus.setText(orderBean.getOrderStatusName());

                //当点击取消订单按钮后，编辑按钮隐藏
                menu.getItem(MENU_ITEM_EDIT).setVisible(false);

                //当点击取消订单按钮后，取消订单按钮隐藏
                hideCancelOrderView();
            }
        });
        orderCancelReasonInputDialog.show();
    }

    /**
     * 跳转到购物车界面
     */
    private void gotoShoppingCarFragment() {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        // Flag 1 is FragmentManager.POP_BACK_STACK_INCLUSIVE: if an entry named after
        // ShoppingCarFragment exists it and everything above it are popped and true is returned;
        // otherwise a new cart replaces the container.
        if(!fragmentManager.popBackStackImmediate(ShoppingCarFragment.class.getName(), 1)) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.fragment_view, new ShoppingCarFragment());
            // The entry is named after this fragment, so back from the cart returns to this order.
            fragmentTransaction.addToBackStack(PurchaseOrderDetailFragment.class.getName());
            fragmentTransaction.commit();
        }
    }

    /**
     * 进入订单详情的基本信息
     */
    private void gotoOrderBaseInfoFragment(){
        // The base info fragment gets the same order; back returns here through the entry named
        // after this fragment.
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        PurchaseOrderBaseInfoFragment purchaseOrderBaseInfoFragment=new PurchaseOrderBaseInfoFragment();
        Bundle bundle=new Bundle();
        bundle.putParcelable("orderBean",orderData);
        purchaseOrderBaseInfoFragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.fragment_view, purchaseOrderBaseInfoFragment);
        fragmentTransaction.addToBackStack(PurchaseOrderDetailFragment.class.getName());
        fragmentTransaction.commit();
    }

    /**
     * 跳转到商品浏览界面
     * @param isAddToOrder 是否是往订单里添加商品
     */
    private void gotoProductsBrowsingFragment(boolean isAddToOrder) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        ProductsBrowsingFragment productsBrowsingFragment = new ProductsBrowsingFragment();
        // Only when adding to this order does the browser get the source fragment's name and the
        // order, so it can add products to it.
        if (isAddToOrder) {
            Bundle bundle = new Bundle();
            bundle.putString("fromFragment", "PurchaseOrderDetailFragment");
            bundle.putParcelable("orderBean", orderData);
            productsBrowsingFragment.setArguments(bundle);
        }
        fragmentTransaction.replace(R.id.fragment_view, productsBrowsingFragment);
        fragmentTransaction.addToBackStack(PurchaseOrderDetailFragment.class.getName());
        fragmentTransaction.commit();
    }

    /**
     * 跳转到工作流
     */
    public void gotoWorkflow(Context context,OrderDetailButtonSetAttribute item) {
        // Removes the link's scheme prefix; a blank remainder shows a form-missing toast,
        // otherwise it must parse as a UUID, or fromString throws, before RtxFragmentActivity is
        // started through the given context.
        String workflowids = item.getLink().replace("xw-affairs://", "");
        if (StringUtil.isBlank(workflowids)) {
            Toast toast = Toast.makeText(context, context.getString(R.string.form_no_exist), Toast.LENGTH_SHORT);
            if (!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast((Toast) toast);
            }
        } else {
            UUID workflowId = UUID.fromString(workflowids);
            int enterpriseNum = UserProxy.getEnterpriseNumber();
            // 打开工作流
            Intent intent = new Intent(context, RtxFragmentActivity.class);
            intent.putExtra("workflowid", workflowId);
            intent.putExtra("enterprisenumber", enterpriseNum);
            //构建传参
            Entity.RowObj values=null;
            // uploadFields maps item codes to the parameter names the workflow expects.
            Map<String, String > uploadFields=item.getUploadFields();
            ArrayList<String> params = packageParams(values,uploadFields);
            intent.putStringArrayListExtra("params", params);
            context.startActivity(intent);
        }
    }


    /**
     * 工作流构建传参
     */
    private ArrayList<String> packageParams(Entity.RowObj values, Map<String, String > uploadFields) {
        // Builds an alternating name and value list: each dictionary entry whose Itemcode is a key
        // in uploadFields adds the mapped name and then its Itemname, so {"A":"x"} and an entry
        // with code "A" and name "n" give ["x","n"]; null values yield an empty list.
        ArrayList<String> params = new ArrayList<>();
        if(values!=null) {
            for (Entity.DictionaryObj dictionaryObj : values.Values) {
                if (uploadFields.containsKey(dictionaryObj.Itemcode)) {
                    params.add(uploadFields.get(dictionaryObj.Itemcode));
                    params.add(dictionaryObj.Itemname);
                }
            }
        }
        return params;
    }

    /**
     * These lifecycle overrides call the superclass and then report the event to VdsAgent; they
     * add no other behaviour.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        VdsAgent.onFragmentHiddenChanged(this, hidden);
    }

    @Override
    public void onPause() {
        super.onPause();
        VdsAgent.onFragmentPause(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        VdsAgent.onFragmentResume(this);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        VdsAgent.setFragmentUserVisibleHint(this, isVisibleToUser);
    }

}
