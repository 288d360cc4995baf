package com.ixrenix.quarora.dms.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dms.DmsActivity;
import com.ixrenix.quarora.dms.DmsPageAttributes;
import com.ixrenix.quarora.dms.DmsUtil;
import com.ixrenix.quarora.dms.bean.ExtensionAttrs;
import com.ixrenix.quarora.dms.bean.OrderBean;
import com.ixrenix.quarora.dms.bean.ProductBean;
import com.ixrenix.quarora.dms.bean.ProductsFilterBean;
import com.ixrenix.quarora.dms.dialog.OrderFormInputDialog;
import com.ixrenix.quarora.dms.dialog.ShoppingFormInputDialog;
import com.ixrenix.quarora.dms.interfaces.EventTaskFollowUpAction;
import com.ixrenix.quarora.dms.taskevent.CommitCartTaskEvent;
import com.ixrenix.quarora.dms.taskevent.GetCatalogueListTaskEvent;

import java.util.ArrayList;
import java.util.List;

import net.quarora.baseutils.concurrent.TaskExecutor;

/**
 * The product catalogue (page "catalogue"): searches products by name through the catalogue data
 * source, lists them with price and supplier, opens a product's detail, and adds a product to the
 * cart through the shopping dialog, or to an order when opened from an order's detail
 * (arguments fromFragment "PurchaseOrderDetailFragment" and orderBean).
 */
public class ProductsBrowsingFragment extends Fragment {
    private static final String PAGE_COUNT = "20";
    private final List<ProductBean> products = new ArrayList<ProductBean>();
    private ProductAdapter adapter;
    private EditText searchEdit;
    private TextView emptyView;
    private OrderBean orderBean;
    private String fromFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dms_products_browsing_fragment, container, false);
        if (getArguments() != null) {
            fromFragment = getArguments().getString("fromFragment");
            orderBean = getArguments().getParcelable("orderBean");
        }
        searchEdit = (EditText) view.findViewById(R.id.dms_search_edit);
        emptyView = (TextView) view.findViewById(R.id.dms_empty);
        ListView listView = (ListView) view.findViewById(R.id.dms_product_list);
        adapter = new ProductAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, v, position, id) -> gotoProductDetail(products.get(position)));
        searchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    loadProducts(0);
                }
                return false;
            }
        });
        view.findViewById(R.id.dms_search_button).setOnClickListener(v -> loadProducts(0));
        loadProducts(0);
        return view;
    }

    /** Queries the first page of products whose name holds the search text. */
    private void loadProducts(int loadMode) {
        ProductsFilterBean filter = new ProductsFilterBean();
        filter.setPageindex(1);
        filter.setPagecount(PAGE_COUNT);
        filter.setProductName(searchEdit.getText().toString().trim());
        filter.setExtensionAttrs(new ExtensionAttrs());
        if (orderBean != null) {
            filter.setDistributorGuid(orderBean.getSupplierId());
        }
        DmsPageAttributes attributes = ((DmsActivity) getActivity()).getPageAttributesByPageName("catalogue");
        GetCatalogueListTaskEvent task = new GetCatalogueListTaskEvent(getActivity(), filter, attributes.getDisplayedExtendAttrsList(), loadMode);
        task.setEventTaskFollowUpAction(new EventTaskFollowUpAction() {
            @Override
            @SuppressWarnings("unchecked")
            public void executeAction(Object... results) {
                if (!isAdded()) {
                    return;
                }
                products.clear();
                products.addAll((List<ProductBean>) results[0]);
                adapter.notifyDataSetChanged();
                emptyView.setVisibility(products.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
        TaskExecutor.execute(task, null);
    }

    private void gotoProductDetail(ProductBean product) {
        ProductDetailFragment fragment = new ProductDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("product", product);
        bundle.putParcelable("orderBean", orderBean);
        bundle.putString("fromFragment", fromFragment);
        fragment.setArguments(bundle);
        FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_view, fragment);
        transaction.addToBackStack(ProductsBrowsingFragment.class.getName());
        transaction.commit();
    }

    /** Opens the dialog that puts the product with a quantity into the cart, or into the order being modified. */
    private void addProduct(final ProductBean product) {
        if (product.getProductPrice() == 0) {
            Toast.makeText(getContext(), getString(R.string.can_not_add_to_cart), Toast.LENGTH_SHORT).show();
            return;
        }
        if ("PurchaseOrderDetailFragment".equals(fromFragment)) {
            new OrderFormInputDialog.Builder(getContext()).setData(product).setExtendAttrs(product.getExtensionAttrs())
                    .setOrderBean(orderBean).show();
        } else {
            new ShoppingFormInputDialog.Builder(getContext()).setData(product).setExtendAttrs(product.getExtensionAttrs())
                    .setCommitShoppingCartListener(new CommitCartTaskEvent.CommitShoppingCartListener() {
                        @Override
                        public void commitDone(boolean isSucceeded) {
                            if (isSucceeded) {
                                product.setInShoppingCart("1");
                                adapter.notifyDataSetChanged();
                            }
                        }
                    }).show();
        }
    }

    private class ProductAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return products.size();
        }

        @Override
        public Object getItem(int position) {
            return products.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = convertView != null ? convertView
                    : LayoutInflater.from(getContext()).inflate(R.layout.dms_product_list_item, parent, false);
            final ProductBean product = products.get(position);
            ((TextView) view.findViewById(R.id.product_name)).setText(product.getProductName());
            ((TextView) view.findViewById(R.id.product_price)).setText(DmsUtil.formatDecimal(product.getProductPrice())
                    + (product.getProductUnit() == null ? "" : "/" + product.getProductUnit()));
            ((TextView) view.findViewById(R.id.supplier_name)).setText(product.getSupplierName());
            Button add = (Button) view.findViewById(R.id.add_to_cart);
            add.setSelected("1".equals(product.getInShoppingCart()));
            add.setOnClickListener(v -> addProduct(product));
            return view;
        }
    }
}
