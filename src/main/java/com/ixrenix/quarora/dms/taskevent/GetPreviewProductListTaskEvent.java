/*
 * Loads the products of one supplier's preview order and turns each returned row into a
 * ProductBean. The constructor keeps the OrderBean whose supplier ID becomes the supplyGuid query
 * input, and it creates the progress dialog. onPreExecute shows that dialog with a loading
 * message, and doInBackground resolves "dsGetPreviewProductList" from the "orderpreview" page
 * attributes and requests it. onPostExecute parses the rows, passes the list to
 * eventTaskFollowUpAction and then closes the dialog. The context must be a DmsActivity.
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
import com.ixrenix.quarora.dms.bean.OrderBean;
import com.ixrenix.quarora.dms.bean.ProductBean;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class GetPreviewProductListTaskEvent extends DmsBaseTaskEvent {

    private static final String TAG = GetPreviewProductListTaskEvent.class.getSimpleName();
    private Context context;
    private OrderBean orderBean;

    public GetPreviewProductListTaskEvent(Context context, OrderBean orderBean) {
        this.context = context;
        this.orderBean = orderBean;
        // The dialog field comes from DmsBaseTaskEvent; creating it here lets onPreExecute and
        // onPostExecute show and dismiss the same instance.
        dialog = new ProgressDialog(context);
    }

    @Override
    public void onPreExecute() {
        String loadingStr = context.getResources().getString(R.string.dms_loading_data);
        dialog.setMessage(loadingStr);
        // The dialog built in the constructor is a ProgressDialog, so it is shown through
        // VdsAgent.showDialog; the plain show call covers any other dialog type.
        if(!(dialog instanceof ProgressDialog)){
            dialog.show();
        }else{
            VdsAgent.showDialog((ProgressDialog) dialog);
        }
    }

    @Override
    public Entity.DataSourceMessageOutputObj doInBackground(String[] params) {
        // Without a context the dialog is dismissed before cancelling, so it does not stay on
        // screen.
        if (context == null) {
            if (dialog != null) {
                dialog.dismiss();
            }
            cancel(true);
        }
        int enterprisenumber = UserProxy.getEnterpriseNumber();

        DmsPageAttributes dmsPageAttributes = ((DmsActivity) context).getPageAttributesByPageName("orderpreview");
        String dataSourceID = dmsPageAttributes.getDsSet().get("dsGetPreviewProductList");

        // The supplier ID of the order is the only form value built here; getQueryKeyValueByIO
        // receives it together with the data source ID and returns the final inputs.
        Vector<Entity.DictionaryObj> formKeyValue = new Vector<>();
        Entity.DictionaryObj dictionaryObj = new Entity.DictionaryObj();
        dictionaryObj.Itemcode = "supplyGuid";
        dictionaryObj.Itemname = orderBean.getSupplierId();
        formKeyValue.add(dictionaryObj);

        Entity.DictionaryObj[] inputValues = ((DmsActivity) context).getQueryKeyValueByIO(dataSourceID, formKeyValue.toArray(new Entity.DictionaryObj[formKeyValue.size()]));
        return requestDataSource(dataSourceID, inputValues, enterprisenumber, null);
    }

    @Override
    public void onPostExecute(Entity.DataSourceMessageOutputObj rowObjs) {
        List<ProductBean> productBeanList = new ArrayList<>();
        if (rowObjs != null) {
            // Each row becomes one product; unlike the order preview, no row is skipped, so a row
            // with no fields still adds a default ProductBean.
            for (Entity.RowObj row : rowObjs.Values) {
                Entity.DictionaryObj[] dictionaryObjs = row.Values;
                ProductBean product = new ProductBean();

                // 动态实体属性key初始化
                ExtensionAttrs extensionAttrs = new ExtensionAttrs();
                product.setExtensionAttrs(extensionAttrs);

                for (Entity.DictionaryObj obj : dictionaryObjs) {
                    String code = obj.Itemcode;
                    String name = obj.Itemname;

                    if (code.equalsIgnoreCase("productName")) {
                        product.setProductName(name);
                    } else if (code.equalsIgnoreCase("productId")) {
                        product.setProductId(name);
                    } else if (code.equalsIgnoreCase("url")) {
                        product.setImageUrl(name);
                    } else if (code.equalsIgnoreCase("productCount")) {
                        // Numeric fields treat an empty string as 0; other text that is not a
                        // number throws NumberFormatException.
                        product.setProductCount(name.isEmpty() ? 0 : Integer.parseInt(name));
                    } else if (code.equalsIgnoreCase("productPrice")) {
                        // The original text is stored alongside the parsed float, so the string
                        // keeps the server's formatting.
                        product.setProductPrice(name.isEmpty() ? 0 : Float.parseFloat(name));
                        product.setProductPriceStr(name);
                    } else if (code.equalsIgnoreCase("productUnit")) {
                        product.setProductUnit(name);
                    } else if (code.equalsIgnoreCase("promDetail")) {
                        product.setGiftDetail(name);
                    } else if (code.equalsIgnoreCase("promUnit")) {
                        product.setGiftUnit(name);
                    } else if (code.equalsIgnoreCase("haveProm")) {
                        product.setExitgift(name);
                    } else if (code.equalsIgnoreCase("payTypeId")) {
                        product.setPayTypeId(name);
                    } else if (code.equalsIgnoreCase("payType")) {
                        product.setPayType(name);
                    } else if (code.equalsIgnoreCase("isActive")) {
                        // Flags are true only for "1".
                        product.setIsValid(name.equalsIgnoreCase("1"));
                    } else if (code.equalsIgnoreCase("baseCount")) {
                        product.setBaseCount(name.isEmpty() ? 0 : Integer.parseInt(name));
                    } else if (code.equalsIgnoreCase("giftCount")) {
                        product.setGiftCount(name.isEmpty() ? 0 : Integer.parseInt(name));
                    } else if (code.equalsIgnoreCase("isCheck")) {
                        product.setIsChecked(name.equalsIgnoreCase("1"));
                        product.setOriginalIsChecked(name.equalsIgnoreCase("1"));
                    } else {
                        // Codes not listed go to ExtensionAttrs; only the code and value are
                        // passed here, with no row map as in the order preview task.
                        extensionAttrs.setValueByKey(code, name);
                    }
                }
                productBeanList.add(product);
            }
        }

        // The action runs before the dialog is dismissed; a null result still reaches it as an
        // empty list.
        if (eventTaskFollowUpAction != null) {
            eventTaskFollowUpAction.executeAction(productBeanList);
        }

        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
