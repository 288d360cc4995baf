/*
 * Confirms a batch of orders. doInBackground joins the order codes of the given orders into one
 * comma-separated string and sends it as "OrderCode" to the "dsOrderCommitConfrim" data source of
 * the "orderpreview" page. onPostExecute builds one OrderCommitResultBean per returned row and
 * passes the list to the follow-up action. No progress dialog is shown.
 */
package com.ixrenix.quarora.dms.taskevent;

import android.content.Context;

import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.dms.DmsActivity;
import com.ixrenix.quarora.dms.DmsPageAttributes;
import com.ixrenix.quarora.dms.bean.OrderBean;
import com.ixrenix.quarora.dms.bean.OrderCommitResultBean;
import com.ixrenix.quarora.networktoolbox.software.model.Entity.DataSourceMessageOutputObj;
import com.ixrenix.quarora.networktoolbox.software.model.Entity.DictionaryObj;
import com.ixrenix.quarora.networktoolbox.software.model.Entity.RowObj;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class GetOrderCommitResultEvent extends DmsBaseTaskEvent {

	
	private static final String TAG = "GetOrderCommitExecutionResultEvent";
	
	private Context context;
	private List<OrderBean> orderDataList;
	
	public GetOrderCommitResultEvent(Context context, List<OrderBean> orderDataList) {
		super();
		this.context = context;
		this.orderDataList = orderDataList;
	}

	@Override
	public void onPreExecute() {
		
	}

	@Override
	public DataSourceMessageOutputObj doInBackground(String... params) {
		if(null == context){
			this.cancel(true);
		}
		int enterprisenumber = UserProxy.getEnterpriseNumber();
		
		DmsPageAttributes pageAttributes = ((DmsActivity)context).getPageAttributesByPageName("orderpreview");
		String dataSourceID = pageAttributes.getDsSet().get("dsOrderCommitConfrim");
		StringBuilder orderCodeStrBuilder = new StringBuilder();
		// Each order adds its code followed by a comma; a null code appends the text "null".
		for(OrderBean orderBean : orderDataList){
			orderCodeStrBuilder.append(orderBean.getOrderCode()).append(",");
		}
		// 删除最后一个“,”
		if(orderCodeStrBuilder.length() > 0){
			// For example, codes A1 and B2 build "A1,B2," and become "A1,B2". An empty order list
			// leaves an empty string and skips the deletion.
			orderCodeStrBuilder.deleteCharAt(orderCodeStrBuilder.lastIndexOf(","));
		}
		Vector<DictionaryObj> formKeyValue = new Vector<DictionaryObj>();
		DictionaryObj orderCodesDic = new DictionaryObj();
		orderCodesDic.Itemcode = "OrderCode";
		orderCodesDic.Itemname = orderCodeStrBuilder.toString();
		formKeyValue.add(orderCodesDic);

		DictionaryObj[] params_key = formKeyValue.toArray(new DictionaryObj[formKeyValue.size()]);
		params_key = ((DmsActivity)context).getQueryKeyValueByIO(dataSourceID, params_key);
		DataSourceMessageOutputObj totalObjs = requestDataSource(dataSourceID, params_key, enterprisenumber, null);
		return totalObjs;
	}

	@Override
	public void onPostExecute(DataSourceMessageOutputObj totalObjs) {
		// When the response is null, an empty list still reaches the follow-up action.
		List<OrderCommitResultBean> orderCommitResultBeanList = new ArrayList<OrderCommitResultBean>();
		if(null != totalObjs){
			for(RowObj rowObj : totalObjs.Values){
				DictionaryObj[] dics = rowObj.Values;
				OrderCommitResultBean orderCommitResultBean = new OrderCommitResultBean();
				for (DictionaryObj dic : dics) {
					String itemcode = dic.Itemcode;
					String itemname = dic.Itemname;
					if (itemcode.equalsIgnoreCase("OrderCode")) {
						orderCommitResultBean.setOrderCode(itemname);
					} else if(itemcode.equalsIgnoreCase("resultMsg")){
						orderCommitResultBean.setResultMsg(itemname);
					} else if(itemcode.equalsIgnoreCase("resultFlag")){
						// Only a resultFlag of "1" counts as success; any other text, including an
						// empty one, counts as failure. A row without resultFlag leaves the bean's
						// default value.
						orderCommitResultBean.setIsSuccessed(itemname.equalsIgnoreCase("1") ? true : false);
					}
				}
				orderCommitResultBeanList.add(orderCommitResultBean);
			}
		}
		
		if(null != eventTaskFollowUpAction){
			eventTaskFollowUpAction.executeAction(orderCommitResultBeanList);
		}
	}

}
