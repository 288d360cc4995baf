/*
 * Loads the shopping cart from the "dsList" data source of the "shoppingcart" page and groups the
 * returned rows by store. doInBackground looks up the data source name and its query inputs
 * through the hosting DmsActivity, then requests it with the user's enterprise number.
 * onPostExecute turns each row into one product plus its store, and buckets the products under
 * their distributor guid in the order each guid first appears. It hands the resulting list of
 * ShoppingCartItemBean to the follow-up action and then dismisses the progress dialog.
 */
package com.ixrenix.quarora.dms.taskevent;

import android.app.ProgressDialog;
import android.content.Context;

import com.growingio.android.sdk.agent.VdsAgent;
import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dms.DmsActivity;
import com.ixrenix.quarora.dms.DmsPageAttributes;
import com.ixrenix.quarora.dms.bean.ExtensionAttrs;
import com.ixrenix.quarora.dms.bean.ProductBean;
import com.ixrenix.quarora.dms.bean.ShoppingCartItemBean;
import com.ixrenix.quarora.dms.bean.StoreBean;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 获得购物车列表信息的异步方法
 */
public class GetShopCartListTaskEvent extends DmsBaseTaskEvent {

    private final static String TAG = "GetShopCartListTaskEvent";
    /**
     * Used for string resources and cast to DmsActivity for page attributes and input resolution,
     * so it must be a DmsActivity.
     */
    private Context context;

    public GetShopCartListTaskEvent(Context context) {
        super();
        this.context = context;
        // The inherited dialog is created here so onPreExecute can set its message and show it.
        dialog = new ProgressDialog(context);
    }

    @Override
    public void onPreExecute() {
        String str = context.getResources().getString(R.string.dms_loading_data);
        dialog.setMessage(str);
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
        int enterprisenumber = UserProxy.getEnterpriseNumber();
        // The page name "shoppingcart" and the key "dsList" select which data source is queried.
        DmsPageAttributes attr = ((DmsActivity)context).getPageAttributesByPageName("shoppingcart");
        String dsList = attr.getDsSet().get("dsList");
        // Null is passed instead of key-value pairs, so only the activity's own resolution for
        // dsList supplies the inputs.
        Entity.DictionaryObj[] inputValues = ((DmsActivity)context).getQueryKeyValueByIO(dsList, null);
        Entity.DataSourceMessageOutputObj result = requestDataSource(dsList,inputValues,enterprisenumber,null);
        return result;
    }


