/*
 * Cancels an order on the server with a reason and updates the shared OrderBean from the reply.
 * doInBackground sends orderid and cancelreason to the orderlist page's dsCancelOrder data source.
 * onPostExecute reads resultFlag and resultMsg for the follow-up action and writes OrderStatus and
 * StatusName onto the order. Unlike the other task events here, it creates no dialog and does not
 * override onPreExecute.
 */
package com.ixrenix.quarora.dms.taskevent;

import android.content.Context;

import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.dms.DmsActivity;
import com.ixrenix.quarora.dms.DmsPageAttributes;
import com.ixrenix.quarora.dms.bean.OrderBean;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.util.Vector;

public class CancelOrderTaskEvent extends DmsBaseTaskEvent {

	private static final String TAG = "CancelOrderTaskEvent";

	private Context context;

	private OrderBean orderBean;

	private String cancelReason;

	public CancelOrderTaskEvent(Context context, OrderBean orderBean, String cancelReason) {
		super();
		this.context = context;
		this.orderBean = orderBean;
		this.cancelReason = cancelReason;
	}

	@Override
	public Entity.DataSourceMessageOutputObj doInBackground(String... params) {

		if (context == null) {
			if (dialog != null) {
				dialog.dismiss();
			}
			cancel(true);
		}

		// context must be a DmsActivity; the "orderlist" page maps dsCancelOrder to the identifier
		// sent to the server.
		DmsPageAttributes dmsPageAttributes = ((DmsActivity) context).getPageAttributesByPageName("orderlist");
		String dataSourceIdentDefault = dmsPageAttributes.getDsSet().get("dsCancelOrder");
		final int enterpriseNumber = UserProxy.getEnterpriseNumber();

		Vector<Entity.DictionaryObj> formKeyValue = new Vector<Entity.DictionaryObj>();

		Entity.DictionaryObj disObj = new Entity.DictionaryObj();
		disObj.Itemcode = "orderid";
		disObj.Itemname = orderBean.getOrderId();
		formKeyValue.add(disObj);

		disObj = new Entity.DictionaryObj();
		disObj.Itemcode = "cancelreason";
		disObj.Itemname = cancelReason;
		formKeyValue.add(disObj);

		// Both pairs, orderid first and then cancelreason, are mapped by the activity for this
		// data source before the request is sent.
		Entity.DictionaryObj[] inputValues = ((DmsActivity) context).getQueryKeyValueByIO(dataSourceIdentDefault, formKeyValue.toArray(new Entity.DictionaryObj[formKeyValue.size()]));
		Entity.DataSourceMessageOutputObj rowObjs = requestDataSource(dataSourceIdentDefault, inputValues, enterpriseNumber, null);
		return rowObjs;
	}

	@Override
	public void onPostExecute(Entity.DataSourceMessageOutputObj rowObjs) {
		// A null response, or one without these codes, reports false with "failed" and leaves the
		// order untouched.
		boolean isSuccessed = false;
		String resultMsg = "failed";
		if (rowObjs != null) {
			for (Entity.RowObj rowObj : rowObjs.Values) {
				Entity.DictionaryObj[] dictionaryObjs = rowObj.Values;
				for (Entity.DictionaryObj dictionaryObj : dictionaryObjs) {
					String code = dictionaryObj.Itemcode;
					String name = dictionaryObj.Itemname;
					if (code.equalsIgnoreCase("resultFlag")) {
						isSuccessed = name.equalsIgnoreCase("1");
					} else if (code.equalsIgnoreCase("resultMsg")) {
						resultMsg = name;
					} else if (code.equalsIgnoreCase("OrderStatus")) {
						// Integer.valueOf throws NumberFormatException unless the value is a
						// decimal integer: "3" sets status 3, while "abc" throws before the
						// follow-up action runs.
						orderBean.setOrderStatus(Integer.valueOf(name));
					} else if (code.equalsIgnoreCase("StatusName")) {
						// The order is changed in place, so any holder of the same OrderBean sees
						// the new status name before the follow-up action runs.
						orderBean.setOrderStatusName(name);
					}
				}
			}
		}

		if (eventTaskFollowUpAction != null) {
			eventTaskFollowUpAction.executeAction(isSuccessed, resultMsg);
		}
		
	}
}
