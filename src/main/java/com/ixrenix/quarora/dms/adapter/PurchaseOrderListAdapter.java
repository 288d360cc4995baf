/*
 * Shows a RecyclerView list of purchase orders. Each row's text fields and footer buttons come
 * either from the OrderBean itself or from server-supplied content and button attributes plus a
 * parallel table of row values. Callers set the order list, the optional attributes and the row
 * objects through the setters before the list is bound. setRowObjs builds a lower-cased item-code
 * to column-index map that parseContent later uses to pull a value out of each row. Button clicks
 * either run task events whose follow-up callbacks open the detail fragment, a success dialog or a
 * toast, or launch a workflow activity with parameters taken from the row. Fragment navigation
 * casts the context to DmsActivity and replaces its fragment_view container.
 */
package com.ixrenix.quarora.dms.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import com.ixrenix.quarora.dms.attributes.DmsOrderListContentAttribute;
import com.ixrenix.quarora.dms.attributes.OrderListButtonSetAttribute;
import com.ixrenix.quarora.dms.bean.OrderBean;
import com.ixrenix.quarora.dms.dialog.OrderCancelReasonInputDialog;
import com.ixrenix.quarora.dms.fragments.ProductsBrowsingFragment;
import com.ixrenix.quarora.dms.fragments.PurchaseOrderDetailFragment;
import com.ixrenix.quarora.dms.fragments.PurchaseOrderListFragment;
import com.ixrenix.quarora.dms.fragments.ShoppingCarFragment;
import com.ixrenix.quarora.dms.interfaces.EventTaskFollowUpAction;
import com.ixrenix.quarora.dms.taskevent.BuyAgainTaskEvent;
import com.ixrenix.quarora.dms.taskevent.CheckBizRelationTaskEvent;
import com.ixrenix.quarora.dms.taskevent.DmsBaseTaskEvent;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.ui.base.RtxFragmentActivity;
import com.ixrenix.quarora.widget.NoDoubleClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.Vector;

import net.quarora.baseutils.ImageUtils;
import net.quarora.baseutils.StringUtil;
import net.quarora.baseutils.concurrent.TaskExecutor;

public class PurchaseOrderListAdapter extends RecyclerView.Adapter<PurchaseOrderListAdapter.PurchaseOrderViewHolder> {

    /**
     * Holds the most recently inflated row view. popupBuyAgainSuccessedDialog sizes its window
     * from this view's width, so the width comes from whichever row was inflated last.
     */
    private View itemView;
    private Context context;
    /**
     * Raw list of orders. onBindViewHolder casts each element to OrderBean and getItemCount reads
     * its size, so it must be set before the RecyclerView asks for items.
     */
    private List orderDataLsit;
    /**
     * Optional per-field display rules. When this is null or empty, the row falls back to the
     * OrderBean's own formatted values and gets the tap-to-detail listener.
     */
    private Vector<DmsOrderListContentAttribute> orderListContents;
    /**
     * Optional footer button rules. When non-empty, a built-in button stays visible only if its
     * type appears here.
     */
    private Vector<OrderListButtonSetAttribute> orderListButtonSetAttributes;
    /**
     * Tabular row data read by adapter position: Values[position] is taken as the row for the
     * order at that position in orderDataLsit.
     */
    private Entity.DataSourceMessageOutputObj rowObjs;

    /**
     * Maps lower-cased Itemcode to its column index. It is built from the first row only, so every
     * row is assumed to share that column order.
     */
    private Map<String,Integer> dicObjIndexMap;

    /**
     * The context must be a DmsActivity, because the fragment navigation methods cast it.
     */
    public PurchaseOrderListAdapter(Context context) {
        this.context = context;
    }

    public void setOrderDataLsit(List orderDataLsit) {
        this.orderDataLsit = orderDataLsit;
    }

    public void setOrderListContents(Vector<DmsOrderListContentAttribute> orderListContents) {
        this.orderListContents = orderListContents;
    }

    public void setOrderButtonSet(Vector<OrderListButtonSetAttribute> orderListButtonSetAttributes) {
        this.orderListButtonSetAttributes = orderListButtonSetAttributes;
    }

