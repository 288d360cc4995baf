/*
 * Binds a list of products into read-only rows for an order preview, reusing the shopping-cart
 * child row and hiding its cart-only controls (left part, checkbox, amount editor). Each bind
 * casts the list element to ProductBean, loads its image with Picasso when image display is on,
 * and shows a gift row when the product carries gifts. The detail and corner texts depend on the
 * preview detail attribute that the hosting DmsActivity provides. Gift rows wait for a layout pass
 * to learn whether their text is ellipsized, and only then become tappable. Taps open one lazily
 * created dialog that all rows share.
 */
package com.ixrenix.quarora.dms.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Layout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.squareup.picasso.Picasso;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dms.DisplayMode;
import com.ixrenix.quarora.dms.DmsActivity;
import com.ixrenix.quarora.dms.DmsUtil;
import com.ixrenix.quarora.dms.attributes.ProductDetailAttribute;
import com.ixrenix.quarora.dms.bean.ProductBean;
import com.ixrenix.quarora.dms.dialog.GiftDetailDialog;
import com.ixrenix.quarora.dms.view.AmountEditView;

import java.util.List;

import net.quarora.baseutils.ImageUtils;

public class OrderPreviewProductAdapter extends RecyclerView.Adapter<OrderPreviewProductAdapter.OrderProductViewHolder> {

    private Context context;
    /**
     * Declared as Object, but every bound element is cast to ProductBean, so any other element
     * type throws ClassCastException at bind time.
     */
    private List<Object> productList;
    /**
     * Created on the first tap of an ellipsized gift row and reused for every later tap from any
     * row.
     */
    private GiftDetailDialog giftDetailDialog;

    /**
     * Keeps the caller's list reference as given, so later changes to that list show only after
     * the caller notifies the adapter.
     */
    public OrderPreviewProductAdapter(Context context, List<Object> mDatas) {
        this.context = context;
        this.productList = mDatas;
    }

