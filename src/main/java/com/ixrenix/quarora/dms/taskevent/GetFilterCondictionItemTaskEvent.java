/*
 * Fetches filter choices from the given data source, sending no request pairs of its own. Each
 * returned row becomes a map entry from its RowID to its DicVal, kept in row order by
 * LinkedHashMap. The map goes to the follow-up action, and no dialog is used.
 */
package com.ixrenix.quarora.dms.taskevent;

import android.content.Context;

import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.dms.DmsActivity;
import com.ixrenix.quarora.networktoolbox.software.model.Entity.DataSourceMessageOutputObj;
import com.ixrenix.quarora.networktoolbox.software.model.Entity.DictionaryObj;
import com.ixrenix.quarora.networktoolbox.software.model.Entity.RowObj;

import java.util.LinkedHashMap;
import java.util.Map;

public class GetFilterCondictionItemTaskEvent extends DmsBaseTaskEvent {

	private Context context;
	private String dataSourceID;
	
	public GetFilterCondictionItemTaskEvent(Context context, String dataSourceID) {
		super();
		this.context = context;
		this.dataSourceID = dataSourceID;
	}
	
	@Override
	public DataSourceMessageOutputObj doInBackground(String... params) {
		DataSourceMessageOutputObj totalObjs = null;
		if(null == context){
			return totalObjs;
		}
		int enterprisenumber = UserProxy.getEnterpriseNumber();
		// Passes null parameters, so the activity supplies whatever request pairs this data source
		// gets.
		DictionaryObj[] params_key = ((DmsActivity)context).getQueryKeyValueByIO(dataSourceID, null);
		totalObjs = requestDataSource(dataSourceID, params_key, enterprisenumber, null);
		return totalObjs;
	}

	@Override
	public void onPostExecute(DataSourceMessageOutputObj totalObjs) {
		// Declared outside the row loop, so a row lacking RowID or DicVal reuses the previous
		// row's value. A repeated RowID overwrites the earlier value but keeps the earlier
		// position.
		String productType = "";
		String productTypeName = "";
		Map<String, String> productTypeFilterItems = new LinkedHashMap<String, String>();
		if(null != totalObjs){
			for(RowObj rowObj : totalObjs.Values){
				DictionaryObj[] dics = rowObj.Values;
				for(DictionaryObj dic : dics){
					String itemcode = dic.Itemcode;
					String itemname = dic.Itemname;
					if(itemcode.equalsIgnoreCase("RowID")){
						productType = itemname;
					}else if(itemcode.equalsIgnoreCase("DicVal")){
						productTypeName = itemname;
					}
				}
				productTypeFilterItems.put(productType, productTypeName);
			}
		}
		if(null != eventTaskFollowUpAction){
			eventTaskFollowUpAction.executeAction(productTypeFilterItems);
		}
	}

}
