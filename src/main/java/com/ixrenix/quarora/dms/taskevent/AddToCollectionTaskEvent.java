/*
 * Toggles a product's favourite state on the server while a progress dialog is shown. The
 * constructor builds the dialog and ties its dismissal to cancel(true). onPreExecute picks the
 * message from the product's current inFavorites flag, and doInBackground sends the product id to
 * the catalogue page's dsCommitCollection data source. onPostExecute then copies the returned
 * inFavorites back onto the product and hands resultMsg to the follow-up action. The product
 * object is shared with the caller and is changed in place.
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
import com.ixrenix.quarora.dms.bean.ProductBean;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

import java.util.Vector;

public class AddToCollectionTaskEvent extends DmsBaseTaskEvent {

	private Context context;

	private ProductBean product;

	public AddToCollectionTaskEvent(Context context, ProductBean product) {
		super();
		this.context = context;
		this.product = product;

		dialog = new ProgressDialog(context);

		// Any dismissal, whether by the user or by onPostExecute, cancels this task.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
				AddToCollectionTaskEvent.this.cancel(true);
			}
		});
	}

	@Override
	public void onPreExecute() {
		// A flag of "0" shows the adding message and any other value shows the removing message,
		// so the flag must still hold the state from before the toggle.
		String message = context.getResources().getString(product.getInFavorites().equals("0") ? R.string.adding_to_favourites : R.string.removing_from_favourites);
		dialog.setMessage(message);
		// The dialog built in the constructor is a ProgressDialog, so the else branch runs and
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

		// context must be a DmsActivity or this cast fails; the "catalogue" page attributes map
		// data-source keys to the identifiers sent to the server.
		DmsPageAttributes dmsPageAttributes = ((DmsActivity) context).getPageAttributesByPageName("catalogue");
		String dataSourceIdentDefault = dmsPageAttributes.getDsSet().get("dsCommitCollection");
		final int enterpriseNumber = UserProxy.getEnterpriseNumber();

		Vector<Entity.DictionaryObj> formKeyValue = new Vector<Entity.DictionaryObj>();

		Entity.DictionaryObj disObj = new Entity.DictionaryObj();
		disObj.Itemcode = "productid";
		disObj.Itemname = product.getProductId();
		formKeyValue.add(disObj);

		// The single productid pair is passed through the activity for this data source ident,
		// then sent with the user's enterprise number.
		Entity.DictionaryObj[] inputValues = ((DmsActivity) context).getQueryKeyValueByIO(dataSourceIdentDefault, formKeyValue.toArray(new Entity.DictionaryObj[formKeyValue.size()]));
		Entity.DataSourceMessageOutputObj rowObjs = requestDataSource(dataSourceIdentDefault, inputValues, enterpriseNumber, null);
		return rowObjs;
	}

	@Override
	public void onPostExecute(Entity.DataSourceMessageOutputObj rowObjs) {

		String resultMsg = "";
		// A null result skips parsing, so resultMsg stays empty and the product's flag is left
		// unchanged.
		if (rowObjs != null) {
			for (Entity.RowObj rowObj : rowObjs.Values) {
				Entity.DictionaryObj[] dictionaryObjs = rowObj.Values;
				for (Entity.DictionaryObj dictionaryObj : dictionaryObjs) {
					String code = dictionaryObj.Itemcode;
					String name = dictionaryObj.Itemname;
					// Codes are matched case-sensitively here; if several rows carry the same
					// code, the last one wins.
					if (code.equals("inFavorites")) {
						product.setInFavorites(name);
					}

					if (code.equals("resultMsg")) {
						resultMsg = name;
					}
				}
			}
		}

		dialog.dismiss();

		if (eventTaskFollowUpAction != null) {
			eventTaskFollowUpAction.executeAction(resultMsg);
		}

	}

}
