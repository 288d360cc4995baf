/*
 * Loads the order list for the order-list page, filtered by order code, search time and status,
 * and turns each returned row into an OrderBean. The constructor stores the context and the filter
 * and creates the inherited progress dialog. onPreExecute shows that dialog. doInBackground sends
 * three filter pairs to the data source named by the page's "dsList" entry. onPostExecute maps the
 * returned rows to beans, hands both the bean list and the raw result to the follow-up action, and
 * then dismisses the dialog. The context must be a DmsActivity, because doInBackground casts it to
 * one.
 */
package com.ixrenix.quarora.dms.taskevent;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;

import com.growingio.android.sdk.agent.VdsAgent;
import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dms.DmsActivity;
import com.ixrenix.quarora.dms.DmsPageAttributes;
import com.ixrenix.quarora.dms.bean.ExtensionAttrs;
import com.ixrenix.quarora.dms.bean.OrderBean;
import com.ixrenix.quarora.dms.bean.OrderFilterBean;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

/**
 * 内勤、客户 订单列表
 */

public class GetOrderListTaskEvent extends DmsBaseTaskEvent {

    private Context context;
    /**
     * Filter whose order code, search time and status become the three query values;
     * doInBackground is the only method that reads it.
     */
    private OrderFilterBean orderFilterBean;

    public GetOrderListTaskEvent(Context context,OrderFilterBean orderFilterBean)
    {
        this.context=context;
        this.orderFilterBean=orderFilterBean;
        // The dialog is created here so that onPreExecute can show it and the later phases can
        // dismiss it.
        dialog = new ProgressDialog(context);
    }

    @Override
    public void onPreExecute() {
        // The loading text comes from resources, the same one the order-detail task uses.
        String msg=context.getResources().getString(R.string.dms_loading_data);
        dialog.setMessage(msg);
        ProgressDialog dialog = this.dialog;
        if (!(dialog instanceof ProgressDialog)) {
            dialog.show();
        } else {
            VdsAgent.showDialog((ProgressDialog) dialog);
        }
    }

    @Override
    public Entity.DataSourceMessageOutputObj doInBackground(String[] params) {
        if(context==null){
            if(dialog!=null){
                dialog.dismiss();
            }
            cancel(true);
        }
        // The page name "orderlist" selects the page attributes, and their "dsList" entry names
        // the data source that is queried.
        DmsPageAttributes dmsPageAttributes=((DmsActivity)context).getPageAttributesByPageName("orderlist");
        Map<String,String> dsMapMap=dmsPageAttributes.getDsSet();
        String dsId = dsMapMap.get("dsList");
        int enterprisenumber= UserProxy.getEnterpriseNumber();
        Vector<Entity.DictionaryObj> vector=new Vector<>();
        Entity.DictionaryObj dictionaryObj=new Entity.DictionaryObj();
        // These item codes are the keys the data source receives. Their values are taken straight
        // from the filter getters, so an unset filter field is sent as whatever its getter
        // returns.
        dictionaryObj.Itemcode="OrderCode";
        dictionaryObj.Itemname=orderFilterBean.getOrderCode();
        vector.add(dictionaryObj);
        Entity.DictionaryObj dictionaryObj2=new Entity.DictionaryObj();
        dictionaryObj2.Itemcode="searcharTime";
        dictionaryObj2.Itemname=orderFilterBean.getSearcharTime();
        vector.add(dictionaryObj2);
        Entity.DictionaryObj dictionaryObj3=new Entity.DictionaryObj();
        dictionaryObj3.Itemcode="OrderStatus";
        dictionaryObj3.Itemname=orderFilterBean.getOrderStatus();
        vector.add(dictionaryObj3);
        // The pairs go in the order code, search time, status, and the array that
        // getQueryKeyValueByIO returns for this data source id is what is sent.
        Entity.DictionaryObj[] requestValue = ((DmsActivity)context).getQueryKeyValueByIO(dsId, vector.toArray(new Entity.DictionaryObj[vector.size()]));
        return requestDataSource(dsId, requestValue, enterprisenumber, null);
    }