    @Override
    public void onPostExecute(Entity.DataSourceMessageOutputObj outPutObjs) {

        //以店铺guid为Key值
        Map<String, ShoppingCartItemBean> items = new LinkedHashMap<String, ShoppingCartItemBean>();
        // A null response still yields an empty list, which is passed to the follow-up action
        // before the dialog is dismissed.
        if (outPutObjs != null) {
            for (Entity.RowObj rowObj : outPutObjs.Values) {
                Entity.DictionaryObj[] dictionaryObjs = rowObj.Values;

                // 字段:(distributorName 经销商名字),(DistributorGuid 经销商的Guid),(isFactory 是否厂商)
                // (productName  商品名字),(productId 商品ID),(url 商品图片),(productCount 商品数量),(productPrice 商品金额),
                // (productUnit 商品单位),(promDetail 商品促销详情(描述)),(promUnit 商品促销后的折后单位) (haveProm 是否有促销信息),
                //(payTypeId 支付方式ID),(payType 支付方式),(isActive 是否有效),(baseCount 基础商品数量),(giftCount 赠品数量)
                //(isCheck 是否勾选),(giftid 赠品ID),其余字段存入扩展属性
                StoreBean storeBean = new StoreBean();
                // Each row is one product. A new StoreBean is built per row, but only the first
                // one seen for a guid is kept, so the store name or isFactory of later rows with
                // the same guid is ignored.
                ProductBean productBean = new ProductBean();
                // 商品信息扩展属性
                ExtensionAttrs extensionAttrs = new ExtensionAttrs();
                // The extension attributes are attached before the field loop, so every unmatched
                // field of the row lands on this product.
                productBean.setExtensionAttrs(extensionAttrs);

                // Field codes are matched case-insensitively. Any code not listed goes into
                // extensionAttrs, and if a code repeats within a row the later value wins.
                for (Entity.DictionaryObj dictionaryObj : dictionaryObjs) {
                    String code = dictionaryObj.Itemcode;
                    String value = dictionaryObj.Itemname;
                    if (code.equalsIgnoreCase("distributorName")) {
                        storeBean.setName(value);
                    } else if (code.equalsIgnoreCase("DistributorGuid")) {
                        storeBean.setGuid(value);
                        productBean.setSupplierGuid(value);
                    } else if (code.equalsIgnoreCase("isFactory")) {
                        // Only "1" (in any case) counts as true; "0", "" or any other text gives
                        // false.
                        storeBean.setIsFactory(value.equalsIgnoreCase("1"));
                    } else if (code.equalsIgnoreCase("productName")) {
                        productBean.setProductName(value);
                    } else if (code.equalsIgnoreCase("productId")) {
                        productBean.setProductId(value);
                    } else if (code.equalsIgnoreCase("url")) {
                        productBean.setImageUrl(value);
                    } else if (code.equalsIgnoreCase("productCount")) {
                        // An empty value becomes 0, and a non-numeric value makes Integer.parseInt
                        // throw. The count is also saved as the original count, which
                        // ModifyCartTaskEvent compares against to detect edits; for example, a
                        // loaded "3" gives count 3 and original 3.
                        productBean.setProductCount((value.isEmpty()) ? 0 : Integer.parseInt(value));
                        productBean.setOriginalCount((value.isEmpty()) ? 0 : Integer.parseInt(value));//记录商品原始数量
                    } else if (code.equalsIgnoreCase("productPrice")) {
                        // The float is parsed while the raw text is kept alongside it, so "12.50"
                        // becomes 12.5f but the string stays "12.50".
                        productBean.setProductPrice((value.isEmpty())?0.0f:Float.parseFloat(value));
                        productBean.setProductPriceStr(value);
                    } else if (code.equalsIgnoreCase("productUnit")) {
                        productBean.setProductUnit(value);
                    } else if (code.equalsIgnoreCase("promDetail")) {
                        productBean.setGiftDetail(value);
                    } else if (code.equalsIgnoreCase("promUnit")) {
                        productBean.setGiftUnit(value);
                    } else if (code.equalsIgnoreCase("haveProm")) {
                        // The promotion flag is stored as the raw string, not converted to a
                        // boolean like isFactory or isActive.
                        productBean.setExitgift(value);
                    } else if (code.equalsIgnoreCase("payTypeId")) {
                        productBean.setPayTypeId(value);
                    } else if (code.equalsIgnoreCase("payType")) {
                        productBean.setPayType(value);
                    } else if (code.equalsIgnoreCase("isActive")) {
                        productBean.setIsValid(value.equalsIgnoreCase("1"));
                    } else if (code.equalsIgnoreCase("baseCount")) {
                        productBean.setBaseCount((value.isEmpty())?0:Integer.parseInt(value));
                    } else if (code.equalsIgnoreCase("giftCount")) {
                        productBean.setGiftCount((value.isEmpty())?0:Integer.parseInt(value));
                    } else if (code.equalsIgnoreCase("isCheck")) {
                        productBean.setIsChecked(value.equalsIgnoreCase("1"));
                        // The loaded checked state is kept separately so a later change can be
                        // detected by comparing it with the current state.
                        productBean.setOriginalIsChecked(value.equalsIgnoreCase("1"));//保存商品原始勾选状态
                    } else if (code.equalsIgnoreCase("giftid")) {
                        productBean.setGiftId(value);
                    } else
                        extensionAttrs.setValueByKey(code, value);
                }

                // If a row has no DistributorGuid field, the guid is null; LinkedHashMap accepts a
                // null key, so all such rows fall into one group.
                String guid = storeBean.getGuid();
                // The first row for a guid creates its group. For example, rows with guids A, B, A
                // give two items, A first with two products and B with one.
                if (!items.containsKey(guid)) {
                    List<Object> productList = new ArrayList<Object>();
                    ShoppingCartItemBean cartItemBean = new ShoppingCartItemBean();
                    cartItemBean.setStore(storeBean);
                    cartItemBean.setProductList(productList);//将商品列表加入对象
                    items.put(guid, cartItemBean);
                }

                items.get(guid).getProductList().add(productBean);


            }
        }
        // The values are copied in insertion order, so stores appear in the order the server first
        // listed them.
        List<ShoppingCartItemBean> results = new ArrayList<>(items.values());
        if (eventTaskFollowUpAction != null) {
            // The follow-up action runs before the dialog is dismissed.
            eventTaskFollowUpAction.executeAction(results);
        }
        if (dialog != null)
            dialog.dismiss();

    }
}
