/*
 * Holds one event message record as plain mutable strings: the workflow instance ID, sender ID and
 * name, the sender's and receiver's event IDs, the receiver's event name, create and update times,
 * read status and a custom name. Values go in through the constructors or setters and come back
 * unchanged through the matching getters; nothing is parsed or checked.
 */
package com.ixrenix.quarora.ui.bean;

public class EventMsgEntity {
	private String workflowinstanceid; //流程实例ID
	private String senderid; //发起人ID
	private String sendername; //发起人名称
	private String sender_eventid; //发起方事件ID
	private String receive_eventid; //接收方事件ID
	private String receive_eventname; //接收方事件名称
	private String createtime; //创建时间
	private String updatetime; //更新时间
	private String readstatus; //读取状态
	private String customname; //自定义名称

	
	public EventMsgEntity() {
		super();
	}

	/**
	 * Fills only the instance ID, sender name and receiver event name; the eventname argument is
	 * stored as receive_eventname, and every other field stays null until its setter runs.
	 */
	public EventMsgEntity(String workflowinstanceid, String sendername,
			String eventname) {
		super();
		this.workflowinstanceid = workflowinstanceid;
		this.sendername = sendername;
		this.receive_eventname = eventname;
	}

	public void setWorkflowinstanceid(String workflowinstanceid) {
		this.workflowinstanceid = workflowinstanceid;
	}

	public String getWorkflowinstanceid() {
		return workflowinstanceid;
	}

	public void setSenderid(String senderid) {
		this.senderid = senderid;
	}

	public String getSenderid() {
		return senderid;
	}

	public void setSendername(String sendername) {
		this.sendername = sendername;
	}

	public String getSendername() {
		return sendername;
	}

	/**
	 * Writes receive_eventid, which getReceEventid reads back; the sender's event ID in
	 * sender_eventid is kept apart and is not touched here.
	 */
	public void setReceEventid(String receiveid) {
		this.receive_eventid = receiveid;
	}

	public String getReceEventid() {
		return receive_eventid;
	}

	public void setReceEventname(String receive_eventname) {
		this.receive_eventname = receive_eventname;
	}

	public String getReceEventname() {
		return receive_eventname;
	}

	public void setSenderEventid(String sender_eventid) {
		this.sender_eventid = sender_eventid;
	}

	public String getSenderEventid() {
		return sender_eventid;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setUpdatetime(String updatetime) {
		this.updatetime = updatetime;
	}

	public String getUpdatetime() {
		return updatetime;
	}

	public void setReadstatus(String readstatus) {
		this.readstatus = readstatus;
	}

	public String getReadstatus() {
		return readstatus;
	}

	public void setCustomName(String customname) {
		this.customname = customname;
	}

	public String getCustomName() {
		return customname;
	}
}
