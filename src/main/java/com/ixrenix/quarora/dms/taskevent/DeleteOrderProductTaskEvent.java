/*
 * Removes the checked products from one existing order in a single request to the "ordermodify"
 * page's dsOrderDeleteGoods data source. Each checked product in productList becomes a four-entry
 * key/value list: productId, the order's ID, giftid and payment mode. That list is mapped through
 * getQueryKeyValueByIO and nested in a wrapper. onPostExecute runs the follow-up action only when
 * a reply came back. No dialog is shown.
 */
package com.ixrenix.quarora.dms.taskevent;

import android.content.Context;

import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.dms.DmsActivity;
import com.ixrenix.quarora.dms.DmsPageAttributes;
import com.ixrenix.quarora.dms.bean.OrderBean;
import com.ixrenix.quarora.dms.bean.ProductBean;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class DeleteOrderProductTaskEvent extends DmsBaseTaskEvent {
    private static final String TAG = "DeleteOrderProductTaskEvent";
    private Context context;
    private OrderBean orderBean;
    /**
     * Elements are cast to ProductBean without a check, so the list must hold only ProductBean
     * objects.
     */
    private List<Object> productList;

    public DeleteOrderProductTaskEvent(Context context, OrderBean orderBean, List<Object> productList) {
        this.context = context;
        this.orderBean = orderBean;
        this.productList = productList;
    }

    @Override
    public Entity.DataSourceMessageOutputObj doInBackground(String... params) {
        if (context == null) {
            cancel(true);
        }

        // The context must be a DmsActivity, and the data source ID is found under
        // "dsOrderDeleteGoods".
        DmsPageAttributes dmsPageAttributes = ((DmsActivity)context).getPageAttributesByPageName("ordermodify");
        String dataSourceID = dmsPageAttributes.getDsSet().get("dsOrderDeleteGoods");
        int enterprisenumber = UserProxy.getEnterpriseNumber();
        List<Entity.DictionaryObj> backupfields = new ArrayList<>();
        for (Object object : productList) {
            ProductBean product = (ProductBean) object;
            // Only checked products are sent; with none checked, an empty array is still
            // requested.
            if (product.isChecked()) {
                Vector<Entity.DictionaryObj> formKeyValue = new Vector<Entity.DictionaryObj>();

                Entity.DictionaryObj valueOne = new Entity.DictionaryObj();
                valueOne.Itemcode = "productId";
                valueOne.Itemname = product.getProductId();
                formKeyValue.add(valueOne);

                Entity.DictionaryObj valueTwo = new Entity.DictionaryObj();
                valueTwo.Itemcode = "OrderID";
                // Every product's entry carries the same OrderID, taken from the single orderBean.
                valueTwo.Itemname = orderBean.getOrderId();
                formKeyValue.add(valueTwo);

                Entity.DictionaryObj valueThree = new Entity.DictionaryObj();
                valueThree.Itemcode = "giftid";
                valueThree.Itemname = product.getGiftId();
                formKeyValue.add(valueThree);

                Entity.DictionaryObj valueFour = new Entity.DictionaryObj();
                valueFour.Itemcode = "paymentMode";
                // The product's pay type ID is sent under the key paymentMode, not payTypeId as in
                // the cart deletion.
                valueFour.Itemname = product.getPayTypeId();
                formKeyValue.add(valueFour);

                Entity.DictionaryObj[] inputValues = ((DmsActivity) context).getQueryKeyValueByIO(dataSourceID, formKeyValue.toArray(new Entity.DictionaryObj[formKeyValue.size()]));
                // Each product's inputs get their own wrapper, so three checked products give
                // three wrappers in list order.
                Entity.DictionaryObj backupfield = new Entity.DictionaryObj();
                backupfield.backupfields = inputValues;
                backupfields.add(backupfield);
            }
        }

        Entity.DictionaryObj[] inputValues = backupfields.toArray(new Entity.DictionaryObj[backupfields.size()]);
        return requestDataSource(dataSourceID, inputValues, enterprisenumber, null);
    }

    @Override
    public void onPostExecute(Entity.DataSourceMessageOutputObj rowObjs) {
        // A null reply skips the follow-up action, whereas the cart and order-commit tasks run it
        // regardless.
        if (null != rowObjs) {
            if (eventTaskFollowUpAction != null) {
                eventTaskFollowUpAction.executeAction();
            }
        }
    }
}
