/*
 * Loads the product lines of one order from the order-detail page's data source and turns each
 * returned row into a ProductBean. The constructor keeps the context and order and creates the
 * inherited progress dialog. onPreExecute shows that dialog with a loading message. doInBackground
 * builds a single OrderID query pair and sends it to the data source named by the page's "dsList"
 * entry. onPostExecute takes the DataSourceMessageOutputObj that doInBackground returns, maps its
 * rows to beans, passes the list to the inherited follow-up action if one is set, then dismisses
 * the dialog. The context must be a DmsActivity, because doInBackground casts it to one.
 */
package com.ixrenix.quarora.dms.taskevent;

import android.app.ProgressDialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.growingio.android.sdk.agent.VdsAgent;
import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dms.DmsActivity;
import com.ixrenix.quarora.dms.DmsPageAttributes;
import com.ixrenix.quarora.dms.bean.ExtensionAttrs;
import com.ixrenix.quarora.dms.bean.OrderBean;
import com.ixrenix.quarora.dms.bean.ProductBean;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Vector;

public class GetOrderDetailTaskEvent extends DmsBaseTaskEvent{
    /**
     * Log tag for the per-field logging in onPostExecute.
     */
    private static final String TAG = "GetOrderDetailTaskEvent";
    private Context context;
    /**
     * Order whose id becomes the OrderID query value; only getOrderId is read from it.
     */
    private OrderBean orderBean;

