/*
 * Stores one account's messages as binary files under "<account>/message/<category>/". Save
 * methods serialize an Entity object into a ProtocolStream and write its bytes to a file named
 * after the object's id. Load methods check that the file exists, then decode it, and list methods
 * return the file names that loads and deletes take. Images and workflows waiting to be sent share
 * a sending-queue folder and are told apart by suffix.
 */
package com.ixrenix.quarora.dalex;

import java.util.UUID;

import com.ixrenix.quarora.networktoolbox.software.binaryprotocol.ProtocolStream;
import com.ixrenix.quarora.networktoolbox.software.model.Entity;

public class EtionMessageData {
	/**
	 * Category folder names, appended to pathName. Each ends in '/', so a file name can follow
	 * directly.
	 */
	public static final String BUSINESS_MESSAGE="business/";
	public static final String SERVICE_MESSAGE="service/";
	public static final String WRITREAD_MESSAGE="waitread/";
	public static final String INFOMATION_MESSAGE="infomation/";
	public static final String SUBSCRIBE_MESSAGE="subscribe/";
	public static final String SYSTEM_MESSAGE="system/";
	public static final String IM_MESSAGE="im/";	
	public static final String APPLY_MESSAGE="apply/";
	public static final String CONSULT_MESSAGE="consult/";
	public static final String SENDING_QUEUE="sendingqueue/";
	
	/**
	 * File suffixes appended to ids. GROUPIM shares the IMAGE value, so the two kinds cannot be
	 * told apart by suffix.
	 */
	public static final String SUFFIX=".msg";
	public static final String INFO=".inf";
	public static final String SERVICE=".ser";
	public static final String WORKFLOW=".wok";
	public static final String CONSULT=".cns";
	public static final String IMAGE=".img";
	public static final String GROUPIM = IMAGE;
	public static final String APPLYIM = ".imu";
	/**
	 * Prefix for every path, e.g. account 1024 gives "1024/message/", and a waiting message then
	 * lands at "1024/message/waitread/<messageid>.msg".
	 */
	private String pathName;
	public EtionMessageData(int account)
	{
		pathName=account+"/message/";
		
	}
	/**
	 * 保存待阅流程
	 * **/
	public void saveWaitReadMessage(Entity.MessageInstanceObj message)
	{
		
		
		// One file per message id, so saving the same id again targets the same file.
		DataFiles dataFile=new DataFiles(pathName+WRITREAD_MESSAGE, message.messageid.toString()+SUFFIX);
		ProtocolStream stream=new ProtocolStream();
		Entity.write(stream, message);
		dataFile.write(stream.toArray());
		
	}
	/**
	 * 读取待阅流程
	 * **/
	public Entity.MessageInstanceObj loadWaitReadMessage(String fileName)
	{
		String dir=pathName+WRITREAD_MESSAGE;
		Entity.MessageInstanceObj message =null;
		if(DataFiles.exists(dir, fileName))
		{
			DataFiles dataFile=new DataFiles(dir, fileName);
			byte[] data=dataFile.read();
			message=Entity.getmessageinstanceobj(new ProtocolStream(data));	
		}
		return message;
	}
	/**
	 * 取得待阅流程
	 * **/
	public String[] loadWaitReadList()
	{
		return DataFiles.getFileList(pathName+WRITREAD_MESSAGE);
	}
	/**
	 * 保存业务流程
	 * **/
	public void saveBusinessMessage(Entity.WorkflowObj workflow)
	{
		
		
		// Keyed by workflowid, in the same ".msg" form as the other categories.
		DataFiles dataFile=new DataFiles(pathName+BUSINESS_MESSAGE, workflow.workflowid.toString()+SUFFIX);
		ProtocolStream stream=new ProtocolStream();
		Entity.write(stream, workflow);
		dataFile.write(stream.toArray());
		
	}
	/**
	 * 读取业务流程
	 * **/
	public Entity.WorkflowObj loadBusinessMessage(String fileName)
	{		
		String dir=pathName+BUSINESS_MESSAGE;
		Entity.WorkflowObj workflow =null;
		if(DataFiles.exists(dir, fileName))
		{
			DataFiles dataFile=new DataFiles(dir, fileName);
			byte[] data=dataFile.read();
			workflow=Entity.getworkflowobj(new ProtocolStream(data));	
		}
		return workflow;
		
	}
	
