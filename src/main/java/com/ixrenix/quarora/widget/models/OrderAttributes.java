/*
 * Holds the settings of one form field read from a SAX element's attribute list. addAttributes
 * walks every attribute and matches its local name case-insensitively against a fixed set of short
 * keys. It copies each matched value into the matching String field, so a key the element lacks
 * leaves that field at its initial value. The three event handlers go into slots of the events
 * array, and the getters and setters read and replace the other values.
 */
package com.ixrenix.quarora.widget.models;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class OrderAttributes implements IAttributes{

	private String id = "";
	private String key = "";
	/**
	 * Flag-like fields start as "0" and text fields as "", so a missing attribute reads as that
	 * default rather than null; onchangeText, textv and inputType start null.
	 */
	private String query = "0";
	private String readOnly = "0";
	private String visible = "0";
	private String width = "0";
	private String message = "";
	private String nameAlias = "0";
	private String caption = "";
	/**
	 * addAttributes never writes this field; only setOnchangeText changes it.
	 */
	private String onchangeText = null;
	
	/**
	 * addAttributes writes index 0 for onfocus, 1 for onchange and 2 for onblur; a slot stays null
	 * when its attribute is absent.
	 */
	private String [] events = new String[4];
	private String textv = null;
	
	private String inputType ;
	
	private String ds="";
	
	private String hightFocus = "0";
	
	@Override
	public void addAttributes(Rtx rtx,Attributes attributes){
		int count = attributes.getLength();
		for (int i = 0; i < count; i++) {
			String keyName = attributes.getLocalName(i);
			String value = attributes.getValue(keyName);
			// Matching ignores case, so "W" and "w" both set width, and when both spellings occur
			// the later attribute wins. The keys bi, s, bk, rc, summary and details are recognised
			// but store nothing.
			if(keyName.equalsIgnoreCase("i")){
				this.id = value;
			}else if(keyName.equalsIgnoreCase("v")){
				this.textv = value;
			}else if(keyName.equalsIgnoreCase("c")){
				this.caption = value;
			}else if(keyName.equalsIgnoreCase("m")){
				this.message = value;
			}else if(keyName.equalsIgnoreCase("bi")){//List里的Item
				
			}else if(keyName.equalsIgnoreCase("s")){//已选中的Item
				
			}else if(keyName.equalsIgnoreCase("bk")){//等同于Item的id属性
				
			}else if(keyName.equalsIgnoreCase("rc")){//等同于Item的c属性
				
			}else if(keyName.equalsIgnoreCase("l")){//类型
				this.inputType = value;
			}else if(keyName.equalsIgnoreCase("k")){
				this.key = value;
			}else if(keyName.equalsIgnoreCase("w")){//View的宽度
				this.width = value;
			}else if(keyName.equalsIgnoreCase("vi")){//View的可见性
				this.visible = value;
			}else if(keyName.equalsIgnoreCase("rd")){//View的可使用性
				this.readOnly = value;
			}else if(keyName.equalsIgnoreCase("q")) {
				this.query = value;
			}else if(keyName.equalsIgnoreCase("na")){//EditText的字体属性(0:常规;1:粗体)
				this.nameAlias = value;
			}else if(keyName.equalsIgnoreCase("onfocus")) {
				this.events[0] = value;
			}else if(keyName.equalsIgnoreCase("onchange")) {
				this.events[1] = value;
			}else if(keyName.equalsIgnoreCase("onblur")) {
				this.events[2] = value;
			}else if(keyName.equalsIgnoreCase("focus")){
				this.hightFocus = value;
			}else if(keyName.equalsIgnoreCase("ds")){
				this.ds = value;
			}else if(keyName.equalsIgnoreCase("summary")){			
				
			}else if (keyName.equalsIgnoreCase("details")){
				
			}
		}
	}
	
	public void getsummarys(Attributes attributes)
	{
		int count = attributes.getLength();
		for(int i = 0;i<count;i++)
		{
			String keyname = attributes.getLocalName(i);
			String value = attributes.getValue(keyname);
			if("i".equalsIgnoreCase(keyname))
			{
					  
			}else if(keyname.equalsIgnoreCase("c")) {
				 
			} else if(keyname.equalsIgnoreCase("vi"))
			{
				     
			}
		}
	}
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public String getKey() {
		return key;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public String getQ() {
		return query;
	}
	public void setQ(String query) {
		this.query = query;
	}
	public String getRd() {
		return readOnly;
	}
	public void setRd(String readOnly) {
		this.readOnly = readOnly;
	}
	public String getVi() {
		return visible;
	}
	public void setVi(String visible) {
		this.visible = visible;
	}
	public String getW() {
		return width;
	}
	public void setW(String width) {
		this.width = width;
	}
	public String getM() {
		return message;
	}
	public void setM(String message) {
		this.message = message;
	}
	public String getNa() {
		return nameAlias;
	}
	public void setNa(String nameAlias) {
		this.nameAlias = nameAlias;
	}
	public String getC() {
		return caption;
	}
	public void setC(String caption) {
		this.caption = caption;
	}
	public String getOnchangeText() {
		return onchangeText;
	}
	public void setOnchangeText(String onchangeText) {
		this.onchangeText = onchangeText;
	}
	/**
	 * Returns the array itself, so writing into it changes this object's events.
	 */
	public String[] getEvents() {
		return events;
	}
	/**
	 * The given array replaces the default one. addAttributes later writes indices 0 to 2, so an
	 * array shorter than three throws ArrayIndexOutOfBoundsException when an onfocus, onchange or
	 * onblur attribute arrives.
	 */
	public void setEvents(String[] events) {
		this.events = events;
	}
	public String getTextv() {
		return textv;
	}
	public void setTextv(String textv) {
		this.textv = textv;
	}
	public String getInputType() {
		return inputType;
	}
	public String getDs() {
		return ds;
	}
	public void setDs(String ds) {
		this.ds = ds;
	}
	public void setInputType(String inputType) {
		this.inputType = inputType;
	}

	public String getHightFocus() {
		return hightFocus;
	}

	public void setHightFocus(String hightFocus) {
		this.hightFocus = hightFocus;
	}
	
}