    public GetOrderDetailTaskEvent(Context context,OrderBean orderBean)
    {
        this.context=context;
        this.orderBean=orderBean;
        // The dialog is created here so that onPreExecute can show it and both doInBackground and
        // onPostExecute can dismiss it.
        dialog = new ProgressDialog(context);
    }
    @Override
    public void onPreExecute() {
        // The loading text comes from resources, so it follows the device language.
        String msg=context.getResources().getString(R.string.dms_loading_data);
        dialog.setMessage(msg);
        ProgressDialog dialog2 = dialog;
        if (!(dialog2 instanceof ProgressDialog)) {
            dialog2.show();
        } else {
            VdsAgent.showDialog((ProgressDialog) dialog2);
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

        // The page name "orderdetail" selects the page attributes, and the "dsList" key of their
        // data-source set gives the id of the data source that is queried.
        DmsPageAttributes dmsPageAttributes=((DmsActivity)context).getPageAttributesByPageName("orderdetail");
        Map<String,String> dsMapMap=dmsPageAttributes.getDsSet();
        String dsId=dsMapMap.get("dsList");
        int enterprisenumber= UserProxy.getEnterpriseNumber();
        Vector<Entity.DictionaryObj> vector=new Vector<>();
        Entity.DictionaryObj dictionaryObj=new Entity.DictionaryObj();
        dictionaryObj.Itemcode="OrderID";
        dictionaryObj.Itemname=orderBean.getOrderId();
        vector.add(dictionaryObj);

        // The vector only collects the pairs. The array that getQueryKeyValueByIO returns for this
        // data source id is what actually goes into the request.
        Entity.DictionaryObj[] requestValue=((DmsActivity)context).getQueryKeyValueByIO(dsId, vector.toArray(new Entity.DictionaryObj[vector.size()]));
        // The enterprise number from UserProxy is sent with every request; the last argument is
        // always null here.
        return requestDataSource(dsId, requestValue, enterprisenumber, null);
    }

    @Override
    public void onPostExecute(Entity.DataSourceMessageOutputObj rowObjs) {
        List<ProductBean> productBeanList=new ArrayList<>();
        // When there is no result the list stays empty, and that empty list is still handed to the
        // follow-up action.
        if(rowObjs!=null){
            Entity.RowObj[] rows = rowObjs.Values;
            for (Entity.RowObj row : rows) {
                Entity.DictionaryObj[] dictionaries = row.Values;
                String itemcode;
                String itemname;
                // Each row gets a fresh bean with its own ExtensionAttrs, so fields from one row
                // never carry over into the next.
                ProductBean productBean=new ProductBean();
                ExtensionAttrs extensionAttrs=new ExtensionAttrs();
                productBean.setExtensionAttrs(extensionAttrs);
                productBean.setIsValid(true);//有效数据
                for (Entity.DictionaryObj dictionary : dictionaries) {
                    itemcode = dictionary.Itemcode;
                    itemname = dictionary.Itemname;
                    Log.i(TAG, itemcode + " " + itemname);
                    // Codes are compared ignoring case, so "ProductId" and "productid" both match.
                    // The first branch that matches is the only one applied.
                    if (itemcode.equalsIgnoreCase("productId")) {
                        productBean.setProductId(itemname);
                    } else if (itemcode.equalsIgnoreCase("productName")) {
                        productBean.setProductName(itemname);
                    } else if (itemcode.equalsIgnoreCase("ProductPrice")) {
                        // For example, "12.50" gives the float 12.5 and also keeps the text
                        // "12.50" unchanged. An empty or null string gives 0f, and text that is
                        // not a number throws NumberFormatException.
                        productBean.setProductPrice((TextUtils.isEmpty(itemname)) ? 0f : Float.valueOf(itemname));
                        productBean.setProductPriceStr(itemname);
                    } else if (itemcode.equalsIgnoreCase("productCount")) {
                        // An empty or missing count becomes 0. The
                        // same value also sets the original count, so later edits can be compared
                        // with the loaded amount.
                        productBean.setProductCount((TextUtils.isEmpty(itemname)) ? 0 : Integer.parseInt(itemname));
                        productBean.setOriginalCount((TextUtils.isEmpty(itemname)) ? 0 : Integer.parseInt(itemname));
                    } else if (itemcode.equalsIgnoreCase("imageUrl")) {
                        productBean.setImageUrl(itemname);
                    } else if (itemcode.equalsIgnoreCase("giftInfo")) {
                        productBean.setGiftDetail(itemname);
                    } else if (itemcode.equalsIgnoreCase("baseCount")) {
                        // For baseCount, giftCount and fixedGiftCount, only the empty string is
                        // turned into 0; any other text is parsed as an int, so "3" gives 3.
                        productBean.setBaseCount((itemname.isEmpty()) ? 0 : Integer.parseInt(itemname));
                    } else if (itemcode.equalsIgnoreCase("giftCount")) {
                        productBean.setGiftCount((itemname.isEmpty()) ? 0 : Integer.parseInt(itemname));
                    } else if (itemcode.equalsIgnoreCase("fixedGiftCount")) {
                        productBean.setFixedGiftCount((itemname.isEmpty()) ? 0 : Integer.parseInt(itemname));
                    }  else if (itemcode.equalsIgnoreCase("giftUnit")) {
                        productBean.setGiftUnit(itemname);
                    } else if (itemcode.equalsIgnoreCase("haveProm")) {
                        // The haveProm text is stored unchanged through setExitgift.
                        productBean.setExitgift(itemname);
                    }else if (itemcode.equals("PaymentMode")) {
                        productBean.setPayTypeId(itemname);
                    } else if (itemcode.equalsIgnoreCase("paymentName")) {
                        productBean.setPayType(itemname);
                    }else {
                        // Any code not handled above is kept in the extension attributes under its
                        // own code, so extra fields from the data source are not lost.
                        extensionAttrs.setValueByKey(itemcode,itemname);
                    }
                }
                productBeanList.add(productBean);
            }
        }
        if(eventTaskFollowUpAction !=null){
            // The follow-up action receives only the product list, not the raw result.
            eventTaskFollowUpAction.executeAction(productBeanList);
        }
        // The dialog is dismissed only after the follow-up action has run, so it stays on screen
        // while that action works.
        if(dialog!=null){
            dialog.dismiss();
        }
    }
}
