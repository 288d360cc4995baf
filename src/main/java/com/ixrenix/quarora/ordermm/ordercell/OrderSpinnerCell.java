/*
 * Shows one CSItemData row as a drop-down. buildItemView inflates the shared cell layout and
 * leaves only the spinner part visible; bindData then fills the spinner from the item's option
 * string, restores the saved value, and enables or disables the spinner. Picking an option writes
 * that option's key into the item and calls the listener's onUpdate with the whole OrderMMData.
 * The isDefult flag lets a restored selection go through without counting as a user change.
 */
package com.ixrenix.quarora.ordermm.ordercell;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.growingio.android.sdk.agent.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.ixrenix.quarora.R;
import com.ixrenix.quarora.ordermm.adater.OrderMMAdater;
import com.ixrenix.quarora.ordermm.entity.OrderMMData;
import com.ixrenix.quarora.ordermm.util.OrderMMUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class OrderSpinnerCell extends OrderCell {

    TextView title, valueText, unitText, redNa;
    Spinner valueSpinner;
    EditText valueEditText;
    RelativeLayout valueEditLayout, valueTextLayout, valueSpinnertLayout;
    /**
     * True means the next selection callback is a real pick; bindData sets it to false just before
     * restoring the saved choice.
     */
    boolean isDefult = true;

    public OrderSpinnerCell(OrderMMData.CSItemData csItemData, OrderMMAdater.OnOrderItemUpdateListener onOrderItemUpdateListener, OrderMMData orderMMData) {
	super(csItemData, onOrderItemUpdateListener, orderMMData);
    }

    @Override
    public OrderCell buildItemView(Context context) {
	itemView = LayoutInflater.from(context).inflate(R.layout.order_mm_item_cell_view, null);
	title = (TextView) itemView.findViewById(R.id.order_item_cell_title);
	redNa = (TextView) itemView.findViewById(R.id.red_na);
	valueText = (TextView) itemView.findViewById(R.id.order_item_cell_value_text);
	valueEditLayout = (RelativeLayout) itemView.findViewById(R.id.order_item_cell_layout);
	valueTextLayout = (RelativeLayout) itemView.findViewById(R.id.order_item_cell_value_text_layout);
	valueSpinnertLayout = (RelativeLayout) itemView.findViewById(R.id.order_item_cell_spinner_layout);
	valueEditText = (EditText) itemView.findViewById(R.id.order_item_cell_value_edit);
	unitText = (TextView) itemView.findViewById(R.id.order_item_cell_value_text_unit);
	valueSpinner = (Spinner) itemView.findViewById(R.id.order_item_cell_spinner);
	// Other cell kinds share this layout; here only the spinner block stays visible.
	valueEditLayout.setVisibility(View.GONE);
	valueTextLayout.setVisibility(View.GONE);
	valueSpinnertLayout.setVisibility(View.VISIBLE);
	valueSpinner.setVisibility(View.VISIBLE);
	valueText.setVisibility(View.GONE);

	return super.buildItemView(context);
    }

    @Override
    public OrderCell bindData(Context context) {
	// Reset in case an earlier bind left it false and the callback never ran.
	isDefult = true;
	if (csItemData.getNa() != null && csItemData.getNa().equals("1")) {
	    redNa.setVisibility(View.VISIBLE);
	} else {
	    redNa.setVisibility(View.GONE);
	}
	title.setText(csItemData.getTitle());

	// options come as "key:label" pairs separated by "|"; maps each label to its key
	String[] picValue = csItemData.getPicValues().split("\\|");
	final HashMap hashMapList = new HashMap<String, String>();
	List<String> list = new ArrayList<String>();
	// The placeholder comes first and maps to an empty key, so choosing it clears the value.
	hashMapList.put(context.getString(R.string.select), "");
	list.add(context.getString(R.string.select));
	for (int i = 0; i < picValue.length; i++) {
	    String[] strings = picValue[i].split(":");

	    // Entries without exactly one colon are skipped, and with a repeated label the map keeps
	    // the last key while the list shows the label twice. For example, "1:A|2:B" gives the list
	    // [placeholder, A, B] and maps A to "1" and B to "2".
	    if (strings.length == 2) {
		hashMapList.put(strings[1], strings[0]);
		list.add(strings[1]);
	    }
	}
	final ArrayAdapter<String> adapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, list);

	adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

	valueSpinner.setAdapter(adapter);
	valueSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

	    @Override
	    @Instrumented
	    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
		VdsAgent.onItemSelected(this, parent, view, position, id);
		parent.setVisibility(View.VISIBLE);
		// skip the update caused by restoring the saved selection
		if (isDefult) {
		    csItemData.setValue(hashMapList.get(adapter.getItem(position)).toString().trim());
		    onOrderItemUpdateListener.onUpdate(orderMMData);
		}
		// Set back to true after every callback, so only the first callback after a restore is
		// skipped.
		isDefult = true;

	    }

	    @Override
	    public void onNothingSelected(AdapterView<?> parent) {
		parent.setVisibility(View.VISIBLE);

	    }
	});
	int k = adapter.getCount();
	for (int i = 0; i < k; i++) {
	    // An empty value matches the placeholder at position 0; if nothing matches, isDefult stays
	    // true, and the next callback writes its key and calls onUpdate.
	    if (csItemData.getValue().equals(hashMapList.get(adapter.getItem(i).toString()))) {
		isDefult = false;
		valueSpinner.setSelection(i, true);
		break;
	    }
	}
	// The global OrderMMUtil.isRd flag locks every spinner; otherwise an item locks only when its
	// rd is "1", and a null rd leaves it editable.
	if (!OrderMMUtil.isRd && (csItemData.getRd() == null || !csItemData.getRd().equals("1"))) {
	    valueSpinner.setClickable(true);
	    valueSpinner.setEnabled(true);
	} else {
	    valueSpinner.setClickable(false);
	    valueSpinner.setEnabled(false);
	}
	return super.bindData(context);
    }

}
