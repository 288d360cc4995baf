/*
 * Reads a listtemp element's attributes, where the numeric "no" attribute decides which of the
 * other attributes are kept. It also holds a list of child attribute objects that callers fill
 * through getSubAttrs.
 */
package com.ixrenix.quarora.widget.models;

import java.util.ArrayList;
import java.util.List;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class ListTempAttrs implements IAttributes {
	private String id; //listtemp标签的i属性
	private String pictureTypeKey; //图片类型Key
	private String type; //listtemp标签的no属性
	private String latitudeKey;
	private String longitudeKey;
	private String sortSequence; //排序
	private List<IAttributes> subAttrs;
	
	public ListTempAttrs() {
		subAttrs = new ArrayList<IAttributes>(10); 
	}
	
	@Override
	public void addAttributes(Rtx rtx, Attributes attr) {
		int len = attr.getLength();
		String key = "";
		String value = "";
		for (int i = 0; i < len; i++) { //先读取 no 属性, 与其位置无关
			if(attr.getLocalName(i).equalsIgnoreCase("no")){
				type = attr.getValue(i);
			}
		}
		for (int i = 0; i < len; i++) {
			key = attr.getLocalName(i);
			value = attr.getValue(key);
			if(key.equalsIgnoreCase("i")){ //需记录 listtemp 标签的id值
				id = value;
			}else if(key.equalsIgnoreCase("no")){ //需记录type属性
				type = value;
			}else if(key.equalsIgnoreCase("pictype")){
				// "no" has already been read before this loop, wherever it appears in the element.
				if(getType()==2){
					pictureTypeKey = value;
				}
			}else if(key.equalsIgnoreCase("lat")){
				if(getType()==3){
					// replace removes every $ and # anywhere in the value, so "$lat#" becomes
					// "lat" and "a$b" becomes "ab".
					latitudeKey = value.replace("$", "").replace("#", "");  //取纬度数据Key, 去掉$#符号
				}
			}else if(key.equalsIgnoreCase("lon")){
				if(getType()==3){
					longitudeKey = value.replace("$", "").replace("#", "");  //取经度数据Key, 去掉$#符号
				}
			}else if(key.equalsIgnoreCase("sort")){
				if(getType()==3){
					sortSequence = value; 
				}
			}
		}
	}

	
	public String getId() {
		return id;
	}
	
	/**
	 * Parses type on each call, and addAttributes calls it once per pictype, lat, lon or sort
	 * attribute. A null or non-numeric type throws inside the try, prints a stack trace and yields
	 * -1.
	 */
	public int getType(){
		int intType = -1;
		try {
			intType = Integer.parseInt(type);
		}catch (Exception e) {
			e.printStackTrace();
		}
		return intType;
	}
	
	
	public String getPictureTypeKey() {
		return pictureTypeKey;
	}
	
	
	public String getLatitudeKey() {
		return latitudeKey;
	}

	
	public String getLongitudeKey() {
		return longitudeKey;
	}

	
	public String getSortSequence() {
		return sortSequence;
	}
	
	
	public List<IAttributes> getSubAttrs() {
		return subAttrs;
	}

}
