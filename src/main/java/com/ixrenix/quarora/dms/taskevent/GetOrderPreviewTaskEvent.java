/*
 * Loads the rows of the order preview data source and turns each into an OrderBean plus a flat
 * string map, leaving out rows whose product count is zero. doInBackground looks up the data
 * source ID in the "orderpreview" page attributes of the DmsActivity context, builds the query
 * inputs through that activity and calls the inherited requestDataSource. onPostExecute receives
 * that result, sums the order amounts and stamps each kept order with tomorrow's date in
 * GMT+08:00. It then hands the list, the total and the per-row maps to eventTaskFollowUpAction if
 * one is set.
 */
package com.ixrenix.quarora.dms.taskevent;

import android.content.Context;
import android.text.TextUtils;

import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.dms.DmsActivity;
import com.ixrenix.quarora.dms.DmsPageAttributes;
import com.ixrenix.quarora.dms.bean.ExtensionAttrs;
import com.ixrenix.quarora.dms.bean.OrderBean;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

public class GetOrderPreviewTaskEvent extends DmsBaseTaskEvent {

    private Context context;
    /**
     * Keyed by the position of the matching OrderBean in the list handed to the follow-up action,
     * so key 0 holds the fields of the first kept order.
     */
    private Map<Integer, Map<String, String>> resultMap;

    public GetOrderPreviewTaskEvent(Context context) {
        this.context = context;
        resultMap = new HashMap<>();
    }

    @Override
    public Entity.DataSourceMessageOutputObj doInBackground(String[] params) {
        if (context == null) {
            cancel(true);
        }
        // The context must be a DmsActivity or the cast throws ClassCastException; the page
        // attributes translate the logical name dsGetPreviewOrderList into the data source ID.
        DmsPageAttributes dmsPageAttributes = ((DmsActivity) context).getPageAttributesByPageName("orderpreview");
        String dataSourceID = dmsPageAttributes.getDsSet().get("dsGetPreviewOrderList");
        int enterprisenumber = UserProxy.getEnterpriseNumber();
        // No extra form values are passed here, unlike the product-list task, which adds
        // supplyGuid.
        Entity.DictionaryObj[] inputValues = ((DmsActivity) context).getQueryKeyValueByIO(dataSourceID, null);
        return requestDataSource(dataSourceID, inputValues, enterprisenumber, null);
    }

    @Override
    public void onPostExecute(Entity.DataSourceMessageOutputObj outPutObjs) {
        ArrayList<OrderBean> orderBeanList = new ArrayList<>();
        double totalPrice = 0;
        if (outPutObjs != null) {
            // Computed once, so every order in this batch gets the same delivery date even if the
            // loop runs past midnight.
            String deliveryTime = getDefaultDeliveryDate();
            // Counts only kept rows, so map keys stay contiguous: if the second of three rows is
            // dropped, the third row gets key 1.
            int resultIndex = 0;
            for (Entity.RowObj rowObj : outPutObjs.Values) {
                Entity.DictionaryObj[] dictionaryObjs = rowObj.Values;
                OrderBean orderBean = new OrderBean();

                // 动态实体属性key初始化
                ExtensionAttrs extensionAttrs = new ExtensionAttrs();
                orderBean.setExtensionAttrs(extensionAttrs);

                // 商品数量为0的订单不加入列表
                boolean shouldAddToList = true;
                // Stores the recognised fields under fixed lower-case keys; because codes are
                // matched with equalsIgnoreCase, an incoming "ORDERCODE" or "OrderCode" both land
                // under "ordercode".
                Map<String, String> map = new HashMap<>();
                for (Entity.DictionaryObj obj : dictionaryObjs) {
                    String code = obj.Itemcode;
                    String name = obj.Itemname;
                    if (code.equalsIgnoreCase("OrderCode")) {
                        orderBean.setOrderCode(name);
                        map.put("ordercode", name);
                    } else if (code.equalsIgnoreCase("distributorname")) {
                        orderBean.setSuppilerName(name);
                        map.put("distributorname", name);
                    } else if (code.equalsIgnoreCase("contactname")) {
                        orderBean.setContactname(name);
                        map.put("contactname", name);
                    } else if (code.equalsIgnoreCase("contactfax")) {
                        orderBean.setContactfax(name);
                        map.put("contactfax", name);
                    } else if (code.equalsIgnoreCase("contactphone")) {
                        orderBean.setContactphone(name);
                        map.put("contactphone", name);
                    } else if (code.equalsIgnoreCase("address")) {
                        orderBean.setRecvAddress(name);
                        map.put("address", name);
                    } else if (code.equalsIgnoreCase("selfaddress")) {
                        orderBean.setSelfaddress(name);
                        map.put("selfaddress", name);
                    } else if (code.equalsIgnoreCase("productCount")) {
                        // A zero count drops the whole row and stops reading its remaining fields;
                        // a value that is not an integer throws NumberFormatException.
                        if (Integer.valueOf(name) == 0) {
                            shouldAddToList = false;
                            break;
                        } else {
                            orderBean.setProductCount(Integer.valueOf(name));
                            map.put("productcount", name);
                        }
                    } else if (code.equalsIgnoreCase("distributorid")) {
                        orderBean.setSupplierId(name);
                        map.put("distributorid", name);
                    } else if (code.equalsIgnoreCase("isFactory")) {
                        // Only "1" means true; "0", "true" or an empty value give false.
                        orderBean.setIsFactory(name.equalsIgnoreCase("1"));
                        map.put("isfactory", name);
                    } else if (code.equalsIgnoreCase("branchName")) {
                        orderBean.setBranchName(name);
                        map.put("branchname", name);
                    } else if (code.equalsIgnoreCase("Amount")) {
                        // An empty amount counts as 0; each amount read is added to the batch
                        // total, so rows of 12.5 and 7.5 give 20.0.
                        double amount = TextUtils.isEmpty(name) ? 0 : Double.valueOf(name);
                        orderBean.setOrderPrice(amount);
                        totalPrice = totalPrice + amount;
                        map.put("amount", name);
                    } else if (code.equalsIgnoreCase("switch")) {
                        orderBean.setSwitcher(name);
                        map.put("switch", name);
                    } else {
                        // Codes not listed above go to this order's ExtensionAttrs, together with
                        // the row map.
                        extensionAttrs.setValueByKey(map, code, name);
                    }
                    orderBean.setDeliveryTime(deliveryTime);
                }

                if (shouldAddToList) {
                    orderBeanList.add(orderBean);
                    resultMap.put(resultIndex, map);
                    resultIndex ++;
                }
            }
        }

        // The follow-up action is optional; a null result still produces an empty list and a total
        // of 0.
        if (eventTaskFollowUpAction != null) {
            eventTaskFollowUpAction.executeAction(orderBeanList, totalPrice, resultMap);
        }
    }

    /**
     * Returns tomorrow's date in GMT+08:00 as year-month-day without zero padding, so single-digit
     * months and days stay one digit.
     */
    private String getDefaultDeliveryDate() {
        TimeZone t = TimeZone.getTimeZone("GMT+08:00");
        Calendar calendar = Calendar.getInstance(t);
        calendar.setTimeInMillis(System.currentTimeMillis());
        // Calendar.add carries over month and year ends, so the last day of a month becomes day 1
        // of the next.
        calendar.add(Calendar.DATE, 1);
        int year = calendar.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, hence the + 1.
        int month = calendar.get(Calendar.MONTH) + 1;
        int date = calendar.get(Calendar.DAY_OF_MONTH);
        return year + "-" + (month ) + "-" + ( date );
    }
}