    @Override
    public void onPostExecute(Entity.DataSourceMessageOutputObj rowObjs) {

        // When there is no result this list stays empty, but it is still passed on to the
        // follow-up action.
        List<OrderBean> orderBeanList=new ArrayList<>();
        if(rowObjs!=null){
            Entity.RowObj[] rows = rowObjs.Values;
            for (Entity.RowObj row : rows) {
                Entity.DictionaryObj[] dictionaries = row.Values;
                String itemcode;
                String itemname;
                // Each row gets a fresh bean and its own ExtensionAttrs, so values from one row
                // never leak into the next.
                OrderBean orderBean=new OrderBean();
                ExtensionAttrs extensionAttrs=new ExtensionAttrs();
                orderBean.setExtensionAttrs(extensionAttrs);
                for (Entity.DictionaryObj dictionary : dictionaries) {
                    itemcode = dictionary.Itemcode;
                    itemname = dictionary.Itemname;
                    // Codes are compared ignoring case, and the first matching branch is the only
                    // one applied, so each code sets exactly one field.
                    if (itemcode.equalsIgnoreCase("OrderID")) {
                        orderBean.setOrderId(itemname);
                    }  else if (itemcode.equalsIgnoreCase("OrderCode")) {
                        orderBean.setOrderCode(itemname);
                    } else if (itemcode.equalsIgnoreCase("branchName")) {
                        orderBean.setBranchName(itemname);
                    } else if (itemcode.equalsIgnoreCase("Amount")) {
                        // For example, "199.9" gives the double 199.9 and also keeps the text
                        // "199.9" unchanged. An empty or null string gives 0.0, and text that is
                        // not a number throws NumberFormatException.
                        orderBean.setOrderPrice((TextUtils.isEmpty(itemname))? 0.0d : Double.valueOf(itemname));
                        orderBean.setOrderPriceStr(itemname);
                    } else if (itemcode.equalsIgnoreCase("Contacts")) {
                        // "Contacts" and "ContactName" are separate codes that fill two different
                        // name fields. "RecvAddr" and "address" are handled the same way further
                        // down.
                        orderBean.setContactname(itemname);
                    } else if (itemcode.equalsIgnoreCase("ContactName")) {
                        orderBean.setSelfContactname(itemname);
                    } else if (itemcode.equalsIgnoreCase("orderStatusName")) {
                        orderBean.setOrderStatusName(itemname);
                    } else if (itemcode.equalsIgnoreCase("OrderStatus")) {
                        // The status text becomes an int, so "2" gives 2 and an empty or null
                        // string gives 0. The readable label comes separately from
                        // orderStatusName.
                        orderBean.setOrderStatus((TextUtils.isEmpty(itemname))? 0 : Integer.valueOf(itemname));
                    } else if (itemcode.equalsIgnoreCase("RecvAddr")) {
                        orderBean.setRecvAddress(itemname);
                    }  else if (itemcode.equalsIgnoreCase("address")) {
                        orderBean.setSelfaddress(itemname);
                    } else if (itemcode.equalsIgnoreCase("plateNumber")) {
                        orderBean.setPlateNumber(itemname);
                    } else if (itemcode.equalsIgnoreCase("ContactNumber")) {
                        orderBean.setContactphone(itemname);
                    } else if (itemcode.equalsIgnoreCase("deliveryMode")) {
                        orderBean.setDeliveryMode(itemname);
                    } else if (itemcode.equalsIgnoreCase("myself")) {
                        // Only the text "1" makes the order count as the user's own; "0", "" or
                        // "true" all give false.
                        orderBean.setIsMySelf(itemname.equalsIgnoreCase("1"));
                    }else if(itemcode.equalsIgnoreCase("distributorname")){
                        orderBean.setSuppilerName(itemname);
                    }else if(itemcode.equalsIgnoreCase("xiajiname")){
                        orderBean.setBuyerName(itemname);
                    }else if(itemcode.equalsIgnoreCase("orderType")){
                        orderBean.setOrderType(itemname);
                    }else if(itemcode.equalsIgnoreCase("ContactFax")){
                        orderBean.setContactfax(itemname);
                    }else if(itemcode.equalsIgnoreCase("idNumber")){
                        orderBean.setIdentityNumber(itemname);
                    }else if (itemcode.equalsIgnoreCase("yeusername")){
                        orderBean.setSalesName(itemname);
                    }else if(itemcode.equalsIgnoreCase("yemobilephone")){
                        orderBean.setSalesPhoneNumber(itemname);
                    }else if(itemcode.equalsIgnoreCase("DeliveryTime")){
                        orderBean.setDeliveryTime(itemname);
                    }else if(itemcode.equalsIgnoreCase("DistributionMode")){
                        orderBean.setDistributionMode(itemname);
                    }else if(itemcode.equalsIgnoreCase("remark")){
                        orderBean.setOrderComment(itemname);
                    }else if(itemcode.equalsIgnoreCase("allcount")){
                        // The allcount value becomes the product count, and an empty value gives
                        // 0.
                        orderBean.setProductCount((TextUtils.isEmpty(itemname))? 0 : Integer.valueOf(itemname));
                    }else if(itemcode.equalsIgnoreCase("createtime")){
                        orderBean.setOrderCreateTime(itemname);
                    }else if(itemcode.equalsIgnoreCase("PaymentMode")){
                        orderBean.setOrderPaymentMode(itemname);
                    }else if(itemcode.equalsIgnoreCase("DistributorGuid")){
                        orderBean.setSupplierId(itemname);
                    }else if(itemcode.equalsIgnoreCase("countflag")){
                        // The countflag value is parsed the same way as allcount, with an empty
                        // value giving 0.
                        orderBean.setCountFlag((TextUtils.isEmpty(itemname))? 0:Integer.valueOf(itemname));
                    }else {
                        // Any code not handled above is kept in the extension attributes under its
                        // own code.
                        extensionAttrs.setValueByKey(itemcode,itemname);
                    }
                }
                orderBeanList.add(orderBean);
            }
        }
        if(eventTaskFollowUpAction !=null){
            // Unlike the detail task, this also passes the raw result, so the follow-up action can
            // read data that was not mapped into beans. That result is null when nothing came
            // back.
            eventTaskFollowUpAction.executeAction(orderBeanList,rowObjs);
        }
        if(dialog!=null){
            // The dialog is dismissed last, after the follow-up action has run.
            dialog.dismiss();
        }
    }
}
