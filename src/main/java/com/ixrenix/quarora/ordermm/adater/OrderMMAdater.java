/*
 * Feeds a RecyclerView with order rows, each an OrderMMData shown either as a product row with a
 * selection checkbox or as a gift row without one. getItemViewType picks the layout from the
 * isGift flag and onCreateViewHolder inflates it. onBindViewHolder then fills in the image, the
 * activity name, the product name and a vertical stack of text-edit or spinner cells built from
 * the row's item list. The cells for a holder are kept in a Map stored as the cell layout's tag,
 * so a recycled holder can rebind them by index instead of rebuilding views. Checkbox taps and
 * cell edits write into the OrderMMData and report it through OnOrderItemUpdateListener.
 */
package com.ixrenix.quarora.ordermm.adater;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.squareup.picasso.Picasso;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.ordermm.entity.OrderMMData;
import com.ixrenix.quarora.ordermm.ordercell.OrderCell;
import com.ixrenix.quarora.ordermm.ordercell.OrderSpinnerCell;
import com.ixrenix.quarora.ordermm.ordercell.OrderTextEditCell;
import com.ixrenix.quarora.ordermm.util.OrderMMImagePopWindow;
import com.ixrenix.quarora.ordermm.util.OrderMMUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import net.quarora.baseutils.StringUtil;

/**
 * The adapter is also the click listener set on every inflated row view in onCreateViewHolder.
 */
public class OrderMMAdater extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {


    /**
     * Handed to each OrderTextEditCell constructor. Spinner cells are built without it.
     */
    private Handler handler;

    private Context context;

    /**
     * Created on the first large-image tap and reused for every later one, so only one popup
     * instance exists per adapter.
     */
    private OrderMMImagePopWindow orderMMImagePopWindow;

    /**
     * The empty Vector is replaced by whatever list the constructor receives. A null list is
     * treated as zero rows by getItemCount and skipped by the bind and view-type methods.
     */
    private List<OrderMMData> orderMMDataList = new Vector<OrderMMData>();

    /**
     * The listener is called without a null check on checkbox taps and is passed into every cell
     * at build time, so it should be set before rows are bound.
     */
    public void setOnOrderItemUpdateListener(OnOrderItemUpdateListener onOrderItemUpdateListener) {
        this.onOrderItemUpdateListener = onOrderItemUpdateListener;
    }

    private OnOrderItemUpdateListener onOrderItemUpdateListener;

    /**
     * Keeps the caller's list reference itself, so changes the caller makes to that list appear
     * after the RecyclerView is told to refresh.
     */
    public OrderMMAdater(Context context, List<OrderMMData> orderMMDataList) {
        this.context = context;
        this.orderMMDataList = orderMMDataList;
    }


    /**
     * Swaps the backing list only. Nothing here notifies the RecyclerView, so the caller has to
     * trigger the refresh.
     */
    public void setOrderMMDataList(List<OrderMMData> orderMMDataList) {
        this.orderMMDataList = orderMMDataList;

    }

    public void setItemOrderMMDataList(final int position) {

    }

    public void setItemRangeOrderMMDataList(final int positionStart, final int itemCount) {

    }


    /**
     * Receives the whole row's OrderMMData after a change in that row, either from the checkbox
     * here or from one of its cells.
     */
    public interface OnOrderItemUpdateListener {
        void onUpdate(OrderMMData data);
    }


