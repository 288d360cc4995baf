package com.quarora.switchlist;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * Entry of the switch list: a glance list (all products not yet chosen) and a detail list (the
 * chosen products with their order cells), switched in one container.
 * Usage: SwitchList.with(context).load(all, selected, glanceFirst, idKey).set...().into(container).
 */
public class SwitchList {
	private final Context context;
	private ViewCreator viewCreator;

	private SwitchList(Context context) {
		this.context = context;
	}

	public static SwitchList with(Context context) {
		return new SwitchList(context);
	}

	public Context getContext() {
		return context;
	}

	/**
	 * @param allData      every product; null when only the detail list is shown (read-only)
	 * @param selectedData the chosen products
	 * @param glanceFirst  whether the glance list is shown first
	 * @param dataKey      the product id column that links the two lists
	 */
	public ViewCreator load(ArrayList<HashMap> allData, ArrayList<HashMap> selectedData, boolean glanceFirst, String dataKey) {
		ArrayList<HashMap> detailList = selectedData != null ? selectedData : new ArrayList<HashMap>();
		ArrayList<HashMap> glanceList = new ArrayList<HashMap>();
		if (allData != null) {
			glanceList.addAll(allData);
		}
		boolean dataLegal = true;
		for (HashMap detail : detailList) {
			String id = (String) detail.get(dataKey);
			boolean found = false;
			for (Iterator iterator = glanceList.iterator(); iterator.hasNext();) {
				HashMap glance = (HashMap) iterator.next();
				String glanceId = (String) glance.get(dataKey);
				if (id != null && glanceId != null && id.equalsIgnoreCase(glanceId)) {
					// a chosen product is shown only in the detail list
					iterator.remove();
					found = true;
				}
			}
			// a chosen product that is no longer among all products makes the data illegal
			if (allData != null && !found && !containsId(allData, id, dataKey)) {
				dataLegal = false;
			}
		}
		viewCreator = new ViewCreator(this, glanceList, detailList, glanceFirst, dataLegal, dataKey);
		return viewCreator;
	}

	private boolean containsId(ArrayList<HashMap> list, String id, String dataKey) {
		if (id == null) {
			return false;
		}
		for (HashMap hashMap : list) {
			String other = (String) hashMap.get(dataKey);
			if (other != null && id.equalsIgnoreCase(other)) {
				return true;
			}
		}
		return false;
	}

	public ArrayList<HashMap> getDetailDataList() {
		return viewCreator == null ? null : viewCreator.getDetailData();
	}

	/**
	 * The detail list after validation; null (with a message shown) when it is not valid.
	 */
	public ArrayList<HashMap> getDetailDataListForOperation() {
		return viewCreator.getDetailDataForOperation();
	}

	public void invalidateGlanceList(ArrayList<HashMap> newList) {
		viewCreator.invalidateGlanceList(newList);
	}
}
