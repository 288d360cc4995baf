package com.ixrenix.quarora.dms.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dms.bean.OrderBean;
import com.ixrenix.quarora.dms.interfaces.EventTaskFollowUpAction;
import com.ixrenix.quarora.dms.taskevent.GetOrderBasicInfoTaskEvent;

import net.quarora.baseutils.concurrent.TaskExecutor;

/**
 * The basic information of one order (argument orderBean): its code and the text the order
 * detail's basic info data source returns.
 */
public class PurchaseOrderBaseInfoFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dms_purchase_order_base_info_fragment, container, false);
        OrderBean orderBean = getArguments().getParcelable("orderBean");
        ((TextView) view.findViewById(R.id.tv_order_code)).setText(orderBean.formatOrderCode());
        final TextView baseInfo = (TextView) view.findViewById(R.id.tv_base_info);
        GetOrderBasicInfoTaskEvent task = new GetOrderBasicInfoTaskEvent(getActivity(), orderBean);
        task.setEventTaskFollowUpAction(new EventTaskFollowUpAction() {
            @Override
            public void executeAction(Object... results) {
                // The data source text marks line breaks with the two characters backslash and n.
                baseInfo.setText(((String) results[0]).replace("\\n", System.getProperty("line.separator")));
            }
        });
        TaskExecutor.execute(task, null);
        return view;
    }
}
