/*
 * Loads one page of catalogue products. The constructor stores the filter bean, the
 * extension-attribute display list and a load mode, and creates a progress dialog; onPreExecute
 * shows that dialog only for modes 0, 3 and 4. doInBackground looks up the "dsList" data source of
 * the "catalogue" page through the DmsActivity and sends the filter fields plus ten extension
 * attributes. onPostExecute maps each returned row to a ProductBean, hands the list to the
 * follow-up action, then dismisses the dialog. The context must be a DmsActivity, because it is
 * cast to one.
 */
package com.ixrenix.quarora.dms.taskevent;

import android.app.ProgressDialog;
import android.content.Context;

import com.growingio.android.sdk.agent.VdsAgent;
import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.dms.DmsActivity;
import com.ixrenix.quarora.dms.DmsPageAttributes;
import com.ixrenix.quarora.dms.attributes.DisplayedExtendAttrs;
import com.ixrenix.quarora.dms.bean.ExtensionAttrs;
import com.ixrenix.quarora.dms.bean.ProductBean;
import com.ixrenix.quarora.dms.bean.ProductsFilterBean;
import com.ixrenix.quarora.networktoolbox.software.model.Entity.DataSourceMessageOutputObj;
import com.ixrenix.quarora.networktoolbox.software.model.Entity.DictionaryObj;
import com.ixrenix.quarora.networktoolbox.software.model.Entity.RowObj;

import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

public class GetCatalogueListTaskEvent extends DmsBaseTaskEvent {
	
	private Context context;
	private ProductsFilterBean productsFilterBean;
	private List<DisplayedExtendAttrs> displayedExAttriList;
	/**
	 * Only the values 0, 3 and 4 show the progress dialog; any other value loads without it.
	 */
	private int loadMode;
	public GetCatalogueListTaskEvent(Context context, ProductsFilterBean productsFilterBean, List<DisplayedExtendAttrs> displayedExAttriList, int loadMode) {
		super();
		this.context = context;
		this.productsFilterBean = productsFilterBean;
		this.displayedExAttriList = displayedExAttriList;
		this.loadMode = loadMode;
		// Created for every mode, so onPostExecute can dismiss it even when it was never shown.
		dialog = new ProgressDialog(context);
	}
	
