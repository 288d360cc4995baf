/*
 * Asks the "dsCartRemoveInvalidGoods" data source of the "shoppingcart" page to remove the invalid
 * cart goods, then runs the follow-up action with no arguments. Its inputs come only from the
 * activity's resolution for that data source name. No progress dialog is used: onPreExecute does
 * nothing, and the response is only logged.
 */
package com.ixrenix.quarora.dms.taskevent;

import android.content.Context;
import android.util.Log;

import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.dms.DmsActivity;
import com.ixrenix.quarora.dms.DmsPageAttributes;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

public class RemoveInvalidTaskEvent extends DmsBaseTaskEvent {

    private Context context;
    private final static String TAG = "RemoveInvalidTaskEvent";

    public RemoveInvalidTaskEvent(Context context) {
        this.context = context;
    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public Entity.DataSourceMessageOutputObj doInBackground(String[] params) {
        if(context==null){
            this.cancel(true);
        }
        int enterprisenumber = UserProxy.getEnterpriseNumber();
        Entity.DataSourceMessageOutputObj result;
        // The context is cast to DmsActivity, so it must be one.
        DmsPageAttributes attr = ((DmsActivity)context).getPageAttributesByPageName("shoppingcart");
        String dsCartRemoveInvalidGoods = attr.getDsSet().get("dsCartRemoveInvalidGoods");
        // Null is passed instead of key-value pairs, so the request carries only the inputs the
        // activity resolves for this data source.
        Entity.DictionaryObj[] inputValues = ((DmsActivity) context).getQueryKeyValueByIO(dsCartRemoveInvalidGoods, null);
        result = requestDataSource(dsCartRemoveInvalidGoods, inputValues, enterprisenumber,null);

        return result;
    }

    @Override
    public void onPostExecute(Entity.DataSourceMessageOutputObj outPutObjs) {
        if (outPutObjs != null) {
            for (Entity.RowObj rowObj : outPutObjs.Values) {
                Entity.DictionaryObj[] args = rowObj.Values;
                for (Entity.DictionaryObj obj : args) {
                    String code = obj.Itemcode;
                    String value = obj.Itemname;
                    Log.i(TAG, "remove invalid  " + code + " " + value);
                }
            }
        }
        // The follow-up action runs even when the response is null.
        if(eventTaskFollowUpAction != null){
            eventTaskFollowUpAction.executeAction();
        }
    }
}