	/**
	 * 取得业务流程
	 * **/
	public String[] loadBusinessList()
	{
		return DataFiles.getFileList(pathName+BUSINESS_MESSAGE);
	}
	/**
	 * 保存服务消息
	 * **/
	public void saveServiceMessage( Entity.MessageInstanceObj message)
	{
		
	}
	/**
	 * 读取服务消息
	 * **/
	public Entity.MessageInstanceObj loadServiceMessage(String fileName)
	{
		return null;
	}
	/**
	 * 取得服务消息
	 * **/
	public String[] loadServiceList()
	{
		return DataFiles.getFileList(pathName+SERVICE_MESSAGE);
	}
	/**
	 * 保存资讯消息
	 * **/
	public void saveInfomationMessage(Entity.InformationObj info)
	{
		
		// Plain information messages are keyed by informationid, while saveInfoSubscribeMessage
		// writes to the same folder keyed by infoprocessid.
		DataFiles dataFile=new DataFiles(pathName+INFOMATION_MESSAGE, info.informationid.toString()+SUFFIX);
		ProtocolStream stream=new ProtocolStream();
		Entity.write(stream, info);
		dataFile.write(stream.toArray());
	}
	/**
	 * 取得资讯消息
	 * **/
	public Entity.InformationObj loadInfomationMessage(String fileName)
	{
		String dir=pathName+INFOMATION_MESSAGE;
		Entity.InformationObj information =null;
		if(DataFiles.exists(dir, fileName))
		{
			DataFiles dataFile=new DataFiles(dir, fileName);
			byte[] data=dataFile.read();
			information=Entity.getinformationobj(new ProtocolStream(data));	
		}
		return information;
	}
	/**
	 * 取得资讯消息
	 * **/
	public String[] loadInfomationList()
	{
		return DataFiles.getFileList(pathName+INFOMATION_MESSAGE);
	}
	/**
	 * 保存短信
	 * **/
	public void saveIMMessage(Entity.IMMessageObj im)
	{
		
		DataFiles dataFile=new DataFiles(pathName+IM_MESSAGE, im.messageid.toString()+SUFFIX);
		ProtocolStream stream=new ProtocolStream();
		Entity.write(stream, im);
		dataFile.write(stream.toArray());
	}
	/**
	 * 取得短信
	 * **/
	public Entity.IMMessageObj loadIMMessage(String fileName)
	{
		String dir=pathName+IM_MESSAGE;
		Entity.IMMessageObj im =null;
		if(DataFiles.exists(dir, fileName))
		{
			DataFiles dataFile=new DataFiles(dir, fileName);
			byte[] data=dataFile.read();
			im=Entity.getimmessageobj(new ProtocolStream(data));	
		}
		return im;
	}
	/**
	 * 保存图片到发送队列
	 * **/
	public void sendingImage(int enterprisenumber,UUID formId,UUID imageId,String imageType,byte[] imageFile)
	{
		// Record layout is enterprisenumber, formId, imageId, imageType, then the image bytes.
		// Whatever reads a queued ".img" file must read the fields in this order. imageId is
		// turned into text by string concatenation.
		DataFiles dataFile=new DataFiles(pathName+SENDING_QUEUE, imageId+IMAGE);
		ProtocolStream stream = new ProtocolStream();
		stream.write(enterprisenumber);
		stream.write(formId);
		stream.write(imageId);
		stream.write(imageType);
		stream.write(imageFile);
		dataFile.write(stream.toArray());
	}
	

	/**
	 * 发送流程
	 */
	public void sendingWorkflow(Entity.WorkflowMessageObj message){
		
		// Queued workflows share SENDING_QUEUE with images, and their ".wok" suffix keeps their
		// names apart.
		DataFiles dataFile=new DataFiles(pathName+SENDING_QUEUE, message.workflowid.toString()+WORKFLOW);
		ProtocolStream stream=new ProtocolStream();
		Entity.write(stream, message);
		dataFile.write(stream.toArray());
	}
	
	
	
