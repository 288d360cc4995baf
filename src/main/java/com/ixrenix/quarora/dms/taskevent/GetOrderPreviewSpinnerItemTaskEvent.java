/*
 * Fetches the options for several choice fields on the order-preview page and returns them as
 * DmsChoiceResult objects. onPreExecute does nothing. doInBackground queries the data source named
 * by the page's "dsGetOrderSpinnerExtData" entry, supplying no query pairs of its own.
 * onPostExecute converts each row and hands the list to the follow-up action. The context must be
 * a DmsActivity, because doInBackground casts it to one.
 */
package com.ixrenix.quarora.dms.taskevent;

import android.content.Context;

import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.dms.DmsActivity;
import com.ixrenix.quarora.dms.DmsPageAttributes;
import com.ixrenix.quarora.dms.bean.DmsChoiceResult;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 获取订单中几个调查框的内容
 */

public class GetOrderPreviewSpinnerItemTaskEvent extends DmsBaseTaskEvent{
    private Context context;

    public GetOrderPreviewSpinnerItemTaskEvent(Context context) {
        this.context=context;
    }

    @Override
    public void onPreExecute() {

    }

    @Override
    public Entity.DataSourceMessageOutputObj doInBackground(String[] params) {
        if(context==null){
            cancel(true);
        }
        int enterprisenumber= UserProxy.getEnterpriseNumber();
        DmsPageAttributes dmsPageAttributes=((DmsActivity)context).getPageAttributesByPageName("orderpreview");
        Map<String,String> dsMapMap=dmsPageAttributes.getDsSet();
        String dsGetOrderSpinnerExtData=dsMapMap.get("dsGetOrderSpinnerExtData");
        // Passing null means the only pairs sent are the ones getQueryKeyValueByIO supplies for
        // this data source id.
        Entity.DictionaryObj[] requestValue=((DmsActivity)context).getQueryKeyValueByIO(dsGetOrderSpinnerExtData, null);
        return requestDataSource(dsGetOrderSpinnerExtData, requestValue, enterprisenumber, null);
    }

    @Override
    public void onPostExecute(Entity.DataSourceMessageOutputObj rowObjs) {
        // The options for all fields come back in one flat list. Each result carries its row's
        // DataItemName as its name.
        List<DmsChoiceResult> spinnerItemResults=new ArrayList<>();
        if(rowObjs!=null){
            Entity.RowObj[] rows = rowObjs.Values;
            for (Entity.RowObj row : rows) {
                Entity.DictionaryObj[] dictionaries = row.Values;
                String itemcode;
                String itemname;
                DmsChoiceResult spinnerItemResult=new DmsChoiceResult();
                for (Entity.DictionaryObj dictionary : dictionaries) {
                    itemcode = dictionary.Itemcode;
                    itemname = dictionary.Itemname;
                    // Four codes are read, ignoring case, and any other code is dropped. If a row
                    // lacks one of these codes, that field keeps the value a new DmsChoiceResult
                    // starts with.
                    if (itemcode.equalsIgnoreCase("RowID")) {
                        spinnerItemResult.setRowId(itemname);
                    } else if (itemcode.equalsIgnoreCase("DicKey")) {
                        spinnerItemResult.setDicKey(itemname);
                    }else if (itemcode.equalsIgnoreCase("DicVal")) {
                        spinnerItemResult.setDicValue(itemname);
                    }else if(itemcode.equalsIgnoreCase("DataItemName")){
                        spinnerItemResult.setName(itemname);
                    }
                }
                spinnerItemResults.add(spinnerItemResult);
            }
        }
        if(eventTaskFollowUpAction !=null){
            // The follow-up action receives the list, which is empty when no result came back.
            eventTaskFollowUpAction.executeAction(spinnerItemResults);
        }
    }
}
