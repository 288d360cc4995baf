/*
 * Lists the transit plans of one route search result, one row per route line. Each row has a title
 * naming the vehicles used and a summary line with time, total distance and walking distance.
 * getView builds both texts from the line's steps every time a row is shown, and it reuses row
 * views through HolderView.
 */
package com.ixrenix.quarora.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.baidu.mapapi.search.core.VehicleInfo;
import com.baidu.mapapi.search.route.TransitRouteLine;
import com.baidu.mapapi.search.route.TransitRouteLine.TransitStep.TransitRouteStepType;
import com.baidu.mapapi.search.route.TransitRouteResult;
import com.ixrenix.quarora.R;

import java.util.List;

import ixrenix.software.easyinfo.logic.AppContext;

public class BusLinesListAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Counts and items are read live from this result each time, so the list shows whatever route
	 * lines it currently holds.
	 */
	private TransitRouteResult res;

	public BusLinesListAdapter(TransitRouteResult data, Context context) {
		this.res = data;
		this.mInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		return res.getRouteLines().size();
	}

	@Override
	public TransitRouteLine getItem(int position) {
		return res.getRouteLines().get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		HolderView holder;
		if (convertView == null) {
			holder = new HolderView();

			// Inflated only for a new row, and later calls take the view and its holder back from
			// the tag.
			convertView = mInflater.inflate(R.layout.list_item_busplan, null);
			holder.top = (TextView) convertView.findViewById(R.id.tv_item_top);
			holder.bottom = (TextView) convertView
					.findViewById(R.id.tv_item_below);
			holder.img = (TextView) convertView.findViewById(R.id.iv_huanchen);

			convertView.setTag(holder);

		} else {
			holder = (HolderView) convertView.getTag();

		}

		String sRoutelineTitle = new String();
		String sRoutelineInfo = null;
		// Stays 0 when no step is a walk, so the summary then shows 0 metres walked.
		int nwalkDistance = 0;
		TransitRouteLine tRouteline = getItem(position);
		List<TransitRouteLine.TransitStep> tRouteSteps = tRouteline.getAllStep();

		// A one-step plan names only its vehicle, and if that step is a walk the title stays the
		// empty string and its distance counts as walking.
		if (tRouteSteps.size() == 1) {
			TransitRouteLine.TransitStep tRouteStep = tRouteSteps.get(0);
			TransitRouteStepType tRouteStepType = tRouteStep.getStepType();
			if (tRouteStepType == TransitRouteStepType.BUSLINE
					|| tRouteStepType == TransitRouteStepType.SUBWAY) {
				VehicleInfo vInfo = tRouteStep.getVehicleInfo();
				sRoutelineTitle = vInfo.getTitle();
			} else {
				nwalkDistance = tRouteStep.getDistance();
			}
			int nDistance = tRouteStep.getDistance();
			int nTime = tRouteStep.getDuration();
			// The summary reads as about the time, then the distance, then the walked metres, with
			// time and distance formatted by the AppContext helpers.
			sRoutelineInfo = "约" + AppContext.getTimes(nTime) + "   |   "
					+ AppContext.getDistance(nDistance) + "   |   "
					+ "步行 " + nwalkDistance + "米";
		} else {
			// A plan with more than one step starts its title from the first step, using a walk
			// label with the distance when that step is on foot, and the loop below handles the
			// remaining steps.
			TransitRouteLine.TransitStep tRouteStep = tRouteSteps.get(0);
			TransitRouteStepType tRouteStepType = tRouteStep.getStepType();
			if (tRouteStepType == TransitRouteStepType.BUSLINE
					|| tRouteStepType == TransitRouteStepType.SUBWAY) {
				VehicleInfo vInfo = tRouteStep.getVehicleInfo();
				sRoutelineTitle = vInfo.getTitle();
			} else {
				nwalkDistance = tRouteStep.getDistance();
				sRoutelineTitle = "步行" + nwalkDistance;
			}
			int nDistance = tRouteStep.getDistance();
			int nTime = tRouteStep.getDuration();
			// Vehicle steps append " -> " and their title, walking steps add to the walk total,
			// and every step adds to the total distance and time; for example walk 200, bus A,
			// walk 300 gives the title "步行200 -> A" and a walk total of 500.
			for (int i = 1; i < tRouteSteps.size(); i++) {
				tRouteStep = tRouteSteps.get(i);
				tRouteStepType = tRouteStep.getStepType();
				if (tRouteStepType == TransitRouteStepType.BUSLINE
						|| tRouteStepType == TransitRouteStepType.SUBWAY) {
					VehicleInfo vInfo = tRouteStep.getVehicleInfo();
					sRoutelineTitle = sRoutelineTitle + " -> "
							+ vInfo.getTitle();
				} else {
					nwalkDistance = nwalkDistance + tRouteStep.getDistance();
				}
				nDistance = nDistance + tRouteStep.getDistance();
				nTime = nTime + tRouteStep.getDuration();
			}

			sRoutelineInfo = "约" + AppContext.getTimes(nTime) + "   |   "
					+ AppContext.getDistance(nDistance) + "   |   "
					+ "步行 " + nwalkDistance + "米";
		}
		holder.top.setText(sRoutelineTitle);
		holder.bottom.setText(sRoutelineInfo);
		return convertView;
	}

	class HolderView {
		public TextView top;
		public TextView img;
		public TextView bottom;
	}

}
