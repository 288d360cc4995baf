/*
 * Fetches the available payment methods from the order-preview page's data source and turns each
 * row into an OrderPayTypeBean. No progress dialog is used: onPreExecute does nothing.
 * doInBackground queries the data source named by the page's "dsGetOrderPreviewPaymode" entry,
 * supplying no query pairs of its own. onPostExecute hands the finished list to the follow-up
 * action. The context must be a DmsActivity, because doInBackground casts it to one.
 */
package com.ixrenix.quarora.dms.taskevent;

import android.content.Context;

import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.dms.DmsActivity;
import com.ixrenix.quarora.dms.DmsPageAttributes;
import com.ixrenix.quarora.dms.bean.OrderPayTypeBean;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 获取支付方式
 */

public class GetOrderPayTypeTaskEvent extends DmsBaseTaskEvent {

    private Context context;

    public GetOrderPayTypeTaskEvent(Context context) {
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
        String payTypeDsId=dsMapMap.get("dsGetOrderPreviewPaymode");
        // Passing null means the only pairs sent are the ones getQueryKeyValueByIO supplies for
        // this data source id.
        Entity.DictionaryObj[] requestValue=((DmsActivity)context).getQueryKeyValueByIO(payTypeDsId, null);
        return requestDataSource(payTypeDsId, requestValue, enterprisenumber, null);
    }

    @Override
    public void onPostExecute(Entity.DataSourceMessageOutputObj rowObjs) {
        List<OrderPayTypeBean> orderPayTypeBeans=new ArrayList<>();
        if(rowObjs!=null){
            // The position counts rows in the order they arrive, so the first bean gets 0 and the
            // second gets 1. Each bean's position therefore matches its index in the list.
            int position=0;
            Entity.RowObj[] rows = rowObjs.Values;
            for (Entity.RowObj row : rows) {
                Entity.DictionaryObj[] dictionaries = row.Values;
                String itemcode;
                String itemname;
                OrderPayTypeBean orderPayType=new OrderPayTypeBean();
                for (Entity.DictionaryObj dictionary : dictionaries) {
                    itemcode = dictionary.Itemcode;
                    itemname = dictionary.Itemname;
                    // Only RowID, DicKey and DicVal are read, ignoring case. Other codes are
                    // dropped, because this bean has no extension attributes.
                    if (itemcode.equalsIgnoreCase("RowID")) {
                        orderPayType.setRowId(itemname);
                    } else if (itemcode.equalsIgnoreCase("DicKey")) {
                        orderPayType.setDicKey(itemname);
                    }else if (itemcode.equalsIgnoreCase("DicVal")) {
                        orderPayType.setDicValue(itemname);
                    }
                }
                orderPayType.setPosition(position++);
                orderPayTypeBeans.add(orderPayType);
            }
        }
        if(eventTaskFollowUpAction !=null){
            // The follow-up action receives the list, which is empty when no result came back.
            eventTaskFollowUpAction.executeAction(orderPayTypeBeans);
        }
    }
}
