/*
 * Holds one node of an organization tree as its code, its name and its parent node's code, plus an
 * int status that starts at 0 because the constructor leaves it unset.
 */
package com.ixrenix.quarora.ui.bean;

public class OrganStructBean {

	private String nodename;
	private String nodecode;
	private String parentnodecode;
	private int status; //组织结构数据状态
	
	
	
	public OrganStructBean(String nodecode, String nodename, String parentnodecode) {
		super();
		this.nodecode = nodecode;
		this.nodename = nodename;
		this.parentnodecode = parentnodecode;
	}
	
	public String getNodeCode() {
		return nodecode;
	}
	
	public void setNodeCode(String nodecode) {
		this.nodecode = nodecode;
	}
	
	public String getNodeName() {
		return nodename;
	}
	
	public void setNodeName(String nodename) {
		this.nodename = nodename;
	}
	
	/**
	 * Returns the parent node's code given to the constructor or setter, not a name.
	 */
	public String getParentNodeName() {
		return parentnodecode;
	}
	
	public void setParentNodeName(String parentnodecode) {
		this.parentnodecode = parentnodecode;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	
	
	
}
