/*
 * Shows the products of one order as a vertical list. onCreateView reads the order from the
 * fragment arguments and inflates the layout, onViewCreated sets the title and finds the list
 * view, and onActivityCreated starts a background task whose callback fills that list, so this
 * lifecycle order supplies both fields the callback needs. The remaining overrides pass lifecycle
 * and menu events to the GrowingIO agent.
 */
package com.ixrenix.quarora.dms.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dms.adapter.OrderPreviewProductAdapter;
import com.ixrenix.quarora.dms.bean.OrderBean;
import com.ixrenix.quarora.dms.interfaces.EventTaskFollowUpAction;
import com.ixrenix.quarora.dms.taskevent.GetPreviewProductListTaskEvent;

import java.util.List;

import net.quarora.baseutils.concurrent.TaskExecutor;

@Instrumented
public class OrderPreviewProductListFragment extends Fragment {

    /**
     * Set only in onCreateView from the "orderBean" argument, and handed unchanged to the product
     * list task.
     */
    private OrderBean orderBean;
    private View rootView;
    private RecyclerView productListView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getPreviewProductList();
    }

    /**
     * The callback reads objects[0] as the product list and builds a fresh adapter and layout
     * manager on productListView each time it runs, so productListView must already be set by
     * onViewCreated. The task is run with null as the executor's second argument.
     */
    private void getPreviewProductList() {
        GetPreviewProductListTaskEvent getPreviewProductListTaskEvent = new GetPreviewProductListTaskEvent(getContext(), orderBean);
        getPreviewProductListTaskEvent.setEventTaskFollowUpAction(new EventTaskFollowUpAction() {
            @Override
            public void executeAction(Object... objects) {
                List<Object> productBeanList = (List<Object>) objects[0];
                OrderPreviewProductAdapter orderPreviewProductAdapter = new OrderPreviewProductAdapter(getContext(), productBeanList);
                productListView.setLayoutManager(new LinearLayoutManager(getContext()));
                productListView.setAdapter(orderPreviewProductAdapter);
            }
        });
        TaskExecutor.execute(getPreviewProductListTaskEvent, null);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() is dereferenced directly, so the fragment must be created with an
        // arguments bundle.
        orderBean = (OrderBean) getArguments().getParcelable("orderBean");
        rootView = inflater.inflate(R.layout.order_preview_productlist_fragment, container, false);
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        getActivity().setTitle(getString(R.string.order_product_detail));
        // rootView is the view returned by onCreateView, so it is the same view passed in here.
        productListView = (RecyclerView) rootView.findViewById(R.id.order_preview_product_list);
    }

    @Override
    @Instrumented
    public boolean onOptionsItemSelected(MenuItem item) {
        VdsAgent.onOptionsItemSelected(this, item);
        // The agent receives whatever the superclass reports, and that same value is returned.
        boolean handled = super.onOptionsItemSelected(item);
        VdsAgent.handleClickResult(handled);
        return handled;
    }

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
