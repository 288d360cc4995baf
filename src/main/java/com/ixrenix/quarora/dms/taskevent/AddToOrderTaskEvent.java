/*
 * Adds a product to an order on the server, together with its count and the chosen payment modes,
 * and reports success and a message. The constructor ties the dialog's dismissal to cancel(true),
 * and onPreExecute shows the adding-to-order message. doInBackground builds five key-value pairs
 * from the product, the order and commitChoiceBeans and sends them to the catalogue page's
 * dsAddToOrder data source. onPostExecute reads resultFlag and resultMsg and passes a Boolean and
 * then a String to the follow-up action before dismissing the dialog.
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
import com.ixrenix.quarora.dms.bean.CommitChoiceBean;
import com.ixrenix.quarora.dms.bean.OrderBean;
import com.ixrenix.quarora.dms.bean.ProductBean;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.util.List;
import java.util.Vector;

public class AddToOrderTaskEvent extends DmsBaseTaskEvent {

	private static final String TAG = "AddToOrderTaskEvent";

	private Context context;

	private OrderBean orderBean;

	private ProductBean product;
	
	/**
	 * Payment choices whose values are joined into the PaymentMode pair; wrapCommitChoice calls
	 * size() on this list, so it must not be null.
	 */
	private List<CommitChoiceBean> commitChoiceBeans;

	public AddToOrderTaskEvent(Context context, OrderBean orderBean, ProductBean product, List<CommitChoiceBean> commitChoiceBeans) {
		super();
		this.context = context;
		this.orderBean = orderBean;
		this.product = product;
		this.commitChoiceBeans = commitChoiceBeans;

		dialog = new ProgressDialog(context);

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				AddToOrderTaskEvent.this.cancel(true);
			}
		});
	}

	@Override
	public void onPreExecute() {
		String message = context.getResources().getString(R.string.adding_to_order);
		dialog.setMessage(message);
		// With the ProgressDialog from the constructor, the else branch runs and
		// VdsAgent.showDialog displays it.
		if (!(dialog instanceof ProgressDialog)) {
			dialog.show();
		} else {
			VdsAgent.showDialog((ProgressDialog) dialog);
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

		// context must be a DmsActivity for this cast; the "catalogue" page supplies the
		// dsAddToOrder identifier.
		DmsPageAttributes dmsPageAttributes = ((DmsActivity) context).getPageAttributesByPageName("catalogue");
		String dataSourceIdentDefault = dmsPageAttributes.getDsSet().get("dsAddToOrder");
		final int enterpriseNumber = UserProxy.getEnterpriseNumber();

		Vector<Entity.DictionaryObj> formKeyValue = new Vector<Entity.DictionaryObj>();

		Entity.DictionaryObj disObj = new Entity.DictionaryObj();
		disObj.Itemcode = "DistributorGuid";
		disObj.Itemname = product.getSupplierGuid();
		formKeyValue.add(disObj);

		disObj = new Entity.DictionaryObj();
		disObj.Itemcode = "OrderCode";
		disObj.Itemname = orderBean.getOrderCode();
		formKeyValue.add(disObj);

		disObj = new Entity.DictionaryObj();
		disObj.Itemcode = "productId";
		disObj.Itemname = product.getProductId();
		formKeyValue.add(disObj);

		disObj = new Entity.DictionaryObj();
		disObj.Itemcode = "productCount";
		// The count is sent as its decimal string, for example 3 becomes "3".
		disObj.Itemname = String.valueOf(product.getProductCount());
		formKeyValue.add(disObj);
		
		// PaymentMode is appended last, after the four fixed pairs, before the whole set is mapped
		// for this data source.
		wrapCommitChoice(formKeyValue);
		Entity.DictionaryObj[] inputValues = ((DmsActivity) context).getQueryKeyValueByIO(dataSourceIdentDefault, formKeyValue.toArray(new Entity.DictionaryObj[formKeyValue.size()]));
		Entity.DataSourceMessageOutputObj rowObjs = requestDataSource(dataSourceIdentDefault, inputValues, enterpriseNumber, null);
		return rowObjs;
	}

	/**
	 * Joins each choice's value with commas and no spaces: values A, B and C give "A,B,C", and a
	 * single B gives "B". The comma is skipped at the last index (i == length - 1), and an empty
	 * list yields an empty PaymentMode value.
	 */
	private void wrapCommitChoice(Vector<Entity.DictionaryObj> formKeyValue) {
		StringBuilder value = new StringBuilder();
		int length = commitChoiceBeans.size();
		for (int i = 0; i < length; i++) {
			value.append(commitChoiceBeans.get(i).getValue());
			if (i < length - 1) {
				value.append(",");
			}
		}
		
		Entity.DictionaryObj disObj = new Entity.DictionaryObj();
		disObj.Itemcode = "PaymentMode";
		disObj.Itemname = value.toString();
		formKeyValue.add(disObj);
	}

	@Override
	public void onPostExecute(Entity.DataSourceMessageOutputObj rowObjs) {
		// These defaults mean a null response, or one without these codes, reports false with
		// "failed".
		boolean isSuccessed = false;
		String resultMsg = "failed";
		if (rowObjs != null) {
			for (Entity.RowObj rowObj : rowObjs.Values) {
				Entity.DictionaryObj[] dictionaryObjs = rowObj.Values;
				for (Entity.DictionaryObj dictionaryObj : dictionaryObjs) {
					String code = dictionaryObj.Itemcode;
					String name = dictionaryObj.Itemname;
					// Codes match case-insensitively and only a flag of "1" counts as success; a
					// later row's flag or message overwrites an earlier one.
					if (code.equalsIgnoreCase("resultFlag")) {
						isSuccessed = name.equalsIgnoreCase("1");
					} else if (code.equalsIgnoreCase("resultMsg")) {
						resultMsg = name;
					}
				}
			}
		}

		if (eventTaskFollowUpAction != null) {
			eventTaskFollowUpAction.executeAction(isSuccessed, resultMsg);
		}

		// Dismissing also fires the constructor's listener, so cancel(true) is called after the
		// follow-up action has already run.
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
