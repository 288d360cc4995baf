package com.ixrenix.quarora.dms.fragments;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dms.DmsUtil;
import com.ixrenix.quarora.dms.bean.ProductBean;
import com.ixrenix.quarora.dms.bean.ShoppingCartItemBean;
import com.ixrenix.quarora.dms.interfaces.EventTaskFollowUpAction;
import com.ixrenix.quarora.dms.taskevent.DeleteCartProductTaskEvent;
import com.ixrenix.quarora.dms.taskevent.GetShopCartListTaskEvent;
import com.ixrenix.quarora.dms.taskevent.ModifyCartTaskEvent;
import com.ixrenix.quarora.dms.taskevent.SettleCartAccountsTaskEvent;
import com.ixrenix.quarora.dms.view.AmountEditView;

import java.util.ArrayList;
import java.util.List;

import net.quarora.baseutils.concurrent.TaskExecutor;

/**
 * The shopping cart (page "shoppingcart"): the cart's products grouped by store, each with a check
 * box and a quantity editor, the total of the checked valid products, deleting checked products,
 * and settling: changed quantities and checks are saved, the checked stores are settled and the
 * order preview opens.
 */
public class ShoppingCarFragment extends Fragment {
    /** Stores (StoreBean), as the cart task events take them. */
    private final List<Object> groupList = new ArrayList<Object>();
    /** Products (ProductBean) of each store, parallel to groupList. */
    private final List<List<Object>> childListList = new ArrayList<List<Object>>();
    private LinearLayout cartList;
    private TextView totalPriceView;
    private TextView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dms_shopping_car_fragment, container, false);
        cartList = (LinearLayout) view.findViewById(R.id.dms_cart_list);
        totalPriceView = (TextView) view.findViewById(R.id.tv_total_price);
        emptyView = (TextView) view.findViewById(R.id.dms_empty);
        ((Button) view.findViewById(R.id.btn_settle)).setOnClickListener(v -> settle());
        ((Button) view.findViewById(R.id.btn_delete)).setOnClickListener(v -> deleteChecked());
        loadCart();
        return view;
    }

    private void loadCart() {
        GetShopCartListTaskEvent task = new GetShopCartListTaskEvent(getActivity());
        task.setEventTaskFollowUpAction(new EventTaskFollowUpAction() {
            @Override
            @SuppressWarnings("unchecked")
            public void executeAction(Object... results) {
                if (!isAdded()) {
                    return;
                }
                groupList.clear();
                childListList.clear();
                for (ShoppingCartItemBean item : (List<ShoppingCartItemBean>) results[0]) {
                    groupList.add(item.getStore());
                    childListList.add(item.getProductList());
                }
                showCart();
            }
        });
        TaskExecutor.execute(task, null);
    }

    private void showCart() {
        cartList.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < groupList.size(); i++) {
            TextView store = new TextView(getContext());
            store.setText(((com.ixrenix.quarora.dms.bean.StoreBean) groupList.get(i)).getName());
            cartList.addView(store);
            for (Object child : childListList.get(i)) {
                final ProductBean product = (ProductBean) child;
                View row = inflater.inflate(R.layout.dms_cart_item, cartList, false);
                ((TextView) row.findViewById(R.id.product_name)).setText(product.getProductName());
                ((TextView) row.findViewById(R.id.product_price)).setText(DmsUtil.formatDecimal(product.getProductPrice()));
                row.findViewById(R.id.child_invalid_tag).setVisibility(product.isValid() ? View.GONE : View.VISIBLE);
                CheckBox check = (CheckBox) row.findViewById(R.id.child_check);
                check.setChecked(product.isChecked());
                check.setEnabled(product.isValid());
                check.setOnCheckedChangeListener((b, isChecked) -> {
                    product.setIsChecked(isChecked);
                    showTotal();
                });
                AmountEditView amountEditor = (AmountEditView) row.findViewById(R.id.amount_editor);
                amountEditor.setAmount(product.getProductCount());
                amountEditor.setOnAmountChangeListener(amount -> {
                    product.setProductCount(amount);
                    showTotal();
                });
                cartList.addView(row);
            }
        }
        emptyView.setVisibility(groupList.isEmpty() ? View.VISIBLE : View.GONE);
        showTotal();
    }

    /** Total of the checked valid products; an invalid quantity counts nothing. */
    private double total() {
        double total = 0;
        for (List<Object> children : childListList) {
            for (Object child : children) {
                ProductBean product = (ProductBean) child;
                if (product.isValid() && product.isChecked() && product.getProductCount() > 0) {
                    total += product.getProductCount() * (double) product.getProductPrice();
                }
            }
        }
        return total;
    }

    private void showTotal() {
        totalPriceView.setText(DmsUtil.formatDecimal(total()));
    }

    private void deleteChecked() {
        DeleteCartProductTaskEvent task = new DeleteCartProductTaskEvent(getActivity(), groupList, childListList);
        task.setEventTaskFollowUpAction(results -> loadCart());
        TaskExecutor.execute(task, null);
    }

    /** Saves the cart, settles the stores that have checked products and opens the order preview. */
    private void settle() {
        final List<Object> checkedStores = new ArrayList<Object>();
        for (int i = 0; i < groupList.size(); i++) {
            for (Object child : childListList.get(i)) {
                ProductBean product = (ProductBean) child;
                if (product.isValid() && product.isChecked()) {
                    if (product.getProductCount() <= 0) {
                        Toast.makeText(getContext(), R.string.dms_invalid_amount, Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if (!checkedStores.contains(groupList.get(i))) {
                        checkedStores.add(groupList.get(i));
                    }
                }
            }
        }
        if (checkedStores.isEmpty()) {
            Toast.makeText(getContext(), R.string.dms_no_checked_product, Toast.LENGTH_SHORT).show();
            return;
        }
        ModifyCartTaskEvent modify = new ModifyCartTaskEvent(getActivity(), groupList, childListList);
        modify.setDialog(new ProgressDialog(getActivity()));
        modify.setEventTaskFollowUpAction(results -> {
            SettleCartAccountsTaskEvent settle = new SettleCartAccountsTaskEvent(getActivity(), checkedStores);
            settle.setDialog(new ProgressDialog(getActivity()));
            settle.setEventTaskFollowUpAction(r -> gotoOrdersPreview());
            TaskExecutor.execute(settle, null);
        });
        TaskExecutor.execute(modify, null);
    }

    private void gotoOrdersPreview() {
        if (!isAdded()) {
            return;
        }
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_view, new OrdersPreviewFragment());
        transaction.addToBackStack(ShoppingCarFragment.class.getName());
        transaction.commit();
    }
}
