/*
 * Reads a list element's settings from SAX attributes, converting the page size to an int and
 * updating shared exclusivity counters on the Rtx. Names are matched case-insensitively. The names
 * op, ts, v, na, edit and sm are accepted and dropped, and other unknown names are ignored. An
 * "ec" value of "1" increments rtx.firstmonopolize and sets rtx.monopolize. Only when that
 * increment makes the counter 1 does it also set rtx.monopolizeFirst to 1, the same scheme
 * MultiLinkAttributes follows with 2. Parsing never sets templateObjects; only setTmpObj fills it.
 */
package com.ixrenix.quarora.widget.models;

import net.quarora.baseutils.StringUtil;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class NormalListAttributes implements IAttributes {
	
	/**
	 * Most fields here start as null when their attribute is absent; exceptions are mode, pageSize
	 * and exclusive.
	 */
	private String id;
	private String key;
	/**
	 * Stays 0 when "ps" is absent or blank. A non-blank, non-numeric value such as "20 " or "abc"
	 * makes Integer.parseInt throw NumberFormatException out of addAttributes, and the remaining
	 * attributes are not read.
	 */
	private int pageSize; //页大小
	private String center;
	private String groupName;
	private String groupStat;
	private String groupSize;
	private String picture;
	private String mode = "0";
	private String template;
	private Object[] templateObjects;
	private String height = null;
	private String dataSource = null;
	public String listId = null;
	private String title = null;
	/**
	 * exclusive defaults to "1", but the rtx counters change only when an "ec" attribute is
	 * present with value "1". An absent "ec" leaves getEc returning "1" without touching rtx.
	 */
	private String exclusive = "1";
	private String focusStr = null;
	private String statStr = null;
	private String sortColumn;
	
	@Override
	public void addAttributes(Rtx rtx,Attributes attributes) {
		int nLen = attributes.getLength();
		for(int i=0;i<nLen;i++){
			String sName = attributes.getLocalName(i);
			String sValue = attributes.getValue(sName);
			if("i".equalsIgnoreCase(sName)){
				id = sValue;
			}else if("k".equalsIgnoreCase(sName)){
				// The value is stored through setKey rather than by direct assignment, and setKey
				// only stores it.
				setKey(sValue);
			}else if("m".equalsIgnoreCase(sName)){
				mode = sValue;
			}else if("h".equalsIgnoreCase(sName)){
				height = sValue;
			}else if("ds".equalsIgnoreCase(sName)){
				dataSource = sValue;
			}else if("op".equalsIgnoreCase(sName)){
				
			}else if("ts".equalsIgnoreCase(sName)){
				
			}else if("ti".equalsIgnoreCase(sName)){
				title = sValue;
			}else if("id".equalsIgnoreCase(sName)){
				// "id", distinct from "i", fills the public listId field rather than id.
				listId = sValue;
			}else if("v".equalsIgnoreCase(sName)){
				
			}else if("ec".equalsIgnoreCase(sName)){ //独占
				// The raw value is stored whatever it is, so getEc can return "0" or any other
				// text, while only "1" triggers the counter update below.
				exclusive = sValue;
				if("1".equals(exclusive)){
					rtx.firstmonopolize++;
					rtx.monopolize = true;
					// For example, for two exclusive lists parsed with one rtx whose counter
					// starts at 0, the first moves the counter 0→1 and sets monopolizeFirst to 1;
					// the second moves it 1→2 and leaves monopolizeFirst alone.
					if(rtx.firstmonopolize == 1)
					rtx.monopolizeFirst = 1;
				}
			}else if("na".equalsIgnoreCase(sName)){
				
			}else if("focus".equalsIgnoreCase(sName)){
				focusStr = sValue;
			}else if("stat".equalsIgnoreCase(sName)){
				statStr = sValue;
			}else if("edit".equalsIgnoreCase(sName)){
				
			}else if("gn".equalsIgnoreCase(sName)){
				groupName = sValue;
			}else if("gnstat".equalsIgnoreCase(sName)){
				groupStat = sValue;
			}else if("pic".equalsIgnoreCase(sName)){
				picture = sValue;
			}else if("sm".equalsIgnoreCase(sName)){
				
			}else if("sc".equalsIgnoreCase(sName)){
				sortColumn = sValue;
			}else if("gs".equalsIgnoreCase(sName)){
				groupSize = sValue;
			}else if("cen".equalsIgnoreCase(sName)){
				center = sValue;
			}else if("tmp".equalsIgnoreCase(sName)){
				template = sValue;
			}else if("ps".equalsIgnoreCase(sName)){ //列表的页大小
				//设置页大小
				if(StringUtil.isNotBlank(sValue))
					pageSize = Integer.parseInt(sValue);
			}
		}
	}
	
	
	public String getId() {
		return id;
	}
	public void setId(String id) {
		this.id = id;
	}
	public void setKey(String key) {
		this.key = key;
	}
	public int getPageSize() {
		return pageSize;
	}
	public String getM() {
		return mode;
	}
	public void setM(String mode) {
		this.mode = mode;
	}
	public String getH() {
		return height;
	}
	public void setH(String height) {
		this.height = height;
	}
	public String getDs() {
		return dataSource;
	}
	public void setDs(String dataSource) {
		this.dataSource = dataSource;
	}
	public String getListId() {
		return listId;
	}
	public void setListId(String listId) {
		this.listId = listId;
	}
	public String getTi() {
		return title;
	}
	public void setTi(String title) {
		this.title = title;
	}
	public String getEc() {
		return exclusive;
	}
	public void setEc(String exclusive) {
		this.exclusive = exclusive;
	}
	public String getFoucestr() {
		return focusStr;
	}
	public void setFoucestr(String focusStr) {
		this.focusStr = focusStr;
	}
	public String getStatstr() {
		return statStr;
	}
	public void setStatstr(String statStr) {
		this.statStr = statStr;
	}
	public String getSc() {
		return sortColumn;
	}
	public void setSc(String sortColumn) {
		this.sortColumn = sortColumn;
	}
	public String getCen() {
		return center;
	}
	public void setCen(String center) {
		this.center = center;
	}
	public String getGn() {
		return groupName;
	}
	public void setGn(String groupName) {
		this.groupName = groupName;
	}
	public String getGs() {
		return groupSize;
	}
	public void setGs(String groupSize) {
		this.groupSize = groupSize;
	}
	public String getGnstat() {
		return groupStat;
	}
	public void setGnstat(String groupStat) {
		this.groupStat = groupStat;
	}
	public String getPic() {
		return picture;
	}
	public void setPic(String picture) {
		this.picture = picture;
	}
	public String getTmp() {
		return template;
	}
	public void setTmp(String template) {
		this.template = template;
	}
	/**
	 * Returns the stored array reference itself, so changes a caller makes to its elements are
	 * seen by later callers.
	 */
	public Object[] getTmpObj() {
		return templateObjects;
	}
	public void setTmpObj(Object[] templateObjects) {
		this.templateObjects = templateObjects;
	}
	public String getKey() {
		return key;
	}


	public void setPageSize(int pageSize) {
		this.pageSize = pageSize;
	}
	
	
	

}
