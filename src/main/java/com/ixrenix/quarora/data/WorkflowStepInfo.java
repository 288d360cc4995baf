package com.ixrenix.quarora.data;

import ixrenix.software.model.Entity;

/**
 * Plain data holder for one workflow step plus its handler's status, name and date, the date held
 * as a string.
 */
public class WorkflowStepInfo {

	private String submiter;
	private Entity.workflowstepobj workflowstepobj;
	private int handlerStatus;
	private String handlerName;
	private String handlerDate;

	public String getSubmiter() {
		return submiter;
	}

	public void setSubmiter(String submiter) {
		this.submiter = submiter;
	}

	public Entity.workflowstepobj getWorkflowstepobj() {
		return workflowstepobj;
	}

	public void setWorkflowstepobj(Entity.workflowstepobj workflowstepobj) {
		this.workflowstepobj = workflowstepobj;
	}

	public int getHandlerStatus() {
		return handlerStatus;
	}

	public void setHandlerStatus(int handlerStatus) {
		this.handlerStatus = handlerStatus;
	}

	public String getHandlerName() {
		return handlerName;
	}

	public void setHandlerName(String handlerName) {
		this.handlerName = handlerName;
	}

	public String getHandlerDate() {
		return handlerDate;
	}

	public void setHandlerDate(String handlerDate) {
		this.handlerDate = handlerDate;
	}

}
