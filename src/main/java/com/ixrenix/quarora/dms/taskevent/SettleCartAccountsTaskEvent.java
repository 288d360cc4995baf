/*
 * Requests settlement of the cart for the given stores through the "dsSettleCartAccounts" data
 * source of the "shoppingcart" page. Each StoreBean in groupList becomes one backupfields entry
 * holding its guid and a shared batch timestamp, and all entries go out in a single request.
 * onPostExecute dismisses the dialog if it is showing and calls the follow-up action with no
 * arguments, without reading the response.
 */
package com.ixrenix.quarora.dms.taskevent;

import android.app.ProgressDialog;
import android.content.Context;

import com.growingio.android.sdk.agent.VdsAgent;
import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.dms.DmsActivity;
import com.ixrenix.quarora.dms.DmsPageAttributes;
import com.ixrenix.quarora.dms.bean.StoreBean;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import net.quarora.baseutils.DateUtil;

public class SettleCartAccountsTaskEvent extends DmsBaseTaskEvent {

    private Context context;
    /**
     * Unlike in ModifyCartTaskEvent, the elements here are cast to StoreBean, so each one must be
     * a StoreBean.
     */
    private List<Object> groupList;
    private final static String TAG = "SettleCartAccountsTaskEvent";

    public SettleCartAccountsTaskEvent(Context context, List<Object> groupList) {
        this.context = context;
        this.groupList = groupList;
    }


    @Override
    public void onPreExecute() {
        // No dialog is created in this class, so one is shown only when the inherited field
        // already holds it.
        if(null != dialog) {
            if(!(dialog instanceof ProgressDialog)){
                dialog.show();
            }else{
                VdsAgent.showDialog((ProgressDialog) dialog);
            }
        }
    }

    @Override
    public Entity.DataSourceMessageOutputObj doInBackground(String[] params) {
        if(context == null){
            if (dialog != null)
                dialog.dismiss();
            this.cancel(true);
        }
        DmsPageAttributes attr = ((DmsActivity)context).getPageAttributesByPageName("shoppingcart");
        String dsSettleCartAccounts = attr.getDsSet().get("dsSettleCartAccounts");
        int enterprisenumber = UserProxy.getEnterpriseNumber();
        List<Entity.DictionaryObj> backupfields = new ArrayList<Entity.DictionaryObj>();
        //批量时间
        String batchtime = DateUtil.getFormatDate(System.currentTimeMillis(),"yyyy-MM-dd HH:mm:ss");
        for (Object object : groupList){
            StoreBean storeBean = (StoreBean)object;
            Vector<Entity.DictionaryObj> keyvalues = new Vector<Entity.DictionaryObj>();
            Entity.DictionaryObj kv = new Entity.DictionaryObj();
            kv.Itemcode = "supplyGuid";
            // The store guid is sent under the key "supplyGuid".
            kv.Itemname = storeBean.getGuid();
            keyvalues.add(kv);

            kv = new Entity.DictionaryObj();
            kv.Itemcode = "batchtime";
            kv.Itemname = batchtime;
            keyvalues.add(kv);

            Entity.DictionaryObj[] inputValues = ((DmsActivity) context).getQueryKeyValueByIO(
                    dsSettleCartAccounts, keyvalues.toArray(new Entity.DictionaryObj[keyvalues.size()]));
            Entity.DictionaryObj obj = new Entity.DictionaryObj();
            obj.backupfields = inputValues;
            backupfields.add(obj);
        }
        // An empty groupList yields an empty array, and the request is still sent.
        Entity.DictionaryObj[] resolvedInputValues = backupfields.toArray(new Entity.DictionaryObj[backupfields.size()]);
        Entity.DataSourceMessageOutputObj result = requestDataSource(dsSettleCartAccounts,resolvedInputValues,enterprisenumber,null);
        return result;
    }

    @Override
    public void onPostExecute(Entity.DataSourceMessageOutputObj outPutObjs) {
        // Only a dialog that is still showing is dismissed; the response content is not examined.
        if(dialog.isShowing()){
            dialog.dismiss();
        }
        if(eventTaskFollowUpAction != null){
            eventTaskFollowUpAction.executeAction();
        }
    }
}
