/*
 * Submits quantity changes for the products of an existing order to the "dsOrderDetailModify" data
 * source of the "ordermodify" page, then reports whether the server answered Success. Only
 * products whose count differs from the original count are sent; their checked state is not
 * considered. Each changed product becomes one backupfields entry holding the product, order id,
 * count, gift, price and payment mode, and all entries go out in a single request. Any dismissal
 * of the progress dialog calls cancel(true) on the task.
 */
package com.ixrenix.quarora.dms.taskevent;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.dms.DmsActivity;
import com.ixrenix.quarora.dms.DmsPageAttributes;
import com.ixrenix.quarora.dms.bean.OrderBean;
import com.ixrenix.quarora.dms.bean.ProductBean;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ModifyOrderProductTaskEvent extends DmsBaseTaskEvent {

    private Context context;
    /**
     * Supplies the OrderID written into every product entry.
     */
    private OrderBean orderBean;
    /**
     * Every element must be a ProductBean, as each one is cast when the request is built.
     */
    private List<Object> productList;

    public ModifyOrderProductTaskEvent(Context context, OrderBean orderBean, List<Object> productList) {
        this.context = context;
        this.orderBean = orderBean;
        this.productList = productList;
        dialog = new ProgressDialog(context);
        // Dismissing the dialog in any way, including the dismiss in onPostExecute, calls
        // cancel(true) on this task.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                ModifyOrderProductTaskEvent. this.cancel(true);
            }
        });
    }

    @Override
    public void onPreExecute() {
        dialog.setMessage("请稍等……");
        if(!(dialog instanceof ProgressDialog)){
            dialog.show();
        }else{
            VdsAgent.showDialog((ProgressDialog) dialog);
        }
    }

    @Override
    public Entity.DataSourceMessageOutputObj doInBackground(String[] params) {
        if(context==null){
            if (dialog!=null)
                dialog.dismiss();
            this.cancel(true);
        }
        DmsPageAttributes attrs = ((DmsActivity)context).getPageAttributesByPageName("ordermodify");
        String dsOrderDetailModify = attrs.getDsSet().get("dsOrderDetailModify");
        int enterprisenumber = UserProxy.getEnterpriseNumber();
        // 过滤掉数量未发生改变的商品
        List<Entity.DictionaryObj> backupfields = new ArrayList<Entity.DictionaryObj>();
        for (Object object : productList){
            ProductBean productBean = (ProductBean)object;
            int realCount = productBean.getProductCount();
            int originCount = productBean.getOriginalCount();
            // For example, a count of 2 that is still 2 is skipped, while 2 changed to 4 is sent
            // as productCount "4".
            if(realCount == originCount){//判断商品数量未发生改变就不进行后台请求
                continue;
            }
            Vector<Entity.DictionaryObj> keyvalues = new Vector<Entity.DictionaryObj>();

            Entity.DictionaryObj keyvalue = new Entity.DictionaryObj();
            keyvalue.Itemcode = "ProductId";
            keyvalue.Itemname = productBean.getProductId();
            keyvalues.add(keyvalue);

            keyvalue = new Entity.DictionaryObj();
            keyvalue.Itemcode = "OrderID";
            keyvalue.Itemname = orderBean.getOrderId();
            keyvalues.add(keyvalue);

            keyvalue = new Entity.DictionaryObj();
            keyvalue.Itemcode = "productCount";
            keyvalue.Itemname = String.valueOf(productBean.getProductCount());
            keyvalues.add(keyvalue);

            keyvalue = new Entity.DictionaryObj();
            keyvalue.Itemcode = "giftid";
            keyvalue.Itemname = productBean.getGiftId();
            keyvalues.add(keyvalue);

            keyvalue = new Entity.DictionaryObj();
            keyvalue.Itemcode = "giftCount";
            // The gift id and gift count are sent with every changed product, even when it has no
            // gift.
            keyvalue.Itemname = String.valueOf(productBean.getGiftCount());
            keyvalues.add(keyvalue);

            keyvalue = new Entity.DictionaryObj();
            keyvalue.Itemcode = "ProductPrice";
            // This is the parsed numeric price turned back into text with String.valueOf, not the
            // raw price string kept from loading.
            keyvalue.Itemname = String.valueOf(productBean.getProductPrice());
            keyvalues.add(keyvalue);

            keyvalue = new Entity.DictionaryObj();
            keyvalue.Itemcode = "paymentMode";
            // The payment type id is sent under the key "paymentMode".
            keyvalue.Itemname = productBean.getPayTypeId();
            keyvalues.add(keyvalue);

            Entity.DictionaryObj[] inputValues = ((DmsActivity)context).getQueryKeyValueByIO(dsOrderDetailModify, keyvalues.toArray(new Entity.DictionaryObj[keyvalues.size()]));
            Entity.DictionaryObj obj = new Entity.DictionaryObj();
            obj.backupfields = inputValues;
            backupfields.add(obj);
        }
        Entity.DictionaryObj[] resolvedInputValues = backupfields.toArray(new Entity.DictionaryObj[backupfields.size()]);
        // If no count changed, the request is sent with an empty array.
        Entity.DataSourceMessageOutputObj result = requestDataSource(dsOrderDetailModify,resolvedInputValues,enterprisenumber,null);
        return result;
    }

    @Override
    public void onPostExecute(Entity.DataSourceMessageOutputObj outPutObjs) {
        // Success is reported only when a "result" field says so; if several rows carry
        // "result", the last one decides.
        boolean isSuccessed = false;
        // A null response leaves isSuccessed false.
        if(outPutObjs != null){
            for(Entity.RowObj rowObj : outPutObjs.Values){
                Entity.DictionaryObj[] args = rowObj.Values;
                for(Entity.DictionaryObj obj : args){
                    String code = obj.Itemcode;
                    String value = obj.Itemname;
                    if(code.equalsIgnoreCase("result")){
                        isSuccessed = value.equalsIgnoreCase("Success");
                    }
                }
            }
        }
        // This dismissal also fires the dismiss listener set in the constructor.
        dialog.dismiss();
        if(eventTaskFollowUpAction != null){
            // The follow-up action receives the success flag as its argument.
            eventTaskFollowUpAction.executeAction(isSuccessed);
        }
    }
}
