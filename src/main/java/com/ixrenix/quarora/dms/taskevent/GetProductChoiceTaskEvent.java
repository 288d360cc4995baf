/*
 * Loads the pay-type choices for the catalogue page and turns each returned row into a
 * DmsChoiceResult. doInBackground resolves "dsQueryPayType" from the "catalogue" page attributes
 * of the DmsActivity context and sends no extra form values. onPostExecute hands the parsed list
 * to eventTaskFollowUpAction if one is set.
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

public class GetProductChoiceTaskEvent extends DmsBaseTaskEvent {

    private Context context;

    public GetProductChoiceTaskEvent(Context context) {
        this.context = context;
    }

    /**
     * Left empty, so this task shows no progress dialog.
     */
    @Override
    public void onPreExecute() {
    }

    @Override
    public Entity.DataSourceMessageOutputObj doInBackground(String[] params) {
        if (context == null) {
            cancel(true);
        }
        int enterprisenumber = UserProxy.getEnterpriseNumber();

        DmsPageAttributes dmsPageAttributes = ((DmsActivity) context).getPageAttributesByPageName("catalogue");
        String dataSourceID = dmsPageAttributes.getDsSet().get("dsQueryPayType");
        Entity.DictionaryObj[] inputValues = ((DmsActivity) context).getQueryKeyValueByIO(dataSourceID, null);
        return requestDataSource(dataSourceID, inputValues, enterprisenumber, null);
    }

    @Override
    public void onPostExecute(Entity.DataSourceMessageOutputObj rowObjs) {
        List<DmsChoiceResult> productChoiceResults = new ArrayList<>();
        if (rowObjs != null) {
            for (Entity.RowObj row : rowObjs.Values) {
                Entity.DictionaryObj[] dictionaryObjs = row.Values;
                DmsChoiceResult productChoiceResult = new DmsChoiceResult();
                // Only RowID, DicKey, DicVal and DataItemName are read, matched ignoring case;
                // other codes are ignored, and a missing code leaves that property at the
                // DmsChoiceResult default.
                for (Entity.DictionaryObj obj : dictionaryObjs) {
                    String code = obj.Itemcode;
                    String name = obj.Itemname;
                    if (code.equalsIgnoreCase("RowID")) {
                        productChoiceResult.setRowId(name);
                    } else if (code.equalsIgnoreCase("DicKey")) {
                        productChoiceResult.setDicKey(name);
                    } else if (code.equalsIgnoreCase("DicVal")) {
                        productChoiceResult.setDicValue(name);
                    } else if (code.equalsIgnoreCase("DataItemName")) {
                        productChoiceResult.setName(name);
                    }
                }
                productChoiceResults.add(productChoiceResult);
            }
        }

        // A null result still reaches the action as an empty list.
        if (eventTaskFollowUpAction != null) {
            eventTaskFollowUpAction.executeAction(productChoiceResults);
        }
    }
}
