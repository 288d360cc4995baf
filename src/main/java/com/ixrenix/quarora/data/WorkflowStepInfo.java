/*
 * Holds one workflow step for display: the Entity step record plus who submitted it and the
 * handler's name, status code and date, all as plain get/set properties with no checks.
 */
package com.ixrenix.quarora.data;

import com.ixrenix.quarora.networktoolbox.software.model.Entity;

public class WorkflowStepInfo {

	private String submiter;
	private Entity.WorkflowStepObj workflowstepobj;
	private int handlerStatus;
	private String handlerName;
	/**
	 * The date is kept as text and never parsed here.
	 */
	private String handlerDate;

	public String getSubmiter() {
		return submiter;
	}

	public void setSubmiter(String submiter) {
		this.submiter = submiter;
	}

	public Entity.WorkflowStepObj getWorkflowstepobj() {
		return workflowstepobj;
	}

	public void setWorkflowstepobj(Entity.WorkflowStepObj workflowstepobj) {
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
