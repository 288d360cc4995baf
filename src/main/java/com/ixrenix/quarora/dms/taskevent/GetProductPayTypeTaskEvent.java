/*
 * Loads the payment type dictionary from a server data source off the UI thread, then turns each
 * returned row into a bean and collects the display values alongside it. The background step needs
 * the context to be a DmsActivity, because it reads the "catalogue" page's data source set and
 * query inputs from that activity. The result step always calls the follow-up action, even with
 * empty lists.
 */
package com.ixrenix.quarora.dms.taskevent;

import android.content.Context;
import android.util.Log;

import com.ixrenix.quarora.dms.DmsActivity;
import com.ixrenix.quarora.dms.DmsPageAttributes;
import com.ixrenix.quarora.dms.bean.ProductPayTypeBean;
import com.ixrenix.quarora.util.Util;

import java.util.ArrayList;
import java.util.List;

import ixrenix.software.easyinfo.logic.AppContext;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

public class GetProductPayTypeTaskEvent extends DmsBaseTaskEvent {
	private static final String TAG = "GetPayTypeTask";
	private Context context;

	public GetProductPayTypeTaskEvent(Context context) {
		super();
		this.context = context;
	}

	@Override
	public void onPreExecute() {
	}

	@Override
	public Entity.DataSourceMessageOutputObj doInBackground(String... params) {
		// With no context there is no activity to read page settings from, so the task cancels
		// itself and yields a null result.
		if (null == context) {
			this.cancel(true);
			return null;
		}
		int enterprisenumber = AppContext.getInstance().getDefaultEnterprise();
		DmsPageAttributes dmsPageAttributes = ((DmsActivity) context).getPageAttributesByPageName("catalogue");
		// The data source id is stored under the key "dsQueryPayType"; if that key is absent this
		// is null and is passed on as is.
		String dataSourceID = dmsPageAttributes.getDsSet().get("dsQueryPayType");
		Entity.DictionaryObj[] inputValues = ((DmsActivity) context).getQueryKeyValueByIO(dataSourceID, null);
		return Util.requestDataSource(dataSourceID, inputValues, enterprisenumber, null);
	}

	@Override
	public void onPostExecute(Entity.DataSourceMessageOutputObj rowObjs) {
		List<ProductPayTypeBean> payTypeList = new ArrayList<ProductPayTypeBean>();
		List<String> dataList = new ArrayList<String>();
		Entity.DictionaryObj[] dictionaryObjs;
			// A null response skips parsing, so the follow-up action still receives two empty
			// lists rather than nothing.
			if (null != rowObjs) {
				for (Entity.RowObj rowObj : rowObjs.Values) {
					dictionaryObjs = rowObj.Values;
					ProductPayTypeBean payType = new ProductPayTypeBean();
					// Column codes are matched without regard to case; any other code is ignored,
					// so a row with no DicVal leaves the bean's value null.
					for (Entity.DictionaryObj obj : dictionaryObjs) {
						String code = obj.Itemcode;
						String name = obj.Itemname;
						Log.i(TAG,"code "+code+"  name "+name);
						if (code.equalsIgnoreCase("RowID")) {
							payType.setRowId(name);
						} else if (code.equalsIgnoreCase("DicKey")) {
							payType.setDicKey(name);
						} else if (code.equalsIgnoreCase("DicVal")) {
							payType.setDicValue(name);
						}
					}
					payTypeList.add(payType);
					// dataList stays parallel to payTypeList, so index i in both refers to the
					// same row.
					dataList.add(payType.getDicValue());
				}
			}
		if (null != eventTaskFollowUpAction) {
			eventTaskFollowUpAction.executeAction(payTypeList,dataList);
		}
	}
}