	@Override
	public void onPreExecute() {
		if(loadMode==0
				|| loadMode==3
				|| loadMode==4){
			String loadMessage = context.getResources().getString(R.string.dms_loading_data);
			dialog.setMessage(loadMessage);
			ProgressDialog progressDialog = dialog;
			// A non-null dialog, such as the one built in the constructor, is a ProgressDialog
			// instance, so it is shown through the imported agent's showDialog.
			if(!(progressDialog instanceof ProgressDialog)){
				progressDialog.show();
			}else{
				VdsAgent.showDialog((ProgressDialog) progressDialog);
			}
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
		// The data-source ID comes from the page configuration under page name "catalogue" and key
		// "dsList". The same ID is used both to resolve the parameters and to send the request.
		DmsPageAttributes pageAttributes = ((DmsActivity)context).getPageAttributesByPageName("catalogue");
		String dataSourceID = pageAttributes.getDsSet().get("dsList");
		int enterprisenumber = UserProxy.getEnterpriseNumber();
		
		// 封装入参依次为：pageindex，pagecount，distributorGuid，productName
		// ，productType，brandid，productCode，isNew
		// ，isKey，inFavorites，及扩展字段attribute1~attribute10
		Vector<DictionaryObj> formKeyValue = new Vector<DictionaryObj>();
		
		DictionaryObj pageindex = new DictionaryObj();
		pageindex.Itemcode = "pageindex";
		// pageindex is converted with String.valueOf, while the other filter getters are stored as
		// they are returned.
		pageindex.Itemname = String.valueOf(productsFilterBean.getPageindex());
		formKeyValue.add(pageindex);
		
		DictionaryObj pagecount = new DictionaryObj();
		pagecount.Itemcode = "pagecount";
		pagecount.Itemname = productsFilterBean.getPagecount();
		formKeyValue.add(pagecount);
		
		DictionaryObj distributorGuid = new DictionaryObj();
		distributorGuid.Itemcode = "distributorGuid";
		distributorGuid.Itemname = productsFilterBean.getDistributorGuid();
		formKeyValue.add(distributorGuid);
		
		DictionaryObj productName = new DictionaryObj();
		productName.Itemcode = "productName";
		productName.Itemname = productsFilterBean.getProductName();
		formKeyValue.add(productName);
		
		DictionaryObj productType = new DictionaryObj();
		productType.Itemcode = "productType";
		productType.Itemname = productsFilterBean.getProductType();
		formKeyValue.add(productType);
		
		DictionaryObj brandid = new DictionaryObj();
		brandid.Itemcode = "brandid";
		brandid.Itemname = productsFilterBean.getBrandid();
		formKeyValue.add(brandid);

		DictionaryObj productCode = new DictionaryObj();
		productCode.Itemcode="productCode";
		productCode.Itemname=productsFilterBean.getProductCode();
		formKeyValue.add(productCode);

		DictionaryObj isNew = new DictionaryObj();
		isNew.Itemcode = "isNew";
		isNew.Itemname = productsFilterBean.getIsNew();
		formKeyValue.add(isNew);
		
		DictionaryObj isKey = new DictionaryObj();
		isKey.Itemcode = "isKey";
		isKey.Itemname = productsFilterBean.getIsKey();
		formKeyValue.add(isKey);
		
		DictionaryObj inFavorites = new DictionaryObj();
		inFavorites.Itemcode = "inFavorites";
		inFavorites.Itemname = productsFilterBean.getInFavorites();
		formKeyValue.add(inFavorites);
		
		ExtensionAttrs extensionAttrs = productsFilterBean.getExtensionAttrs();
		// Appends attribute1 to attribute10 after the ten filter entries, so twenty pairs are
		// built before the activity may rewrite them.
		WrapAttrs(formKeyValue, extensionAttrs);
		
		DictionaryObj[] params_key = formKeyValue.toArray(new DictionaryObj[formKeyValue.size()]);
		// The activity receives the built array along with the data-source ID, and its return
		// value replaces the array that is sent.
		params_key = ((DmsActivity)context).getQueryKeyValueByIO(dataSourceID, params_key);
		DataSourceMessageOutputObj totalObjs = requestDataSource(dataSourceID, params_key, enterprisenumber, null);
		return totalObjs;
	}

	@Override
	public void onPostExecute(DataSourceMessageOutputObj totalObjs) {
		// 返回：productId、productName、brandid、suggestPrice
		// batchaUnit、supplierName、supplierGuid、inPromotion
		// inShoppingCart、inFavorites、isKey、isNew、createTime、imageUrl
		List<ProductBean> productArrayList = new ArrayList<ProductBean>();
		// A null result yields an empty list, which is still handed to the follow-up action.
		if(null != totalObjs){
			for(RowObj rowObj : totalObjs.Values){
				DictionaryObj[] dics = rowObj.Values;
				ProductBean productBean = new ProductBean();
				// Each product gets its own ExtensionAttrs, so unmatched fields from one row fill
				// only that row's attributes.
				ExtensionAttrs extensionAttrs = new ExtensionAttrs();
				productBean.setExtensionAttrs(extensionAttrs);
				for(DictionaryObj dic : dics){
					String itemcode = dic.Itemcode;
					String itemname = dic.Itemname;
					// productId is the only code compared case-sensitively; every other code is
					// matched ignoring case.
					if(itemcode.equals("productId")){
						productBean.setProductId(itemname);
					}else if(itemcode.equalsIgnoreCase("brandid")){
						productBean.setBrandId(itemname);
					}else if(itemcode.equalsIgnoreCase("suggestPrice")){
						// An empty price becomes 0f, and the raw text is kept in productPriceStr.
						// For example, "12.5" gives 12.5f and "12.5". Text that is not a number
						// makes Float.parseFloat throw NumberFormatException.
						float productPrice = itemname.isEmpty()?0f:Float.parseFloat(itemname);
						productBean.setProductPrice(productPrice);
						productBean.setProductPriceStr(itemname);
					}else if(itemcode.equalsIgnoreCase("productName")){
						productBean.setProductName(itemname);
					}else if(itemcode.equalsIgnoreCase("batchaUnit")){
						productBean.setProductUnit(itemname);
					}else if(itemcode.equalsIgnoreCase("supplierName")){
						productBean.setSupplierName(itemname);
					}else if(itemcode.equalsIgnoreCase("supplierGuid")){
						productBean.setSupplierGuid(itemname);
					}else if(itemcode.equalsIgnoreCase("inPromotion")){
						productBean.setInPromotion(itemname);
					}else if(itemcode.equalsIgnoreCase("inShoppingCart")){
						productBean.setInShoppingCart(itemname);
					}else if(itemcode.equalsIgnoreCase("inFavorites")){
						productBean.setInFavorites(itemname);
					}else if(itemcode.equalsIgnoreCase("isKey")){
						productBean.setIsKey(itemname);
					}else if(itemcode.equalsIgnoreCase("isNew")){
						productBean.setIsNew(itemname);
					}else if(itemcode.equalsIgnoreCase("createTime")){
						productBean.setCreateTime(itemname);
					}else if(itemcode.equalsIgnoreCase("imageUrl")){
						productBean.setImageUrl(itemname);
					}else if(itemcode.equalsIgnoreCase("exitgift")){
						productBean.setExitgift(itemname);
					}else if(itemcode.equalsIgnoreCase("giftInfo")){
						productBean.setGiftDetail(itemname);
					}else if(itemcode.equalsIgnoreCase("productTitle")){
						productBean.setProductPrefix(itemname);
					}else if(itemcode.equalsIgnoreCase("originalPrice")){
						productBean.setOriginalPrice(itemname);
					}else {
						// Any code not listed above is tried against the display configuration. If
						// none of the first four entries matches, the field is dropped.
						loadExAttrData(displayedExAttriList, itemcode, itemname, extensionAttrs);
					}
				}
				productArrayList.add(productBean);
			}
		}
		
		// The action runs before the dialog is dismissed.
		if(null != eventTaskFollowUpAction){
			eventTaskFollowUpAction.executeAction(productArrayList);
		}
		
		if (null != dialog) {
			dialog.dismiss();
		}
	}

}
