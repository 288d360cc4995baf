/*
 * Builds an add-to-order dialog on top of FormInputDialog: it relabels the right button, then
 * fetches the product's choice options in the background and turns each option group into a
 * labelled grid of selectable tags. Each group's current pick is held as one CommitChoiceBean in
 * the inherited commitChoiceBeans list, defaulting to the first tag and updated by that group's
 * selection listener. addProductToForm sends the product, the inherited orderBean and these beans
 * to an AddToOrderTaskEvent. The dialog closes only when that task reports success.
 */
package com.ixrenix.quarora.dms.dialog;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dms.adapter.TextTagViewAdapter;
import com.ixrenix.quarora.dms.bean.CommitChoiceBean;
import com.ixrenix.quarora.dms.bean.DmsChoiceResult;
import com.ixrenix.quarora.dms.bean.ProductBean;
import com.ixrenix.quarora.dms.interfaces.EventTaskFollowUpAction;
import com.ixrenix.quarora.dms.taskevent.AddToOrderTaskEvent;
import com.ixrenix.quarora.dms.taskevent.DmsBaseTaskEvent;
import com.ixrenix.quarora.dms.taskevent.GetProductChoiceTaskEvent;
import com.ixrenix.quarora.dms.view.TextTagView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.quarora.baseutils.concurrent.TaskExecutor;

public class OrderFormInputDialog extends FormInputDialog {

    public static final String TAG = "OrderFormInputDialog";

    protected OrderFormInputDialog(Builder builder) {
        super(builder);
    }

    @Override
    void initView(Context context) {
        super.initView(context);
        // Runs after super.initView, so this label replaces whatever text the shared layout gave
        // the right button.
        btnRight.setText(R.string.add_to_order);
    }

    @Override
    protected void initData() {
        // The task's follow-up action receives the loaded List<DmsChoiceResult> as objects[0] and
        // fills the choice views from it.
        DmsBaseTaskEvent getProductChoiceTask = new GetProductChoiceTaskEvent(context);
        getProductChoiceTask.setEventTaskFollowUpAction(new EventTaskFollowUpAction() {
            @Override
            public void executeAction(Object... objects) {
                final List<DmsChoiceResult> productChoiceResults = (List<DmsChoiceResult>) objects[0];
                // An empty result list leaves every choice view hidden and adds no
                // CommitChoiceBean.
                if (productChoiceResults.size() > 0) {
                    // An empty name on the first result selects payment-type mode: all results
                    // together form one group, and each result is one tag.
                    if (TextUtils.isEmpty(productChoiceResults.get(0).getName())) {
                        //没有属性名称，按支付方式显示
                        TextView textView=choiceViewGroupList.get(0).textView;
                        TextTagView textTagView=choiceViewGroupList.get(0).textTagView;

                        textView.setText(context.getString(R.string.pay_type));
                        textView.setVisibility(View.VISIBLE);
                        textTagView.setVisibility(View.VISIBLE);
                        // Two tags per grid row.
                        textTagView.setLayoutManager(new GridLayoutManager(context, 2));

                        List<String> dicValues = new ArrayList<>();
                        for (DmsChoiceResult dmsChoiceResult : productChoiceResults) {
                            dicValues.add(dmsChoiceResult.getDicValue());
                        }
                        textTagView.setData(dicValues);
                        textTagView.setSelectedPosition(0);
                        //默认选中第一个
                        commitChoiceBeans.add(new CommitChoiceBean(productChoiceResults.get(0).getDicKey()));

                        // Only one group exists in this mode, so every selection change rewrites
                        // bean 0 with the dicKey of the tapped result.
                        textTagView.setOnSelectedChangedListener(new TextTagViewAdapter.OnSelectedChangedListener() {
                            @Override
                            public void onSelectedChanged(int position) {
                                commitChoiceBeans.get(0).setValue(productChoiceResults.get(position).getDicKey());
                            }
                        });
                    }else {
                        // Named mode: result i becomes group i, and its comma-separated dicValue
                        // labels pair by index with its comma-separated dicKey keys.
                        int length=productChoiceResults.size();
                        //每组选项的监听需要记住自己是第几组，所以需要添加final
                        for (int i=0;i<length;i++){
                            DmsChoiceResult productChoiceResult=productChoiceResults.get(i);
                            String  name=productChoiceResult.getName();

                            // For example, dicKey "1,2" with dicValue "S,M" gives tags S and M, a
                            // default of "1", and "2" once M is tapped. The two strings must split
                            // into the same number of parts for the index lookup in the listener
                            // to line up.
                            final String [] dicKeys=productChoiceResult.getDicKey().split(",");

                            String [] dicValues=productChoiceResult.getDicValue().split(",");

                            // Result i uses view group i, so there must be at least as many view
                            // groups as results.
                            TextView textView=choiceViewGroupList.get(i).textView;
                            TextTagView textTagView=choiceViewGroupList.get(i).textTagView;

                            textView.setText(name);
                            textView.setVisibility(View.VISIBLE);
                            textTagView.setVisibility(View.VISIBLE);

                            textTagView.setLayoutManager(new GridLayoutManager(context, 2));
                            textTagView.setData(Arrays.asList(dicValues));
                            textTagView.setSelectedPosition(0);
                            // Beans are appended in group order, so bean i belongs to group i as
                            // long as the list was empty before loading.
                            commitChoiceBeans.add(new CommitChoiceBean(dicKeys[0]));

                            final int pos=i;
                            textTagView.setOnSelectedChangedListener(new TextTagViewAdapter.OnSelectedChangedListener() {
                                @Override
                                public void onSelectedChanged(int position) {
                                    // pos is fixed per iteration, so each listener updates only
                                    // its own group's bean.
                                    commitChoiceBeans.get(pos).setValue(dicKeys[position]);
                                }
                            });
                        }
                    }

                }

            }
        });

        // Loading runs off the calling thread, so the choice views and beans are filled in later,
        // inside the follow-up action.
        TaskExecutor.execute(getProductChoiceTask, null);

    }

    @Override
    void addProductToForm(ProductBean product) {
        // The current picks in commitChoiceBeans are passed as they stand when the add button
        // triggers this.
        AddToOrderTaskEvent addToOrderTaskEvent = new AddToOrderTaskEvent(context, orderBean, product,commitChoiceBeans);
        addToOrderTaskEvent.setEventTaskFollowUpAction(new EventTaskFollowUpAction() {
            @Override
            public void executeAction(Object... objects) {
                // The task reports a success flag in objects[0] and a message in objects[1].
                boolean isSuccessed = (boolean) objects[0];
                String resultMsg = (String) objects[1];
                if (isSuccessed){
                    Toast.makeText(OrderFormInputDialog.this.context,"该商品已成功加入到订单",Toast.LENGTH_SHORT).show();
                    // Success shows a fixed confirmation toast and closes the dialog. On failure
                    // the task's resultMsg is shown and the dialog stays open for another try.
                    OrderFormInputDialog.this.dismiss();
                }else{
                    Toast.makeText(OrderFormInputDialog.this.context,resultMsg,Toast.LENGTH_SHORT).show();
                }
            }
        });
        TaskExecutor.execute(addToOrderTaskEvent,null);

    }

    public static class Builder extends FormInputDialog.Builder{

        public Builder (Context context){
            super(context);
        }

        @Override
        public FormInputDialog create () {
            // Makes the shared Builder produce this order-specific dialog.
            return new OrderFormInputDialog(this);
        }
    }
}
