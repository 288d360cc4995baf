/*
 * Submits one or more orders in a single request to the "orderpreview" page's dsCommitOrder data
 * source. doInBackground turns each OrderBean into its own key/value list and passes it through
 * getQueryKeyValueByIO. It then nests the result in a DictionaryObj's backupfields, so the request
 * carries one wrapper per order, in list order. onPostExecute only runs the inherited follow-up
 * action, if set. No dialog is used.
 */
package com.ixrenix.quarora.dms.taskevent;

import android.content.Context;

import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.dms.DmsActivity;
import com.ixrenix.quarora.dms.DmsPageAttributes;
import com.ixrenix.quarora.dms.bean.OrderBean;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * 提交订单
 * 
 */
public class CommitOrderTaskEvent extends DmsBaseTaskEvent {
	private Context context;
	private List<OrderBean> orderBeanList;
	/**
	 * When true, only the supplier, order code, delivery mode and extension attributes are sent.
	 * Payment, delivery time, contact, plate, remark and ID fields are left out.
	 */
	private boolean hasCustomOrderPreview;

	public CommitOrderTaskEvent(Context context, List<OrderBean> orderBeans, boolean hasCustomOrderPreview){
		this.context = context;
		orderBeanList = orderBeans;
		this.hasCustomOrderPreview = hasCustomOrderPreview;
	}

	@Override
	public Entity.DataSourceMessageOutputObj doInBackground(String... params) {
		if (context == null) {
			cancel(true);
		}
		
        
        // The context must be a DmsActivity, and the data source ID is found under the key
        // "dsCommitOrder" in the "orderpreview" page's set.
        DmsPageAttributes dmsPageAttributes = ((DmsActivity)context).getPageAttributesByPageName("orderpreview");
        String dataSourceID = dmsPageAttributes.getDsSet().get("dsCommitOrder");
        int enterprisenumber = UserProxy.getEnterpriseNumber();
		List<Entity.DictionaryObj> backupfields = new ArrayList<>();
		for (OrderBean orderBean : orderBeanList) {
			// A fresh list for each order keeps one order's fields out of the next order's group.
			Vector<Entity.DictionaryObj> formKeyValue = new Vector<Entity.DictionaryObj>();
        
			Entity.DictionaryObj valueOne = new Entity.DictionaryObj();
			valueOne.Itemcode = "DistributorGuid";
			valueOne.Itemname = orderBean.getSupplierId();
			formKeyValue.add(valueOne);
	        
			Entity.DictionaryObj valueTwo = new Entity.DictionaryObj();
			valueTwo.Itemcode = "OrderCode";
			valueTwo.Itemname = orderBean.getOrderCode();
			formKeyValue.add(valueTwo);
	        
			Entity.DictionaryObj valueThird = new Entity.DictionaryObj();
			valueThird.Itemcode = "deliveryMode";
			valueThird.Itemname = orderBean.getDeliveryMode();
			formKeyValue.add(valueThird);
	        
			// With hasCustomOrderPreview false, seven more fields follow, giving ten fixed entries
			// before the extension attributes; with it true there are three.
			if (!hasCustomOrderPreview) {
				Entity.DictionaryObj valueFour = new Entity.DictionaryObj();
				valueFour.Itemcode = "OrderPaymentMode";
				valueFour.Itemname = orderBean.getOrderPaymentMode();
				formKeyValue.add(valueFour);
				
				Entity.DictionaryObj valueNineteen = new Entity.DictionaryObj();
				valueNineteen.Itemcode = "DeliveryTime";
				valueNineteen.Itemname = orderBean.getDeliveryTime();
				formKeyValue.add(valueNineteen);
				
				Entity.DictionaryObj valueTwenty = new Entity.DictionaryObj();
				valueTwenty.Itemcode = "Contacts";
				valueTwenty.Itemname = orderBean.getContactname();
				formKeyValue.add(valueTwenty);
				
				Entity.DictionaryObj valueTwentyOne = new Entity.DictionaryObj();
				valueTwentyOne.Itemcode = "ContactNumber";
				valueTwentyOne.Itemname = orderBean.getContactphone();
				formKeyValue.add(valueTwentyOne);
				
				Entity.DictionaryObj valueFive= new Entity.DictionaryObj();
				valueFive.Itemcode = "plateNumber";
				valueFive.Itemname = orderBean.getPlateNumber();
				formKeyValue.add(valueFive);
				
				Entity.DictionaryObj valueSix = new Entity.DictionaryObj();
				valueSix.Itemcode = "remark";
				valueSix.Itemname = orderBean.getOrderComment();
				formKeyValue.add(valueSix);
				
				Entity.DictionaryObj valueSeven = new Entity.DictionaryObj();
				valueSeven.Itemcode = "IDnumber";
				valueSeven.Itemname = orderBean.getIdentityNumber();
				formKeyValue.add(valueSeven);
			}
			// The bean's extension attributes are appended after all fixed fields.
			orderBean.getExtensionAttrs().wrapUploadAttribute(formKeyValue);
			Entity.DictionaryObj[] inputValues = ((DmsActivity) context).getQueryKeyValueByIO(dataSourceID, formKeyValue.toArray(new Entity.DictionaryObj[formKeyValue.size()]));
			// Each order's mapped inputs are nested in a wrapper rather than flattened, so two
			// orders give a two-element array.
			Entity.DictionaryObj backupfield = new Entity.DictionaryObj();
			backupfield.backupfields = inputValues;
			backupfields.add(backupfield);
		}

		// An empty order list still sends a request, with an empty array.
		Entity.DictionaryObj[] inputValues = backupfields.toArray(new Entity.DictionaryObj[backupfields.size()]);
        return requestDataSource(dataSourceID, inputValues, enterprisenumber, null);
	}

	@Override
	public void onPostExecute(Entity.DataSourceMessageOutputObj rowObjs) {
		// The reply is not read here, so neither success nor failure is reported beyond the
		// follow-up action.
		if (eventTaskFollowUpAction != null) {
			eventTaskFollowUpAction.executeAction();
		}
	}



}
