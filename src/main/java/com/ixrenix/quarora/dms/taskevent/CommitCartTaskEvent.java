/*
 * Adds one product to the shopping cart through the "catalogue" page's dsCommitCart data source
 * while a progress dialog is shown. onPreExecute shows the dialog built in the constructor.
 * doInBackground gathers productId, count and the joined choice values and sends them with
 * requestDataSource. onPostExecute reads the reply and reports it to the inherited follow-up
 * action and then to CommitShoppingCartListener.
 */
package com.ixrenix.quarora.dms.taskevent;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dms.DmsActivity;
import com.ixrenix.quarora.dms.DmsPageAttributes;
import com.ixrenix.quarora.dms.bean.CommitChoiceBean;
import com.ixrenix.quarora.dms.bean.ProductBean;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.util.List;
import java.util.Vector;

/**
 * 加入购物车
 * 
 */
public class CommitCartTaskEvent extends DmsBaseTaskEvent {
	private Context context;
    private ProductBean product;
    private List<CommitChoiceBean> commitChoiceBeans;
    private CommitShoppingCartListener commitShoppingCartListener;

    public CommitCartTaskEvent(Context context, ProductBean product, List<CommitChoiceBean> commitChoiceBeans, CommitShoppingCartListener commitShoppingCartListener){
		this.context = context;
		this.product = product;
		this.commitChoiceBeans = commitChoiceBeans;
        this.commitShoppingCartListener = commitShoppingCartListener;
        // dialog is an inherited field, and any dismissal of it calls cancel(true) on this task.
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
        if (dialog != null) {
            String message = context.getResources().getString(R.string.adding_to_cart);
            dialog.setMessage(message);
            VdsAgent.showDialog(dialog);
        }
    }

	@Override
	public Entity.DataSourceMessageOutputObj doInBackground(String... params) {
		if (context == null) {
            if (dialog != null) {
                dialog.dismiss();
            }
			cancel(true);
		}
		
        
        // The context must be a DmsActivity, and the data source ID is found under the key
        // "dsCommitCart" in the "catalogue" page's set.
        DmsPageAttributes dmsPageAttributes = ((DmsActivity)context).getPageAttributesByPageName("catalogue");
        String dataSourceID = dmsPageAttributes.getDsSet().get("dsCommitCart");
        int enterprisenumber = UserProxy.getEnterpriseNumber();
        Vector<Entity.DictionaryObj> formKeyValue = new Vector<Entity.DictionaryObj>();
        
        Entity.DictionaryObj valueOne = new Entity.DictionaryObj();
        valueOne.Itemcode = "productId";
        valueOne.Itemname = product.getProductId();
        formKeyValue.add(valueOne);
        
        Entity.DictionaryObj valueTwo = new Entity.DictionaryObj();
        valueTwo.Itemcode = "count";
        // The count is sent as a decimal string, so a count of 3 becomes "3".
        valueTwo.Itemname = String.valueOf(product.getProductCount());
        formKeyValue.add(valueTwo);
        
        // Appends payTypeId after productId and count, so the list always holds these three
        // entries in that order.
        wrapCommitChoice(formKeyValue);

        // The returned array from getQueryKeyValueByIO, not formKeyValue itself, is what
        // requestDataSource sends.
        Entity.DictionaryObj[] inputValues = ((DmsActivity) context).getQueryKeyValueByIO(dataSourceID, formKeyValue.toArray(new Entity.DictionaryObj[formKeyValue.size()]));
        Entity.DataSourceMessageOutputObj messageObj = requestDataSource(dataSourceID, inputValues, enterprisenumber, null);
        return messageObj;
	}

    /**
     * 封装提交选项
     */
    private void wrapCommitChoice(Vector<Entity.DictionaryObj> formKeyValue) {
        // Joins the choice values with commas and no spaces, so values "2" and "5" give "2,5". An
        // empty choice list still adds a payTypeId entry with an empty value.
        StringBuilder value = new StringBuilder();
        int length = commitChoiceBeans.size();
        for (int i = 0; i < length; i++) {
            value.append(commitChoiceBeans.get(i).getValue());
            if (i < length - 1) {
                value.append(",");
            }
        }
        Entity.DictionaryObj valueThird = new Entity.DictionaryObj();
        valueThird.Itemcode = "payTypeId";
        valueThird.Itemname = value.toString();
        formKeyValue.add(valueThird);
    }

	@Override
	public void onPostExecute(Entity.DataSourceMessageOutputObj rowObjs) {
        // A null reply, or one without these keys, shows an empty toast and reports failure.
        boolean isAddSucceed = false;
        String resultMsg = "";
		if (null != rowObjs) {
			for (Entity.RowObj rowObj : rowObjs.Values) {
			    Entity.DictionaryObj[] dictionaryObjs = rowObj.Values;
				for (Entity.DictionaryObj dictionaryObj : dictionaryObjs) {
					String code = dictionaryObj.Itemcode;
					String name = dictionaryObj.Itemname;
					// Keys match case-insensitively, and only an inShoppingCart value of "1"
					// counts as success. Once set, success stays true, and a later resultMsg
					// overwrites an earlier one.
					if (code.equalsIgnoreCase("inShoppingCart") && name.equalsIgnoreCase("1")) {
						isAddSucceed = true;
					} else if (code.equalsIgnoreCase("resultMsg")) {
					    resultMsg = name;
					}
				}
			}
		}

        Toast.makeText(context, resultMsg, Toast.LENGTH_SHORT).show();

        if (dialog != null){
            dialog.dismiss();
        }

        // The follow-up action runs before the listener, whether or not the add succeeded.
        if (eventTaskFollowUpAction != null) {
            eventTaskFollowUpAction.executeAction();
        }

        if (commitShoppingCartListener != null) {
            commitShoppingCartListener.commitDone(isAddSucceed);
        }

	}

    public interface CommitShoppingCartListener {
        void commitDone(boolean isSucceed);
    }

}