    /**
     * Replaces the row data and rebuilds the lookup map from scratch. For example, first-row
     * Itemcodes "OrderNo" and "Brand" give the map {"orderno"=0, "brand"=1}.
     */
    public void setRowObjs(Entity.DataSourceMessageOutputObj rowObjs) {
        this.rowObjs = rowObjs;
        //可能要放到rowobjs的地方去
        dicObjIndexMap = new HashMap<String, Integer>();
        if(rowObjs != null &&rowObjs.Values!=null &&rowObjs.Values.length>0){
            Entity.RowObj values = rowObjs.Values[0];
            if(values != null &&values.Values!=null){
                for(int i=0;i<values.Values.length;i++){
                    Entity.DictionaryObj dictionaryObj = values.Values[i];
                    // Codes that differ only in case collapse to one key, and the later column
                    // index wins.
                    dicObjIndexMap.put(dictionaryObj.Itemcode.toLowerCase(),i);
                }
            }
        }
    }

    @Override
    public PurchaseOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because RecyclerView attaches the row itself.
        itemView = LayoutInflater.from(context).inflate(R.layout.purchase_order_list_item, parent, false);
        return new PurchaseOrderViewHolder(itemView);
    }


    @Override
    public void onBindViewHolder(final PurchaseOrderViewHolder holder, final int position) {
        // Every element must be an OrderBean or this cast throws ClassCastException.
        final OrderBean orderBean = (OrderBean) orderDataLsit.get(position);

        // Visibility and padding are reset first because holders are recycled. Without this, a row
        // could keep buttons that belonged to an earlier order's status.
        holder.tvModifyOrder.setVisibility(View.GONE);
        holder.tvReceiveConfirm.setVisibility(View.GONE);
        holder.cancelOrder.setVisibility(View.GONE);
        holder.tvBuyAgain.setVisibility(View.VISIBLE);
        holder.tvOrderStatus.setPadding(0,0,0,0);
        //刚开始给底部前三个按钮赋值状态
        switch (orderBean.getOrderStatus()) {
            case OrderBean.ORDER_STATUS_TOBE_VERIFY:
            case OrderBean.ORDER_STATUS_VERIFY_FAILED:
                if(orderBean.isMySelf()) {
                    holder.tvModifyOrder.setVisibility(View.VISIBLE);
                    holder.cancelOrder.setVisibility(View.VISIBLE);
                    holder.tvOrderStatus.setPadding(0,0, ImageUtils.dip2px(context,20),0);
                }
                break;
            case OrderBean.ORDER_STATUS_PART_DELIVER:
            case OrderBean.ORDER_STATUS_ALL_DELIVER:
                holder.tvReceiveConfirm.setVisibility(View.VISIBLE);
                break;
            case OrderBean.ORDER_STATUS_PART_ARRIVAL:
                if (orderBean.getCountFlag() > 0)
                    holder.tvReceiveConfirm.setVisibility(View.VISIBLE);
                break;
        }

        holder.tvModifyOrder.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                //先进行校验,校验成功再进入订单详情页面准备修改订单
                //进行商家、品牌等业务校验
                DmsBaseTaskEvent taskEvent = new CheckBizRelationTaskEvent(context, orderBean);
                taskEvent.setEventTaskFollowUpAction(new EventTaskFollowUpAction() {
                    @Override
                    public void executeAction(Object... args) {
                        boolean isAvailable = (boolean) args[0];
                        String reasonMsg = (String) args[1];

                        if (isAvailable) {
                            Bundle bundle = new Bundle();
                            // STATUS_EDIT opens the detail page in edit mode. The plain row tap
                            // further down passes no status key.
                            bundle.putInt("status", PurchaseOrderDetailFragment.STATUS_EDIT);
                            bundle.putParcelable("orderBean", orderBean);
                            gotoPurchaseOrderDetailFragment(bundle);
                        } else {
                            Toast toast=Toast.makeText(context, reasonMsg, Toast.LENGTH_SHORT);
                            if(!(toast instanceof Toast)) {
                                toast.show();
                            } else {
                                VdsAgent.showToast((Toast)toast);
                            }
                        }


                    }
                });
                // TaskExecutor runs the event. Only the follow-up callback acts on the result.
                TaskExecutor.execute(taskEvent, null);

            }
        });

        // Re-reads the order from the list at the bind-time position when the click happens.
        holder.tvReceiveConfirm.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                ((OrderBean) orderDataLsit.get(position)).gotoReceiveConfirmWorkflow(context);
            }
        });

        holder.cancelOrder.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // The position is passed along so the row can be refreshed after the cancel dialog
                // reports a status change.
                popupCancelReasonDialog(orderBean, position);
            }
        });

        holder.tvBuyAgain.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                // args[0] is the success flag and args[1] the message. Success opens the
                // three-choice dialog, and failure shows the message as a toast.
                DmsBaseTaskEvent taskEvent = new BuyAgainTaskEvent(context,orderBean);
                taskEvent.setEventTaskFollowUpAction(new EventTaskFollowUpAction() {
                    @Override
                    public void executeAction(Object... args) {
                        boolean isSuccessed = (boolean) args[0];
                        String resultMsg = (String) args[1];

                        if (isSuccessed){
                            popupBuyAgainSuccessedDialog(itemView);
                        } else {
                            Toast toast=Toast.makeText(context, resultMsg, Toast.LENGTH_SHORT);
                            if(!(toast instanceof Toast)) {
                                toast.show();
                            } else {
                                VdsAgent.showToast((Toast)toast);
                            }
                        }
                    }
                });
                TaskExecutor.execute(taskEvent, null);
            }
        });

        // The row is picked by adapter position. The only guard is against null or empty data, so
        // rowObjs needs at least as many rows as there are orders.
        Entity.RowObj rowObj = null;
        if (rowObjs != null && rowObjs.Values != null && rowObjs.Values.length > 0) {
           rowObj = rowObjs.Values[position];
        }

        // Attribute ids "1" to "4" drive the order code, status, brand and total price views. A vi
        // of "0" hides the view and anything else shows it. The text is the label plus the
        // resolved content. Example: text "Brand: " with content "brand", found in the map at
        // index 1, gives "Brand: " followed by that row's column 1 Itemname.
        if (orderListContents != null && orderListContents.size() > 0) {
            for (DmsOrderListContentAttribute item : orderListContents) {
                switch (item.getId()) {
                    case "1":
                        if ("0".equals(item.getVi())){
                            holder.tvOrderCode.setVisibility(View.GONE);
                        } else {
                            holder.tvOrderCode.setVisibility(View.VISIBLE);
                        }
                        holder.tvOrderCode.setText(item.getText() + parseContent(rowObj,item.getContent()));
                        break;
                    case "2":
                        if ("0".equals(item.getVi())){
                            holder.tvOrderStatus.setVisibility(View.GONE);
                        } else {
                            holder.tvOrderStatus.setVisibility(View.VISIBLE);
                        }
                        holder.tvOrderStatus.setText(item.getText() + parseContent(rowObj, item.getContent()));
                        break;
                    case "3":
                        if ("0".equals(item.getVi())){
                            holder.tvBrandName.setVisibility(View.GONE);
                        } else {
                            holder.tvBrandName.setVisibility(View.VISIBLE);
                        }
                        holder.tvBrandName.setText(item.getText() + parseContent(rowObj, item.getContent()));
                        break;
                    case "4":

                        if ("0".equals(item.getVi())){
                            holder.tvOrderTotoalPrice.setVisibility(View.GONE);
                        } else {
                            holder.tvOrderTotoalPrice.setVisibility(View.VISIBLE);
                        }
                        holder.tvOrderTotoalPrice.setText(item.getText() + parseContent(rowObj, item.getContent()));
                        break;
                }
            }
        } else {
            // Fallback formatting uses string resources filled from the OrderBean's own getters.
            holder.tvOrderStatus.setText(orderBean.getOrderStatusName());
            holder.tvOrderCode.setText(String.format(context.getString(R.string.order_code), orderBean.formatOrderCode()));
            holder.tvBrandName.setText(String.format(context.getString(R.string.order_brand_name), orderBean.getBranchName()));
            holder.tvOrderTotoalPrice.setText(String.format(context.getString(R.string.order_total_price), orderBean.getOrderPriceStr()));

            /**
             * 点击进入订单详情页面
             */
            holder.orderDescriptionLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    // Opens the detail page with only the order and no status key, unlike the edit
                    // path.
                    Bundle bundle = new Bundle();
                    bundle.putParcelable("orderBean", orderBean);
                    gotoPurchaseOrderDetailFragment(bundle);
                }
            });
        }

        // Types "1" to "3" restyle buy again, modify and receive confirm, and type "4" fills the
        // next free custom slot. Afterwards, a built-in button whose type never appeared is
        // hidden; this can only hide buttons, never re-show one the status logic hid.
        if (null != orderListButtonSetAttributes && orderListButtonSetAttributes.size() > 0) {
            // Counts type "4" entries, so the first goes to slot 1 (tvCustom01), the second to
            // slot 2, and so on.
            int custombutton = 0;//自定义按钮的序号
            StringBuffer types = new StringBuffer();
            for (int i = 0; i < orderListButtonSetAttributes.size(); i++) {
                OrderListButtonSetAttribute item = orderListButtonSetAttributes.get(i);
                switch (item.getType()) {
                    case "1":
                        setButtonTextColor(holder.tvBuyAgain,item.getColor());
                        break;
                    case "2":
                        setButtonTextColor(holder.tvModifyOrder,item.getColor());
                        break;
                    case "3":
                        setButtonTextColor(holder.tvReceiveConfirm,item.getColor());
                       break;
                    case "4":
                        setTvCustomAttribute(item,holder,custombutton,position);
                        custombutton++;
                        break;
                }
                // Types are concatenated. For example, attributes of types 1 and 4 give "14",
                // which keeps buy again and hides modify and receive confirm.
                types.append(item.getType());

            }

            if (!types.toString().contains("1")) {
                holder.tvBuyAgain.setVisibility(View.GONE);
            }
            if (!types.toString().contains("2")) {
                holder.tvModifyOrder.setVisibility(View.GONE);
            }
            if (!types.toString().contains("3")) {
                holder.tvReceiveConfirm.setVisibility(View.GONE);
            }
        }

    }

    /**
     * 设置custom的文字相关属性
     * @param item
     * @param holder
     * @param position
     * @param itemPosition
     */
    private void setTvCustomAttribute(OrderListButtonSetAttribute item, final  PurchaseOrderViewHolder holder, final int position, final int itemPosition) {
        // position is the zero-based custom slot, so adding one matches getTvCustom's 1 to 4.
        // itemPosition is the adapter position used later to pick the row data.
        TextView tvCustom = holder.getTvCustom(position+1);
        setButtonTextColor(tvCustom,item.getColor());
        tvCustom.setOnClickListener(new NoDoubleClickListener() {
            @Override
            public void onNoDoubleClick(View v) {
                    // A blank link makes the button do nothing when clicked.
                    if (StringUtil.isNotBlank(item.getLink())) {
                        gotoWorkflow(context, item, itemPosition);
                    }
            }
        });
        tvCustom.setText(item.getText());
        // A custom slot is made visible only when a type "4" attribute targets it.
        tvCustom.setVisibility(View.VISIBLE);
    }

    /**
     * 根据对应的bool值设置底部button文字字体颜色
     * @param textView
     * @param color
     */
    private void setButtonTextColor(TextView textView,String color) {
        // "1" gives the highlighted text colour and selected background. Any other value, null
        // included, gives the neutral colour and unselected background.
        if("1".equals(color)) {
            textView.setTextColor(Color.parseColor("#FF5B00"));
            textView.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.bg_texttag_icon_selected_item));
        } else {
            textView.setTextColor(Color.parseColor("#3F3F3F"));
            textView.setBackgroundDrawable(ContextCompat.getDrawable(context, R.drawable.bg_texttag_icon_unselected_item));
        }

    }

    /**
     * 进入对应的workflow表单
     *
     * @param context
     * @param item
     * @param position
     */
    public void gotoWorkflow(Context context, OrderListButtonSetAttribute item, int position) {
        // Strips the scheme prefix to get the workflow id. A link that is only the prefix leaves a
        // blank string and leads to the form-missing toast.
        String guuid = item.getLink().replace("xw-affairs://", "");
        if (StringUtil.isBlank(guuid)) {
            Toast toast=Toast.makeText(context, context.getString(R.string.form_no_exist), Toast.LENGTH_SHORT);
            if(!(toast instanceof Toast)) {
                toast.show();
            } else {
                VdsAgent.showToast((Toast)toast);
            }

        } else {
            // UUID.fromString throws IllegalArgumentException if what remains is not in UUID form.
            UUID workflowid = UUID.fromString(guuid);
            int enterprisenumber = UserProxy.getEnterpriseNumber();
            //跳转到RtxFragmentActivity
            Intent intent = new Intent(context, RtxFragmentActivity.class);
            intent.putExtra("workflowid", workflowid);
            intent.putExtra("enterprisenumber", enterprisenumber);

            // The same by-position row lookup as in onBindViewHolder, using the adapter position
            // captured at bind time.
            Entity.RowObj rowObj = null;
            if (rowObjs != null && rowObjs.Values != null && rowObjs.Values.length > 0) {
                rowObj = rowObjs.Values[position];
            }
            // The upload fields map a row Itemcode to the parameter name sent to the workflow.
            Map<String, String> list = item.getUploadFields();
            List<String> params = packageParams(rowObj, list);
            // The cast holds because packageParams always returns an ArrayList.
            intent.putStringArrayListExtra("params", (ArrayList<String>) params);
            context.startActivity(intent);
        }
    }

    /**
     * Builds a flat list that alternates parameter name and value, in the row's column order.
     * Example: upload fields {"OrderNo"="code"} and a row column OrderNo with Itemname "A1" give
     * ["code", "A1"]. Matching here is case-sensitive, unlike dicObjIndexMap. A null row gives an
     * empty list.
     */
    private ArrayList<String> packageParams(Entity.RowObj rowObj, Map<String,String> list) {
        ArrayList<String> params = new ArrayList<>();

        if (rowObj != null) {
            Entity.DictionaryObj[] dictionaryObjs = rowObj.Values;
            for (Entity.DictionaryObj dictionaryObj : dictionaryObjs) {
                if (list.containsKey(dictionaryObj.Itemcode)) {
                    params.add(list.get(dictionaryObj.Itemcode));
                    params.add(dictionaryObj.Itemname);
                }
            }
        }
        return params;
    }

    /**
     * Treats content as a column code, matched case-insensitively. If the code is known, it
     * returns that row's Itemname; otherwise the content itself is returned as literal text.
     */
    private String parseContent(Entity.RowObj rowObj,String content) {



            if(StringUtil.isNotBlank(content) && dicObjIndexMap !=null && dicObjIndexMap.containsKey(content.toLowerCase())) {
                int index = dicObjIndexMap.get(content.toLowerCase());
                // Reaching this line needs a non-null rowObj, since a matching code dereferences
                // it.
                return rowObj.Values[index].Itemname;
            }
        return content;

    }

    /**
     * The dialog is shown before its window gets the custom layout. The three buttons are then
     * looked up from that layout through the dialog.
     */
    private void popupBuyAgainSuccessedDialog(View v) {
        AlertDialog dialog = new AlertDialog.Builder(context).create();
        if (!(dialog instanceof AlertDialog)) {
            dialog.show();
        } else {
            VdsAgent.showDialog((AlertDialog) dialog);
        }
        Window window = dialog.getWindow();
        window.setContentView(R.layout.purchas_order_popup_window);
        //宽高等属性必须在设置布局之后进行
        window.setLayout(v.getWidth() * 2 / 3, ViewGroup.LayoutParams.WRAP_CONTENT);
        TextView tv_gotoProductsBrowsing = (TextView) dialog.findViewById(R.id.tv_gotoProductsBrowsing);
        TextView tv_gotoShopping = (TextView) dialog.findViewById(R.id.tv_gotoShopping);
        TextView tv_cancel = (TextView) dialog.findViewById(R.id.tv_cancel);
        tv_gotoProductsBrowsing.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                gotoProductsBrowsingFragment();
                dialog.dismiss();
            }
        });
        tv_gotoShopping.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                gotoShoppingCarFragment();
                dialog.dismiss();
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                dialog.dismiss();
            }
        });
        // Touching outside does not dismiss the dialog, so it closes only through one of its
        // buttons or the system back action.
        dialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Replaces the container and pushes a back-stack entry named after the list fragment, so back
     * returns to the order list.
     */
    private void gotoProductsBrowsingFragment() {
        FragmentManager fragmentManager = ((DmsActivity) context).getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        ProductsBrowsingFragment productsBrowsingFragment = new ProductsBrowsingFragment();
        fragmentTransaction.replace(R.id.fragment_view, productsBrowsingFragment);
        fragmentTransaction.addToBackStack(PurchaseOrderListFragment.class.getName());
        fragmentTransaction.commit();
    }

    private void gotoShoppingCarFragment() {
        FragmentManager fragmentManager = ((DmsActivity) context).getSupportFragmentManager();
        // Flag 1 is POP_BACK_STACK_INCLUSIVE. It pops down to and including the latest entry named
        // after ShoppingCarFragment. If no such entry exists it returns false, and a new cart
        // fragment is pushed instead.
        boolean isPopped = fragmentManager.popBackStackImmediate(ShoppingCarFragment.class.getName(), 1);
        if (!isPopped) {
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            ShoppingCarFragment shoppingCarFragment = new ShoppingCarFragment();
            fragmentTransaction.replace(R.id.fragment_view, shoppingCarFragment);
            fragmentTransaction.addToBackStack(PurchaseOrderListFragment.class.getName());
            fragmentTransaction.commit();
        }
    }

    /**
     * The bundle carries the parcelled order and, for editing, the status flag that the detail
     * fragment reads as arguments.
     */
    private void gotoPurchaseOrderDetailFragment(Bundle bundle) {
        FragmentManager fragmentManager = ((DmsActivity) context).getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        PurchaseOrderDetailFragment purchaseOrderDetailFragment = new PurchaseOrderDetailFragment();
        purchaseOrderDetailFragment.setArguments(bundle);
        fragmentTransaction.replace(R.id.fragment_view, purchaseOrderDetailFragment);
        fragmentTransaction.addToBackStack(PurchaseOrderListFragment.class.getName());
        fragmentTransaction.commit();
    }

    private void popupCancelReasonDialog(final OrderBean orderBean, final int position) {
        //取消订单跳转到相应的填写原因的对话框
        OrderCancelReasonInputDialog orderCancelReasonInputDialog = new OrderCancelReasonInputDialog(context, orderBean);
        orderCancelReasonInputDialog.setUpdateOrderStatusListener(new OrderCancelReasonInputDialog.UpdateOrderStatusListener() {
            @Override
            public void updateOrderStatus() {
                // Re-binds only this row so its status-dependent buttons update. It uses the
                // position captured when the row was bound.
                notifyItemChanged(position);
            }
        });
        orderCancelReasonInputDialog.show();
    }

    @Override
    public int getItemCount() {
        // orderDataLsit must be set before the RecyclerView queries the count, or this call fails
        // on null.
        return orderDataLsit.size();
    }

    /**
     * Caches every view of a row once, so binding does no repeated lookups. The four custom text
     * views are reached through getTvCustom.
     */
    class PurchaseOrderViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout orderDescriptionLayout;
        TextView tvOrderCode, tvOrderStatus, tvBrandName, tvOrderTotoalPrice;
        TextView tvBuyAgain,tvModifyOrder,tvReceiveConfirm;
        ImageView cancelOrder;

        LinearLayout orderBottom;
        TextView tvCustom01, tvCustom02,tvCustom03,tvCustom04;


        public PurchaseOrderViewHolder(View itemView) {
            super(itemView);
            orderDescriptionLayout = (RelativeLayout) itemView.findViewById(R.id.order_description_layout);
            tvOrderCode = (TextView) itemView.findViewById(R.id.order_code);
            tvOrderStatus = (TextView) itemView.findViewById(R.id.order_status);
            tvBrandName = (TextView) itemView.findViewById(R.id.tv_order_brand_name);
            tvOrderTotoalPrice = (TextView) itemView.findViewById(R.id.tv_order_totoal_price);
            tvBuyAgain = (TextView) itemView.findViewById(R.id.buy_agian);
            tvModifyOrder = (TextView) itemView.findViewById(R.id.modify_order);
            tvReceiveConfirm = (TextView) itemView.findViewById(R.id.receive_confirm);
            cancelOrder = (ImageView) itemView.findViewById(R.id.cancel_order);
            orderBottom = (LinearLayout)itemView.findViewById(R.id.rl_order_bottom);
            tvCustom01 = (TextView) itemView.findViewById(R.id.custom_textview_01);
            tvCustom02 = (TextView) itemView.findViewById(R.id.custom_textview_02);
            tvCustom03 = (TextView) itemView.findViewById(R.id.custom_textview_03);
            tvCustom04 = (TextView) itemView.findViewById(R.id.custom_textview_04);

        }

        /**
         * Slots 1 to 4 map to the four custom views. Any other number returns tvCustom01, so a
         * fifth type "4" attribute overwrites the first slot.
         */
        public TextView getTvCustom(int i) {
            switch(i) {
                case 1:
                    return tvCustom01;
                case 2:
                    return tvCustom02;
                case 3:
                    return tvCustom03;
                case 4:
                    return tvCustom04;
            }
            return tvCustom01;
        }
    }
}
