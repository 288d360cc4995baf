package com.ixrenix.quarora.ui.bean;

/**
 * One chat message; every field is a String, including time, index and status.
 */
public class ChatMessageEntity {
	
	private String xw_username;
	private String xw_message_id;
	private String xw_message_type;//消息类型
	private String xw_message_index;
	/**
	 * The sender is identified by EACCOUNT, while the display name is kept separately in
	 * xw_message_sendername.
	 */
	private String xw_message_sender;//发送者的EACCOUNT
	private String xw_message_sendername;//发送者的名字
	private String xw_message_time;
	/**
	 * The receiver is identified by EACCOUNT.
	 */
	private String xw_message_receiver;//接收者的EACCOUNT
	private String xw_message_status;
	private String xw_message_title;//消息的标题
	private String xw_message_content;
	private String xw_circle_id;
	
	/**
	 * @return the circleid
	 */
	public String getCircleId() {
		return xw_circle_id;
	}
	/**
	 * @param circleid the circleid to set
	 */
	public void setCircleId(String circleid) {
		this.xw_circle_id = circleid;
	}

    /**
     * @return the username
     */
    public String getUserName() {
        return xw_username;
    }
    /**
     * @param username the username to set
     */
    public void setUserName(String username) {
        this.xw_username = username;
    }

	/**
	 * @return the messageid
	 */
	public String getMessageId() {
		return xw_message_id;
	}
	/**
	 * @param messageid the messageid to set
	 */
	public void setMessageId(String messageid) {
		this.xw_message_id = messageid;
	}
	/**
	 * @return the messagetype
	 */
	public String getMessageType() {
		return xw_message_type;
	}
	/**
	 * @param messageType the messagetype to set
	 */
	public void setMessageType(String messageType) {
		this.xw_message_type = messageType;
	}
	/**
	 * @return the messageindex
	 */
	public String getMessageIndex() {
		return xw_message_index;
	}
	/**
	 * @param messageIndex the messageindex to set
	 */
	public void setMessageIndex(String messageIndex) {
		this.xw_message_index = messageIndex;
	}
	/**
	 * @return the messagesender
	 */
	public String getMessageSender() {
		return xw_message_sender;
	}
	/**
	 * @param messageSender the messagesender to set
	 */
	public void setMessageSender(String messageSender) {
		this.xw_message_sender = messageSender;
	}
	/**
	 * @return the messagesendername
	 */
	public String getMessageSenderName() {
		return xw_message_sendername;
	}
	/**
	 * @param messageSendername the messagesendername to set
	 */
	public void setMessageSenderName(String messageSendername) {
		this.xw_message_sendername = messageSendername;
	}
	/**
	 * @return the messagetime
	 */
	public String getMessageTime() {
		return xw_message_time;
	}
	/**
	 * @param messageTime the messagetime to set
	 */
	public void setMessageTime(String messageTime) {
		this.xw_message_time = messageTime;
	}
	/**
	 * @return the messagereceiver
	 */
	public String getMessageReceiver() {
		return xw_message_receiver;
	}
	/**
	 * @param messageReceiver the messagereceiver to set
	 */
	public void setMessageReceiver(String messageReceiver) {
		this.xw_message_receiver = messageReceiver;
	}
	/**
	 * @return the messagestatus
	 */
	public String getMessageStatus() {
		return xw_message_status;
	}
	/**
	 * @param messageStatus the messagestatus to set
	 */
	public void setMessageStatus(String messageStatus) {
		this.xw_message_status = messageStatus;
	}
	
	/**
	 * @return the messagetitle
	 */
	public String getMessageTitle() {
		return xw_message_title;
	}
	/**
	 * @param messageTitle the messagetitle to set
	 */
	public void setMessageTitle(String messageTitle) {
		this.xw_message_title = messageTitle;
	}
	/**
	 * @return the messagecontent
	 */
	public String getMessageContent() {
		return xw_message_content;
	}
	/**
	 * @param messageContent the messagecontent to set
	 */
	public void setMessageContent(String messageContent) {
		this.xw_message_content = messageContent;
	}
}