    //根据是否赠品返回不同的type：0表示商品，1表示赠品（列表为空或isGift为空时也按赠品处理），根据type的值创建不同Holder
    @Override
    public int getItemViewType(int position) {
        int type;
        if (orderMMDataList != null && orderMMDataList.size() > 0) {
            OrderMMData orderMMData = orderMMDataList.get(position);
            // Only a non-null value other than "1" counts as a product. For example, isGift "0"
            // gives type 0, while "1" or null gives type 1.
            if (orderMMData.getIsGift() != null && !orderMMData.getIsGift().equals("1")) {
                type = VIEW_PRODUCT_ITEM;
            } else
                type = VIEW_GIFT_ITEM;
        } else {
            type = VIEW_GIFT_ITEM;
        }
        return type;
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The holder stays null for any view type other than the two constants, and
        // getItemViewType never returns any other value.
        RecyclerView.ViewHolder holder = null;
        View view = null;
        switch (viewType) {
            case VIEW_PRODUCT_ITEM://商品
                // Inflated with a null parent, so the root's XML layout params are not applied
                // against the RecyclerView.
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_mm_product_item_view, null);
                holder = new OrderProductViewHolder(view);
                break;
            case VIEW_GIFT_ITEM://赠品
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.order_mm_gift_item_view, null);
                holder = new OrderGiftViewHolder(view);
                break;
        }

        if (view != null) {//统一设置点击事件
            view.setOnClickListener(this);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A null or empty list binds nothing and leaves the holder showing whatever it had before.
        if (orderMMDataList != null && orderMMDataList.size() > 0) {
            final OrderMMData orderMMData = orderMMDataList.get(position);
            // Each row view carries the data object it currently shows as its tag.
            holder.itemView.setTag(orderMMData);
            if (holder instanceof OrderProductViewHolder) {
                final OrderProductViewHolder orderProductViewHolder = (OrderProductViewHolder) holder;
                setOrderProductContent(orderMMData, orderProductViewHolder);
            } else if (holder instanceof OrderGiftViewHolder) {
                final OrderGiftViewHolder orderGiftViewHolder = (OrderGiftViewHolder) holder;
                setOrderGiftContent(orderMMData, orderGiftViewHolder);

            }
        }
    }

    private void setOrderProductContent(final OrderMMData orderMMData, final OrderProductViewHolder orderProductViewHolder) {
        // The image area is used only when isShowImage is "1"; otherwise the image view is removed
        // from layout with GONE.
        if (orderMMData.getIsShowImage() != null && orderMMData.getIsShowImage().equals("1")) {
            orderProductViewHolder.image.setVisibility(View.VISIBLE);
            if (!StringUtil.isBlank(orderMMData.getImageUrl())) {
                // The tag records which URL this view was last bound to, and the click handler
                // compares against it.
                orderProductViewHolder.image.setTag(orderMMData.getImageUrl());
                // Picasso shows the failure drawable while loading and on error, and fit() scales
                // the picture to the view's measured size.
                Picasso.with(context).load(orderMMData.getImageUrl()).placeholder(R.drawable.ordermm_pictures_failed).error(R.drawable.ordermm_pictures_failed).fit().into(orderProductViewHolder.image);
                orderProductViewHolder.image.setClickable(true);
                orderProductViewHolder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        // The large picture opens only when the tag still equals this row's image
                        // URL and a non-blank large-image URL exists; otherwise the tap does
                        // nothing.
                        if (orderProductViewHolder.image.getTag() != null) {
                            if (orderProductViewHolder.image.getTag().equals(orderMMData.getImageUrl()) && StringUtil.isNotBlank(orderMMData.getBigImageUrl())) {
                                showBigPicture(orderProductViewHolder.image, orderMMData.getBigImageUrl());
                            }
                        }

                    }
                });
            } else {
                // With a blank URL, the failure drawable is set both as background and as bitmap,
                // and tapping is turned off.
                orderProductViewHolder.image.setBackgroundResource(R.drawable.ordermm_pictures_failed);
                orderProductViewHolder.image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ordermm_pictures_failed));
                orderProductViewHolder.image.setClickable(false);
            }
        } else {
            orderProductViewHolder.image.setVisibility(View.GONE);
        }


        // The box shows checked when the row is forced (selectType "1") or chosen (isSelected
        // "1"). For example, selectType "1" with isSelected "0" still shows checked.
        boolean isSelectCSData = (orderMMData.getSelectType() != null && orderMMData.getSelectType().equals("1")) || (orderMMData.getIsSelected() != null && orderMMData.getIsSelected().equals("1")) ? true : false;
        orderProductViewHolder.checkBox.setChecked(isSelectCSData);
        orderProductViewHolder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                // The new state comes from the stored isSelected value, not from the box: "1"
                // becomes unchecked, and anything else, null included, becomes checked. The result
                // is written back as "1" or "0" and reported to the listener.
                orderProductViewHolder.checkBox.setChecked(orderMMData.getIsSelected() != null && orderMMData.getIsSelected().equals("1") ? false : true);
                orderMMData.setIsSelected(orderProductViewHolder.checkBox.isChecked() ? "1" : "0");
                onOrderItemUpdateListener.onUpdate(orderMMData);
            }
        });
        // While the shared isRd flag is set, no row can be toggled. Otherwise only rows with
        // selectType "1" are locked, which keeps those rows in their checked state.
        if (OrderMMUtil.isRd){
            orderProductViewHolder.checkBox.setClickable(false);
        }else {
            orderProductViewHolder.checkBox.setClickable((orderMMData.getSelectType() != null && orderMMData.getSelectType().equals("1")) ? false : true);
        }


        // The activity label is hidden when the name is null or empty.
        if (orderMMData.getActivityName() != null && !orderMMData.getActivityName().equals("")) {
            orderProductViewHolder.activityMame.setVisibility(View.VISIBLE);
            orderProductViewHolder.activityMame.setText(orderMMData.getActivityName());
        } else {
            orderProductViewHolder.activityMame.setVisibility(View.GONE);
        }

        orderProductViewHolder.productName.setText(orderMMData.getProductName());


        // Cells are built when a holder is first bound, or rebuilt when the row's item types at
        // each position differ from the cells the holder already has. Otherwise a recycled holder
        // keeps its cells and rebinds them by list index.
        if (!cellsMatch(orderProductViewHolder.cellLayout, orderMMData.getItemDataList())) {
            List<OrderMMData.BaseItemData> mBaseItemDataList = orderMMData.getItemDataList();
            orderProductViewHolder.cellLayout.removeAllViews();
            Map<Integer, OrderCell> subItemViewMap = new HashMap();
            // Items that are neither EditItemData nor CSItemData get no cell and no map entry, so
            // the map keys follow list positions with gaps; for example, [edit, other, spinner]
            // gives keys 0 and 2.
            for (int i = 0; i < mBaseItemDataList.size(); i++) {
                OrderMMData.BaseItemData baseItemData = mBaseItemDataList.get(i);
                if (baseItemData instanceof OrderMMData.EditItemData) {
                    // Each cell creates its view, fills it from its item data, and returns it. The
                    // view is appended, so cells stack in list order.
                    OrderCell dynamicView = new OrderTextEditCell((OrderMMData.EditItemData) baseItemData, onOrderItemUpdateListener, orderMMData,handler);
                    orderProductViewHolder.cellLayout.addView(dynamicView.buildItemView(context).bindData(context).getItemView());
                    subItemViewMap.put(i, dynamicView);
                }
                if (baseItemData instanceof OrderMMData.CSItemData) {
                    OrderCell dynamicView = new OrderSpinnerCell((OrderMMData.CSItemData) baseItemData, onOrderItemUpdateListener, orderMMData);
                    orderProductViewHolder.cellLayout.addView(dynamicView.buildItemView(context).bindData(context).getItemView());
                    subItemViewMap.put(i, dynamicView);
                }
            }
            // cellsMatch and later rebinds of this holder read this map back from the tag.
            orderProductViewHolder.cellLayout.setTag(subItemViewMap);

            // The name view's tag is set from the activity id and product id of the row now bound.
            orderProductViewHolder.productName.setTag(orderMMData.getActivityId()+orderMMData.getProductId());
        } else {
            List<OrderMMData.BaseItemData> mBaseItemDataList = orderMMData.getItemDataList();
            // cellsMatch has already confirmed that each edit or spinner index maps to a cell of
            // the same class, so the casts below line up with the items.
            Map<Integer, OrderCell> subItemViewMap = (Map<Integer, OrderCell>) orderProductViewHolder.cellLayout.getTag();
            for (int i = 0; i < mBaseItemDataList.size(); i++) {

                OrderMMData.BaseItemData baseItemData = mBaseItemDataList.get(i);
                if (baseItemData instanceof OrderMMData.EditItemData) {
                    OrderTextEditCell dynamicViewHolder = (OrderTextEditCell) subItemViewMap.get(i);
                    // The setters point the existing cell at the new row's item and row objects
                    // before bindData refreshes its views. The listener and handler given at
                    // construction stay as they were.
                    dynamicViewHolder.setEditItemData((OrderMMData.EditItemData) baseItemData);
                    dynamicViewHolder.setOrderMMData(orderMMData);
                    dynamicViewHolder.bindData(context);
                }
                if (baseItemData instanceof OrderMMData.CSItemData) {
                    OrderSpinnerCell dynamicViewHolder = (OrderSpinnerCell) subItemViewMap.get(i);
                    dynamicViewHolder.setCsItemData((OrderMMData.CSItemData) baseItemData);
                    dynamicViewHolder.setOrderMMData(orderMMData);
                    dynamicViewHolder.bindData(context);
                }
            }

            orderProductViewHolder.productName.setTag(orderMMData.getActivityId()+orderMMData.getProductId());
        }
    }

    /**
     * Returns false when the layout has no cells or its tag is not a Map. It returns true only
     * when each edit and spinner item's index holds a cell of the matching class and the number of
     * such items equals the map size. For example, items [edit, spinner] against {0: text-edit, 1:
     * spinner} give count 2 and size 2, so true. Items [edit] against the same map give 1 against
     * 2, so false, and the holder is rebuilt.
     */
    private boolean cellsMatch(LinearLayout cellLayout, List<OrderMMData.BaseItemData> itemDataList) {
        if (cellLayout.getChildCount() <= 0 || !(cellLayout.getTag() instanceof Map)) {
            return false;
        }
        Map<Integer, OrderCell> map = (Map<Integer, OrderCell>) cellLayout.getTag();
        int count = 0;
        for (int i = 0; i < itemDataList.size(); i++) {
            OrderMMData.BaseItemData baseItemData = itemDataList.get(i);
            if (baseItemData instanceof OrderMMData.EditItemData) {
                if (!(map.get(i) instanceof OrderTextEditCell)) return false;
                count++;
            }
            if (baseItemData instanceof OrderMMData.CSItemData) {
                if (!(map.get(i) instanceof OrderSpinnerCell)) return false;
                count++;
            }
        }
        return count == map.size();
    }

    private void setOrderGiftContent(final OrderMMData orderMMData, final OrderGiftViewHolder orderGiftViewHolder) {

        // A gift row with an image shows the product area and hides the gift badge, keeping its
        // space with INVISIBLE. Without an image, the badge shows and the product area is removed.
        if (orderMMData.getIsShowImage() != null && orderMMData.getIsShowImage().equals("1")) {
            orderGiftViewHolder.productRelayout.setVisibility(View.VISIBLE);
            orderGiftViewHolder.giftSign.setVisibility(View.INVISIBLE);
            // Here the tag is set before the blank check, so a blank URL also replaces the
            // previous tag.
            orderGiftViewHolder.image.setTag(orderMMData.getImageUrl());
            if (!StringUtil.isBlank(orderMMData.getImageUrl())) {
                Picasso.with(context).load(orderMMData.getImageUrl()).placeholder(R.drawable.ordermm_pictures_failed).error(R.drawable.ordermm_pictures_failed).fit().into(orderGiftViewHolder.image);
                orderGiftViewHolder.image.setClickable(true);
                orderGiftViewHolder.image.setOnClickListener(new View.OnClickListener() {
                    @Override
                    @Instrumented
                    public void onClick(View view) {
                        VdsAgent.onClick(this, view);
                        if (orderGiftViewHolder.image.getTag() != null) {
                            if (orderGiftViewHolder.image.getTag().equals(orderMMData.getImageUrl()) && StringUtil.isNotBlank(orderMMData.getBigImageUrl())) {
                                showBigPicture(orderGiftViewHolder.image, orderMMData.getBigImageUrl());
                            }
                        }

                    }
                });
            } else {
                orderGiftViewHolder.image.setBackgroundResource(R.drawable.ordermm_pictures_failed);
                orderGiftViewHolder.image.setImageBitmap(BitmapFactory.decodeResource(context.getResources(), R.drawable.ordermm_pictures_failed));
                orderGiftViewHolder.image.setClickable(false);

            }
        } else {
            orderGiftViewHolder.productRelayout.setVisibility(View.GONE);
            orderGiftViewHolder.giftSign.setVisibility(View.VISIBLE);
        }

        if (orderMMData.getActivityName() != null && !orderMMData.getActivityName().equals("")) {
            orderGiftViewHolder.activityMame.setVisibility(View.VISIBLE);
            orderGiftViewHolder.activityMame.setText(orderMMData.getActivityName());
        } else {
            orderGiftViewHolder.activityMame.setVisibility(View.GONE);
        }

        orderGiftViewHolder.productName.setText(orderMMData.getProductName());


        // Gift rows build cells only when the layout has no children. A recycled gift holder that
        // already has cells always takes the rebind path and looks up its stored map by the new
        // row's item positions.
        if (orderGiftViewHolder.cellLayout.getChildCount() <= 0) {
            orderGiftViewHolder.cellLayout.removeAllViews();
            List<OrderMMData.BaseItemData> mBaseItemDataList = orderMMData.getItemDataList();

            Map<Integer, OrderCell> subItemViewMap = new HashMap();

            for (int i = 0; i < mBaseItemDataList.size(); i++) {
                OrderMMData.BaseItemData baseItemData = mBaseItemDataList.get(i);

                if (baseItemData instanceof OrderMMData.EditItemData) {
                    OrderCell dynamicView = new OrderTextEditCell((OrderMMData.EditItemData) baseItemData, onOrderItemUpdateListener, orderMMData,handler);
                    orderGiftViewHolder.cellLayout.addView(dynamicView.buildItemView(context).bindData(context).getItemView());
                    subItemViewMap.put(i, dynamicView);
                }
                if (baseItemData instanceof OrderMMData.CSItemData) {
                    OrderCell dynamicView = new OrderSpinnerCell((OrderMMData.CSItemData) baseItemData, onOrderItemUpdateListener, orderMMData);
                    orderGiftViewHolder.cellLayout.addView(dynamicView.buildItemView(context).bindData(context).getItemView());
                    subItemViewMap.put(i, dynamicView);
                }

            }
            orderGiftViewHolder.cellLayout.setTag(subItemViewMap);
            orderGiftViewHolder.productName.setTag(orderMMData.getActivityId()+orderMMData.getProductId());
        } else {
            List<OrderMMData.BaseItemData> mBaseItemDataList = orderMMData.getItemDataList();
            // The cells are looked up by the same list index they were stored under when the
            // holder first built them.
            Map<Integer, OrderCell> subItemViewMap = (Map<Integer, OrderCell>) orderGiftViewHolder.cellLayout.getTag();
            for (int i = 0; i < mBaseItemDataList.size(); i++) {

                OrderMMData.BaseItemData baseItemData = mBaseItemDataList.get(i);
                if (baseItemData instanceof OrderMMData.EditItemData) {
                    OrderTextEditCell dynamicViewHolder = (OrderTextEditCell) subItemViewMap.get(i);
                    dynamicViewHolder.setEditItemData((OrderMMData.EditItemData) baseItemData);
                    dynamicViewHolder.setOrderMMData(orderMMData);
                    dynamicViewHolder.bindData(context);
                }
                if (baseItemData instanceof OrderMMData.CSItemData) {
                    OrderSpinnerCell dynamicViewHolder = (OrderSpinnerCell) subItemViewMap.get(i);
                    dynamicViewHolder.setCsItemData((OrderMMData.CSItemData) baseItemData);
                    dynamicViewHolder.setOrderMMData(orderMMData);
                    dynamicViewHolder.bindData(context);
                }

            }
            orderGiftViewHolder.productName.setTag(orderMMData.getActivityId()+orderMMData.getProductId());
        }

    }


    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return orderMMDataList == null ? 0 : orderMMDataList.size();
    }

    /**
     * The row-level click only reports the click to VdsAgent; no row-specific action is taken
     * here.
     */
    @Override
    @Instrumented
    public void onClick(View view) {
        VdsAgent.onClick(this, view);
    }

    /**
     * Child views are looked up once, when the holder is created, and reused on every rebind.
     */
    class OrderProductViewHolder extends RecyclerView.ViewHolder {
        CheckBox checkBox;
        ImageView image;
        TextView productName;
        TextView activityMame;
        LinearLayout cellLayout;


        public OrderProductViewHolder(View itemView) {
            super(itemView);
            this.checkBox = (CheckBox) itemView.findViewById(R.id.product_check);
            this.image = (ImageView) itemView.findViewById(R.id.product_image);
            this.productName = (TextView) itemView.findViewById(R.id.product_name);
            this.activityMame = (TextView) itemView.findViewById(R.id.activity_name);
            this.cellLayout = (LinearLayout) itemView.findViewById(R.id.cell_layout);
        }
    }

    /**
     * Unlike the product holder, this one has a gift badge and a wrapping product area, and it has
     * no checkbox.
     */
    class OrderGiftViewHolder extends RecyclerView.ViewHolder {
        ImageView giftSign;
        ImageView image;
        TextView productName;
        TextView activityMame;
        LinearLayout cellLayout;
        RelativeLayout productRelayout;


        public OrderGiftViewHolder(View itemView) {
            super(itemView);
            this.giftSign = (ImageView) itemView.findViewById(R.id.gift_sign);
            this.image = (ImageView) itemView.findViewById(R.id.gift_image);
            this.productName = (TextView) itemView.findViewById(R.id.gift_name);
            this.activityMame = (TextView) itemView.findViewById(R.id.activity_name);
            this.cellLayout = (LinearLayout) itemView.findViewById(R.id.cell_layout_gift);
            this.productRelayout = (RelativeLayout) itemView.findViewById(R.id.product_relayout);
        }
    }

    /**
     * The popup loads the given large-image URL each time and is anchored to the window of the
     * tapped image view.
     */
    private void showBigPicture(View parentView, String imgUrl) {
        if (orderMMImagePopWindow == null) {
            orderMMImagePopWindow = new OrderMMImagePopWindow(context);
        }
        orderMMImagePopWindow.initRemotePicture(imgUrl);
        // When the popup is a PopupWindow, showing goes through VdsAgent.showAtLocation; otherwise
        // showAtLocation is called directly. Both use no gravity and offset 0,0.
        if (!(orderMMImagePopWindow instanceof PopupWindow)) {
            orderMMImagePopWindow.showAtLocation(parentView, Gravity.NO_GRAVITY, 0, 0);
        } else {
            VdsAgent.showAtLocation(orderMMImagePopWindow, parentView, Gravity.NO_GRAVITY, 0, 0);
        }
    }

    /**
     * Values returned by getItemViewType and switched on in onCreateViewHolder.
     */
    private static final int VIEW_PRODUCT_ITEM = 0;
    private static final int VIEW_GIFT_ITEM = 1;

    public Handler getHandler() {
        return handler;
    }
    /**
     * Must be set before rows are first bound for text-edit cells to receive it, because rebinding
     * existing cells does not replace the handler they were built with.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }
}
