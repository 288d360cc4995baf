// Stand-in for the Baidu search SDK (com.baidu.mapapi.search), which no registry serves: result data holders.
package com.baidu.mapapi.search.route;

import com.baidu.mapapi.search.core.RouteNode;
import com.baidu.mapapi.search.core.VehicleInfo;

import java.util.ArrayList;
import java.util.List;

public class TransitRouteLine {

	public static class TransitStep {

		public enum TransitRouteStepType {
			BUSLINE, SUBWAY, WAKLING
		}

		private TransitRouteStepType stepType;
		private VehicleInfo vehicleInfo;
		private int distance;
		private int duration;
		private RouteNode entrance;
		private RouteNode exit;
		private String instructions;

		public TransitRouteStepType getStepType() { return stepType; }

		public void setStepType(TransitRouteStepType stepType) { this.stepType = stepType; }

		public VehicleInfo getVehicleInfo() { return vehicleInfo; }

		public void setVehicleInfo(VehicleInfo vehicleInfo) { this.vehicleInfo = vehicleInfo; }

		public int getDistance() { return distance; }

		public void setDistance(int distance) { this.distance = distance; }

		public int getDuration() { return duration; }

		public void setDuration(int duration) { this.duration = duration; }

		public RouteNode getEntrance() { return entrance; }

		public void setEntrance(RouteNode entrance) { this.entrance = entrance; }

		public RouteNode getExit() { return exit; }

		public void setExit(RouteNode exit) { this.exit = exit; }

		public String getInstructions() { return instructions; }

		public void setInstructions(String instructions) { this.instructions = instructions; }
	}

	private List<TransitStep> steps = new ArrayList<TransitStep>();

	public List<TransitStep> getAllStep() {
		return steps;
	}

	public void setSteps(List<TransitStep> steps) {
		this.steps = steps;
	}

	public int getDistance() {
		int d = 0;
		for (TransitStep s : steps) {
			d += s.getDistance();
		}
		return d;
	}

	public int getDuration() {
		int d = 0;
		for (TransitStep s : steps) {
			d += s.getDuration();
		}
		return d;
	}
}
