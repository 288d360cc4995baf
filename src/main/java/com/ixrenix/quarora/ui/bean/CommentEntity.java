/*
 * Mutable record of one comment: its id, the commenter's number and name, the content, a date, and
 * the id of the affair it belongs to, all held as Strings. It can be built empty and filled
 * through setters, or filled at once by the six-argument constructor.
 */
package com.ixrenix.quarora.ui.bean;

public class CommentEntity {
	private String xwckcmtid;
	private String xwckcmtusernumber;
	private String xwckcmtusername;
	private String xwckcmtcontent;
	private String xwchcmtdate;
	private String xwckcmtaffairid;
	
	/**
	 * Leaves every field null until the setters are called.
	 */
	public CommentEntity(){
		
	}
	
	/**
	 * Arguments are assigned in field order. Because all six are Strings, passing them in the
	 * wrong order still compiles but stores values in the wrong fields.
	 */
	public CommentEntity(String xwckcmtid,String xwckcmtusernumber,String xwckcmtusername,String xwckcmtcontent,String xwchcmtdate,String xwckcmtaffairid){
		this.xwckcmtid = xwckcmtid;
		this.xwckcmtusernumber = xwckcmtusernumber;
		this.xwckcmtusername = xwckcmtusername;
		this.xwckcmtcontent = xwckcmtcontent;
		this.xwchcmtdate = xwchcmtdate;
		this.xwckcmtaffairid = xwckcmtaffairid;
	}
	public String getXwckcmtid() {
		return xwckcmtid;
	}
	public void setXwckcmtid(String xwckcmtid) {
		this.xwckcmtid = xwckcmtid;
	}
	public String getXwckcmtusernumber() {
		return xwckcmtusernumber;
	}
	public void setXwckcmtusernumber(String xwckcmtusernumber) {
		this.xwckcmtusernumber = xwckcmtusernumber;
	}
	public String getXwckcmtusername() {
		return xwckcmtusername;
	}
	public void setXwckcmtusername(String xwckcmtusername) {
		this.xwckcmtusername = xwckcmtusername;
	}
	public String getXwckcmtcontent() {
		return xwckcmtcontent;
	}
	public void setXwckcmtcontent(String xwckcmtcontent) {
		this.xwckcmtcontent = xwckcmtcontent;
	}
	public String getXwchcmtdate() {
		return xwchcmtdate;
	}
	public void setXwchcmtdate(String xwchcmtdate) {
		this.xwchcmtdate = xwchcmtdate;
	}
	public String getXwckcmtaffairid() {
		return xwckcmtaffairid;
	}
	public void setXwckcmtaffairid(String xwckcmtaffairid) {
		this.xwckcmtaffairid = xwckcmtaffairid;
	}
}
