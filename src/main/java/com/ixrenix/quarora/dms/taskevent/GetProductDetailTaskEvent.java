/*
 * Loads the details of one product and writes them into the ProductBean and ExtensionAttrs given
 * to the constructor, instead of building new objects. onPreExecute shows the progress dialog.
 * doInBackground resolves "dsQueryProductDetail" from the "commoditydetail" page attributes, keeps
 * that page's list of displayed extension attributes and queries by the product's ID.
 * onPostExecute copies the known fields into the product, passes the rest to loadExAttrData, calls
 * eventTaskFollowUpAction without arguments and closes the dialog, so the caller reads the results
 * from the objects it passed in.
 */
package com.ixrenix.quarora.dms.taskevent;

import android.app.ProgressDialog;
import android.content.Context;

import com.growingio.android.sdk.agent.VdsAgent;
import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dms.DmsActivity;
import com.ixrenix.quarora.dms.DmsPageAttributes;
import com.ixrenix.quarora.dms.attributes.DisplayedExtendAttrs;
import com.ixrenix.quarora.dms.bean.ExtensionAttrs;
import com.ixrenix.quarora.dms.bean.ProductBean;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.util.List;
import java.util.Vector;

public class GetProductDetailTaskEvent extends DmsBaseTaskEvent {

    private static final String TAG = GetProductDetailTaskEvent.class.getSimpleName();
    private Context context;
    private ProductBean product;
    private ExtensionAttrs extensionAttrs;
    /**
     * Set in doInBackground and read in onPostExecute, so it is filled only once the background
     * step has run.
     */
    private List<DisplayedExtendAttrs> displayedExtendAttrsList;

    public GetProductDetailTaskEvent(Context context, ProductBean product, ExtensionAttrs extensionAttrs) {
        this.context = context;
        this.product = product;
        this.extensionAttrs = extensionAttrs;
        dialog = new ProgressDialog(context);
    }

    @Override
    public void onPreExecute() {
        String loadingStr = context.getResources().getString(R.string.dms_loading_data);
        dialog.setMessage(loadingStr);
        // The constructor creates a ProgressDialog, so this goes through VdsAgent.showDialog.
        if(!(dialog instanceof ProgressDialog)){
            dialog.show();
        }else{
            VdsAgent.showDialog((ProgressDialog) dialog);
        }
    }

    @Override
    public Entity.DataSourceMessageOutputObj doInBackground(String[] params) {
        if (context == null) {
            if (dialog != null) {
                dialog.dismiss();
            }
            cancel(true);
        }
        int enterprisenumber = UserProxy.getEnterpriseNumber();

        DmsPageAttributes dmsPageAttributes = ((DmsActivity) context).getPageAttributesByPageName("commoditydetail");
        String dataSourceID = dmsPageAttributes.getDsSet().get("dsQueryProductDetail");
        displayedExtendAttrsList = dmsPageAttributes.getDisplayedExtendAttrsList();

        Vector<Entity.DictionaryObj> formKeyValue = new Vector<>();
        Entity.DictionaryObj dictionaryObj = new Entity.DictionaryObj();
        dictionaryObj.Itemcode = "productId";
        dictionaryObj.Itemname = product.getProductId();
        formKeyValue.add(dictionaryObj);

        Entity.DictionaryObj[] inputValues = ((DmsActivity) context).getQueryKeyValueByIO(dataSourceID, formKeyValue.toArray(new Entity.DictionaryObj[formKeyValue.size()]));
        return requestDataSource(dataSourceID, inputValues, enterprisenumber, null);
    }

    @Override
    public void onPostExecute(Entity.DataSourceMessageOutputObj rowObjs) {
        if (rowObjs != null) {
            // Every row writes into the same product, so when several rows carry the same code,
            // the last one wins.
            for (Entity.RowObj row : rowObjs.Values) {
                Entity.DictionaryObj[] dictionaryObjs = row.Values;
                for (Entity.DictionaryObj obj : dictionaryObjs) {
                    String code = obj.Itemcode;
                    String name = obj.Itemname;

                    if (code.equalsIgnoreCase("suggestPrice")) {
                        // An empty price becomes 0, and the raw text is kept as the price string.
                        product.setProductPrice(name.isEmpty() ? 0 : Float.parseFloat(name));
                        product.setProductPriceStr(name);
                    } else if (code.equalsIgnoreCase("imagesUrl")) {
                        product.setImageUrlArray(name);
                    } else if (code.equalsIgnoreCase("productInfo")) {
                        product.setProductInfo(name);
                    } else if (code.equalsIgnoreCase("inShoppingCart")) {
                        product.setInShoppingCart(name);
                    } else if (code.equalsIgnoreCase("giftInfo")) {
                        product.setGiftDetail(name);
                    } else {
                        // 动态实体属性
                        loadExAttrData(displayedExtendAttrsList, code, name, extensionAttrs);
                    }
                }
            }
        }

        if (eventTaskFollowUpAction != null) {
            // No data is passed; the action has to read the updated product and extension
            // attributes itself.
            eventTaskFollowUpAction.executeAction();
        }

        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
