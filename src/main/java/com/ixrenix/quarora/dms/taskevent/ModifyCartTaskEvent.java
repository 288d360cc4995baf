/*
 * Sends the cart lines whose checked state or count changed to the "dsCartModifyGoods" data source
 * of the "shoppingcart" page in one batched request. The caller passes the store groups and the
 * per-group product lists in parallel. doInBackground compares each product with the original
 * values recorded when the cart was loaded, and builds one input set per changed product. Each set
 * is wrapped in its own DictionaryObj, and the response is only logged before the follow-up action
 * runs with no arguments.
 */
package com.ixrenix.quarora.dms.taskevent;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;

import com.growingio.android.sdk.agent.VdsAgent;
import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.dms.DmsActivity;
import com.ixrenix.quarora.dms.DmsPageAttributes;
import com.ixrenix.quarora.dms.bean.ProductBean;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class ModifyCartTaskEvent extends DmsBaseTaskEvent {

    private Context context;
    private static final String TAG = "ModifyCartTaskEvent";
    /**
     * Only the size of groupList is used; it fixes how many entries of childList_List are read.
     */
    private List<Object> groupList;
    /**
     * Index i holds the products of group i. It must have at least groupList.size() entries, and
     * every element must be a ProductBean, or the cast fails.
     */
    private List<List<Object>> childList_List;

    public ModifyCartTaskEvent(Context context, List<Object> groupList, List<List<Object>> childList_List) {
        this.context = context;
        this.groupList = groupList;
        this.childList_List = childList_List;
    }

    @Override
    public void onPreExecute() {
        // This class does not create the dialog; it depends on the inherited field already holding
        // one.
        dialog.setMessage("请稍等……");
        if(!(dialog instanceof ProgressDialog)){
            dialog.show();
        }else{
            VdsAgent.showDialog((ProgressDialog) dialog);
        }
    }

    @Override
    public Entity.DataSourceMessageOutputObj doInBackground(String[] params) {
        if(context == null){
            if (dialog != null)
                dialog.dismiss();
            this.cancel(true);
        }
        //数据源input部分处理
        DmsPageAttributes attr = ((DmsActivity)context).getPageAttributesByPageName("shoppingcart");
        String dsGoods = attr.getDsSet().get("dsCartModifyGoods");//购物车商品数量与勾选变化访问数据源
        int enterprisenumber = UserProxy.getEnterpriseNumber();

        List<Entity.DictionaryObj> backupfields = new ArrayList<Entity.DictionaryObj>();
        for(int i = 0;i<groupList.size();i++){//进行遍历，找到子数组发生变化的商品
            List<Object> childArray = childList_List.get(i);//根据对应的组数获得相应子元素数组
            for (Object object : childArray){
                ProductBean product = (ProductBean)object;
                boolean isChecked = product.isChecked();
                boolean originChecked = product.isOriginalIsChecked();
                int producCount = product.getProductCount();
                int originCount = product.getOriginalCount();
                // Unchanged products are skipped. For example, checked true to true with count 3
                // to 3 is skipped, while count 3 to 5 is sent with "5".
                if(isChecked == originChecked && producCount == originCount){
                    Log.i(TAG, "product has no changed");
                    continue;
                }
                // Each changed product is described by productID, distributorguid, count, isCheck
                // and payTypeId, in that order.
                Vector<Entity.DictionaryObj> keyvalues = new Vector<Entity.DictionaryObj>();

                Entity.DictionaryObj keyvalue = new Entity.DictionaryObj();
                keyvalue.Itemcode = "productID";
                keyvalue.Itemname = product.getProductId();
                keyvalues.add(keyvalue);

                keyvalue = new Entity.DictionaryObj();
                keyvalue.Itemcode = "distributorguid";
                keyvalue.Itemname = product.getSupplierGuid();
                keyvalues.add(keyvalue);

                keyvalue = new Entity.DictionaryObj();
                keyvalue.Itemcode = "count";
                keyvalue.Itemname = String.valueOf(producCount);
                keyvalues.add(keyvalue);

                keyvalue = new Entity.DictionaryObj();
                keyvalue.Itemcode = "isCheck";
                // The flag is written as "1" or "0", the same form it is parsed from when the cart
                // is loaded.
                keyvalue.Itemname = (isChecked)?"1":"0";
                keyvalues.add(keyvalue);

                keyvalue = new Entity.DictionaryObj();
                keyvalue.Itemcode = "payTypeId";
                keyvalue.Itemname = product.getPayTypeId();
                keyvalues.add(keyvalue);

                // The product's pairs are merged by the activity into the inputs for dsGoods.
                Entity.DictionaryObj[] inputValues = ((DmsActivity)context).getQueryKeyValueByIO(dsGoods, keyvalues.toArray(new Entity.DictionaryObj[keyvalues.size()]));
                Entity.DictionaryObj obj = new Entity.DictionaryObj();
                // Wrapping each product's inputs in backupfields lets a single request carry one
                // entry per changed product.
                obj.backupfields = inputValues;
                backupfields.add(obj);
            }
        }
        Entity.DictionaryObj[] resolvedInputValues = backupfields.toArray(new Entity.DictionaryObj[backupfields.size()]);
        // When nothing changed, the array is empty and the request is still sent with zero
        // entries.
        Entity.DataSourceMessageOutputObj result = requestDataSource(dsGoods,resolvedInputValues,enterprisenumber,null);
        return result;
    }

    @Override
    public void onPostExecute(Entity.DataSourceMessageOutputObj outPutObjs) {
        // The response is only logged; nothing in it decides the outcome.
        if(outPutObjs != null){
            for(Entity.RowObj rowObj : outPutObjs.Values){
                Entity.DictionaryObj[] args = rowObj.Values;
                for(Entity.DictionaryObj obj : args){
                    String code = obj.Itemcode;
                    String value = obj.Itemname;
                    Log.i(TAG,"ModifyProductTask  " + code + " " +value);
                }
            }
        }
        if(dialog.isShowing()){
            dialog.dismiss();
        }
        if(eventTaskFollowUpAction != null){
            // The follow-up action runs whether or not a response arrived.
            eventTaskFollowUpAction .executeAction();
        }
    }
}
