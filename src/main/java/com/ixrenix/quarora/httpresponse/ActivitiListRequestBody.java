/*
 * Request body of list filters: applicant name, process names and a start and end date, all as
 * strings.
 */
package com.ixrenix.quarora.httpresponse;

public class ActivitiListRequestBody {
	public String applyUserName;
	public String endDate;
	public String processDefineName;
	public String processInstanceName;
	public String startDate;
}