    @Override
    public OrderProductViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself; the
        // cart-specific controls are hidden per bind.
        View layoutView = LayoutInflater.from(context).inflate(R.layout.shopping_car_child_item, parent, false);
        return new OrderProductViewHolder(layoutView);
    }

    @Override
    public void onBindViewHolder(final OrderProductViewHolder holder, int position) {
        final ProductBean productBean = (ProductBean) productList.get(position);

        // Rows are recycled, so visibilities are set on every bind rather than carried over from
        // the previous product.
        holder.childInvalidTag.setVisibility(View.GONE);
        // In image mode a non-empty URL is converted by DmsUtil.toBrowserCode and loaded at 100 dp
        // square (converted with dip2px), with a failure drawable if loading fails.
        if(DisplayMode.isDisplayImage()){
            if(!TextUtils.isEmpty(productBean.getImageUrl())) {
                Picasso.with(context).load(DmsUtil.toBrowserCode(productBean.getImageUrl())).
                        error(R.drawable.dms_catalogue_img_failed).resize(ImageUtils.dip2px(context, 100), ImageUtils.dip2px(context, 100)).into(holder.productImage);
            }else{
                // Cancelling first stops a pending load for the recycled view from replacing the
                // placeholder set next.
                Picasso.with(context).cancelRequest(holder.productImage);
                holder.productImage.setImageResource(R.drawable.dms_shopcart_img_failed);
            }
        }else{
            holder.productImage.setVisibility(View.GONE);
        }

        // The gift row shows only when the flag equals "1" and calculateGiftCount() is above zero;
        // for example, flag "1" with a count of 0 hides it.
        if (productBean.getExitgift().equals("1") && productBean.calculateGiftCount() > 0) {
            holder.giftLayout.setVisibility(View.VISIBLE);
            holder.giftDetailName.setText(productBean.getGiftDetail());
            holder.giftDetailCount.setText(productBean.getCalculatedGiftCount());

            // Only offer the full gift detail dialog when the gift text is ellipsized
            ViewTreeObserver vto = holder.giftDetailName.getViewTreeObserver();
            // The layout is not known until the view is measured, so the ellipsis check waits for
            // a global layout pass. Each listener removes itself once the layout is available.
            vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    Layout layout = holder.giftDetailName.getLayout();
                    if (layout != null) {
                        holder.giftDetailName.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                        int lines = layout.getLineCount();
                        if (lines > 0) {
                            // Only the last line's ellipsis count is checked, so text cut short on
                            // its final line shows the arrow and makes the whole gift row open the
                            // dialog.
                            if (layout.getEllipsisCount(lines - 1) > 0) {
                                holder.giftArrow.setVisibility(View.VISIBLE);
                                holder.giftLayout.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    @Instrumented
                                    public void onClick(View view) {
                                        VdsAgent.onClick(this, view);
                                        if (giftDetailDialog == null) {
                                            giftDetailDialog = new GiftDetailDialog(context);
                                        }
                                        // The dialog text is read at tap time from the product
                                        // captured for this bind.
                                        giftDetailDialog.setGiftDetail(productBean.getGiftInfo().toString());
                                        giftDetailDialog.show();
                                    }
                                });
                            } else {
                                // INVISIBLE keeps the arrow's space, and clearing the listener
                                // stops a recycled row from opening another product's gifts.
                                holder.giftArrow.setVisibility(View.INVISIBLE);
                                holder.giftLayout.setOnClickListener(null);
                            }
                        }
                    }
                }
            });
        } else {
            holder.giftLayout.setVisibility(View.GONE);
        }

        holder.orderPayType.setVisibility(View.VISIBLE);
        // This cast requires the adapter's context to be a DmsActivity; any other Context throws
        // ClassCastException here.
        ProductDetailAttribute productDetailAttribute = ((DmsActivity)context).getPreviewDetailAttribute();
        // When the attribute has non-empty content, the detail line comes from getWrapDetail and
        // the corner label from getField with the attribute's corner; otherwise only the pay type
        // is set and productDetail keeps its inflated visibility.
        if( productDetailAttribute != null && !TextUtils.isEmpty(productDetailAttribute.getContent())) {
            holder.productDetail.setVisibility(View.VISIBLE);
            holder.productDetail.setText(productBean.getWrapDetail(productDetailAttribute));
            holder.orderPayType.setText(productBean.getField(productDetailAttribute.getCorner()));
        }else {
            holder.orderPayType.setText(productBean.getPayType());
        }
        holder.FLleftPart.setVisibility(View.GONE);
        holder.productName.setText(productBean.getProductName());
        holder.unitPrice.setText(productBean.getProductPriceStr());
        // The count is shown with a leading gap, e.g. a count of 3 gives "  x 3".
        holder.amount.setText("  x " + productBean.getProductCount());
        holder.checkBox.setVisibility(View.GONE);

        holder.amount.setVisibility(View.VISIBLE);
        holder.amountEditor.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return productList.size();
    }

    /**
     * A non-static inner class, so its constructor can read the adapter's context for the dip
     * conversion.
     */
    class OrderProductViewHolder extends RecyclerView.ViewHolder {

        LinearLayout productDetailLayout;
        FrameLayout FLleftPart;
        CheckBox checkBox;
        TextView childInvalidTag;
        ImageView productImage;
        TextView productName;
        RelativeLayout giftLayout;
        ImageView giftArrow;
        TextView giftDetailName;
        TextView giftDetailCount;
        TextView productDetail;
        TextView unitPrice;
        TextView amount;
        TextView orderPayType;
        AmountEditView amountEditor;

        public OrderProductViewHolder(View itemView) {
            super(itemView);
            productDetailLayout = (LinearLayout) itemView.findViewById(R.id.shopping_car_child_item);
            FLleftPart = (FrameLayout) itemView.findViewById(R.id.left_part);
            checkBox = (CheckBox) itemView.findViewById(R.id.child_select);
            childInvalidTag = (TextView) itemView.findViewById(R.id.child_invalid_tag);
            productImage = (ImageView) itemView.findViewById(R.id.product_image);
            productName = (TextView) itemView.findViewById(R.id.child_product_name);

            giftLayout = (RelativeLayout) itemView.findViewById(R.id.gift_layout);
            giftArrow = (ImageView) itemView.findViewById(R.id.gift_arrow);
            giftDetailName = (TextView) itemView.findViewById(R.id.gift_detail_name);
            // Without images the gift name gets a fixed 160 dp width, giving the text a fixed
            // width at which it can be ellipsized. This is decided once per holder, so holders
            // created earlier keep their width if the display mode changes.
            if(!DisplayMode.isDisplayImage()) {
                ViewGroup.LayoutParams params = giftDetailName.getLayoutParams();
                params.width = ImageUtils.dip2px(context, 160);
                giftDetailName.setLayoutParams(params);
            }
            giftDetailCount = (TextView) itemView.findViewById(R.id.gift_detail_count);
            productDetail = (TextView) itemView.findViewById(R.id.tv_product_detail);
            unitPrice = (TextView) itemView.findViewById(R.id.tv_unit_price);
            amount = (TextView) itemView.findViewById(R.id.amount);
            orderPayType = (TextView) itemView.findViewById(R.id.tv_order_pay_type);

            amountEditor = (AmountEditView) itemView.findViewById(R.id.amount_editor);

        }
    }
}
