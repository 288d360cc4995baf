/*
 * Captures the settings of a multi-link element from SAX attributes and, for the "ec" flag,
 * updates shared counters on the Rtx passed in. Unlike the other attribute classes here, names are
 * compared with case-sensitive equals, so "I" does not match "i". Several names (c, k, op, q, vi,
 * rd) are recognised only to be discarded; the rest overwrite their fields, which otherwise keep
 * null or "0". Parsing never sets isNs, links_attribute or n_end; they change only through their
 * setters.
 */
package com.ixrenix.quarora.widget.models;

import java.util.Vector;

import org.xml.sax.Attributes;

import ixrenix.software.easyinfo.logic.workflow.Rtx;

public class MultiLinkAttributes implements IAttributes {

	private String controllid = null;
	private String height = null;
	private String dataSource = null;
	private String parentid = null;
	private String title = null;
	private String appointid = null;
	private String nodeId = null;
	private String mode = "0";
	private String timestamp = "0";
	/**
	 * isNs starts as true, while the other two flags below start as false or null.
	 */
	private boolean isNs = true;
	private Vector<String> links_attribute = null;
	private boolean n_end = false;
	
	@Override
	public void addAttributes(Rtx rtx,Attributes attributes) {
		int nLen = attributes.getLength();
		for (int i = 0; i < nLen; i++) {
			String sName = attributes.getLocalName(i);
			String sValue = attributes.getValue(sName);
			// Exact-case match: an attribute named "I" or "ID" falls through every branch and is
			// ignored.
			if (sName.equals("i")) {
				controllid = sValue;
			}else if((sName.equals("c") || sName.equals("k")) ){
			}else if(sName.equals("m")){
				mode = sValue;
			}else if (sName.equals("h")) {
				height = sValue;
			}else if (sName.equals("ds")) {
				dataSource = sValue;
			}else if (sName.equals("op")) {
				
			}else if (sName.equals("ts")) {
				timestamp = sValue;
			}else if (sName.equals("ti")) {
				title = sValue;
			} else if (sName.equals("id")) {
				nodeId = sValue;
			} else if (sName.equals("pid")) {
				parentid = sValue;
			} else if (sName.equals("v")) {
				appointid = sValue;
			} else if (sName.equals("q")) {
			} else if (sName.equals("vi") || sName.equals("rd")) {
			} else if (sName.equals("ec")) { //独占
				// Only the exact value "1" counts. Any other value, including "0", leaves rtx
				// unchanged.
				if("1".equals(sValue)){
					// Every exclusive element bumps this shared counter, so two such elements
					// parsed with the same rtx raise it by 2.
					rtx.firstmonopolize++;
					rtx.monopolize = true;  //认为所有字段是独占
					// monopolizeFirst is written only when this increment brings the counter to
					// exactly 1. The value written here is 2, while NormalListAttributes writes 1.
					// For example, starting from 0, if a list with ec="1" is parsed first, the
					// counter goes 0→1 there and 1→2 here, and monopolizeFirst stays 1.
					if(rtx.firstmonopolize == 1)
					rtx.monopolizeFirst = 2;
				}
			}
		}
	}

	public String getControllid() {
		return controllid;
	}

	public void setControllid(String controllid) {
		this.controllid = controllid;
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

	public String getParentid() {
		return parentid;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
	}

	public String getTi() {
		return title;
	}

	public void setTi(String title) {
		this.title = title;
	}

	public String getAppointid() {
		return appointid;
	}

	public void setAppointid(String appointid) {
		this.appointid = appointid;
	}

	public String getNodeId() {
		return nodeId;
	}

	public void setNodeId(String nodeId) {
		this.nodeId = nodeId;
	}

	public String getMode() {
		return mode;
	}

	public void setMode(String mode) {
		this.mode = mode;
	}

	public String getTs() {
		return timestamp;
	}

	public void setTs(String timestamp) {
		this.timestamp = timestamp;
	}

	public boolean isNs() {
		return isNs;
	}

	public void setNs(boolean isNs) {
		this.isNs = isNs;
	}

	public Vector<String> getLinks_attribute() {
		return links_attribute;
	}

	public void setLinks_attribute(Vector<String> links_attribute) {
		this.links_attribute = links_attribute;
	}

	public boolean isN_end() {
		return n_end;
	}

	public void setN_end(boolean n_end) {
		this.n_end = n_end;
	}

	

}
