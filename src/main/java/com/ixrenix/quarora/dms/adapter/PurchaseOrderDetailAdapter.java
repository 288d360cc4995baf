/*
 * Binds a purchase order's products to RecyclerView rows. Each row shows either a read-only view,
 * or an edit view where the row can be checked, deleted and have its quantity changed. Callers
 * hand in the list, order bean, edit flag and listeners through setters before binding. The list
 * is shared by reference and changed in place by deletions and quantity edits. Each quantity
 * change or deletion recomputes the order total in dealPrice and sends it to the change listener.
 * Each checkbox click reports to the global-check listener.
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
import com.ixrenix.quarora.dms.bean.OrderBean;
import com.ixrenix.quarora.dms.bean.ProductBean;
import com.ixrenix.quarora.dms.dialog.GiftDetailDialog;
import com.ixrenix.quarora.dms.interfaces.GlobalCheckedChangeListener;
import com.ixrenix.quarora.dms.interfaces.OnProductDetailChangeListener;
import com.ixrenix.quarora.dms.view.AmountEditView;

import java.util.List;

import net.quarora.baseutils.ImageUtils;

public class PurchaseOrderDetailAdapter extends RecyclerView.Adapter<PurchaseOrderDetailAdapter.PurchaseOrderViewHolder> {
	private Context context;
	/**
	 * Every access casts elements to ProductBean, so the list must hold only ProductBean objects.
	 * getItemCount reads it directly, so it must be set before the adapter is attached.
	 */
	private List<Object> productDetailList;

	// 是否可编辑数量
	private boolean isEditMode;

	private OnProductDetailChangeListener onProductDetailChangeListener;

	/**
	 * Read only for rows whose gift flag is "1", where isMySelf picks the gift count to show. It
	 * must be set before such rows are bound.
	 */
	private OrderBean orderBean; // 订单类

	/**
	 * Created on the first click that opens gift details, then reused by every row.
	 */
	private GiftDetailDialog giftDetailDialog;

	/**
	 * Called without a null check from edit-mode checkbox clicks, so it must be set before edit
	 * mode is used.
	 */
	private GlobalCheckedChangeListener globalCheckedChangeListener;

	public PurchaseOrderDetailAdapter(Context context) {
		this.context = context;
	}

	public void setIsEditMode(boolean isEditMode) {
		this.isEditMode = isEditMode;
	}

	public void setProductDetailList(List<Object> productDetailList) {
		this.productDetailList = productDetailList;
	}

	public void setOrderBean(OrderBean orderBean) {
		this.orderBean = orderBean;
	}

	public void setGlobalCheckedChangeListener(GlobalCheckedChangeListener globalCheckedChangeListener) {
		this.globalCheckedChangeListener = globalCheckedChangeListener;
	}

	public void setOnProductDetailChangeListener(
			OnProductDetailChangeListener onProductDetailChangeListener) {
		this.onProductDetailChangeListener = onProductDetailChangeListener;
	}

	@Override
	public PurchaseOrderViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View itemView = LayoutInflater.from(context).inflate(R.layout.purchase_order_detail_item,parent,false);
		return new PurchaseOrderViewHolder(itemView);
	}

	@Override
	public void onBindViewHolder(final PurchaseOrderViewHolder holder, int position) {
		final ProductBean productBean = (ProductBean) productDetailList.get(position);
		holder.childInvalidTag.setVisibility(View.GONE); //购物车详情页隐藏失效标签

		if (DisplayMode.isDisplayImage()){
			if (!TextUtils.isEmpty(productBean.getImageUrl())){
					Picasso.with(context).load(DmsUtil.toBrowserCode(productBean.getImageUrl())).error(R.drawable.dms_catalogue_img_failed)
							.resize(ImageUtils.dip2px(context,100),ImageUtils.dip2px(context,100))
						.into(holder.productImage);
			}
			else {
				// Cancelling matters for recycled views: otherwise an earlier row's image request
				// could still finish into this row after the fallback image is set.
				Picasso.with(context).cancelRequest(holder.productImage);
				holder.productImage.setImageResource(R.drawable.dms_shopcart_img_failed);
			}
		}
		else
			holder.productImage.setVisibility(View.GONE); //无图模式

		// Only the flag value "1" shows the gift row. For the owner's order (isMySelf) the count
		// is calculated from the current quantity. Otherwise the fixed count is shown with its
		// unit appended.
		if (productBean.getExitgift().equals("1")){
			if (orderBean.isMySelf()){ //自己的需要计算赠送数量
				if (productBean.calculateGiftCount()>0){
					holder.giftLayout.setVisibility(View.VISIBLE);
					holder.giftDetailCount.setText(productBean.getCalculatedGiftCount());
				}
				else
					holder.giftLayout.setVisibility(View.GONE);
			}
			else{
				if (productBean.getFixedGiftCount()>0){
					holder.giftLayout.setVisibility(View.VISIBLE);
					holder.giftDetailCount.setText(productBean.getFixedGiftCount()+productBean.getGiftUnit());
				}
				else
					holder.giftLayout.setVisibility(View.GONE);
			}
			holder.giftDetailName.setText(productBean.getGiftDetail());

			final ViewTreeObserver vto = holder.giftDetailName.getViewTreeObserver();
			// A listener is added on every bind and removes itself once the gift text has been
			// laid out; listeners from earlier binds that have not run yet run before it, so the
			// latest bind decides which product the gift dialog shows.
			vto.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// getLayout is null until the text has been measured, so the listener stays
					// registered until a layout with at least one line exists.
					Layout layout = holder.giftDetailName.getLayout();
					if (layout != null) {
						int lines = layout.getLineCount();
						if (lines > 0) {
							holder.giftDetailName.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							// An ellipsis on the last line means the gift text was cut off. Only
							// then do the arrow and a click that opens the full gift info appear.
							// Otherwise the click is cleared, so a recycled row keeps no earlier
							// product's handler.
							if (layout.getEllipsisCount(lines - 1) > 0) {
								holder.giftArrow.setVisibility(View.VISIBLE);
								holder.giftLayout.setOnClickListener(new View.OnClickListener() {
									@Override
									@Instrumented
									public void onClick(View v) {
										VdsAgent.onClick(this, v);
										if (giftDetailDialog == null) {
											giftDetailDialog = new GiftDetailDialog(context);
										}
										giftDetailDialog.setGiftDetail(productBean.getGiftInfo().toString());
										giftDetailDialog.show();
									}
								});
							} else {
								holder.giftArrow.setVisibility(View.INVISIBLE);
								holder.giftLayout.setOnClickListener(null);
							}
						}
					}
				}
			});
		}
		else
			holder.giftLayout.setVisibility(View.GONE);

		holder.productName.setText(productBean.getProductName());
		holder.unitPrice.setText(productBean.getProductPriceStr()); //显示单价
		// The leading spaces and "x" give, for a count of 3, the label "  x 3".
		holder.amount.setText("  x "+productBean.getProductCount());

		final CheckBox checkBox = holder.checkBox;
		if (!isEditMode){
			holder.amount.setVisibility(View.VISIBLE);
			holder.FLleftPart.setVisibility(View.GONE);
			holder.orderPayType.setVisibility(View.VISIBLE);
			holder.amountEditor.setVisibility(View.GONE);
			// The cast requires the adapter's context to be a DmsActivity.
			ProductDetailAttribute productDetailAttribute = ((DmsActivity)context).getOrderDetailAttribute();
			// A configured attribute with content decides both the detail text and which product
			// field fills the corner. Without one, the detail line is hidden and the pay type
			// fills the corner.
			if (productDetailAttribute != null && !TextUtils.isEmpty(productDetailAttribute.getContent())){
				holder.tvProductDetail.setVisibility(View.VISIBLE);
				holder.tvProductDetail.setText(productBean.getWrapDetail(productDetailAttribute));
				holder.orderPayType.setText(productBean.getField(productDetailAttribute.getCorner()));
			}
			else{
				holder.tvProductDetail.setVisibility(View.GONE);
				holder.orderPayType.setText(productBean.getPayType()); //支付类型显示在右上角
			}
		}
		else{
			holder.amount.setVisibility(View.GONE);
			holder.FLleftPart.setVisibility(View.VISIBLE);
			// State is restored before the listener is attached. setChecked does not fire an
			// OnClickListener, so restoring it never runs the all-checked loop.
			checkBox.setChecked(productBean.isChecked());
			checkBox.setOnClickListener(new View.OnClickListener() {
				@Override
				@Instrumented
				public void onClick(View v) {
					VdsAgent.onClick(this, v);
					boolean isChecked= checkBox.isChecked();
					productBean.setIsChecked(isChecked);
					// The last report tells whether every row is now checked. With three rows,
					// where the clicked row becomes checked and the second is unchecked, the first
					// iteration reports true, the second reports false and stops. If the click
					// unchecks, every iteration reports false.
					for (Object product: productDetailList) {
						if (!isChecked){
							globalCheckedChangeListener.onGlobalCheckedChanged(false);
							continue;
						}
						if (!((ProductBean)product).isChecked()){
							globalCheckedChangeListener.onGlobalCheckedChanged(false);
							break;
						}
						globalCheckedChangeListener.onGlobalCheckedChanged(true);
					}
				}
			});
			checkBox.setChecked(productBean.isChecked());;

			holder.tvProductDetail.setVisibility(View.VISIBLE);
			// Edit mode uses the modify attribute. Without content, the detail line falls back to
			// the pay type formatted through the product_pay_type string.
			ProductDetailAttribute productDetailAttribute = ((DmsActivity)context).getOrderModifyDetailAttribute();
			if (productDetailAttribute!= null&&!TextUtils.isEmpty(productDetailAttribute.getContent())){
				holder.tvProductDetail.setVisibility(View.VISIBLE);
				holder.tvProductDetail.setText(productBean.getWrapDetail(productDetailAttribute));
			}
			else{
				holder.tvProductDetail.setText(String.format(context.getString(R.string.product_pay_type),productBean.getPayType()));
			}
			holder.orderPayType.setVisibility(View.GONE);
			holder.amountEditor.setVisibility(View.VISIBLE);
			// The new count is written into the shared bean. The gift row is refreshed from the
			// calculated count whatever isMySelf returns, and the whole list's total is
			// recomputed.
			holder.amountEditor.setOnAmountChangeListener(new AmountEditView.OnAmountChangeListener() {
				@Override
				public void onAmountChanged(int amount) {
					productBean.setProductCount(amount);
					if (productBean.getExitgift().equals("1")){
						if (productBean.calculateGiftCount()>0){
							holder.giftLayout.setVisibility(View.VISIBLE);
							holder.giftDetailCount.setText(productBean.getCalculatedGiftCount());
						}
						else
							holder.giftLayout.setVisibility(View.GONE);
					}
					dealPrice();
				}
			});
			holder.amountEditor.setAmount(productBean.getProductCount());
		}
	}

	@Override
	public int getItemCount() {
		return productDetailList.size();
	}

	public void deleteProductsFromOrder() {
		// Walking backwards keeps the indexes still to be visited stable after a removal. A
		// forward walk would skip the element that follows each removed one.
		for (int i = productDetailList.size()-1; i >= 0; i--){
			ProductBean productBean = (ProductBean) productDetailList.get(i);
			if (productBean.isChecked()){
				productDetailList.remove(i);
			}
		}
		notifyDataSetChanged();
		dealPrice();
	}

	/**
	 * Sums count times price over rows where isValid is true; other rows add nothing. Example:
	 * valid rows 2 × 3.5 and 1 × 10 give 17.0. An empty list reports 0. The total is sent only if
	 * a change listener is set.
	 */
	public void dealPrice(){
		float totalPrice = 0;
		for (int j=0; j<productDetailList.size(); j++){
			ProductBean productBean = (ProductBean) productDetailList.get(j);
			int count = productBean.getProductCount();
			float discountPrice = productBean.getProductPrice();

			if (productBean.isValid())
				totalPrice+= count*discountPrice;
		}
		if (onProductDetailChangeListener!=null)
			onProductDetailChangeListener.onProductCheckedChange(0,totalPrice);
	}

	/**
	 * Non-static so it can use the adapter's context for dp conversion.
	 */
	class PurchaseOrderViewHolder extends RecyclerView.ViewHolder{
		LinearLayout productDetailLayout;
		FrameLayout FLleftPart; //仅编辑模式显示
		CheckBox checkBox; //仅编辑模式显示
		TextView childInvalidTag; //采购单详情页不显示
		ImageView productImage;
		TextView productName;
		RelativeLayout giftLayout;
		ImageView giftArrow;
		TextView giftDetailName;
		TextView giftDetailCount;
		TextView unitPrice;
		TextView amount;
		TextView tvProductDetail;
		TextView orderPayType;
		AmountEditView amountEditor;
		public PurchaseOrderViewHolder(View itemView) {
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
			// The check runs once per holder at creation. A recycled holder keeps the fixed 160dp
			// gift-name width from the mode in force when it was created.
			if (!DisplayMode.isDisplayImage()){ //非图片模式
				ViewGroup.LayoutParams params = giftDetailName.getLayoutParams();
				params.width = ImageUtils.dip2px(context,160);
				giftDetailName.setLayoutParams(params);
			}
			giftDetailCount = (TextView) itemView.findViewById(R.id.gift_detail_count);
			unitPrice = (TextView) itemView.findViewById(R.id.tv_unit_price);
			amount = (TextView) itemView.findViewById(R.id.amount);
			tvProductDetail = (TextView) itemView.findViewById(R.id.tv_product_detail);
			orderPayType = (TextView) itemView.findViewById(R.id.tv_order_pay_type);
			amountEditor = (AmountEditView) itemView.findViewById(R.id.amount_editor);

		}
	}
}
