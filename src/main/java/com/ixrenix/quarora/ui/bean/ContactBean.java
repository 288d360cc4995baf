/*
 * Serializable contact entry. It serves both for a single person (name, department, email, phone
 * numbers, logo) and for a grouping node that carries a company count, node codes, a store id,
 * visit details and a child list of further ContactBean entries. Sort key and letters feed the
 * contact picker's ordering, and type and the select flag default to 1 and true. Because the child
 * list holds ContactBeans, serializing one bean serializes its whole tree.
 */
package com.ixrenix.quarora.ui.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ContactBean  implements Serializable{

	private String name;
	private String content;
	private String departname;
	private String email;
	private String phonenumber;
	private String Telenumber;

	private String sortKey; //用于选择联系人页面，首先查找的是否为首字母
	private  String sortLetters; // 显示数据拼音的首字母
	private boolean isSelectEnable = true; //用于区分选人页面的组联系人配置数字
	private int contactnumber;
	/**
	 * Defaults to 1 until setType is called; this class gives no meaning to any other value.
	 */
	private int type = 1;

	private int count;//公司个数
	private String nodeCode;// 公司NODECODE
	private String parentNode;// 公司上级NODECODE
	private String storeId;//单位id
	private String lastVisitDate;// 客户的最后一次拜访日期
	private String lastVisitSummary;// 客户的最后一次拜访摘要
	/**
	 * Created empty with the object, so getLists never returns null and the list setters below
	 * only ever add to it.
	 */
	private List<ContactBean> mlists = new ArrayList<ContactBean>();//电话簿中存储联系人的list
	private String updatetime;

	private String status;

	public void setStatus(String mstatus){
		this.status = mstatus;
	}

	public String getStatus(){
		return this.status;
	}

	public String getSortLetters() {
		return sortLetters;
	}

	public void setSortLetters(String sortLetters) {
		this.sortLetters = sortLetters;
	}


	public boolean isSelectEnableEnable() {
		return isSelectEnable;
	}

	public void setSelectEnableEnable(boolean isSelectEnable) {
		this.isSelectEnable = isSelectEnable;
	}
	
	
	
	public void setType(int type) {
		this.type = type;
	}

	public int getType() {
		return type;
	}

	
	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}
	
	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
	
	
	public String getDepartname() {
		return departname;
	}

	public void setDepartname(String departname) {
		this.departname = departname;
	}


	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
	
	public void setPhonenumber(String phonenumber) {
		this.phonenumber = phonenumber;
	}

	public String getPhonenumber() {
		return phonenumber;
	}
	
	public void setTelenumber(String telenumber) {
		this.Telenumber = telenumber;
	}

	public String getTelenumber() {
		return Telenumber;
	}
	


	public String getSortKey() {
		return sortKey;
	}

	public void setSortKey(String sortKey) {
		this.sortKey = sortKey;
	}

	public void setContactnumber(int contactnumber){
		this.contactnumber = contactnumber;
	}
	
	public int getContactnumber(){
		return contactnumber;
	}	
	
	public void setNodecode(String nodecode){
		this.nodeCode = nodecode;
	}
	
	public String getNodecode(){
		return nodeCode;
	}
	
	public void setParentnode(String parentnode){
		this.parentNode = parentnode;
	}
	
	public String getParentnode(){
		return parentNode;
	}
	
	public void setCount(int count){
		this.count = count;
	}
	
	public int getCount(){
		return count;
	}
	
	public void setStoreId(String storeid){
		this.storeId = storeid;
	}
	
	public String getStoreId(){
		return storeId;
	}


    public void setLastVisitDate(String lastVisitDate) {
        this.lastVisitDate = lastVisitDate;
    }

    public String getLastVisitDate() {
        return lastVisitDate;
    }

    public void setLastVisitSummary(String lastVisitSummary) {
        this.lastVisitSummary = lastVisitSummary;
    }

    public String getLastVisitSummary() {
        return lastVisitSummary;
    }


	private String logoUrl;

	public void setLogoUrl(String logoUrl) {
		this.logoUrl = logoUrl;
	}

	public String getLogoUrl() {
		return logoUrl;
	}

	/**
	 * Appends rather than replaces: setLists([a, b]) followed by setLists([c]) leaves a, b, c. A
	 * null argument makes addAll throw.
	 */
	public void setLists(List<ContactBean> mlists){
		this.mlists.addAll(mlists);
	}
	
	//分组后，带分组字段内容的人员列表
	public void addLists(List<ContactBean> mlists){
		// Inserting at index size() is the same as appending, so this behaves exactly like
		// setLists.
		this.mlists.addAll(this.mlists.size(),mlists);
	}
	
	/**
	 * Returns the internal list itself, so changes made through it alter this bean.
	 */
	public List<ContactBean> getLists(){
		return mlists;
	}
	
}
