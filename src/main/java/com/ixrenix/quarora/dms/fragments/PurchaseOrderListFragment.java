package com.ixrenix.quarora.dms.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dms.DmsActivity;
import com.ixrenix.quarora.dms.adapter.PurchaseOrderListAdapter;
import com.ixrenix.quarora.dms.bean.OrderFilterBean;
import com.ixrenix.quarora.dms.interfaces.EventTaskFollowUpAction;
import com.ixrenix.quarora.dms.taskevent.GetOrderListTaskEvent;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.util.List;

import net.quarora.baseutils.concurrent.TaskExecutor;

/**
 * The purchase order list (page "orderlist"): the user's orders from the order list data source,
 * filtered by order code, shown through PurchaseOrderListAdapter with the fields and buttons the
 * DMS definition configures; an order opens its detail.
 */
public class PurchaseOrderListFragment extends Fragment {
    private RecyclerView orderList;
    private EditText orderCodeEdit;
    private TextView emptyView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dms_purchase_order_list_fragment, container, false);
        orderList = (RecyclerView) view.findViewById(R.id.dms_order_list);
        orderList.setLayoutManager(new LinearLayoutManager(getContext()));
        orderCodeEdit = (EditText) view.findViewById(R.id.dms_search_edit);
        emptyView = (TextView) view.findViewById(R.id.dms_empty);
        view.findViewById(R.id.dms_search_button).setOnClickListener(v -> loadOrders());
        loadOrders();
        return view;
    }

    private void loadOrders() {
        OrderFilterBean filter = new OrderFilterBean();
        filter.setOrderCode(orderCodeEdit.getText().toString().trim());
        filter.setOrderStatus("");
        filter.setSearcharTime("");
        GetOrderListTaskEvent task = new GetOrderListTaskEvent(getActivity(), filter);
        task.setEventTaskFollowUpAction(new EventTaskFollowUpAction() {
            @Override
            public void executeAction(Object... results) {
                if (!isAdded()) {
                    return;
                }
                DmsActivity activity = (DmsActivity) getActivity();
                PurchaseOrderListAdapter adapter = new PurchaseOrderListAdapter(activity);
                adapter.setOrderDataLsit((List) results[0]);
                adapter.setRowObjs((Entity.DataSourceMessageOutputObj) results[1]);
                adapter.setOrderListContents(activity.getOrderAttributes());
                adapter.setOrderButtonSet(activity.getOrderListButtonSetAttributes());
                orderList.setAdapter(adapter);
                emptyView.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
            }
        });
        TaskExecutor.execute(task, null);
    }
}
