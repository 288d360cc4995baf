/*
 * Finds the rich-text form XML for a workflow. getFormXml loads the workflow, trying local storage
 * first and the server second, and parseBusiness then picks the XML out of the workflow's file
 * contents. When storage is available, a server fetch also writes the workflow through
 * FileManager. Any step can yield null, and getFormXml passes that null on.
 */
package com.ixrenix.quarora.ui.base.richtext.util;

import com.ixrenix.basedatabase.user.UserProxy;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;
import com.ixrenix.quarora.util.crashcollection.QuaroraApplication;

import java.util.UUID;

import net.quarora.baseutils.HttpNetUtil;

import ixrenix.software.easyinfo.dc.FileOperation;
import ixrenix.software.easyinfo.logic.AppContext;
import ixrenix.software.easyinfo.logic.BusinessMessage;
import ixrenix.software.easyinfo.logic.FileManager;

public class RtxFormXmlUtils {
	/**
	 * A null workflowId makes getWorkflow throw IllegalArgumentException. It is caught here, so
	 * callers get null rather than an exception.
	 */
	public static String getFormXml(UUID workflowId, int enterpriseNum) {
		Entity.WorkflowObj workflow = null;
		try {
			workflow = getWorkflow(workflowId, enterpriseNum);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			workflow = null;
		}
        return workflow == null ? null : parseBusiness(workflow);
	}
	
	/**
	 * Scans every entry and keeps the Itemname of the last one whose Itemcode contains "rtx". For
	 * example, Itemcodes "rtx_a" then "rtx_b" return the second entry's Itemname; no match returns
	 * null.
	 */
	public static String parseBusiness(Entity.WorkflowObj workflow){
		String xml = null;
		int length = workflow.filecontents.length;
		for(int i = 0;i<length;i++){
			if(workflow.filecontents[i].Itemcode!=null && workflow.filecontents[i].Itemcode.contains("rtx")
					&&(workflow.filecontents[i].Itemname!=null)){
					xml = workflow.filecontents[i].Itemname;
			
			}
		}
		return xml;
	}
	private static Entity.WorkflowObj getWorkflow(UUID workflowId, int enterpriseNum) {
		if (workflowId != null) {
			Entity.WorkflowObj workflow = getWorkflowObjFromDisk(workflowId, enterpriseNum);
			if (workflow == null) {
				// With no network connection, or when AppContext reports offline, no server call
				// is made and the result stays null.
				if (!HttpNetUtil.isConnectInternet(QuaroraApplication.getInstance())||!AppContext.getInstance().isOnLine()) {
					workflow = null;
				}else {
			        workflow = getWorkflowObjFromServer(workflowId, enterpriseNum);
				}
			}
			return workflow;
		} else {
			throw new IllegalArgumentException("workflow id is null.");
		}
	}
	
	public static Entity.WorkflowObj getWorkflowObjFromServer(UUID workflowId, int enterpriseNum){
		Entity.WorkflowObj workflow = null;
        workflow = BusinessMessage.getBusiness(workflowId, enterpriseNum);
        if (workflow != null) {
    		// Writing happens only when FileOperation.checkSDcard passes; otherwise the fetched
    		// workflow is still returned but not stored.
    		if (FileOperation.checkSDcard()) {
    			int userAcc = UserProxy.getEAccount();
    			FileManager.writeAffairListOrder(userAcc, workflow, enterpriseNum);
    			FileManager.writeHistoryAffair(userAcc, workflow);
    		}
		}
        return workflow;
	}
	
	public static Entity.WorkflowObj getWorkflowObjFromDisk(UUID workflowId, int enterpriseNum){
		Entity.WorkflowObj workflow = null;
		// With no card available this returns null, and getWorkflow then falls back to the server.
		if (FileOperation.checkSDcard()) {
			workflow = FileManager.readAffairListOrder(UserProxy.getEAccount(), workflowId, enterpriseNum);
		}
		return workflow;
	}
		
}
