/*
 * Asks for a reason for cancelling an order in a dialog at the bottom of the screen. Confirming
 * runs a CancelOrderTaskEvent with the typed reason and the order. The event's follow-up closes
 * the dialog, shows the returned message, and on success calls the registered listener so the
 * caller can refresh the order's status. Cancelling only closes the dialog.
 */
package com.ixrenix.quarora.dms.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dms.bean.OrderBean;
import com.ixrenix.quarora.dms.interfaces.EventTaskFollowUpAction;
import com.ixrenix.quarora.dms.taskevent.CancelOrderTaskEvent;

import net.quarora.baseutils.concurrent.TaskExecutor;

public class OrderCancelReasonInputDialog extends Dialog implements View.OnClickListener {

    private Context context;
    private OrderBean orderBean;

    private View rootView;
    private EditText etCancelReason;
    private UpdateOrderStatusListener updateOrderStatusListener;
    public static final int UPDATE_ORDER_STATUS = 1001;

    /**
     * Must be set before a cancellation succeeds, because the success path calls the listener
     * without a null check.
     */
    public void setUpdateOrderStatusListener(UpdateOrderStatusListener updateOrderStatusListener) {
        this.updateOrderStatusListener = updateOrderStatusListener;
    }

    public OrderCancelReasonInputDialog(Context context, OrderBean orderBean) {
        super(context, R.style.Dialog_NoTitle);
        this.context = context;
        this.orderBean = orderBean;
        initView();
        setWindowProperty();
    }

    private void initView() {
        rootView = LayoutInflater.from(context).inflate(R.layout.cancel_reason_input_dialog_layout, null);
        etCancelReason = (EditText) rootView.findViewById(R.id.et_cancel_reason);
        Button btnConfrim = (Button) rootView.findViewById(R.id.btn_confrim);
        Button btnCancel = (Button) rootView.findViewById(R.id.btn_cancel);
        btnConfrim.setOnClickListener(this);
        btnCancel.setOnClickListener(this);
    }

    private void setWindowProperty() {
        Window win = this.getWindow();
        win.addContentView(rootView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        win.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        win.setWindowAnimations(R.style.AnimBottom);
        win.setGravity(Gravity.BOTTOM);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_cancel:
                this.dismiss();
                break;

            case R.id.btn_confrim:
                // The reason is passed exactly as typed, with no trimming or check for an empty
                // string.
                CancelOrderTaskEvent cancelOrderTaskEvent = new CancelOrderTaskEvent(context, orderBean, etCancelReason.getText().toString());
                cancelOrderTaskEvent.setEventTaskFollowUpAction(new EventTaskFollowUpAction() {
                    @Override
                    public void executeAction(Object... objects) {
                        OrderCancelReasonInputDialog.this.dismiss();
                        boolean isSuccessed = (boolean)objects[0];
                        String resultMsg = (String) objects[1];
                        Toast.makeText(context, resultMsg, Toast.LENGTH_SHORT).show();
                        if(isSuccessed){
                            updateOrderStatusListener.updateOrderStatus();

                        }
                    }
                });
                TaskExecutor.execute(cancelOrderTaskEvent, null);

               break;
        }
    }

    public interface UpdateOrderStatusListener {
        void updateOrderStatus();
    }

}
