/*
 * Fetches the basic info text of one order. onPreExecute shows the progress dialog created in the
 * constructor. doInBackground sends the order's ID as "OrderID" to the "dsOrderBasicInfo" data
 * source of the "orderdetail" page. onPostExecute passes the baseInfo string to the follow-up
 * action and then dismisses the dialog.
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
import com.ixrenix.quarora.networktoolbox.software.model.Entity.DataSourceMessageOutputObj;
import com.ixrenix.quarora.networktoolbox.software.model.Entity.DictionaryObj;
import com.ixrenix.quarora.networktoolbox.software.model.Entity.RowObj;

import java.util.Vector;

public class GetOrderBasicInfoTaskEvent extends DmsBaseTaskEvent {

	private Context context;
	private OrderBean orderBean;
	public GetOrderBasicInfoTaskEvent(Context context, OrderBean orderBean) {
		super();
		this.context = context;
		this.orderBean = orderBean;
		dialog = new ProgressDialog(context);
	}

	@Override
	public void onPreExecute() {
		String loadMessage = context.getResources().getString(R.string.dms_loading_data);
		dialog.setMessage(loadMessage);
		ProgressDialog progressDialog = dialog;
		if(!(progressDialog instanceof ProgressDialog)){
			progressDialog.show();
		}else{
			VdsAgent.showDialog((ProgressDialog) progressDialog);
		}
	}

	@Override
	public DataSourceMessageOutputObj doInBackground(String... params) {
		if(null == context){
			if(null != dialog){
				dialog.dismiss();
			}
			this.cancel(true);
		}
		DmsPageAttributes pageAttributes = ((DmsActivity)context).getPageAttributesByPageName("orderdetail");
		String dataSourceID = pageAttributes.getDsSet().get("dsOrderBasicInfo");
		int enterprisenumber = UserProxy.getEnterpriseNumber();
		Vector<DictionaryObj> formKeyValue = new Vector<DictionaryObj>();
		DictionaryObj orderID = new DictionaryObj();
		orderID.Itemcode = "OrderID";
		orderID.Itemname = orderBean.getOrderId();
		formKeyValue.add(orderID);
		// The single-entry vector becomes a one-element array, which the activity may replace
		// before sending.
		DictionaryObj[] params_key = formKeyValue.toArray(new DictionaryObj[formKeyValue.size()]);
		params_key = ((DmsActivity)context).getQueryKeyValueByIO(dataSourceID, params_key);
		DataSourceMessageOutputObj totalObjs = requestDataSource(dataSourceID, params_key, enterprisenumber, null);
		return totalObjs;
	}

	@Override
	public void onPostExecute(DataSourceMessageOutputObj totalObjs) {
		// 返回：baseInfo
		String baseInfo = "no info";
		// "no info" is kept when the result is null or no field is named baseInfo. When several
		// rows carry baseInfo, the last one read wins.
		if (null != totalObjs) {
			for (RowObj rowObj : totalObjs.Values) {
				DictionaryObj[] dics = rowObj.Values;
				for (DictionaryObj dic : dics) {
					String itemcode = dic.Itemcode;
					String itemname = dic.Itemname;
					if (itemcode.equalsIgnoreCase("baseInfo")) {
						baseInfo = itemname;
					}
				}
			}
		}

		// The action is called before the dialog is dismissed, and it receives a string rather
		// than a bean.
		if (null != eventTaskFollowUpAction) {
			eventTaskFollowUpAction.executeAction(baseInfo);
		}

		if (null != dialog) {
			dialog.dismiss();
		}
	}
	
}
