package com.ixrenix.quarora.dms.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dms.DmsActivity;
import com.google.zxing.integration.android.IntentIntegrator;
import com.google.zxing.integration.android.IntentResult;
import com.ixrenix.quarora.dms.DmsPageAttributes;
import com.ixrenix.quarora.dms.DmsSearchManager;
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
import com.ixrenix.quarora.ui.SearchActivity;
import com.ixrenix.quarora.widget.models.ConditionAttributes;
import com.ixrenix.quarora.widget.views.FilterView;

import java.util.ArrayList;
import java.util.List;

import net.quarora.baseutils.concurrent.TaskExecutor;

/**
 * The product catalogue (page "catalogue"): searches products by name (search box and search
 * history) or by a scanned product code through the catalogue data source, lists them with price and supplier, opens a product's detail, and adds a product to the
 * cart through the shopping dialog, or to an order when opened from an order's detail
 * (arguments fromFragment "PurchaseOrderDetailFragment" and orderBean).
 */
public class ProductsBrowsingFragment extends Fragment {
    private static final String PAGE_COUNT = "20";
    private final List<ProductBean> products = new ArrayList<ProductBean>();
    private ProductAdapter adapter;
    private TextView emptyView;
    private DmsSearchManager searchManager;
    /** Product name typed or taken from the search history. */
    private String productName = "";
    /** Product code scanned from a bar code; cleared by a name search. */
    private String productCode = "";
    private OrderBean orderBean;
    private String fromFragment;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The filter bar is built from support-library SearchViews, which need the AppCompat theme.
        LayoutInflater themed = inflater.cloneInContext(new ContextThemeWrapper(getActivity(), R.style.Theme_AppCompat_Light));
        View view = themed.inflate(R.layout.dms_products_browsing_fragment, container, false);
        if (getArguments() != null) {
            fromFragment = getArguments().getString("fromFragment");
            orderBean = getArguments().getParcelable("orderBean");
        }
        emptyView = (TextView) view.findViewById(R.id.dms_empty);
        ListView listView = (ListView) view.findViewById(R.id.dms_product_list);
        adapter = new ProductAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, v, position, id) -> gotoProductDetail(products.get(position)));
        initSearch((FilterView) view.findViewById(R.id.dms_filter_view));
        loadProducts(0);
        return view;
    }

    /**
     * Builds the catalogue page's filter conditions (search box, scan button) with DmsSearchManager:
     * a submitted query searches by name, an emptied one shows all; with search history on, the
     * search box opens the history screen, whose choice comes back as the query.
     */
    private void initSearch(FilterView filterView) {
        DmsPageAttributes attributes = ((DmsActivity) getActivity()).getPageAttributesByPageName("catalogue");
        searchManager = new DmsSearchManager(filterView.getContext(), filterView, attributes.getFilterConditionAttributes(),
                new DmsSearchManager.DmsEmptySearchListener() {
                    @Override
                    public void emptySearch() {
                        productName = "";
                        productCode = "";
                        loadProducts(3);
                    }
                }, new Handler(msg -> {
                    loadProducts(3);
                    return true;
                }), this);
        searchManager.initSearchView("");
        searchManager.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                productName = query.trim();
                productCode = "";
                loadProducts(3);
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                return false;
            }
        });
        for (ConditionAttributes condition : attributes.getFilterConditionAttributes()) {
            if ("1".equals(condition.getType()) && condition.isShowSearchHistory() && filterView.getSearchPlate() != null) {
                filterView.getSearchPlate().setFocusable(false);
                filterView.getSearchPlate().setOnClickListener(v -> searchManager.queryFromSearchHistory(searchManager.getQuery()));
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SearchActivity.QUERYFROMHISTORY) {
            if (resultCode == SearchActivity.QUERYFROMHISTORY && data != null) {
                String query = data.getStringExtra("queryText");
                if (TextUtils.isEmpty(query)) {
                    searchManager.setQuery("", false);
                    searchManager.emptySearch();
                } else {
                    searchManager.setQuery(query, true);
                }
            }
            return;
        }
        IntentResult scan = IntentIntegrator.parseActivityResult(requestCode, resultCode, data);
        if (scan != null && scan.getContents() != null) {
            productName = "";
            productCode = scan.getContents().trim();
            loadProducts(3);
        }
    }

    /** Queries the first page of products by the searched name or the scanned code. */
    private void loadProducts(int loadMode) {
        ProductsFilterBean filter = new ProductsFilterBean();
        filter.setPageindex(1);
        filter.setPagecount(PAGE_COUNT);
        filter.setProductName(productName);
        filter.setProductCode(productCode);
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
            if ("PurchaseOrderDetailFragment".equals(fromFragment)) add.setText(R.string.add_to_order);
            add.setSelected("1".equals(product.getInShoppingCart()));
            add.setOnClickListener(v -> addProduct(product));
            return view;
        }
    }
}
