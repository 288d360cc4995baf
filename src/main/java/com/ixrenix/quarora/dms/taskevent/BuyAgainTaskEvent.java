/*
 * Sends an order's id to the orderlist page's dsBuyAgain data source while a progress dialog shows
 * the adding-to-cart message. The constructor makes the dialog ignore touches outside it and ties
 * any dismissal to cancel(true). onPostExecute turns resultFlag and resultMsg into a Boolean and a
 * String for the follow-up action, then dismisses the dialog.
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
import com.ixrenix.quarora.dms.bean.OrderBean;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.util.Vector;

public class BuyAgainTaskEvent extends DmsBaseTaskEvent {

	private Context context;

	private OrderBean orderBean;

	public BuyAgainTaskEvent(Context context, OrderBean orderBean) {
		super();
		this.context = context;
		this.orderBean = orderBean;

		dialog = new ProgressDialog(context);
		// Only outside touches are ignored; any other dismissal still cancels the task through the
		// listener below.
		dialog.setCanceledOnTouchOutside(false);

		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				BuyAgainTaskEvent.this.cancel(true);
			}
		});
	}

	@Override
	public void onPreExecute() {
		String message = context.getResources().getString(R.string.adding_to_cart);
		dialog.setMessage(message);
		// The dialog is the ProgressDialog built above, so VdsAgent.showDialog in the else branch
		// is what displays it.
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

		// The "orderlist" page supplies the dsBuyAgain identifier, and context must be a
		// DmsActivity for this cast.
		DmsPageAttributes dmsPageAttributes = ((DmsActivity) context).getPageAttributesByPageName("orderlist");
		String dataSourceIdentDefault = dmsPageAttributes.getDsSet().get("dsBuyAgain");
		final int enterpriseNumber = UserProxy.getEnterpriseNumber();

		Vector<Entity.DictionaryObj> formKeyValue = new Vector<Entity.DictionaryObj>();

		Entity.DictionaryObj disObj = new Entity.DictionaryObj();
		disObj.Itemcode = "OrderID";
		disObj.Itemname = orderBean.getOrderId();
		formKeyValue.add(disObj);

		Entity.DictionaryObj[] inputValues = ((DmsActivity) context).getQueryKeyValueByIO(dataSourceIdentDefault, formKeyValue.toArray(new Entity.DictionaryObj[formKeyValue.size()]));
		Entity.DataSourceMessageOutputObj rowObjs = requestDataSource(dataSourceIdentDefault, inputValues, enterpriseNumber, null);
		return rowObjs;
	}

	@Override
	public void onPostExecute(Entity.DataSourceMessageOutputObj rowObjs) {
		// A null response, or one lacking these codes, reports false with "failed".
		boolean isSuccessed = false;
		String resultMsg = "failed";
		if (rowObjs != null) {
			for (Entity.RowObj rowObj : rowObjs.Values) {
				Entity.DictionaryObj[] dictionaryObjs = rowObj.Values;
				for (Entity.DictionaryObj dictionaryObj : dictionaryObjs) {
					String code = dictionaryObj.Itemcode;
					String name = dictionaryObj.Itemname;
					// Matching ignores case and only "1" means success; when rows repeat a code,
					// the last value wins.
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

		// Dismissing triggers the constructor's listener, which calls cancel(true) once the
		// follow-up action has returned.
		if (dialog != null) {
			dialog.dismiss();
		}
	}
}
