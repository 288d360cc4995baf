/*
 * Holds one key/value pair from a parsed XML element: addAttributes takes attribute "k" as the key
 * and "v" as the value, names matched in any case, and the getters return null when an attribute
 * is absent.
 */
package com.ixrenix.quarora.widget.models;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class WebParamsAttributes implements IAttributes{
	private String key;
	private String value;
	@Override
	public void addAttributes(Rtx r, Attributes attrs) {
		int length = attrs.getLength();
		for(int i = 0; i < length; i ++){
			String name = attrs.getLocalName(i);
			String value = attrs.getValue(name);
			
			if("k".equalsIgnoreCase(name)){
				this.key = value;
			}else if("v".equalsIgnoreCase(name)){
				this.value = value;
			}
		}
	}
	
	public String getKey(){
		return key;
	}
	
	public String getValue(){
		return value;
	}
}
