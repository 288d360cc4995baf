/*
 * Groups a legend element's own attributes with the attributes of its entries. The attributes stay
 * null until setAttributes is called, and entries are added by callers through the list that
 * getParamAttributesList returns; its capacity of 5 is only an initial size.
 */
package com.ixrenix.quarora.widget.models;

import java.util.ArrayList;
import java.util.List;

public class Legend {
	private LegendAttributes attributes;
	private List<LegendParamAttributes> paramAttributesList;
	final int defLegendSize = 5;
	
	public Legend() {
		paramAttributesList = new ArrayList<LegendParamAttributes>(defLegendSize);
	}
	
	public LegendAttributes getAttributes() {
		return attributes;
	}
	
	public void setAttributes(LegendAttributes attributes) {
		this.attributes = attributes;
	}
	
	public List<LegendParamAttributes> getParamAttributesList() {
		return paramAttributesList;
	}
	
}
