/*
 * Sends an order's id to the ordermodify page's dsCheckBizRelationship data source and reports the
 * server's flag and message. onPreExecute shows the checking message in a progress dialog, and
 * doInBackground builds the single-pair request. onPostExecute passes a Boolean (true when
 * resultFlag is "1") and the resultMsg text to the follow-up action, then dismisses the dialog. No
 * dismiss listener is attached, so closing the dialog does not call cancel on this task.
 */
package com.ixrenix.quarora.dms.taskevent;

import android.app.ProgressDialog;
import android.content.Context;

import com.growingio.android.sdk.agent.VdsAgent;
import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dms.DmsActivity;
import com.ixrenix.quarora.dms.DmsPageAttributes;
import com.ixrenix.quarora.dms.bean.OrderBean;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.util.Vector;

public class CheckBizRelationTaskEvent extends DmsBaseTaskEvent {

	private Context context;

	private OrderBean orderBean;

	public CheckBizRelationTaskEvent(Context context, OrderBean orderBean) {
		super();
		this.context = context;
		this.orderBean = orderBean;

		// The dialog is built here so onPreExecute can set its message on it.
		dialog = new ProgressDialog(context);
	}

	@Override
	public void onPreExecute() {
		String message = context.getResources().getString(R.string.dms_checking_biz_relation);
		dialog.setMessage(message);
		// The ProgressDialog built in the constructor takes the else branch and is displayed by
		// VdsAgent.showDialog.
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

		// context must be a DmsActivity for this cast; "ordermodify" supplies the
		// dsCheckBizRelationship identifier.
		DmsPageAttributes dmsPageAttributes = ((DmsActivity) context).getPageAttributesByPageName("ordermodify");
		String dataSourceIdentDefault = dmsPageAttributes.getDsSet().get("dsCheckBizRelationship");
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
		boolean isAvailable = false;
		// A null response or missing codes report false with an empty message, not "failed" as in
		// the order tasks.
		String reasonMsg = "";
		if (rowObjs != null) {
			for (Entity.RowObj rowObj : rowObjs.Values) {
				Entity.DictionaryObj[] dictionaryObjs = rowObj.Values;
				for (Entity.DictionaryObj dictionaryObj : dictionaryObjs) {
					String code = dictionaryObj.Itemcode;
					String name = dictionaryObj.Itemname;
					if (code.equalsIgnoreCase("resultFlag")) {
						// Codes match case-insensitively, and a later row overwrites an earlier
						// flag or message.
						isAvailable = name.equalsIgnoreCase("1");
					} else if (code.equalsIgnoreCase("resultMsg")) {
						reasonMsg = name;
					}
				}
			}
		}

		if (eventTaskFollowUpAction != null) {
			eventTaskFollowUpAction.executeAction(isAvailable, reasonMsg);
		}

		// Dismissal comes after the follow-up action, so the dialog stays visible while that
		// action runs.
		if (dialog != null) {
			dialog.dismiss();
		}
	}

}
