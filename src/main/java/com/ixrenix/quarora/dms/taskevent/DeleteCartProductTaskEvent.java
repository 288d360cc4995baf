/*
 * Removes every checked product from the shopping cart in one request to the "shoppingcart" page's
 * dsCartDeleteGoods data source, with a progress dialog shown meanwhile. The cart arrives as
 * parallel lists: groupList sets how many groups are walked, and childList_List holds each group's
 * products at the same index. Each checked product becomes a three-entry key/value list, which is
 * mapped through getQueryKeyValueByIO and nested in its own wrapper. All wrappers are sent
 * together. onPostExecute dismisses the dialog and runs the follow-up action without reading the
 * reply.
 */
package com.ixrenix.quarora.dms.taskevent;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.growingio.android.sdk.agent.VdsAgent;
import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dms.DmsActivity;
import com.ixrenix.quarora.dms.DmsPageAttributes;
import com.ixrenix.quarora.dms.bean.ProductBean;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class DeleteCartProductTaskEvent extends DmsBaseTaskEvent {
    private static final String TAG = "DeleteCartProduct";
    private Context context;
    private List<Object> groupList;
    /**
     * Must hold at least groupList.size() lists, each containing only ProductBean objects, because
     * every element is cast without a check.
     */
    private List<List<Object>> childList_List;

    public DeleteCartProductTaskEvent(Context context, List<Object> groupList, List<List<Object>> childList_List) {
        this.context = context;
        this.groupList = groupList;
        this.childList_List = childList_List;
        // Any dismissal of this dialog calls cancel(true), including the dismissal in
        // onPostExecute.
        dialog = new ProgressDialog(context);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                cancel(true);
            }
        });
    }

    @Override
    public void onPreExecute() {
        String message = context.getResources().getString(R.string.deleting_from_shopcart);
        dialog.setMessage(message);
        VdsAgent.showDialog(dialog);
    }

    @Override
    public Entity.DataSourceMessageOutputObj doInBackground(String... params) {
        if (context == null) {
            if (dialog != null) {
                dialog.dismiss();
            }
            cancel(true);
        }

        // The context must be a DmsActivity, and the data source ID is found under
        // "dsCartDeleteGoods".
        DmsPageAttributes dmsPageAttributes = ((DmsActivity)context).getPageAttributesByPageName("shoppingcart");
        String dataSourceID = dmsPageAttributes.getDsSet().get("dsCartDeleteGoods");
        int enterprisenumber = UserProxy.getEnterpriseNumber();
        List<Entity.DictionaryObj> backupfields = new ArrayList<>();
        // Only groupList's size is used, and index i pairs each group with childList_List.get(i).
        for (int i = 0; i < groupList.size(); i++) {
            for (Object object : childList_List.get(i)) {
                ProductBean product = (ProductBean) object;
                // Unchecked products are skipped, so with nothing checked the request carries an
                // empty array.
                if (product.isChecked()) {
                    Vector<Entity.DictionaryObj> formKeyValue = new Vector<Entity.DictionaryObj>();

                    Entity.DictionaryObj valueOne = new Entity.DictionaryObj();
                    valueOne.Itemcode = "productId";
                    valueOne.Itemname = product.getProductId();
                    formKeyValue.add(valueOne);

                    Entity.DictionaryObj valueTwo = new Entity.DictionaryObj();
                    valueTwo.Itemcode = "distributorguid";
                    // The product's supplier GUID is sent under the lowercase key distributorguid.
                    valueTwo.Itemname = product.getSupplierGuid();
                    formKeyValue.add(valueTwo);

                    Entity.DictionaryObj valueThree = new Entity.DictionaryObj();
                    valueThree.Itemcode = "payTypeId";
                    valueThree.Itemname = product.getPayTypeId();
                    formKeyValue.add(valueThree);

                    Entity.DictionaryObj[] inputValues = ((DmsActivity) context).getQueryKeyValueByIO(dataSourceID, formKeyValue.toArray(new Entity.DictionaryObj[formKeyValue.size()]));
                    // Two checked products in group 0 and one in group 1 yield three wrappers, in
                    // that order.
                    Entity.DictionaryObj backupfield = new Entity.DictionaryObj();
                    backupfield.backupfields = inputValues;
                    backupfields.add(backupfield);
                }
            }
        }

        Entity.DictionaryObj[] inputValues = backupfields.toArray(new Entity.DictionaryObj[backupfields.size()]);
        return requestDataSource(dataSourceID, inputValues, enterprisenumber, null);
    }

    @Override
    public void onPostExecute(Entity.DataSourceMessageOutputObj outPutObjs) {
        // The reply is not inspected, and the follow-up action runs even when it is null.
        dialog.dismiss();
        if (eventTaskFollowUpAction != null) {
            eventTaskFollowUpAction.executeAction();
        }
    }
}