	/**
	 * 取得短信列表
	 * **/
	public String[] loadIMList()
	{
		return DataFiles.getFileList(pathName+IM_MESSAGE);
	}
	/**
	 * 保存申请消息
	 * **/
	public void saveApplyMessage(Entity.ApplyObj apply)
	{
		
		DataFiles dataFile=new DataFiles(pathName+APPLY_MESSAGE, apply.applyid.toString()+SUFFIX);
		ProtocolStream stream=new ProtocolStream();
		Entity.write(stream, apply);
		dataFile.write(stream.toArray());
	}
	/**
	 * 取得申请消息
	 * **/
	public Entity.ApplyObj loadApplyMessage(String fileName)
	{
		String dir=pathName+APPLY_MESSAGE;
		Entity.ApplyObj apply =null;
		if(DataFiles.exists(dir, fileName))
		{
			DataFiles dataFile=new DataFiles(dir, fileName);
			byte[] data=dataFile.read();
			apply=Entity.getapplyobj(new ProtocolStream(data));	
		}
		return apply;
	}
	/**
	 * 取得申请消息列表
	 * **/
	public String[] loadApplyList()
	{
		return DataFiles.getFileList(pathName+APPLY_MESSAGE);
	}
	/**
	 * 保存系统消息
	 * **/
	public void saveSystemMessage( Entity.MessageInstanceObj message)
	{
		
	}
	/**
	 * 读取系统消息
	 * **/
	public Entity.MessageInstanceObj loadSystemMessage(String fileName)
	{
		return null;
	}
	/**
	 * 取得系统消息
	 * **/
	public String[] loadSystemList()
	{
		return DataFiles.getFileList(pathName+SYSTEM_MESSAGE);
	}
	/**
	 * 保存咨询问题
	 * **/
	public void saveClientConsultMessage( Entity.MessageInstanceObj message)
	{
		
	}
	/**
	 * 读取咨询问题
	 * **/
	public Entity.MessageInstanceObj loadClientConsultMessage(String fileName)
	{
		return null;
	}
	/**
	 * 取得咨询问题
	 * **/
	public String[] loadConsultList()
	{
		return DataFiles.getFileList(pathName+CONSULT_MESSAGE);
	}
	/**
	 * 保存资讯订阅
	 * **/
	public void saveInfoSubscribeMessage(Entity.InformationObj info)
	{
		
		// Same folder and decoder as loadInfomationMessage, so either load method can read these
		// files.
		DataFiles dataFile=new DataFiles(pathName+INFOMATION_MESSAGE, info.infoprocessid.toString()+SUFFIX);
		ProtocolStream stream=new ProtocolStream();
		Entity.write(stream, info);
		dataFile.write(stream.toArray());
	}
	/**
	 * 取得资讯订阅
	 * **/
	public Entity.InformationObj loadInfoSubscribeMessage(String fileName)
	{
		String dir=pathName+INFOMATION_MESSAGE;
		Entity.InformationObj information =null;
		if(DataFiles.exists(dir, fileName))
		{
			DataFiles dataFile=new DataFiles(dir, fileName);
			byte[] data=dataFile.read();
			information=Entity.getinformationobj(new ProtocolStream(data));	
		}
		return information;
	}
	/**
	 * 取得资讯订阅列表
	 * **/
	public String[] loadSubscribeList()
	{
		return DataFiles.getFileList(pathName+SUBSCRIBE_MESSAGE);
	}
	
	/**********************************************************************
	 * 消息删除操作
	 * *******************************************************************/
	public boolean deleteMessage(String pathName,String fileName)
	{
	// The pathName parameter is a category constant such as IM_MESSAGE, while this.pathName is the
	// account prefix. fileName is passed without suffix, because ".msg" is appended here, e.g.
	// (IM_MESSAGE, "abc") removes "1024/message/im/abc.msg". The load methods, by contrast, take
	// the full name.
	System.out.println(this.pathName+pathName+fileName+SUFFIX);
	return DataFiles.deletFile(this.pathName+pathName,fileName+SUFFIX);
	}
	
	
	/***********************************************************
	 * 发送队列
	 ***********************************************************/
	
	/**
	 * 取出发送队列中的一条信息
	 */
	public byte[] getSendingMessage(String sendingId){
		// sendingId is a full name with suffix, as returned by getSendingList. Unlike the load
		// methods, there is no existence check before reading.
		DataFiles dataFile=new DataFiles(pathName+SENDING_QUEUE, sendingId);
		return dataFile.read();
	}
	
	/**
	 * 取出所有发送队列信息列表
	 */
	public String[] getSendingList(){
		return DataFiles.getFileList(pathName+SENDING_QUEUE);
	}
	
	/**
	 * 删除ID为sendingId的信息
	 */
	public boolean deleteSendingMessage(String sendingId){
		// Unlike deleteMessage, no suffix is added, so sendingId must already include ".img" or
		// ".wok".
		return DataFiles.deletFile(pathName+SENDING_QUEUE, sendingId);
	}

}
