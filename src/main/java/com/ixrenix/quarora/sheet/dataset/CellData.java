/*
 * Immutable holder tying a row index, key and value to an adapter position. The adapter position
 * appears only in toString, and the class is marked deprecated.
 */
package com.ixrenix.quarora.sheet.dataset;

@Deprecated
public class CellData {
	private int rowIndex;
	private String key;
	private String value;
	private int adapterPos;
	public CellData(int index, String key, String value, int adpPos){
		this.rowIndex = index;
		this.key = key;
		this.value = value;
		this.adapterPos = adpPos;
	}
	public int getIndex(){
		return rowIndex;
	}
	public String getKey(){
		return key;
	}
	public String getValue(){
		return value;
	}
	public String toString(){
		return " rowIndex: "+rowIndex + " key: " + key + " value: " +value+ " adapterPos: "+adapterPos;
	}
}
