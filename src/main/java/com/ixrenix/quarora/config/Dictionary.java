/*
 * Shared integer codes for message types and for contact-group and contact-type choices, with no
 * behaviour of its own.
 */
package com.ixrenix.quarora.config;

public class Dictionary {
		/**
		 * 消息类型定义
		 */
	 	/**业务类消息*/
		public static final int MESSAGE_BUSINESS = 1;		
		/**人工服务*/
		public static final int MESSAGE_SERVICE = 2;
		/**未响应提醒*/
		public static final int MESSAGE_NOTREPLYINFO = 3;	
		/**联络好友*/
		public static final int MESSAGE_FRIENDIM = 4;		
		/**好友验证*/
		public static final int MESSAGE_FRIENDVERIFY = 5;	
		/**系统消息*/
		public static final int MESSAGE_SYSTEM = 6;	
		
		public static final int MESSAGE_STAFF = 7;		
		/**群组消息*/
		public static final int MESSAGE_GROUP = 8;	
		
		/**答复会话*/
		public static final int MESSAGE_CLIENTCONSULT = 9;	
		/**客户订阅的信息主题*/
		public static final int MESSAGE_INFOSUBSCRIBE = 10;
		/** 客户订阅的信息 */
		public static final int MESSAGE_INFOACTIVE = 11;	
		
		/**联系人类别对话框定义*/
		public static final int CONTACT_GROUP_ALL = 0;
		/**
		 * Group codes and type codes reuse the same numbers, for example 1 in both, so a value
		 * means something only within its own family.
		 */
		public static final int CONTACT_GROUP_USER = 1;
		public static final int CONTACT_GROUP_ENTERPRISE = 2;
		public static final int CONTACT_TYPE_USER = 0;
		public static final int CONTACT_TYPE_ENTERPRISE = 1;




}
