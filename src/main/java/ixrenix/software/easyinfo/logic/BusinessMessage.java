/*
 * Wraps the workflow-business and business-directory calls of the enterprise server at
 * Consts.ENTERPRICE_IP/ENTERPRICE_PORT. Each method builds a new protocol service for its single
 * call and sends the session id from AppContext.getInstance(). It then turns the Object[] reply
 * into an Entity object through AppContext.parseResponse; requireBusinessList is the exception and
 * hands back the raw reply. Exceptions caught inside the methods are printed and reported as null.
 * submitBussiness, and requestDataSource on its single-server path, read the status code at
 * element 2 of the reply before parsing.
 */
package ixrenix.software.easyinfo.logic;

import com.ixrenix.quarora.config.Consts;

import java.util.UUID;

import com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol.BizDirectoryManagerService;
import com.ixrenix.quarora.networktoolbox.software.easyinfo.protocol.BusinessMessageManagerService;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

public class BusinessMessage {
	
	/**
	 * Returns the parsed list, or null if the request, the parse or the cast to WorkflowObj[]
	 * throws; both try levels only print the exception.
	 */
	public Entity.WorkflowObj[] getBusinessList(String personalSign,int enterprisenumber) {
		Entity.WorkflowObj[] workflowList = null;
		Object[] object = null;
		try {
			BusinessMessageManagerService bms = new BusinessMessageManagerService(Consts.ENTERPRICE_IP,Consts.ENTERPRICE_PORT,null,true);
			try {
				   object = bms.getbusinesslist(1,personalSign, AppContext.getInstance().getSessionID(),enterprisenumber);
				   workflowList = (Entity.WorkflowObj[])AppContext.parseResponse(object);
			} catch (Exception e) {
				 e.printStackTrace();
			} 
		} catch (Exception e1) {
			e1.printStackTrace();
		} 
		return workflowList;
	}
	
	
	/**
	 * Sends the same request as getBusinessList but returns the unparsed reply array, so the
	 * caller can read its status and payload itself; null on any exception.
	 */
	public Object[] requireBusinessList(String personalSign,int enterprisenumber) {
		Object[] object = null;
		try {
			BusinessMessageManagerService bms = new BusinessMessageManagerService(Consts.ENTERPRICE_IP,Consts.ENTERPRICE_PORT,null,true);
			try {
				   object = bms.getbusinesslist(1,personalSign, AppContext.getInstance().getSessionID(),enterprisenumber);
				   return  object;
			} catch (Exception e) {
				 e.printStackTrace();
			} 
		} catch (Exception e1) {
			e1.printStackTrace();
		} 
		return null;
	}
	
	/**
	 * Any exception, including a failed cast of the parsed reply to WorkflowObj, is printed and
	 * null is returned.
	 */
	public static Entity.WorkflowObj getBusiness(boolean islocal,UUID bussinessid , int enterprisenumber) {
		Entity.WorkflowObj businessobj = null;
		
		try {
			BusinessMessageManagerService bms = new BusinessMessageManagerService(Consts.ENTERPRICE_IP,Consts.ENTERPRICE_PORT,null,true);
			Object[] object = bms.getbusiness(bussinessid, AppContext.getInstance().getSessionID(),enterprisenumber);
			businessobj = (Entity.WorkflowObj)AppContext.parseResponse(object);
		} catch (Exception e) {
			e.printStackTrace();
		}
		 
		 return businessobj;
	}
	
	public static Entity.WorkflowObj getBusiness(UUID bussinessid, int enterprisenumber) {
		return getBusiness(false, bussinessid, enterprisenumber);
	}

	/**
	 * 获取业务目录
	 * @param nodecode
	 * @param enterprisenumber
	 * @return
	 */
	public Entity.DirectoryObj[] getBusinessDirectory(String nodecode,int enterprisenumber){
		Entity.DirectoryObj[] dir = null;
		// The service is built outside the try, so an exception from its constructor reaches the
		// caller; only request, parse and cast failures become null.
		BizDirectoryManagerService bdm = new BizDirectoryManagerService(Consts.ENTERPRICE_IP,Consts.ENTERPRICE_PORT,null,true);
		try {
			dir = (Entity.DirectoryObj[])AppContext.parseResponse(bdm.getdirectoryarraybynode(AppContext.getInstance().getSessionID(),enterprisenumber, nodecode));
		} catch (Exception e) {
			e.printStackTrace();
		}
       return dir;
	}

	/**
	 * 提交业务
	 * @param enterprisenumber
	 * @param workflowMessageObj
	 * @return
	 */
	public UUID submitBussiness(int enterprisenumber,Entity.WorkflowMessageObj workflowMessageObj)
	{
		BusinessMessageManagerService bmms =new BusinessMessageManagerService(Consts.ENTERPRICE_IP, Consts.ENTERPRICE_PORT, null,true);
        Object[] obj= null;
        try {
			obj = bmms.submitbussiness(AppContext.getInstance().getSessionID(), enterprisenumber, workflowMessageObj);
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
        if(obj!=null)
        {
	        // Element 2 holds the status code: zero or more counts as success and the parsed reply
	        // is cast to UUID, while a negative value yields null. The unboxing and the parse sit
	        // outside the try, so a null status or a failing parse throws to the caller.
	        if((Integer)obj[2]>=0)
	        {
	        	return  (UUID)AppContext.parseResponse(obj);
	        }
	        return null;
        }
        return null;
	}
	
	/**
	 * 获取数据来源
	 * @param params
	 * @return
	 */
	public  Entity.DataSourceMessageOutputObj requestDataSource(DataSourceParams params){
		BusinessMessageManagerService bdm = new BusinessMessageManagerService(Consts.ENTERPRICE_IP,Consts.ENTERPRICE_PORT,null,true);
		Entity.DataSourceMessageOutputObj dao = null;
		try {
			 Object[] obj = null;
			 // Consts.MULTI_SERVER equal to "0" selects the single-server getdatasource request.
			 // Any other value sends the params' multi-server DataObj to optdatasource and
			 // rebuilds the output through AppContext.deserializeSchema.
			 if(Consts.MULTI_SERVER.equals("0")){
				 Entity.DatasourceMessageInputObj inputObj = null;
				 if(params!=null){
					 inputObj = params.getInputobject();
				 }
			     obj = bdm.getdatasource(AppContext.getInstance().getSessionID(), params.getEnterprisenumber(),params.getFormid(),inputObj);
			     // A null reply is treated as a timeout only when params carries an AppException
			     // to flag; without one, the null reply goes on to parseResponse.
			     if (obj == null&&params.getAppException()!=null) {
						params.getAppException().setTimeOut(true);
						return null;
					}
			     if(obj!=null){
			    	 int iResult = (Integer)obj[2];
			    	 // Unlike submitBussiness, only a status of exactly 0 is accepted here; for
			    	 // example, status 1 returns null without parsing.
			    	 if(iResult!=0){
			    		 return null;
			    	 }
			     }
			     dao = (Entity.DataSourceMessageOutputObj)AppContext.parseResponse(obj);
			}else{
				Entity.DataObj inputObj = null;
				if(params!=null){
					inputObj = params.getMultilinputobject();
				}
				obj = bdm.optdatasource(AppContext.getInstance().getSessionID(), params.getEnterprisenumber(), inputObj);
				if(obj == null){
					return null;
				}
				Entity.DataObj dto = (Entity.DataObj)AppContext.parseResponse(obj);
				dao = AppContext.deserializeSchema(dto);
			}
		} catch (Exception e) {
			System.out.println("读取数据源错误");
			e.printStackTrace();
		}
        return dao;
	}
}
