/*
 * Builds an add-to-shopping-cart dialog on top of FormInputDialog. It loads the product's choice
 * options in the background and lays each option group out as a three-column grid of selectable
 * tags. Each group's current pick is kept as one CommitChoiceBean in the inherited
 * commitChoiceBeans list, holding a row id and defaulting to the first tag. addProductToForm
 * refuses products whose count is -1. Any other product is passed, with the beans and the
 * inherited commitShoppingCartListener, to a CommitCartTaskEvent, and the dialog closes once that
 * task's follow-up runs.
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
import com.ixrenix.quarora.dms.taskevent.CommitCartTaskEvent;
import com.ixrenix.quarora.dms.taskevent.DmsBaseTaskEvent;
import com.ixrenix.quarora.dms.taskevent.GetProductChoiceTaskEvent;
import com.ixrenix.quarora.dms.view.TextTagView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.quarora.baseutils.concurrent.TaskExecutor;

public class ShoppingFormInputDialog extends FormInputDialog {

    public static final String TAG = "ShoppingFormInputDialog";

    protected ShoppingFormInputDialog(Builder builder) {
        super(builder);
    }

    @Override
    void initView(Context context) {
        super.initView(context);

        // Set after super.initView, so the cart label replaces the right button's default text.
        btnRight.setText(R.string.add_to_shopping_car);
    }

    @Override
    protected void initData() {
        // The follow-up action receives the loaded List<DmsChoiceResult> as objects[0]. An empty
        // list adds no beans and shows no choice views.
        DmsBaseTaskEvent getProductChoiceTask = new GetProductChoiceTaskEvent(context);
        getProductChoiceTask.setEventTaskFollowUpAction(new EventTaskFollowUpAction() {
            @Override
            public void executeAction(Object... objects) {
                final List<DmsChoiceResult> productChoiceResults = (List<DmsChoiceResult>) objects[0];
                if (productChoiceResults.size() > 0) {
                    // An empty name on the first result means one payment-type group, with one tag
                    // per result.
                    if (TextUtils.isEmpty(productChoiceResults.get(0).getName())) {
                        //支付方式
                        TextView textView=choiceViewGroupList.get(0).textView;
                        TextTagView textTagView=choiceViewGroupList.get(0).textTagView;

                        textView.setText(context.getString(R.string.pay_type));
                        textView.setVisibility(View.VISIBLE);
                        textTagView.setVisibility(View.VISIBLE);
                        // Three tags per grid row here, against two in the order dialog.
                        textTagView.setLayoutManager(new GridLayoutManager(context, 3));

                        List<String> dicValues = new ArrayList<>();
                        for (DmsChoiceResult dmsChoiceResult : productChoiceResults) {
                            dicValues.add(dmsChoiceResult.getDicValue());
                        }
                        textTagView.setData(dicValues);
                        textTagView.setSelectedPosition(0);
                        //默认选中第一个
                        commitChoiceBeans.add(new CommitChoiceBean(productChoiceResults.get(0).getRowId()));

                        textTagView.setOnSelectedChangedListener(new TextTagViewAdapter.OnSelectedChangedListener() {
                            @Override
                            public void onSelectedChanged(int position) {
                                // This single group always writes to bean 0.
                                commitChoiceBeans.get(0).setValue(productChoiceResults.get(position).getRowId());
                            }
                        });
                    }else {
                        // Named mode: result i fills view group i, so the view group list must be
                        // at least as long as the results.
                        int length=productChoiceResults.size();
                        //每组选项的监听需要记住自己是第几组，所以需要添加final
                        for (int i=0;i<length;i++){
                            DmsChoiceResult productChoiceResult=productChoiceResults.get(i);
                            String  name=productChoiceResult.getName();


                            // Labels and row ids are split on commas and paired by index. For
                            // example, dicValue "S,M" with rowId "7,9" defaults to "7" and becomes
                            // "9" when M is tapped.
                            String [] dicValues=productChoiceResult.getDicValue().split(",");

                            final String [] rowIDs=productChoiceResult.getRowId().split(",");

                            TextView textView=choiceViewGroupList.get(i).textView;
                            TextTagView textTagView=choiceViewGroupList.get(i).textTagView;

                            textView.setText(name);
                            textView.setVisibility(View.VISIBLE);
                            textTagView.setVisibility(View.VISIBLE);

                            textTagView.setLayoutManager(new GridLayoutManager(context, 3));
                            textTagView.setData(Arrays.asList(dicValues));
                            textTagView.setSelectedPosition(0);
                            // Appending in loop order keeps bean i matched to group i, provided
                            // the list starts empty.
                            commitChoiceBeans.add(new CommitChoiceBean(rowIDs[0]));

                            final int pos=i;
                            textTagView.setOnSelectedChangedListener(new TextTagViewAdapter.OnSelectedChangedListener() {
                                @Override
                                public void onSelectedChanged(int position) {
                                    // pos captures this group's index for its listener.
                                    commitChoiceBeans.get(pos).setValue(rowIDs[position]);
                                }
                            });
                        }
                    }

                }

            }
        });

        // Loading is asynchronous, so the views and beans are filled in only when the follow-up
        // action runs.
        TaskExecutor.execute(getProductChoiceTask, null);

    }

    @Override
    void addProductToForm(ProductBean product) {
        // A count of -1 is the zero-price marker. The user gets a toast, and no cart task is
        // started, so the dialog stays open.
        if (product.getProductCount()==-1){
            //商品价格为0
            Toast.makeText(context,context.getResources().getString(R.string.product_price_zero),Toast.LENGTH_SHORT).show();
        }else {
        // commitShoppingCartListener is handed to the task along with the current picks.
        DmsBaseTaskEvent commitCartTask = new CommitCartTaskEvent(context,product,commitChoiceBeans,commitShoppingCartListener);
            commitCartTask.setEventTaskFollowUpAction(new EventTaskFollowUpAction() {
                @Override
                public void executeAction(Object... object) {
                    // The follow-up ignores its arguments and always closes the dialog, whatever
                    // the commit's outcome.
                    ShoppingFormInputDialog.this.dismiss();
                }
            });

        TaskExecutor.execute(commitCartTask,null);
        }
    }

    public static class Builder extends FormInputDialog.Builder{

        public Builder (Context context){
            super(context);
        }

        @Override
        public FormInputDialog create () {
            // Lets the shared Builder produce the shopping-cart variant.
            return new ShoppingFormInputDialog(this);
        }
    }
}
