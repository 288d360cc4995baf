/*
 * Vertical container that inflates the order list layout and exposes its pull-to-refresh list and
 * filter bar through getters.
 */
package com.ixrenix.quarora.widget.views;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.widget.PullToRefreshListView;
import com.ixrenix.quarora.widget.presenters.IPresenter;

@TargetApi(Build.VERSION_CODES.FROYO)
public class OrderView extends LinearLayout implements IView {
	private PullToRefreshListView orderListview;
	private RelativeLayout rl_empty_layout;
	private RelativeLayout main_layout;
	private FilterLayoutView filterLayoutView;
	private Context mContext;
	
	public OrderView(Context context) {
		super(context);
		this.mContext = context; 
		initView();
	}
	
	private void initView(){
		this.setOrientation(LinearLayout.VERTICAL);
		// Inflated with no parent, so the layout root's own layout attributes are dropped, and
		// addView below gives it this vertical LinearLayout's default params: full width and
		// wrapped height.
		main_layout = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.order_listview,null);
		filterLayoutView = (FilterLayoutView) main_layout.findViewById(R.id.filterlayout);
		// Both lookups cast directly, so the layout must hold views of these types under these ids
		// or construction throws.
		orderListview = (PullToRefreshListView) main_layout.findViewById(R.id.listview_order);
		
		addView(main_layout);
	}
	
	public PullToRefreshListView getOrderListview() {
		return orderListview;
	}

	@Override
	public IPresenter getPresenter() {
		return null;
	}

	public FilterLayoutView getFilterLayoutView() {
		return filterLayoutView;
	}
	
}
