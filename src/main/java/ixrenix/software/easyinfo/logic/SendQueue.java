/*
 * Holds one pending send task as public fields: the workflow or chat message instance, the send
 * state and queue type, the target workflow, form and enterprise, and the attached file ids with
 * their names and image sizes. It also keeps progress text, send time, failure counters and the
 * chat receivers.
 */
package ixrenix.software.easyinfo.logic;

import java.util.Date;
import java.util.UUID;

import com.ixrenix.quarora.networktoolbox.software.model.Entity;

public class SendQueue {
	
	public Entity.WorkflowMessageObj messageobj;
	public int sendstate;//发送消息的类型
	public int queueType;//队列任务类型 1 聊天 2 评论
	
	public String workflowname;//流程名称
	public UUID workflowid;//流程ID
	public UUID formid;
	public String percentag="0%";
	public int enterpriseNumber;//企业号
	
	public UUID[] fileUUID;
    public String[] filename;
    public String[] imageWH;
    
    public Date sendtime; 
    public String showText=""; 
    public int failtime;
    public String remark="";
    public long upfailtime;
    public Entity.MessageInstanceObj messageobjex;//聊天消息实例
    public int[] receivers;//聊天消息接收人
}
